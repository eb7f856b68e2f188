/*
 * Shows the résumé entries for the member given by the m_id extra as one list with no paging.
 * Every request goes through linkInternet, which calls Member.getResume with only m_id.
 * requestData, onRefresh and onClick all trigger it, while onLoadMore only closes the load-more
 * indicator. Each successful reply replaces mapList as a whole. MyAdapter binds each entry's date
 * range and description, plus a flow layout of industry tags.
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
import cn.zero.android.common.view.flowlayout.FlowLayout;
import cn.zero.android.common.view.flowlayout.TagAdapter;
import cn.zero.android.common.view.flowlayout.TagFlowLayout;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述:简历
 */
public class CVListAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    private ArrayList<Map<String, String>> mapList;
    private String m_id;
    private MyAdapter myAdapter;
    private Member member = new Member();
    /**
     * Filled with one "0" per row by the first non-empty reply only.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Stays true until a reply with at least one row arrives, so list is filled no more than once.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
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
        // With no paging, every reply, refreshes included, replaces the whole list.
        mapList = JSONUtils.parseDataToMapList(result);
        if (ListUtils.isEmpty(mapList)) {
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        } else {
            // For example, a first reply of 4 rows leaves list with four "0" entries. Later
            // refreshes leave list unchanged even if the number of rows changes.
            if (isFirstLoad) {
                for (int i = 0; i < mapList.size(); i++) {
                    list.add("0");
                }
                isFirstLoad = false;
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
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    private void linkInternet() {
        member.getResume(this, m_id);
    }

    public void onClick(View v) {
        linkInternet();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onRefresh() {
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // With no further pages to load, the gesture is only ended.
        swipeToLoadRecyclerView.stopLoadMore();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_cv_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, String> map = mapList.get(position);
            // String concatenation turns a missing date into the text "null", for example "null -
            // null".
            holder.bDiTime.setText(map.get("start_time") + " - " + map.get("end_time"));
            holder.bDiEDetail.setText(map.get("ship_desc"));

            // A new TagAdapter is set on every bind. It is built from the ship_industry JSON array
            // string, converted by JsonArryToList.strList, so a recycled row drops the tags of its
            // earlier entry.
            holder.tagflowlayout.setAdapter(new TagAdapter<String>(JsonArryToList.strList(map.get("ship_industry"))) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Inflated against the tag layout without attaching it, so the tag gets that
                    // parent's layout params while the flow layout adds it itself.
                    TextView tv = (TextView) LayoutInflater.from(CVListAty.this).inflate(R.layout.b_item_tv_cvlist, holder.tagflowlayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.b_di_time)
            TextView bDiTime;
            @ViewInject(R.id.b_di_e_detail)
            TextView bDiEDetail;
            @ViewInject(R.id.tfl_tagflowlayout)
            TagFlowLayout tagflowlayout;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
