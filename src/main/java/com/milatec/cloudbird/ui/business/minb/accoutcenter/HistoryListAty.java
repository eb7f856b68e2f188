/*
 * Shows paged pay-log records under three tabs, and each tab sets the order_type filter to "", "3"
 * or "1". A tab click recolours the labels, slides the indicator bar under that tab and starts a
 * refresh. The refresh resets page p to 1 and calls Business.payLog, while load-more raises p
 * before calling it. onComplete replaces mapList on page 1 or appends to it on later pages, and
 * the adapter and onItemClick index mapList directly. p is shared by all callbacks: an empty later
 * page or a failed request lowers it again.
 */
package com.milatec.cloudbird.ui.business.minb.accoutcenter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.config.Settings;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 充值记录
 */
public class HistoryListAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.b_history_money)
    TextView bHistoryMoney;
    @ViewInject(R.id.b_history_driver)
    TextView bHistoryDriver;
    @ViewInject(R.id.b_history_record)
    TextView bHistoryRecord;
    @ViewInject(R.id.b_wqf_flag)
    View bWqfFlag;
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    /**
     * Rows of the current filter, replaced when page 1 arrives and extended by later pages; list
     * positions index straight into it.
     */
    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;
    /**
     * Selected tab index, 0 to 2; it multiplies the one-third screen width when placing the
     * indicator bar.
     */
    private int typePosition = 0;
    /**
     * X offset that centres the indicator bar within the first third of the screen; every tab's
     * offset adds to it.
     */
    private float leftWidth;
    private Business business = new Business();
    /**
     * Filter sent with each request; "" belongs to the first tab, which is the one highlighted at
     * start.
     */
    private String order_type = "";
    /**
     * One-based page number of the request in flight or last completed.
     */
    private int p = 1;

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
        return R.layout.b_aty_historylist;
    }

    @Override
    protected void initialized() {
        // The indicator is a thin bar 150 by 2 in percent units, pinned to the bottom of its
        // frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AutoUtils.getPercentWidthSize(150), AutoUtils.getPercentHeightSize(2));
        layoutParams.gravity = Gravity.BOTTOM;
        bWqfFlag.setLayoutParams(layoutParams);
        // Example: displayWidth 1080 and a bar width of 150 give (1080 / 3 - 150) / 2 = 105, so
        // the bar sits 105 in from the tab's left edge.
        leftWidth = (Settings.displayWidth / 3 - AutoUtils.getPercentWidthSize(150)) / 2;
        bWqfFlag.setX(leftWidth);
        changgeLilayTab(bHistoryMoney);
    }

    @Override
    protected void requestData() {
        // The first load uses p = 1 and order_type "", which match the first tab.
        showProgressContent();
        initInternet();
    }

    @Event({R.id.b_history_money, R.id.b_history_driver, R.id.b_history_record})
    private void onMyTabClick(View view) {
        switch (view.getId()) {
            case R.id.b_history_money:
                changgeLilayTab(bHistoryMoney);
                typePosition = 0;
                order_type = "";
                break;
            case R.id.b_history_driver:
                changgeLilayTab(bHistoryDriver);
                typePosition = 1;
                order_type = "3";
                break;
            case R.id.b_history_record:
                changgeLilayTab(bHistoryRecord);
                typePosition = 2;
                order_type = "1";
                break;
        }
        // Example: with leftWidth 105 and displayWidth 1080, the second tab (typePosition 1) gets
        // target x 105 + 360 = 465.
        startTranslate(bWqfFlag, (int) (leftWidth + Settings.displayWidth / 3 * typePosition));
        // Reloading through the list's refresh goes through onRefresh, which resets p to 1 before
        // the request with the new filter.
        swipeToLoadRecyclerView.startRefreshing();
    }

    @Event(R.id.b_relay_empty)
    private void onEmpty(View v) {
        switch (v.getId()) {
            case R.id.b_relay_empty:
                // Retries with the current p and order_type unchanged.
                initInternet();
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // This callback runs for every request; only payLog responses touch the list, but the base
        // handling and both stop calls run each time.
        if (params.getUri().contains("payLog")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            // Page 1 replaces the list. If that page is empty, the list view is hidden.
            if (p == 1) {
                mapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> moreMapList = JSONUtils.parseDataToMapList(result);
                if (!ListUtils.isEmpty(moreMapList)) {
                    mapList.addAll(moreMapList);
                } else {
                    // Example: p was raised to 3 and page 3 came back empty, so p returns to 2 and
                    // the next load-more asks for page 3 again.
                    p--;
                }
            }
            myAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
        // Both indicators are stopped because the response does not record whether a refresh or a
        // load-more started it.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    /**
     * Compares view ids so that exactly the passed tab gets the orange colour and the other two
     * get the m5b colour.
     */
    private void changgeLilayTab(TextView textView) {
        bHistoryMoney.setTextColor(bHistoryMoney.getId() == textView.getId() ? ContextCompat.getColor(this, R.color.morange) : ContextCompat.getColor(this, R.color.m5b));
        bHistoryDriver.setTextColor(bHistoryDriver.getId() == textView.getId() ? ContextCompat.getColor(this, R.color.morange) : ContextCompat.getColor(this, R.color.m5b));
        bHistoryRecord.setTextColor(bHistoryRecord.getId() == textView.getId() ? ContextCompat.getColor(this, R.color.morange) : ContextCompat.getColor(this, R.color.m5b));
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        // A failed load-more steps p back, so the next one asks for the same page again.
        if (p > 1) {
            p--;
        }
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // Same rule as in onException. On page 1 nothing is lowered, since a refresh sets p to 1
        // anyway.
        if (p > 1) {
            p--;
        }
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Only recharge_id is handed to the detail screen, taken from the row at the tapped
        // position.
        bundle.putString("recharge_id", mapList.get(position).get("recharge_id"));
        startActivity(HistoryDetailAty.class, bundle);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, so onComplete replaces mapList instead of
        // appending.
        p = 1;
        initInternet();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. onComplete lowers it again if that page comes
        // back empty, onException and onError if the request fails.
        ++p;
        initInternet();
    }

    /**
     * 联网请求
     */
    private void initInternet() {
        // The request reads the user's bis_id, the current order_type and p at call time, so
        // callers must set those fields first.
        business.payLog(this, application.getUserInfo().get("bis_id"), order_type, p);
    }

    /**
     * 充值记录
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_history, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The last row hides its divider line; every other row shows it again, because holders
            // are reused.
            if (position == ListUtils.getSize(mapList) - 1) {
                holder.vLineItemHB.setVisibility(View.GONE);
            } else {
                holder.vLineItemHB.setVisibility(View.VISIBLE);
            }
            Map<String, String> map = mapList.get(position);
            // Shows the time, the log text and the amount of the row as plain strings from the
            // map.
            holder.tvTimeItemHB.setText(map.get("create_time"));
            holder.tvTypeItemHB.setText(map.get("recharge_log"));
            holder.tvPriceItemHB.setText(map.get("pay_amounts"));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.tv_time_item_h_b)
            TextView tvTimeItemHB;
            @ViewInject(R.id.tv_type_item_h_b)
            TextView tvTypeItemHB;
            @ViewInject(R.id.tv_price_item_h_b)
            TextView tvPriceItemHB;
            @ViewInject(R.id.v_line_item_h_b)
            View vLineItemHB;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields from the inflated row, then scales the row with
                // AutoUtils.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
