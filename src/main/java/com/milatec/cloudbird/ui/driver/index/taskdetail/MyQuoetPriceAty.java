/*
 * Lets a driver submit a price quote for an order. initialized reads the order id, order number,
 * is_adj flag and shipping date from the intent extras. onCreate hooks a TextWatcher so the income
 * line mirrors the typed price with its unit suffix colored. The submit button checks that the
 * agreement box is ticked and that price and bidding text are non-empty, then sends them with the
 * current user's m_id through OrderInfo.toOrder. onComplete closes TaskDetailAty and this screen,
 * and the agreement text opens ProtocolDAty with a flag that selects which protocol article it
 * loads.
 */
package com.milatec.cloudbird.ui.driver.index.taskdetail;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.OrderInfo;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.AppManager;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述:我要报价
 */

public class MyQuoetPriceAty extends BaseAty {
    @ViewInject(R.id.d_my_quote_edt_price)
    EditText dMyQuoteEdtPrice;
    @ViewInject(R.id.d_my_quote_edt_signs)
    EditText dMyQuoteEdtSigns;
    @ViewInject(R.id.d_my_quote_income_price)
    TextView dMyQuoteIncomePrice;
    @ViewInject(R.id.d_my_quote_sparetime)
    TextView dMyQuoteSparetime;
    /**
     * Shown or hidden together with dMyQuoteSparetime according to is_adj.
     */
    @ViewInject(R.id.d_my_quote_sparetime_dangrous)
    TextView tvHeadDangerous;
    @ViewInject(R.id.d_my_quote_time_spare)
    TextView dMyQuoteTimeSpare;
    @ViewInject(R.id.d_my_quote_agreement_cb)
    CheckBox dMyQuoteAgreementCb;
    @ViewInject(R.id.d_my_quote_agreement_tv)
    TextView dMyQuoteAgreementTv;
    @ViewInject(R.id.line_my_quote_price_d)
    View viewLine;
    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_my_quote_price;
    }

    @Override
    protected void initialized() {
        // Without extras, order_id and order_sn stay null and are passed as null on submit.
        if (getIntent().getExtras() != null) {
            order_id = getIntent().getStringExtra("order_id");
            order_sn = getIntent().getStringExtra("order_sn");
            is_adj = getIntent().getStringExtra("is_adj");
            shipping_time = getIntent().getStringExtra("shipping_time");
            // Only the exact string "0" hides these rows; null or any other value shows them.
            // viewLine is hidden here but not touched in the else branch, so it keeps its layout
            // visibility.
            if ("0".equals(is_adj)) {
                tvHeadDangerous.setVisibility(View.GONE);
                dMyQuoteSparetime.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            } else {
                tvHeadDangerous.setVisibility(View.VISIBLE);
                dMyQuoteSparetime.setVisibility(View.VISIBLE);
            }
            dMyQuoteTimeSpare.setText("配送日期为: " + shipping_time);
        }
    }

    @Override
    protected void requestData() {

    }
    /**
     * 点击事件
     *
     * @param view
     */
    @Event(value = {R.id.d_my_quote_price_fbtn, R.id.d_my_quote_agreement_tv})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.d_my_quote_price_fbtn:
                price = dMyQuoteEdtPrice.getText().toString();
                desc = dMyQuoteEdtSigns.getText().toString();
                // Checks run in the order agreement, price, bidding text; only the first failure
                // is toasted and no request is sent.
                if (dMyQuoteAgreementCb.isChecked()) {
                    is_sure = "1";
                    if (TextUtils.isEmpty(price)) {
                        showToast("请不要忘记填写报价价格");
                    } else {
                        if (TextUtils.isEmpty(desc)) {
                            showToast("请填写报价竞标语");
                        } else {
                            showProgressDialog();
                            // m_id is read from the stored user info map; the response is handled
                            // in onComplete.
                            orderInfo.toOrder(this, order_id, order_sn, application.getUserInfo().get("m_id"), price, desc, is_sure);
                        }
                    }
                } else {
                    showToast("请阅读《"+getResources().getString(R.string.goods_transports_protocol)+"》");
                }

                break;
            case R.id.d_my_quote_agreement_tv:
                // The flag value must match the "dirverStationProtocol" branch in
                // ProtocolDAty.requestData, which then loads article.hwys.
                Bundle bundle=new Bundle();
                bundle.putString("flag","dirverStationProtocol");
                bundle.putString("title",getResources().getString(R.string.goods_transports_protocol));
                startActivity(ProtocolDAty.class,bundle);
                break;
        }
    }
        private OrderInfo orderInfo;
        private String order_id, order_sn, is_sure = "1", price, desc, is_adj, shipping_time;


    {
        // Instance initializer runs at construction, before onCreate, so orderInfo exists by the
        // time a submit click can happen.
        orderInfo=new OrderInfo();
    }

    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rebuilds the line as the typed price plus the 3-character unit suffix and colors
            // only those last 3 characters. Typing 120 gives "120元/趟" with the span at indices 3
            // to 6. Empty input gives just the suffix, with the span at 0 to 3.
            dMyQuoteIncomePrice.setText(dMyQuoteEdtPrice.getText().toString()+"元/趟");
            SpannableStringBuilder ssb= new SpannableStringBuilder(dMyQuoteIncomePrice.getText().toString());
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m5b)),dMyQuoteIncomePrice.getText().toString().length()-3,dMyQuoteIncomePrice.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dMyQuoteIncomePrice.setText(ssb);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dMyQuoteEdtPrice.addTextChangedListener(textWatcher);
        //价格单位上色
        SpannableStringBuilder ssb= new SpannableStringBuilder(dMyQuoteIncomePrice.getText().toString());
        // Applies the same last-3-character coloring to the layout's initial text before any
        // typing happens.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.m5b)),dMyQuoteIncomePrice.getText().toString().length()-3,dMyQuoteIncomePrice.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dMyQuoteIncomePrice.setText(ssb);

        //协议上色
        SpannableStringBuilder ssbProtocal= new SpannableStringBuilder(dMyQuoteAgreementTv.getText().toString());
        // Colors the fixed character range 9 to 17 of the agreement text, so it depends on that
        // string's exact wording and length.
        ssbProtocal.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.morange)),9,17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dMyQuoteAgreementTv.setText(ssbProtocal);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        // Runs after the base handling for any completed quote request, without inspecting result.
        // It removes the task detail screen through AppManager and then finishes this one.
        AppManager.getInstance().killActivity(TaskDetailAty.class);
        finish();
    }
}
