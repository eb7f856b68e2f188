/*
 * Shows one account record for the recharge_id passed in the intent. initialized reads the extra,
 * requestData shows the progress view and calls Business.payInfo, and onComplete parses the
 * response data into a map and fills the labels. order_type "1" shows the water-number row, and
 * any other value shows the out-cart-number row.
 */
package com.milatec.cloudbird.ui.business.minb.accoutcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户明细
 */
public class HistoryDetailAty extends BaseAty {


    @ViewInject(R.id.tv_water_number_hd_b)
    TextView tvWaterNumberHdB;
    @ViewInject(R.id.tv_out_cart_number_hd_b)
    TextView tvOutCartNumberHdB;
    @ViewInject(R.id.tv_time_hd_b)
    TextView tvTimeHdB;
    @ViewInject(R.id.tv_price_hd_b)
    TextView tvPriceHdB;
    @ViewInject(R.id.tv_introduction_hd_b)
    TextView tvIntroductionHdB;
    @ViewInject(R.id.relay_water_number_b)
    RelativeLayout relayWaterNumber;
    @ViewInject(R.id.relay_out_cart_number_b)
    RelativeLayout relayCartNumber;


    private String recharge_id;

    private Business business = new Business();
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_history_detail;
    }

    @Override
    protected void initialized() {
        // 接收intent发送的值
        if (getIntent().getExtras() != null) {
            // With no extras, recharge_id stays null and payInfo is called with null.
            recharge_id = getIntent().getStringExtra("recharge_id");
        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        business.payInfo(this, recharge_id);
    }

    @Override
    public void onComplete(RequestParams params, String result) {

        Map<String, String> mapDetail = JSONUtils.parseDataToMap(result);
        // The constant comes first in "1".equals, so a missing order_type falls to the else branch
        // instead of throwing.
        if ("1".equals(mapDetail.get("order_type"))) {
            relayWaterNumber.setVisibility(View.VISIBLE);
            relayCartNumber.setVisibility(View.GONE);
        } else {
            relayWaterNumber.setVisibility(View.GONE);
            relayCartNumber.setVisibility(View.VISIBLE);
        }
        // Both numbers are filled whatever the order type, even though only one row is visible.
        tvWaterNumberHdB.setText(mapDetail.get("order_sn"));
        tvOutCartNumberHdB.setText(mapDetail.get("record_sn"));
        tvPriceHdB.setText(mapDetail.get("pay_amounts"));
        tvIntroductionHdB.setText(mapDetail.get("recharge_log"));
        tvTimeHdB.setText(mapDetail.get("create_time"));
        // The base handler runs after the labels are filled.
        super.onComplete(params, result);
    }
}
