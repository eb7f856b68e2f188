package com.milatec.cloudbird.ui.business.index.diverinfor;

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
import com.milatec.cloudbird.interfacesb.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.index.createtask.detail.TaskDetailAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.DispatchRangeAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.MulitSelectAty;
import com.milatec.cloudbird.ui.business.index.indexchildfgt.IndexChildFgt;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择司机：某个任务（order_id）的司机列表，可筛选，选择或取消选择司机
 */
public class SelectDriverAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.b_sd_car)
    TextView bSdCar;
    @ViewInject(R.id.b_sd_plates)
    TextView bSdPlates;
    @ViewInject(R.id.b_sd_experience)
    TextView bSdExperience;
    @ViewInject(R.id.b_sd_price)
    TextView bSdPrice;
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    // 筛选页的请求码
    private static final int FLAG_CAR = 1;
    private static final int FLAG_PLATES = 2;
    private static final int FLAG_EXPERIENCE = 3;
    private static final int FLAG_PRICE = 4;

    private Member member = new Member();
    private String order_id;
    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;
    private int p = 1;
    private boolean requeste = false;

    // 筛选条件，null 为不限
    private String car_type, plates_number, experience, left_price, right_price;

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
        return R.layout.b_aty_select_driver;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("选择司机");
        if (getIntent().getExtras() != null) {
            order_id = getIntent().getStringExtra("order_id");
        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从司机详情回来后刷新
        if (requeste) {
            p = 1;
            linkInternet();
        }
        requeste = true;
    }

    private void linkInternet() {
        member.memberList(this, order_id, left_price, right_price, null, experience, car_type, plates_number,
                null, null, null, null, null, p);
    }

    @Event({R.id.b_sd_detail, R.id.b_sd_car, R.id.b_sd_plates, R.id.b_sd_experience, R.id.b_sd_price})
    private void onTabClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.b_sd_detail://任务详情
                bundle.putString("order_id", order_id);
                startActivity(TaskDetailAty.class, bundle);
                break;
            case R.id.b_sd_car:
                bundle.putString("title", "车型");
                startActivityForResult(MulitSelectAty.class, bundle, FLAG_CAR);
                break;
            case R.id.b_sd_plates:
                bundle.putString("title", "车牌");
                startActivityForResult(MulitSelectAty.class, bundle, FLAG_PLATES);
                break;
            case R.id.b_sd_experience:
                bundle.putString("title", "配送经验");
                startActivityForResult(MulitSelectAty.class, bundle, FLAG_EXPERIENCE);
                break;
            case R.id.b_sd_price:
                bundle.putString("title", "预计单趟价格");
                startActivityForResult(DispatchRangeAty.class, bundle, FLAG_PRICE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // 全部选中（sumary）等于不限
        boolean all = "sumary".equals(data.getStringExtra("sumary"));
        switch (requestCode) {
            case FLAG_CAR:
                car_type = all ? null : data.getStringExtra("buffer");
                bSdCar.setText(all ? "车型" : data.getStringExtra("bufferStr"));
                break;
            case FLAG_PLATES:
                // 车牌只在 bufferStr 里
                plates_number = all ? null : data.getStringExtra("bufferStr");
                bSdPlates.setText(all ? "车牌" : data.getStringExtra("bufferStr"));
                break;
            case FLAG_EXPERIENCE:
                experience = all ? null : data.getStringExtra("buffer");
                bSdExperience.setText(all ? "配送经验" : data.getStringExtra("bufferStr"));
                break;
            case FLAG_PRICE:
                left_price = data.getStringExtra("edttop");
                right_price = data.getStringExtra("edtdown");
                bSdPrice.setText(left_price + "-" + right_price + "元");
                break;
        }
        // onResume 紧接着会刷新
        p = 1;
        showProgressContent();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("memberList")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            if (p == 1) {
                mapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> list = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(list)) {
                    p--;
                } else {
                    mapList.addAll(list);
                }
            }
            myAdapter.notifyDataSetChanged();
        } else if (params.getUri().contains("selectMember") || params.getUri().contains("cancelSelect")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // 任务列表的状态跟着变
            IndexChildFgt.isRequestDataIndexChildFgty = true;
            p = 1;
            linkInternet();
        }
        super.onComplete(params, result);
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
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
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "1");
        bundle.putString("m_id", mapList.get(position).get("m_id"));
        bundle.putString("details_id", mapList.get(position).get("details_id"));
        startActivity(DriverInforAty.class, bundle);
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_select_driver, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Map<String, String> map = mapList.get(position);
            holder.bSdItemName.setText(map.get("real_name") + "(" + map.get("account") + ")");
            holder.bSdItemCar.setText(map.get("plates_number") + "  " + map.get("car_name") + "  车龄：" + map.get("car_age"));
            holder.bSdItemInfor.setText(map.get("age") + "岁  " + map.get("dis_exp") + "  " + map.get("avg_level") + "分  ￥" + map.get("price") + "/趟");
            // m_status 与司机详情相同：0 未选，1 已选
            final boolean selected = "1".equals(map.get("m_status"));
            if (selected || "0".equals(map.get("m_status"))) {
                holder.bSdItemBtn.setVisibility(View.VISIBLE);
                holder.bSdItemBtn.setText(selected ? "取消选择" : "选择");
            } else {
                holder.bSdItemBtn.setVisibility(View.GONE);
            }
            holder.bSdItemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    if (selected) {
                        member.cancelSelect(SelectDriverAty.this, map.get("m_id"), order_id);
                    } else {
                        member.selectMember(SelectDriverAty.this, map.get("m_id"), order_id);
                    }
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.b_sd_item_name)
            TextView bSdItemName;
            @ViewInject(R.id.b_sd_item_btn)
            TextView bSdItemBtn;
            @ViewInject(R.id.b_sd_item_car)
            TextView bSdItemCar;
            @ViewInject(R.id.b_sd_item_infor)
            TextView bSdItemInfor;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
