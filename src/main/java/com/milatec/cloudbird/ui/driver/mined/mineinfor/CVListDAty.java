/*
 * Lists the user's work-experience entries page by page, and opens CVCreateAty either blank from
 * the add menu or prefilled from a tapped row. The page number p drives every request through
 * linkIntenert: refresh, the empty view and coming back to the screen reset it to 1, load-more
 * raises it, and failures step it back. A page-1 response replaces mapList and later pages are
 * appended, with the adapter reading mapList directly. Each row shows its industry tags in a flow
 * layout, its date range and its description.
 */
package com.milatec.cloudbird.ui.driver.mined.mineinfor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.flowlayout.FlowLayout;
import cn.zero.android.common.view.flowlayout.TagAdapter;
import cn.zero.android.common.view.flowlayout.TagFlowLayout;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CVListDAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.d_relay_empty)
    RelativeLayout dRelayEmpty;

    private Member member = new Member();
    /**
     * Current page, starting at 1; it is set before each request and read again when the response
     * or error arrives to choose between replacing and appending.
     */
    private int p = 1;
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;
    /**
     * False until the first onResume has run, so that resume leaves loading to requestData, and
     * only later resumes, such as returning from CVCreateAty, reload page 1.
     */
    private boolean requestData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);

        // Tapping the empty view retries from page 1.
        dRelayEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p = 1;
                linkIntenert();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_withdraw_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                // A null bundle opens the editor blank, so it sends addResume with no r_id.
                startActivity(CVCreateAty.class, null);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkIntenert();
    }

    private void linkIntenert() {
        // Every list request passes the logged-in user's m_id and the current p.
        member.resume(this, application.getUserInfo().get("m_id"), p);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (requestData) {
            p = 1;
            linkIntenert();
        }
        requestData = true;
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("resume")) {
            // Makes the list visible again in case a page-1 error hid it earlier.
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            // For example, after a refresh p is 1 and the list is replaced; after two load-mores p
            // is 3 and that page is appended behind the first two.
            if (p == 1) {
                mapList = JSONUtils.parseDataToMapList(result);

            } else {
                ArrayList<Map<String, String>> moreList = JSONUtils.parseDataToMapList(result);
                mapList.addAll(moreList);
            }
            myAdapter.notifyDataSetChanged();

        }
        super.onComplete(params, result);
        // Both indicators are stopped after every completion, whichever gesture started the
        // request.
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        // A failed load-more steps p back, so the next one asks for the same page again.
        if (p > 1) p--;
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        // A failed first page hides the list; a failed later page keeps the rows shown, shows the
        // server message and steps p back so the next load-more asks for the same page.
        if (p == 1) {
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        } else {
            showToast(error.get("message"));
            p--;
        }
        removeProgressContent();
        removeProgressDialog();
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Passes the row's dates, description and r_id so the editor opens prefilled; the row's
        // industries are not passed.
        bundle.putString("start_time", mapList.get(position).get("start_time"));
        bundle.putString("end_time", mapList.get(position).get("end_time"));
        bundle.putString("ship_desc", mapList.get(position).get("ship_desc"));
        bundle.putString("r_id", mapList.get(position).get("r_id"));
        startActivity(CVCreateAty.class, bundle);
    }

    @Override
    public void onRefresh() {
        p = 1;
        linkIntenert();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. onError and onException undo the advance if
        // the request fails.
        p++;
        linkIntenert();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_cv_list, parent, false);
            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder holder, final int position) {
            Map<String, String> map = mapList.get(position);
            // Tags come from the row's ship_industry value converted to a list of strings, each
            // inflated as its own TextView.
            holder.tagflowlayout.setAdapter(new TagAdapter<String>(JsonArryToList.strList(map.get("ship_industry"))) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(CVListDAty.this).inflate(R.layout.d_tv_y, holder.tagflowlayout, false);

                    tv.setText(s);
                    return tv;
                }
            });
            // Shows the date range as start and end joined by a hyphen.
            holder.bDiTime.setText(map.get("start_time") + "-" + map.get("end_time"));
            holder.bDiEDetail.setText(map.get("ship_desc"));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.tfl_tagflowlayout)
            TagFlowLayout tagflowlayout;

            @ViewInject(R.id.b_di_time)
            TextView bDiTime;

            @ViewInject(R.id.b_di_e_detail)
            TextView bDiEDetail;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);

            }
        }


    }
}
