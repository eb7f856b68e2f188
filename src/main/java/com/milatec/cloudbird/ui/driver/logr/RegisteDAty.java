/*
 * Registration and password-recovery screen for drivers: the title and flag extras choose the
 * mode, and Constant.STATUSBAR_STATE chooses the backend. A value of 0 routes both the code
 * request and the submit through RegisterLog. A value of 1 routes them through SmsVerify, then
 * Login for registration or Member for recovery. The code button starts a countdown on itself and
 * disables itself before asking for an SMS code, and the submit button checks all four fields
 * before sending. onComplete picks the response by a substring of the request URI, shows its
 * "message" field, and closes the screen 500 ms after a retrieve or register result.
 */
package com.milatec.cloudbird.ui.driver.logr;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.config.AppCountdown;
import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.interfaced.Login;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.interfaced.SmsVerify;
import com.milatec.cloudbird.interfacesb.RegisterLog;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册（找回密码）
 */
public class RegisteDAty extends BaseAty {

    @ViewInject(R.id.d_edt_phone)
    EditText dEdtPhone;
    @ViewInject(R.id.d_edt_wcode)
    EditText dEdtWcode;
    @ViewInject(R.id.d_tv_code)
    TextView dTvCode;
    @ViewInject(R.id.d_edt_pass)
    EditText dEdtPass;
    @ViewInject(R.id.d_edt_repass)
    EditText dEdtRepass;

    /**
     * Built in initialized only when STATUSBAR_STATE is 1; with 0 it stays null and the
     * RegisterLog branches are used instead.
     */
    SmsVerify smsVerify;

    /**
     * Both come from the launching intent: LoginDAty passes flag "loginDaty" for registration and
     * leaves it out for forgot-password, so it stays null.
     */
    private String title, flag;

    private RegisterLog registerLog;
    private AppCountdown appCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_registe;
    }

    @Override
    protected void initialized() {
        appCountdown = new AppCountdown();
        registerLog = new RegisterLog();

        // Without extras, title stays null and is still passed to setTitle.
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            flag = getIntent().getStringExtra("flag");
        }
        mActionBar.setTitle(title);

        if (Constant.STATUSBAR_STATE == 1) {
            smsVerify = new SmsVerify();
        }
    }

    @Override
    protected void requestData() {

    }

    /**
     * 点击事件
     */
    @Event({R.id.d_tv_code, R.id.d_fbtn})
    private void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.d_tv_code://验证码
                // The length check runs before the countdown, so an invalid number neither
                // disables the button nor sends a request.
                if (Commonly.getViewText(dEdtPhone).length() != 11) {
                    showToast("请输入有效手机号11位");
                    break;
                }
                appCountdown.play(dTvCode);//倒计时
                appCountdown.start();
                dTvCode.setEnabled(false);
                if (Constant.STATUSBAR_STATE == 0) {
                    registerLog.sendVerify(this, Commonly.getViewText(dEdtPhone));
                } else {
                    // Only the exact flag "loginDaty" selects registration; the null flag from the
                    // forgot-password entry falls through to "retrieve".
                    if ("loginDaty".equals(flag)) {
                        LogUtil.e("register");
                        smsVerify.getSmsVerify(this, Commonly.getViewText(dEdtPhone), "register");
                    } else {
                        if (Constant.STATUSBAR_STATE == 1) {
                            smsVerify.getSmsVerify(this, Commonly.getViewText(dEdtPhone), "retrieve");
                        }
                    }
                }
                break;
            case R.id.d_fbtn:
                // Checks run in order, and a failing one shows a toast and breaks before the
                // progress dialog. Both passwords need at least 6 characters, so "abcde" stops at
                // the first length check.
                if (Commonly.getViewText(dEdtPhone).length() != 11) {
                    showToast("请输入有效手机号11位");
                    break;
                }
                if (StringUtils.isEmpty(Commonly.getViewText(dEdtWcode))) {
                    showToast("验证码不能为空");
                    break;
                }
                if (StringUtils.isEmpty(Commonly.getViewText(dEdtPass))) {
                    showToast("密码不能为空");
                    break;
                }
                if (Commonly.getViewText(dEdtPass).length() < 6) {
                    showToast("密码不能不能小于6位");
                    break;
                }
                if (StringUtils.isEmpty(Commonly.getViewText(dEdtRepass))) {
                    showToast("确认密码不能为空");
                    break;
                }
                if (Commonly.getViewText(dEdtRepass).length() < 6) {
                    showToast("密码不能不能小于6位");
                    break;
                }
                showProgressDialog();
                // With backend 0 the same retrieve call serves both modes; otherwise the flag
                // decides between Login.register and Member.retrieve, with the verification code
                // passed just before the type string.
                if (Constant.STATUSBAR_STATE == 0) {
                    registerLog.retrieve(this, Commonly.getViewText(dEdtPhone), Commonly.getViewText(dEdtWcode), Commonly.getViewText(dEdtPass), Commonly.getViewText(dEdtRepass));
                } else {
                    if ("loginDaty".equals(flag)) {
                        Login login = new Login();
                        login.register(this, Commonly.getViewText(dEdtPhone), Commonly.getViewText(dEdtPass),
                                Commonly.getViewText(dEdtRepass), Commonly.getViewText(dEdtWcode), "register");
                    } else {
                        if (Constant.STATUSBAR_STATE == 1) {
                            Member member = new Member();
                            member.retrieve(this, Commonly.getViewText(dEdtPhone), Commonly.getViewText(dEdtPass),
                                    Commonly.getViewText(dEdtRepass), Commonly.getViewText(dEdtWcode), "retrieve");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onComplete(RequestParams requestParams, String result) {
        // The base class handles the response first; the four checks below are independent ifs, so
        // a URI containing several keys triggers every matching toast.
        super.onComplete(requestParams, result);
        if (requestParams.getUri().contains("sendVerify")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        }
        // Both retrieve and register results finish the screen after a 500 ms delay following the
        // toast.
        if (requestParams.getUri().contains("retrieve")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            /**
             * 延时结束
             */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RegisteDAty.this.finish();
                }
            }, 500);
        }
        if (requestParams.getUri().contains("register")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            /**
             * 延时结束
             */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RegisteDAty.this.finish();
                }
            }, 500);
        }
        if (requestParams.getUri().contains("getSmsVerify")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        }
    }

    @Override
    public void onError(Map<String, String> result) {
        // Errors get no screen-specific handling here; BaseAty's onError does all of it.
        super.onError(result);
    }
}
