/*
 * Shows the business's orders as a paged, pull-to-refresh list and returns the tapped order to the
 * calling screen. Each request goes through Order.orderList with the current page, and the page
 * field is the state shared by all the methods. onRefresh and onClick set it to 1, and onLoadMore
 * raises it before asking. onComplete, onException and onError read it to decide between replacing
 * the list, appending to it or stepping the page back. Tapping a row sets an OK result carrying
 * that row's order_id and the flag copyTask, then closes the screen.
 */
package com.milatec.cloudbird.ui.business.index.createtask.firststep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CopyTaskAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    /**
     * mapList stays null until the first page arrives, so the adapter's item count comes from
     * ListUtils.getSize rather than mapList.size().
     */
    private MyAdapter myAdapter;
    //数据内容
    private ArrayList<Map<String, String>> mapList;
    //订单接口
    private Order order = new Order();
    //页码
    private int page = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_withdraw_detail;
    }

    @Override
    protected void initialized() {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the list after super.onCreate: layout manager, this activity as click, refresh
        // and load-more listener, and the adapter. The adapter reads mapList directly, so later
        // data changes only need notifyDataSetChanged.
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected void requestData() {
        // Starts with page still at 1, so the first response replaces the list.
        showProgressContent();
        linkInternet();
    }

    /**
     * 连接网络的方法
     */
    private void linkInternet() {
        // Asks for one page of orders for the bis_id stored in the user info, passing this
        // activity so it receives the response callbacks.
        order.orderList(this, application.getUserInfo().get("bis_id"),
                null, null, page);
    }

    //点击重新加载
    public void onClick(View v) {
        showProgressContent();
        // Resetting to page 1 makes the reply replace the list instead of being appended to it.
        page = 1;
        linkInternet();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
        // Only orderList replies change the data; any other reply still refreshes the adapter and
        // stops both indicators below.
        if (params.getUri().contains("orderList")) {
            if (page == 1) {
                // A first page replaces the whole list, and an empty one hides the list view.
                mapList = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseDataToMap(result).get("list"));
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseDataToMap(result).get("list"));
                if (ListUtils.isEmpty(list)) {
                    // An empty later page undoes the increment from onLoadMore: after page 2, a
                    // load-more asks for page 3, gets nothing and drops back to 2, so the next
                    // load-more asks for 3 again.
                    page--;
                } else {
                    mapList.addAll(list);
                }
            }
        }
        myAdapter.notifyDataSetChanged();
        super.onComplete(params, result);
        // 完成刷新
        swipeToLoadRecyclerView.stopRefreshing();
        // 完成加载
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        // Both indicators are stopped on failure, so a failed refresh or load-more does not keep
        // spinning. A failed load-more steps the page back, so the next one asks for it again.
        if (page > 1) page--;
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> errorMap) {
        super.onError(errorMap);
        // Same page rollback as onException, applied when the server answers with an error map
        // instead of data.
        if (page > 1) page--;
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes mapList, the same list the adapter binds, so the returned order_id
        // belongs to the tapped row.
        Intent it = new Intent();
        it.putExtra("order_id", mapList.get(position).get("order_id"));
        it.putExtra("flag", "copyTask");
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Binds one row per entry of mapList using the b_listitems_index layout. Every value comes
     * from the entry's string map.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertview = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_index, parent, false);
            return new ViewHolder(convertview);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, String> map = mapList.get(position);
            String order_type = map.get("order_type");
            // order_type 1 and 2 choose the icon. No other value sets one.
            if ("1".equals(order_type)) {
                // 常单
                holder.bListitemIndexImage.setImageResource(R.drawable.b_ic_often);
            } else if ("2".equals(order_type)) {// 散单
                holder.bListitemIndexImage.setImageResource(R.drawable.b_ic_sometimes);
            }
            // 订单状态
            holder.bListitemIndexState.setText(map.get("order_status"));
            // 订单号
            holder.bListitemIndexNumber.setText(map.get("order_sn"));
            // 订单详情
            holder.bListitemIndexDetail.setText(map.get("store_name") + " "
                    + map.get("order_name"));
            // 上岗时间
            holder.bListitemIndexTime.setText(map.get("on_time") + "上岗");
            // The driver block is shown only when the order has a real_name; a recycled row
            // without one hides the block and clears the name.
            if (!StringUtils.isEmpty(map.get("real_name"))) {// 有司机信息时显示
                holder.bListitemIndexEmptyLilay.setVisibility(View.VISIBLE);

                // Shown as name followed by the account in brackets.
                holder.bListitemIndexName.setText(map.get("real_name") + "("
                        + map.get("account") + ")");
                holder.bListitemIndexCartNumber.setText(map.get("plates_number"));
                holder.bListitemIndexCName.setText(map.get("car_name"));
                holder.bListitemIndexCState.setText(map.get("m_status"));
            } else {
                holder.bListitemIndexEmptyLilay.setVisibility(View.GONE);
                holder.bListitemIndexName.setText("");
            }
        }

        /**
         * Holds the row's views. The fields are filled by the ViewInject annotations when the
         * holder is built.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.b_listitem_headview)
            View bListitemHeadview;
            @ViewInject(R.id.b_listitem_index_image)
            ImageView bListitemIndexImage;
            @ViewInject(R.id.b_listitem_index_state)
            TextView bListitemIndexState;
            @ViewInject(R.id.b_listitem_index_number)
            TextView bListitemIndexNumber;
            @ViewInject(R.id.b_listitem_index_detail)
            TextView bListitemIndexDetail;
            @ViewInject(R.id.b_listitem_special_relay)
            RelativeLayout bListitemSpecialRelay;
            @ViewInject(R.id.b_listitem_index_time)
            TextView bListitemIndexTime;
            @ViewInject(R.id.b_listitem_index_name)
            TextView bListitemIndexName;
            @ViewInject(R.id.b_listitem_index_cart_number)
            TextView bListitemIndexCartNumber;
            @ViewInject(R.id.b_listitem_index_c_name)
            TextView bListitemIndexCName;
            @ViewInject(R.id.b_listitem_index_c_state)
            TextView bListitemIndexCState;
            @ViewInject(R.id.b_listitem_index_empty_lilay)
            LinearLayout bListitemIndexEmptyLilay;
            @ViewInject(R.id.b_listitem_task_state)
            ImageView bListitemTaskState;
            @ViewInject(R.id.b_listitem_fbtn)
            FButton bListitemFbtn;

            public ViewHolder(View itemView) {
                super(itemView);
                // x.view().inject fills the annotated fields from itemView, then
                // AutoUtils.autoSize adjusts the row's sizes. It runs once per holder, not once
                // per bind.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }

        }
    }

    @Override
    public void onRefresh() {
        // Page 1 sends the reply into the replace branch of onComplete.
        page = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request is sent, so the reply is appended. An empty or failed reply
        // steps it back.
        page++;
        linkInternet();
    }
}
