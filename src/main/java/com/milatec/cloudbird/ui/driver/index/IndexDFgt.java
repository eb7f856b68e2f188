/*
 * Shows the driver's task list in a refreshable, pageable RecyclerView, filtered by city, arrival
 * time, car type and task type. Each filter tab opens TypesChooseAty with its own request code,
 * and onActivityResult stores or clears that filter, updates the tab label and reloads from page
 * 1. linkInternet sends the filters, the m_id read in initialized and page p to
 * OrderInfo.orderInfo, and onComplete replaces or extends mapList. Tapping a row opens
 * TaskDetailAty with the row's order_id.
 */
package com.milatec.cloudbird.ui.driver.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.milatec.cloudbird.interfaced.OrderInfo;
import com.milatec.cloudbird.ui.driver.index.taskdetail.TaskDetailAty;
import com.milatec.frame.ui.BaseFragment;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页-任务列表，可按城市、到仓时间、车型、任务类型筛选
 */
public class IndexDFgt extends BaseFragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.d_index_filter_city)
    TextView dIndexFilterCity;
    @ViewInject(R.id.d_index_filter_time)
    TextView dIndexFilterTime;
    @ViewInject(R.id.d_index_filter_car)
    TextView dIndexFilterCar;
    @ViewInject(R.id.d_index_filter_type)
    TextView dIndexFilterType;

    // TypesChooseAty 的请求码
    private static final int FLAG_TYPE_CITY = 0x0001;//城市列表
    /**
     * Codes 1 to 4 are also the switch keys in onActivityResult; a result with any other code is
     * ignored there.
     */
    private static final int FLAG_TYPE_TIME = 0x0002;//到仓时间
    private static final int FLAG_TYPE_CAR = 0x0003;//车型
    private static final int FLAG_TYPE_TASK = 0x0004;//任务类型

    private OrderInfo orderInfo = new OrderInfo();
    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;
    /**
     * Read once in initialized from the user info and sent with every request.
     */
    private String m_id;
    /**
     * Page of the last request; reset to 1 by refresh and by any filter result.
     */
    private int p = 1;
    // 筛选条件，null 表示不限
    private String c_id, city_id, arrive_time, order_type;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_fgt_index;
    }

    @Override
    protected int getTitlebarResId() {
        return R.id.d_index_title;
    }

    @Override
    protected void initialized() {
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    private void linkInternet() {
        // The filters go in as stored, so an unset one is sent as null, next to the fixed null
        // argument.
        orderInfo.orderInfo(this, c_id, city_id, arrive_time, order_type, null, m_id, p);
    }

    @Event({R.id.d_index_filter_city, R.id.d_index_filter_time, R.id.d_index_filter_car, R.id.d_index_filter_type})
    private void onMyClickTab(View view) {
        switch (view.getId()) {
            case R.id.d_index_filter_city:
                startTypesChoose("城市列表", FLAG_TYPE_CITY);
                break;
            case R.id.d_index_filter_time:
                startTypesChoose("到仓时间", FLAG_TYPE_TIME);
                break;
            case R.id.d_index_filter_car:
                startTypesChoose("车型", FLAG_TYPE_CAR);
                break;
            case R.id.d_index_filter_type:
                startTypesChoose("任务类型", FLAG_TYPE_TASK);
                break;
        }
    }

    private void startTypesChoose(String title, int requestCode) {
        Intent intent = new Intent(getActivity(), TypesChooseAty.class);
        // The title is the only extra sent; the request code alone tells which filter the result
        // belongs to.
        intent.putExtra("title", title);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回键取消选择时，清除该项筛选
        boolean ok = resultCode == Activity.RESULT_OK && data != null;
        // Both values are null when the result is not ok, and the cases below treat that the same
        // as an empty selection.
        String buffer = ok ? data.getStringExtra("buffer") : null;
        String name = ok ? data.getStringExtra("stringBuffer") : null;
        switch (requestCode) {
            case FLAG_TYPE_CITY:
                // buffer 为 "城市id,区县id"（区县为空时只有城市id）
                city_id = TextUtils.isEmpty(buffer) ? null : buffer;
                // The label falls back to the tab's default text when nothing was chosen.
                dIndexFilterCity.setText(TextUtils.isEmpty(name) ? "城市" : name);
                break;
            case FLAG_TYPE_TIME:
                // Arrival time is filtered by the chosen name, not by buffer, so the label and the
                // request value are the same text.
                arrive_time = TextUtils.isEmpty(name) ? null : name;
                dIndexFilterTime.setText(TextUtils.isEmpty(name) ? "到仓时间" : name);
                break;
            case FLAG_TYPE_CAR:
                c_id = TextUtils.isEmpty(buffer) ? null : buffer;
                dIndexFilterCar.setText(TextUtils.isEmpty(name) ? "车型" : name);
                break;
            case FLAG_TYPE_TASK:
                order_type = TextUtils.isEmpty(buffer) ? null : buffer;
                dIndexFilterType.setText(TextUtils.isEmpty(name) ? "任务类型" : name);
                break;
            default:
                // Unknown request codes return before the page reset, so no reload happens.
                return;
        }
        // The page is reset before the reload so the filtered reply replaces mapList instead of
        // being appended.
        p = 1;
        showProgressContent();
        linkInternet();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("orderInfo")) {
            // Shown first, so a list hidden by an empty or failed first page returns when rows
            // arrive.
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            if (p == 1) {
                // Page 1 replaces the list object itself, so after notify the adapter shows only
                // the new rows.
                mapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> mapList1 = JSONUtils.parseDataToMapList(result);
                // On an empty later page p goes back, e.g. from 5 to 4, so the next load-more asks
                // for page 5 again.
                if (ListUtils.isEmpty(mapList1)) {
                    p--;
                } else {
                    mapList.addAll(mapList1);
                }
            }
            myAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
        // Both loaders are stopped since the same reply path ends refresh, load-more and filter
        // reloads.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // Unlike onException, a server error on page 1 empties the current list and hides it, so
        // results of a previous filter are not left on screen.
        if (p == 1) {
            if (mapList != null) {
                mapList.clear();
            }
            myAdapter.notifyDataSetChanged();
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        } else {
            // On a later page only the page counter is rolled back; loaded rows stay.
            p--;
        }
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
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The row's order_id is sent under the key oi_id.
        bundle.putString("oi_id", mapList.get(position).get("order_id"));
        startActivity(TaskDetailAty.class, bundle);
    }

    @Override
    public void onRefresh() {
        p = 1;
        // Refresh keeps all filters and only restarts paging.
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // p is raised before the request is sent, which is why every failure path has to lower it
        // again.
        p++;
        linkInternet();
    }

    /**
     * Reads the fragment's mapList directly; before the first reply mapList is still null, and
     * getItemCount relies on ListUtils.getSize for that case.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_task, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row shows name, type, number, store, area, arrival time and price from one map.
            Map<String, String> map = mapList.get(position);
            holder.dListitemTaskName.setText(map.get("order_name"));
            // 与详情页一致：order_type 为 "1" 是长期任务
            holder.dListitemTaskType.setText("1".equals(map.get("order_type")) ? "长期任务" : "短期任务");
            holder.dListitemTaskNumber.setText("编号：" + map.get("order_sn"));
            holder.dListitemTaskWare.setText("仓库：" + map.get("store_name"));
            holder.dListitemTaskArea.setText("配送区域：" + map.get("order_desc"));
            holder.dListitemTaskTime.setText("到仓时间：" + map.get("arrive_time"));
            // The price is shown as expect_price followed by the per-trip unit.
            holder.dListitemTaskPrice.setText(map.get("expect_price") + "元/趟");
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_task_name)
            TextView dListitemTaskName;
            @ViewInject(R.id.d_listitem_task_type)
            TextView dListitemTaskType;
            @ViewInject(R.id.d_listitem_task_number)
            TextView dListitemTaskNumber;
            @ViewInject(R.id.d_listitem_task_ware)
            TextView dListitemTaskWare;
            @ViewInject(R.id.d_listitem_task_area)
            TextView dListitemTaskArea;
            @ViewInject(R.id.d_listitem_task_time)
            TextView dListitemTaskTime;
            @ViewInject(R.id.d_listitem_task_price)
            TextView dListitemTaskPrice;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
