/*
 * Recharge screen where the user picks a payment channel (type 2 by default, or 1) and an amount,
 * either from three preset tiles or typed into the edit box. The pay button sets isGiveMony and
 * requests payment parameters for selectMoney. onComplete hands the response to
 * com.milatec.pay.Pay.pay and keeps the order number from its "message" key. On a later resume a
 * PayStatusCallback is registered that calls successPayStatus with that order number, and its
 * response shows a toast and closes the screen. The debt and expected-expense labels come from the
 * cached user-info map.
 */
package com.milatec.cloudbird.ui.business.minb.accoutcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Pay;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;
import com.milatec.pay.listener.PayStatusCallback;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户充值
 */
public class AccountCenterAty extends BaseAty {


    @ViewInject(R.id.b_ac_wechat)
    TextView bAcWechat;
    @ViewInject(R.id.b_ac_alipay)
    TextView bAcAlipay;

    @ViewInject(R.id.b_ac_money1)
    TextView bAcMoney1;
    @ViewInject(R.id.b_ac_money1_image)
    ImageView bAcMoney1Image;
    @ViewInject(R.id.b_ac_money2)
    TextView bAcMoney2;
    @ViewInject(R.id.b_ac_money2_image)
    ImageView bAcMoney2Image;
    @ViewInject(R.id.b_ac_money3)
    TextView bAcMoney3;
    @ViewInject(R.id.b_ac_money3_image)
    ImageView bAcMoney3Image;
    @ViewInject(R.id.b_ac_money_edt)
    EditText bAcMoneyEdt;

    @ViewInject(R.id.b_ac_money_debt)
    TextView bAcMoneyDebt;// 欠款数
    @ViewInject(R.id.b_ac_plan)
    TextView bAcPlan;//出车后预计支出

    /**
     * Builds the payment requests, and their responses arrive in onComplete.
     */
    private Pay pay = new Pay();
    /**
     * False until the first onResume ends, so the payment-status check only happens on later
     * resumes.
     */
    private boolean requestData = false;
    /**
     * Null until a parameter response arrives. It is then sent to successPayStatus.
     */
    private String order_sn = null;
    private boolean isGiveMony = false;// 是否已发起充值，返回时需查询支付结果

