/*
 * Shows the carrying details of a task, taken entirely from intent extras set by the caller; it
 * issues no requests, so initialized and requestData stay empty.
 */
package com.milatec.cloudbird.ui.business.index.createtask.detail;

import android.os.Bundle;
import android.widget.TextView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.BaseAty;

import org.xutils.view.annotation.ViewInject;

/**
 * 搬运介绍
 */
public class TransportDeatilAty extends BaseAty {
    @ViewInject(R.id.tv_degree_td_b)
    TextView tvDegreeTdB;
    @ViewInject(R.id.tv_load_td_b)
    TextView tvLoadTdB;
    @ViewInject(R.id.tv_borrow_worker_td_b)
    TextView tvBorrowWorkerTdB;
    @ViewInject(R.id.tv_unload_td_b)
    TextView tvUnloadTdB;
    @ViewInject(R.id.tv_remark_td_b)
    TextView tvRemarkTdB;
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are used right after super.onCreate, so they must be bound by then. Each
        // yes/no row shows "否" only for "0"; any other value or a missing extra shows "是".
        tvDegreeTdB.setText(getIntent().getStringExtra("carry_condition"));
        tvLoadTdB.setText("0".equals(getIntent().getStringExtra("is_load"))?"否":"是");
        tvBorrowWorkerTdB.setText("0".equals(getIntent().getStringExtra("is_self"))?"否":"是");
        tvUnloadTdB.setText("0".equals(getIntent().getStringExtra("is_unload"))?"否":"是");
        tvRemarkTdB.setText(getIntent().getStringExtra("carry_desc"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_transport_deatil;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }
}
