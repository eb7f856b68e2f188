package com.milatec.cloudbird.ui.driver.quotedprice;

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
import com.milatec.cloudbird.interfaced.OrderInfo;
import com.milatec.cloudbird.ui.driver.index.taskdetail.TaskDetailAty;
import com.milatec.frame.ui.BaseFragment;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的报价
 */
public class QuotedPrceDFgt extends BaseFragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private OrderInfo orderInfo = new OrderInfo();
    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;
    private String m_id;
    private int p = 1;
    private boolean isRequestData = false;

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
        return R.layout.d_fgt_quoted_price;
    }

    @Override
    protected int getTitlebarResId() {
        return R.id.d_quoted_title;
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

    @Override
    public void onResume() {
        super.onResume();
        // 首次由 requestData 加载，之后返回时（如报价后）重新加载第一页
        if (isRequestData) {
            p = 1;
            linkInternet();
        }
        isRequestData = true;
    }

    private void linkInternet() {
        orderInfo.myOrder(this, m_id, p);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("myOrder")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            if (p == 1) {
                mapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> mapList1 = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList1)) {
                    p--;
                } else {
                    mapList.addAll(mapList1);
                }
            }
            myAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        if (p == 1) {
            if (mapList != null) {
                mapList.clear();
            }
            myAdapter.notifyDataSetChanged();
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        } else {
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
        Map<String, String> map = mapList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "QuotedPrceDFgt");
        bundle.putString("oi_id", map.get("order_id"));
        bundle.putString("price", map.get("price"));
        bundle.putString("m_status", map.get("m_status"));
        bundle.putString("add_num", map.get("add_num"));
        startActivity(TaskDetailAty.class, bundle);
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

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_quoted_price, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, String> map = mapList.get(position);
            holder.dListitemQpName.setText(map.get("order_name"));
            // m_status "1" 表示已选中，与详情页一致
            holder.dListitemQpState.setText("1".equals(map.get("m_status")) ? "已选中" : "未选中");
            holder.dListitemQpNumber.setText(("1".equals(map.get("order_type")) ? "长期任务" : "短期任务") + "  编号：" + map.get("order_sn"));
            holder.dListitemQpPrice.setText("我的报价：" + map.get("price") + "元/趟");
            holder.dListitemQpNum.setText("已有" + map.get("add_num") + "人报价");
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_qp_name)
            TextView dListitemQpName;
            @ViewInject(R.id.d_listitem_qp_state)
            TextView dListitemQpState;
            @ViewInject(R.id.d_listitem_qp_number)
            TextView dListitemQpNumber;
            @ViewInject(R.id.d_listitem_qp_price)
            TextView dListitemQpPrice;
            @ViewInject(R.id.d_listitem_qp_num)
            TextView dListitemQpNum;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