    /**
     * Each flag is true when the next tap on its tile selects it. Tile 1 starts false, so it is
     * treated as already chosen: the first tap on it hides its check image and clears selectMoney.
     */
    private boolean isSelected = false;// 记录充值时默认选择哪一个 选项
    private boolean isSelected1 = true;
    private boolean isSelected2 = true;
    /**
     * Set true on every text change. onEdtEmpty resets it to false after clearing the box.
     */
    private boolean isEditWrite = false;//记录用户是否正在编辑输入框
    /**
     * The amount sent with the pay request. It becomes "" when the selected tile is tapped again.
     */
    private String selectMoney = "1000";
    private int type = 2;// 1：支付宝充值  2：微信充值


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs bAcMoneyEdt to be injected already, so it comes after super.onCreate.
        bAcMoneyEdt.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 编辑时所有类型全部取消勾选
            myChangeTabTypeImage(bAcMoneyDebt);
            selectMoney = bAcMoneyEdt.getText().toString();
            LogUtil.e(bAcMoneyEdt.getText().length() + "====" + selectMoney);
            isEditWrite = true;

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_mine_account;
    }

    @Override
    protected void initialized() {
        // The debt label shows total_order_amounts, and the plan label shows expect_fee.
        bAcMoneyDebt.setText(application.getUserInfo().get("total_order_amounts"));
        bAcPlan.setText(application.getUserInfo().get("expect_fee"));
    }

    @Override
    protected void requestData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);//对Item的增加
        // The shared save menu item is retitled to open the history list.
        menu.findItem(R.id.menu_save).setTitle("历史明细");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                startActivity(HistoryListAty.class, null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when this is not the first resume and a payment was started. The registered
        // callback queries the payment status for order_sn.
        if (requestData && isGiveMony) {
            com.milatec.pay.Pay.payStatusCallback(new PayStatusCallback() {
                @Override
                public void callback() {
                    showProgressDialog();
                    pay.successPayStatus(AccountCenterAty.this, order_sn);
                }
            });
        }
        requestData = true;
    }


    @Event(value = {R.id.b_ac_wechat, R.id.b_ac_alipay, R.id.b_ac_money1, R.id.b_ac_money2, R.id.b_ac_money3, R.id.b_ac_money_fbtn})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.b_ac_wechat://微信
                type = 2;
                myChangeTabType(bAcWechat);
                break;
            case R.id.b_ac_alipay://支付宝
                type = 1;
                myChangeTabType(bAcAlipay);
                break;
            case R.id.b_ac_money1:
                // onEdtEmpty runs first because setText("") fires the watcher, which clears every
                // tile. Calling it after the tile toggle would wipe the new choice.
                onEdtEmpty();
                myChangeTabTypeImage(bAcMoney1);
                break;
            case R.id.b_ac_money2:
                onEdtEmpty();
                myChangeTabTypeImage(bAcMoney2);
                break;
            case R.id.b_ac_money3:
                onEdtEmpty();
                myChangeTabTypeImage(bAcMoney3);
                break;
            case R.id.b_ac_money_fbtn:
                // Set before the request is sent, so the next resume checks the payment status
                // even if the request fails.
                isGiveMony = true;
                // type is only ever set to 1 or 2 here. Any other value would send nothing.
                if (type == 2) {
                    pay.wxpayParam(this, application.getUserInfo().get("bis_id"), selectMoney);
                } else if (type == 1) {
                    pay.alipayParam(this, application.getUserInfo().get("bis_id"), selectMoney);
                }
                break;
        }
    }


    @Override
    public void onComplete(RequestParams params, String result) {

        // Both parameter responses are recognised by a substring of the request URI. The raw
        // result goes to the pay library, and the order number is read from "message".
        if (params.getUri().contains("alipayParam") || params.getUri().contains("wxpayParam")) {
            com.milatec.pay.Pay.pay(this, result);
            order_sn = JSONUtils.parseKeyAndValueToMap(result).get("message");
            LogUtil.e(order_sn);
        }
        // Clearing isGiveMony stops later resumes from checking again. The server message is shown
        // and the screen closes.
        if (params.getUri().contains("successPayStatus")) {
            isGiveMony = false;
            Log.e("***", "successPayStatus:" + result);
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }

    /**
     * 控制字体和图片的变化-第二种方式
     *
     * @param tv
     */
    private void myChangeTabTypeImage(TextView tv) {
        // The tapped tile toggles and the others are hidden with their flags reset. For example,
        // tapping tile 2 while isSelected1 is true shows its check, sets selectMoney to its text
        // and flips the flag to false. A second tap hides the check and sets selectMoney to "".
        if (tv.getId() == bAcMoney1.getId()) {
            if (isSelected) {
                bAcMoney1Image.setVisibility(View.VISIBLE);
                isSelected = false;
                selectMoney = bAcMoney1.getText().toString();
            } else {
                bAcMoney1Image.setVisibility(View.GONE);
                isSelected = true;
                selectMoney = "";
            }
        } else {
            bAcMoney1Image.setVisibility(View.GONE);
            isSelected = true;
        }

        if (tv.getId() == bAcMoney2.getId()) {
            if (isSelected1) {
                selectMoney = bAcMoney2.getText().toString();
                bAcMoney2Image.setVisibility(View.VISIBLE);
                isSelected1 = false;
            } else {
                bAcMoney2Image.setVisibility(View.GONE);
                isSelected1 = true;
                selectMoney = "";
            }
        } else {
            bAcMoney2Image.setVisibility(View.GONE);
            isSelected1 = true;
        }

        if (tv.getId() == bAcMoney3.getId()) {
            if (isSelected2) {
                selectMoney = bAcMoney3.getText().toString();
                bAcMoney3Image.setVisibility(View.VISIBLE);
                isSelected2 = false;
            } else {
                bAcMoney3Image.setVisibility(View.GONE);
                isSelected2 = true;
                selectMoney = "";
            }
        } else {
            bAcMoney3Image.setVisibility(View.GONE);
            isSelected2 = true;
        }
        LogUtil.e("" + isSelected + isSelected1 + isSelected2 + "___" + selectMoney);

    }

    /**
     * 编辑框内容制空
     */
    private void onEdtEmpty() {
        // The box is cleared only when it has text, so an empty box does not fire the watcher.
        if (!Commonly.getViewText(bAcMoneyEdt).isEmpty()) {
            bAcMoneyEdt.setText("");
            isEditWrite = false;
        }
    }

    /**
     * 控制字体和图片的变化
     *
     * @param tv
     */
    private void myChangeTabType(TextView tv) {
        // Both channels keep their left icon. Only the tapped one also gets the right-hand
        // selected marker.
        if (tv.getId() == bAcAlipay.getId()) {
            bAcAlipay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b_ic_applay, 0, R.drawable.d_flag_right_selected, 0);
        } else {
            bAcAlipay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b_ic_applay, 0, 0, 0);
        }
        if (tv.getId() == bAcWechat.getId()) {
            bAcWechat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b_ic_chat, 0, R.drawable.d_flag_right_selected, 0);
        } else {
            bAcWechat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b_ic_chat, 0, 0, 0);
        }


    }
}
