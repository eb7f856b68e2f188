/*
 * Shows a paged list of comments for the member whose id arrives in the m_id extra. requestData
 * makes the first request, and refresh, load-more and onClick each go through linkInternet, which
 * asks Member.getComment for the current page. The replies land in onComplete, onException or
 * onError. These share the page counter and mapList: page 1 replaces the list, a later page is
 * appended to it, and each of the three stops both the refresh and the load-more indicators.
 * MyAdapter reads mapList directly, so onComplete calls notifyDataSetChanged after every change to
 * it.
 */
package com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述:评论
 */
public class AssessbListAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Holds the list together with its pull-to-refresh and load-more gestures; onComplete shows it
     * again on every reply and hides it when the first page is empty.
     */
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    /**
     * Parsed rows, one map of string fields per comment. It stays null until the first reply
     * arrives, each page-1 reply replaces the whole list, and later pages are appended to it.
     */
    private ArrayList<Map<String, String>> mapList;
    private String m_id;
    /**
     * Page numbers start at 1. Refresh and click reset it to 1, load-more advances it, and an
     * empty or failed later page rolls it back.
     */
    private int page = 1;
    private MyAdapter myAdapter;
    private Member member = new Member();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        // Top padding is scaled by autolayout from a design size of 20, so the gap keeps its
        // proportion on different screens.
        swipeToLoadRecyclerView.setPadding(0, AutoUtils.getPercentHeightSize(20), 0, 0);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_withdraw_detail;
    }

    @Override
    protected void initialized() {
        // Read once here and reused for every page request; getStringExtra gives null when the
        // extra is absent.
        m_id = getIntent().getStringExtra("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
        // The page number decides between replacing and appending. For example, after pages 1 and
        // 2 have loaded 20 rows, a refresh sets page to 1 and its reply replaces all 20.
        if (page == 1) {
            mapList = JSONUtils.parseDataToMapList(result);
            if (ListUtils.isEmpty(mapList)) {
                // An empty first page hides the list view entirely, and the next non-empty reply
                // shows it again.
                swipeToLoadRecyclerView.setVisibility(View.GONE);
            }
        } else {
            ArrayList<Map<String, String>> moreMapList = JSONUtils.parseDataToMapList(result);
            if (ListUtils.isEmpty(moreMapList)) {
                // For example, if page 3 comes back empty, page drops back to 2, so the next
                // load-more asks for page 3 again instead of skipping ahead to 4.
                page--;
            } else {
                mapList.addAll(moreMapList);
            }
        }
        myAdapter.notifyDataSetChanged();
        super.onComplete(params, result);
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        // A failed load-more steps page back, so the next one asks for the same page again.
        if (page > 1) page--;
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // Treats an error reply the same way as a thrown exception. Page 1 is never decremented,
        // so the counter stays at 1 or above.
        if (page > 1) page--;
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    private void linkInternet() {
        // Refresh, click and load-more send the same request; only the page value differs between
        // them.
        member.getComment(this, m_id, page);
    }

    /**
     * Restarts from the first page, exactly like onRefresh.
     */
    public void onClick(View v) {
        page = 1;
        linkInternet();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onRefresh() {
        page = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request. onComplete rolls it back when the page comes
        // back empty, onException and onError when the request fails.
        page++;
        linkInternet();
    }

    /**
     * Binds one comment row per entry of mapList.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_assess, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, String> map = mapList.get(position);
            holder.dListitemAdDetail.setText(map.get("content"));
            holder.dListitemAdName.setText(map.get("nickname"));
            holder.dListitemAdTime.setText(map.get("create_time"));
            // The score text is the raw level with the 分 suffix, for example "4分" for a level of
            // "4".
            holder.dListitemAdImage.setText(map.get("level") + "分");
            // parseInt throws if level is missing or not an integer. Only levels 3 to 5 set a star
            // icon. Any other value clears the drawable a recycled row may still hold.
            switch (Integer.parseInt(map.get("level"))) {
                case 3:
                    holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_3, 0, 0, 0);
                    break;
                case 4:
                    holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_4, 0, 0, 0);
                    break;
                case 5:
                    holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_5, 0, 0, 0);
                    break;
                default:
                    holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
            // The divider line is set visible on every bind.
            holder.viewLine.setVisibility(View.VISIBLE);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_ad_name)
            TextView dListitemAdName;
            @ViewInject(R.id.d_listitem_ad_time)
            TextView dListitemAdTime;
            @ViewInject(R.id.d_listitem_ad_detail)
            TextView dListitemAdDetail;
            @ViewInject(R.id.d_listitem_ad_image)
            TextView dListitemAdImage;
            @ViewInject(R.id.b_listitem_line)
            View viewLine;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields from this row's view, then scales the row through
                // autolayout.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
