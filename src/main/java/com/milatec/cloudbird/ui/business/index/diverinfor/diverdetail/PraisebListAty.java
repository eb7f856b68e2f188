/*
 * Shows a paged list of feedback or praise entries in a pull-to-refresh recycler view. The intent
 * extras read in initialized choose the source. When flag equals "MinebFgt", the rows come from
 * Business.suggest with the user's bis_id; otherwise they come from Member.getPraise with m_id.
 * Refresh and onClick reset the page counter p to 1, and load-more raises it. onComplete then
 * either replaces mapList for page 1 or appends to it for later pages, and redraws the adapter.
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
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.interfacesb.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述: 反馈记录
 */
public class PraisebListAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.d_tv_empty)
    TextView tvEmpty;

    /**
     * A single Member is created with the screen and reused for every getPraise request.
     */
    private Member member = new Member();
    /**
     * All rows on screen. Each page-1 reply replaces it and later pages append to it, so an append
     * relies on a page-1 reply having set it first. The adapter reads it directly.
     */
    private ArrayList<Map<String, String>> mapList;

    /**
     * Chooses both the request source and which name key each row shows.
     */
    private String flag;
    private String m_id;
    private String bis_id;

    /**
     * The 1-based page number sent with every request. It always names the page of the latest
     * request.
     */
    private int p = 1;

    private MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        // Only the top padding is set, scaled by AutoUtils from a percent-height value of 20.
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
        // The extras are read only when the intent carries some. Otherwise flag, m_id and bis_id
        // stay null, and a null flag routes requests to getPraise.
        if (getIntent().getExtras() != null) {
            String title = getIntent().getStringExtra("title");
            mActionBar.setTitle(title);
            m_id = getIntent().getStringExtra("m_id");
            flag = getIntent().getStringExtra("flag");
            // bis_id comes from the stored user info, not from the intent.
            bis_id = application.getUserInfo().get("bis_id");
        }
        tvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.b_ic_empty_advice, 0, 0);
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
        // After a refresh p is 1, so the reply replaces the whole list. An empty first page hides
        // the recycler view.
        if (p == 1) {
            mapList = JSONUtils.parseDataToMapList(result);
            if (ListUtils.isEmpty(mapList)) {
                swipeToLoadRecyclerView.setVisibility(View.GONE);
            }
        } else {
            ArrayList<Map<String, String>> moreMapList = JSONUtils.parseDataToMapList(result);
            if (ListUtils.isEmpty(moreMapList)) {
                // An empty later page holds no rows, so p steps back. For example, p goes from 3
                // to 2, and the next load-more asks for page 3 again.
                p--;
            } else {
                mapList.addAll(moreMapList);
            }
        }

        myAdapter.notifyDataSetChanged();

        // Both indicators are stopped because either a refresh or a load-more may have started
        // this request.
        super.onComplete(params, result);
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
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
        super.onError(error);
        // The guard keeps p from dropping below 1 when a page-1 request fails.
        if (p > 1) p--;
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    private void linkInternet() {
        // The literal is the receiver, so a null flag compares false instead of throwing.
        if ("MinebFgt".equals(flag)) {
            Business business = new Business();
            business.suggest(this, bis_id, p);
        } else {
            member.getPraise(this, m_id, p);
        }
    }

    /**
     * Resets to page 1 and reloads. Unlike requestData, it does not show the progress view first.
     */
    public void onClick(View v) {
        p = 1;
        linkInternet();
    }
    /**
     * Tapping an item does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onRefresh() {
        p = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        p++;
        linkInternet();
    }

    /**
     * Binds each map in mapList to a row with a name, a time and the content.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_customer_relay, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count is taken from the shared mapList at call time, so new rows appear once
            // notifyDataSetChanged runs.
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, String> map = mapList.get(position);
            // Uses the same flag test as linkInternet. Suggestion rows show m_name and praise rows
            // show nickname.
            if ("MinebFgt".equals(flag)) {
                holder.dListitemCrName.setText(map.get("m_name"));
            } else {
                holder.dListitemCrName.setText(map.get("nickname"));
            }
            holder.dListitemCrTime.setText(map.get("create_time"));
            holder.dListitemCrDetail.setText(map.get("content"));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_cr_name)
            TextView dListitemCrName;
            @ViewInject(R.id.d_listitem_cr_time)
            TextView dListitemCrTime;
            @ViewInject(R.id.d_listitem_cr_detail)
            TextView dListitemCrDetail;

            public ViewHolder(View itemView) {
                super(itemView);
                // Injection fills the three TextViews from this row view before AutoUtils scales
                // it.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
