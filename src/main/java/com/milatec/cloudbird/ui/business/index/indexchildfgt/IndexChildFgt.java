/*
 * A fragment that shows one tab of a paged order list under a header view. The tab index stored by
 * getInstance selects the status sent to Order.orderList: tab 0 sends an empty status, and tabs 1
 * to 5 send their own number. onComplete acts only on replies whose URI contains "orderList". A
 * page-1 reply builds a new adapter, and later pages append to listMap. A search broadcast and the
 * static reload flag both trigger a fresh page-1 request.
 */
package com.milatec.cloudbird.ui.business.index.indexchildfgt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.ui.business.index.diverinfor.SelectDriverAty;
import com.milatec.frame.ui.BaseFragment;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述: 首页子界面
 */
public class IndexChildFgt extends BaseFragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private ArrayList<Map<String, String>> listMap;
    private Order order;
    /**
     * Valid values are 0 to 5. Any other value makes onAccesssNetWork send no request at all.
     */
    private int statusTab = 0;
    private int p = 1;
    private MyAdapter myAdapter;
    private String bis_id;
    /**
     * Static, so it is shared by every instance. The first instance to resume while it is true
     * reloads page 1 and clears it, so the other instances do not reload.
     */
    public static boolean isRequestDataIndexChildFgty = false;
    private View headerView;
    TextView dQuoteHeadTv;
    private MyBraodcastReciver myBraodcastReciver;

    /**
     * Sets the tab on this existing instance and returns it rather than creating a new one. It
     * must run before any request, because every request reads statusTab.
     */
    public IndexChildFgt getInstance(int tab) {
        statusTab = tab;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list starts empty and p is reset, so onError and the append path have a list to work
        // on.
        listMap = new ArrayList<>();
        p = 1;

        headerView = View.inflate(getContext(), R.layout.d_head_quote_price, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        dQuoteHeadTv = (TextView) headerView.findViewById(R.id.d_quote_head_tv);
        // The header takes adapter position 0, so item positions are shifted by one; see
        // onItemClick.
        swipeToLoadRecyclerView.addHeaderView(headerView);

        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);

        myBraodcastReciver = new MyBraodcastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.milatec.mainbaty");
        // Registered on the host activity here and unregistered in onDestroy. The two calls must
        // stay paired.
        getActivity().registerReceiver(myBraodcastReciver, intentFilter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_withdraw_detail;
    }

    @Override
    protected void initialized() {
        order = new Order();
        // The Order instance and bis_id set here are used by every request in this fragment.
        bis_id = application.getUserInfo().get("bis_id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myBraodcastReciver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRequestDataIndexChildFgty) {
            p = 1;
            onAccesssNetWork();
            isRequestDataIndexChildFgty = false;
        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        onAccesssNetWork();
    }

    @Event(R.id.d_relay_empty)
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.d_relay_empty:
                showProgressContent();
                // Reloads the current p after 500 ms. It does not reset p to 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAccesssNetWork();
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies from any other URI only reach super and the indicator stops.
        if (params.getUri().contains("orderList")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            if (p == 1) {
                // Rows are parsed from the "list" entry of the reply object.
                listMap = JSONUtils.parseKeyAndValueToMapList(map.get("list"));
                if (ListUtils.isEmpty(listMap)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
                // Every page-1 reply installs a fresh adapter. Later pages push the grown list
                // into it with updateList.
                myAdapter = new MyAdapter(getActivity(), listMap, statusTab);
                swipeToLoadRecyclerView.setAdapter(myAdapter);
            } else if (p > 1) {
                ArrayList<Map<String, String>> listChild = JSONUtils.parseKeyAndValueToMapList(map.get("list"));
                if (ListUtils.isEmpty(listChild)) {
                    p--;
                } else {
                    listMap.addAll(listChild);
                    myAdapter.updateList(listMap);
                    myAdapter.notifyDataSetChanged();
                }
            }
            if (statusTab == 0) {
                // For example, 12 loaded rows give "共12任务". The count covers the loaded rows, not
                // a server total. Only tab 0 shows the header; the other tabs hide it and add a
                // top padding of 15.
                dQuoteHeadTv.setText("共" + listMap.size() + "任务");
                swipeToLoadRecyclerView.setPadding(0, 0, 0, 0);
            } else {
                dQuoteHeadTv.setVisibility(View.GONE);
                swipeToLoadRecyclerView.setPadding(0, AutoUtils.getPercentHeightSize(15), 0, 0);
            }

        }
        super.onComplete(params, result);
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
    public void onError(Map<String, String> errorInfo) {
        super.onError(errorInfo);
        if (p > 1) p--;
        // Clears every loaded row whatever page failed, and redraws only if an adapter exists yet.
        listMap.clear();
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position 0 is the header view
        if (position != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("order_id", listMap.get(position - 1).get("order_id"));
            startActivity(SelectDriverAty.class, bundle);
        }
    }

    @Override
    public void onRefresh() {
        p = 1;
        onAccesssNetWork();
    }

    @Override
    public void onLoadMore() {
        p++;
        onAccesssNetWork();
    }

    private void onAccesssNetWork() {
        // For example, tab 3 sends the status "3". The fourth argument is the search text, left
        // empty for tab loads.
        switch (statusTab) {
            case 0:
                order.orderList(this, bis_id, "", "", p);
                break;
            case 1:
                order.orderList(this, bis_id, 1 + "", "", p);
                break;
            case 2:
                order.orderList(this, bis_id, 2 + "", "", p);
                break;
            case 3:
                order.orderList(this, bis_id, 3 + "", "", p);
                break;
            case 4:
                order.orderList(this, bis_id, 4 + "", "", p);
                break;
            case 5:
                order.orderList(this, bis_id, 5 + "", "", p);
                break;
        }
    }

    /**
     * Every registered instance receives the search broadcast sent by SearchIndexAty. The reply
     * returns through onComplete with p at 1, so for tab 0 the header count then reflects the
     * search results.
     */
    public class MyBraodcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String search = intent.getStringExtra("search");
            // A search always asks for page 1 with an empty status, whatever tab this instance
            // shows, and its reply replaces the list.
            p = 1;
            order.orderList(IndexChildFgt.this, bis_id, "", search, 1);
        }
    }
}
