package com.milatec.cloudbird.ui.driver.mined.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Withdraw;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.driver.UserInfor;
import com.milatec.frame.tool.Commonly;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现：可提现余额、提现申请和提现记录
 */
public class WithdrawFormerDisplayAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.d_withdraw_balance)
    TextView dWithdrawBalance;
    @ViewInject(R.id.d_withdraw_card)
    TextView dWithdrawCard;
    @ViewInject(R.id.d_withdraw_money)
    EditText dWithdrawMoney;
    @ViewInject(R.id.d_withdraw_tab_list)
    TextView dWithdrawTabList;
    @ViewInject(R.id.d_withdraw_tab_log)
    TextView dWithdrawTabLog;
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private static final int FLAG_TYPE_BANK_CARD = 0x0001;//选择银行卡

    private Withdraw withdraw = new Withdraw();
    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;
    private String m_id;
    private String bank_id;
    private String money;
    private int p = 1;
    // 1 提现记录 withdrawList，2 已到账 withdrawLog
    private int flag = 1;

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
        return R.layout.d_aty_withdraw_former;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("提现");
        m_id = application.getUserInfo().get("m_id");
        dWithdrawBalance.setText(application.getUserInfo().get("use_money"));
        onTabchange(dWithdrawTabList);
    }

    @Override
    protected void requestData() {
        showProgressContent();
        withdraw.beforeWithdraw(this, m_id);
        linkInternet();
    }

    private void linkInternet() {
        if (flag == 1) {
            withdraw.withdrawList(this, m_id, p);
        } else {
            withdraw.withdrawLog(this, m_id, p);
        }
    }

    @Event({R.id.d_withdraw_card_relay, R.id.d_withdraw_fbtn, R.id.d_withdraw_tab_list, R.id.d_withdraw_tab_log})
    private void onMyClickTab(View view) {
        switch (view.getId()) {
            case R.id.d_withdraw_card_relay:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "WithdrawAty");
                startActivityForResult(MyBankCardAty.class, bundle, FLAG_TYPE_BANK_CARD);
                break;
            case R.id.d_withdraw_fbtn:
                money = Commonly.getViewText(dWithdrawMoney);
                if (TextUtils.isEmpty(money)) {
                    showToast("请输入提现金额");
                    return;
                }
                if (TextUtils.isEmpty(bank_id)) {
                    showToast("请选择银行卡");
                    return;
                }
                // 先算手续费，确认后再提交
                showProgressDialog();
                withdraw.math(this, m_id, money);
                break;
            case R.id.d_withdraw_tab_list:
                flag = 1;
                onTabchange(dWithdrawTabList);
                swipeToLoadRecyclerView.startRefreshing();
                break;
            case R.id.d_withdraw_tab_log:
                flag = 2;
                onTabchange(dWithdrawTabLog);
                swipeToLoadRecyclerView.startRefreshing();
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("beforeWithdraw")) {
            String use_money = JSONUtils.parseDataToMap(result).get("use_money");
            if (!TextUtils.isEmpty(use_money)) {
                dWithdrawBalance.setText(use_money);
                application.setUserInfoItem("use_money", use_money);
                UserInfor.getInstance().setUse_money(use_money);
            }
        } else if (params.getUri().contains("math")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            final String interest = map.get("interest");
            final String final_money = map.get("final_money");
            showDilogNoOk(this, "提现确认", "提现 " + money + " 元，手续费 " + interest + " 元，实际到账 " + final_money + " 元",
                    "取消", "确认提现", new CallbackOK() {
                        @Override
                        public void tvNo() {
                        }

                        @Override
                        public void tvOk() {
                            showProgressDialog();
                            withdraw.addWithdraw(WithdrawFormerDisplayAty.this, m_id, money, bank_id, interest, final_money);
                        }
                    });
        } else if (params.getUri().contains("addWithdraw")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            dWithdrawMoney.setText("");
            // 刷新余额和记录
            withdraw.beforeWithdraw(this, m_id);
            swipeToLoadRecyclerView.startRefreshing();
        } else if (params.getUri().contains("withdrawList") || params.getUri().contains("withdrawLog")) {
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
        // 未绑定银行卡等错误由基类提示 message
        super.onError(error);
        if (p > 1) {
            p--;
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == FLAG_TYPE_BANK_CARD && data != null) {
            bank_id = data.getStringExtra("bank_id");
            dWithdrawCard.setText(data.getStringExtra("bank_name") + " " + data.getStringExtra("card_no"));
        }
    }

    private void onTabchange(TextView v) {
        dWithdrawTabList.setTextColor(v.getId() == dWithdrawTabList.getId() ? ContextCompat.getColor(this, R.color.mblue) : ContextCompat.getColor(this, R.color.m99));
        dWithdrawTabLog.setTextColor(v.getId() == dWithdrawTabLog.getId() ? ContextCompat.getColor(this, R.color.mblue) : ContextCompat.getColor(this, R.color.m99));
    }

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

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_withdraw, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, String> map = mapList.get(position);
            holder.dListitemWdMoney.setText("提现 " + map.get("money") + " 元");
            holder.dListitemWdTime.setText(map.get("create_time"));
            holder.dListitemWdFinal.setText("手续费 " + map.get("interest") + " 元，到账 " + map.get("final_money") + " 元");
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_wd_money)
            TextView dListitemWdMoney;
            @ViewInject(R.id.d_listitem_wd_time)
            TextView dListitemWdTime;
            @ViewInject(R.id.d_listitem_wd_final)
            TextView dListitemWdFinal;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
