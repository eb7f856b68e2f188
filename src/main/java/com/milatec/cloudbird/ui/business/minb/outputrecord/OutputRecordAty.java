/*
 * Shows the merchant's trip records in a refreshable, pageable RecyclerView filtered by six
 * criteria. linkInternet sends bis_id, the filter fields and page p to Record.outRecord. The
 * search button opens SearchRecordTypeAty for a result, whose extras replace the filters and
 * restart from page 1. onComplete replaces or extends mapList by page, failures step p back, and
 * tapping a row opens OutputRecordDeatilAty with its record_id.
 */
package com.milatec.cloudbird.ui.business.minb.outputrecord;

import android.content.Intent;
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
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出车记录：按 SearchRecordTypeAty 的条件筛选
 */
public class OutputRecordAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    /**
     * Request code that ties the SearchRecordTypeAty launch to its result in onActivityResult.
     */
    private static final int FLAG_SEARCH = 1;

    private Record record = new Record();
    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;
    /**
     * Current page; 1 means the next reply replaces the list, higher values mean it is appended.
     */
    private int p = 1;

    // 筛选条件，初值与 SearchRecordTypeAty 的默认选项相同
    private String m_type = "0";
    private String is_more = "0";
    private String r_type = "3";
    private String start_time = "";
    private String end_time = "";
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_output_record;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("出车记录");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    private void linkInternet() {
        record.outRecord(this, application.getUserInfo().get("bis_id"), m_type, is_more, r_type,
                start_time, end_time, keyword, p);
    }

    @Event({R.id.b_or_search})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.b_or_search://筛选
                // Opened for a result, so the chosen criteria come back through onActivityResult
                // rather than being read here.
                startActivityForResult(SearchRecordTypeAty.class, null, FLAG_SEARCH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty return leaves the current filters and list untouched.
        if (requestCode == FLAG_SEARCH && resultCode == RESULT_OK && data != null) {
            // Each extra maps onto one request field; an extra the result lacks becomes null here,
            // and that null is what the next outRecord call sends.
            m_type = data.getStringExtra("driverType");
            is_more = data.getStringExtra("addRunning");
            r_type = data.getStringExtra("recordtype");
            start_time = data.getStringExtra("bSrTimeDisplay");
            end_time = data.getStringExtra("bSrTimeSelected");
            keyword = data.getStringExtra("bSearchNumber");
            // The page is reset before reloading, otherwise the new filter's reply would be
            // appended to the old list.
            p = 1;
            showProgressContent();
            linkInternet();
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("outRecord")) {
            // Shown again first, so a list hidden by an empty result reappears when a new filter
            // returns rows.
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            if (p == 1) {
                mapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> list = JSONUtils.parseDataToMapList(result);
                // No rows on a later page undoes the increment from onLoadMore: requesting page 4
                // and getting nothing leaves p at 3.
                if (ListUtils.isEmpty(list)) {
                    p--;
                } else {
                    mapList.addAll(list);
                }
            }
            // Notified for every matching reply, including an unchanged list after an empty later
            // page.
            myAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
        // Both loaders are stopped because this one callback ends refresh, load-more and filter
        // requests.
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
        super.onError(error);
        // The same rollback applies to server-reported errors; at page 1 p stays 1, and the list
        // keeps whatever it showed.
        if (p > 1) p--;
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The record_id of the tapped row is the only data handed to the detail screen.
        bundle.putString("record_id", mapList.get(position).get("record_id"));
        startActivity(OutputRecordDeatilAty.class, bundle);
    }

    @Override
    public void onRefresh() {
        p = 1;
        // Refresh keeps the current filters and only resets the page.
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        p++;
        linkInternet();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_output_record, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, String> map = mapList.get(position);
            holder.tvOutTimeOrB.setText(map.get("out_time"));
            holder.tvStatusOrB.setText(map.get("status"));
            // Store and order names share one line, and driver name, account and m_type share
            // another; a key missing from the map appears as the text null through string
            // concatenation.
            holder.tvWareLineOrB.setText(map.get("store_name") + " " + map.get("order_name"));
            holder.tvDriverOrB.setText(map.get("real_name") + "(" + map.get("account") + ")  " + map.get("m_type"));
            holder.tvCarOrB.setText(map.get("plates_number") + "  " + map.get("car_name"));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.tv_out_time_or_b)
            TextView tvOutTimeOrB;
            @ViewInject(R.id.tv_status_or_b)
            TextView tvStatusOrB;
            @ViewInject(R.id.tv_ware_line_or_b)
            TextView tvWareLineOrB;
            @ViewInject(R.id.tv_driver_or_b)
            TextView tvDriverOrB;
            @ViewInject(R.id.tv_car_or_b)
            TextView tvCarOrB;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
