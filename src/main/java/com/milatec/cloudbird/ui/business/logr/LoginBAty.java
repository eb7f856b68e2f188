/*
 * Provides the login screen for the business side, which also lets the user phone the service line
 * to ask about registering. On load it asks Other for the service number; the reply and the login
 * reply both arrive in onComplete, which tells them apart by URI. A successful login saves the
 * login flag, the user info and the business marker. After 500 ms it opens the main screen and
 * registers the JPush alias from the stored bis_id. A JPush timeout reply is retried through
 * mHandler. The register link asks for CALL_PHONE, and once granted it shows a dialog that dials
 * the stored number.
 */
package com.milatec.cloudbird.ui.business.logr;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.zero.android.common.permission.PermissionFail;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.PreferencesUtils;
import cn.zero.android.common.util.StatusBarUtil;
import cn.zero.android.common.util.StringUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Other;
import com.milatec.cloudbird.interfacesb.RegisterLog;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.driver.logr.RegisteDAty;
import com.milatec.cloudbird.ui.driver.notificationSubscribe.ExampleUtil;
import com.milatec.frame.config.Config;
import com.milatec.frame.tool.Commonly;

import java.util.Set;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginBAty extends BaseAty {

    @ViewInject(R.id.login_head_bg)
    RelativeLayout loginHeadBg;
    @ViewInject(R.id.d_edt_login)
    EditText dEdtLogin;
    @ViewInject(R.id.d_edt_code)
    EditText dEdtCode;
    @ViewInject(R.id.d_tv_register)
    TextView dTvRegister;
    /**
     * Number shown in the register dialog and dialled from it; the serviceTel reply overwrites it.
     */
    private String strPhone = "12345678901";
    private Intent intent;
    /**
     * Created in initialized(), so a login click depends on initialized() having run first.
     */
    private RegisterLog registerLog;
    private Other other = new Other();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.mypink), 0);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(dTvRegister.getText().toString());
        // The red span covers characters 8 and 9 of the layout's register text, with the end
        // excluded, so that text needs at least 10 characters or setSpan throws.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mred)), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dTvRegister.setText(spannableStringBuilder);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_login;
    }

    @Override
    protected void initialized() {

        mActionBar.hide();
        loginHeadBg.setBackgroundResource(R.drawable.b_login_bg);

        registerLog = new RegisterLog();
    }

    @Override
    protected void requestData() {
        // The reply arrives in onComplete under a URI that contains serviceTel.
        other.serviceTel(this);
    }


    @Event({R.id.d_btn_lesscode, R.id.d_fbtn, R.id.d_tv_register})
    private void myClick(View view) {
        switch (view.getId()) {
            case R.id.d_btn_lesscode://忘记密码
                Bundle bundle = new Bundle();
                bundle.putString("title", "忘记密码");
                startActivity(RegisteDAty.class, bundle);
                break;
            case R.id.d_tv_register://注册
                // Request code 112 routes the outcome to requestSuccess or requestFailure through
                // their annotations.
                requestPermissions(112, Manifest.permission.CALL_PHONE);
                break;
            case R.id.d_fbtn://登录
                // The account is checked first, so at most one toast is shown per click.
                if (StringUtils.isEmpty(Commonly.getViewText(dEdtLogin))) {
                    showToast("账号不能为空");
                } else if (StringUtils.isEmpty(Commonly.getViewText(dEdtCode))) {
                    showToast("密码不能为空");
                } else {
                    showProgressDialog();
                    registerLog.toLogin(this, Commonly.getViewText(dEdtLogin), Commonly.getViewText(dEdtCode));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {

        // Both checks are independent substring tests on the request URI.
        if (params.getUri().contains("serviceTel")) {

            // The "data" value replaces the default number.
            strPhone = JSONUtils.parseKeyAndValueToMap(result).get("data");
            LogUtil.e(strPhone);

        }

        if (params.getUri().contains("toLogin")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            Config.setLoginState(true);
            // User info must be stored here, before the delayed runnable below reads bis_id from
            // it.
            application.setUserInfo(JSONUtils.parseDataToMap(result));
            PreferencesUtils.putString(this, "isBussiness", "business");
            // Both runnables have the same 500 ms delay on the main looper, so they run in the
            // order posted: the main screen opens first, then the alias is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(MainBAty.class, null);
                    finish();
                }
            }, 500);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JPushInterface.setAliasAndTags(getApplicationContext(), application.getUserInfo().get("bis_id"), null, mAliasCallback);
                    finish();
                }
            }, 500);
        }

        // The base handling runs only after this screen's own handling.
        super.onComplete(params, result);
    }

    @Override
    @PermissionSuccess(requestCode = 112)
    public void requestSuccess() {
        // The dialog appears only when a number is available.
        if (!StringUtils.isEmpty(strPhone)) {
            showDilogNoOk(this, "还没有开放注册，请致电" + strPhone, true, new CallbackOK() {
                @Override
                public void tvOk() {
                    // ACTION_CALL dials at once without a dialer step, which is why CALL_PHONE is
                    // requested before this point.
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhone));
                    startActivity(intent);
                }

                @Override
                public void tvNo() {

                }
            });
        }
    }

    @Override
    @PermissionFail(requestCode = 112)
    public void requestFailure() {
    }


    /**
     * Code 0 needs no action, 6002 schedules a retry, and any other code only builds a log string.
     * Each retry reports back here, so every further timeout while connected schedules one more
     * attempt.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // Timed out: retry setting the alias after 60s if the network is available
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // The alias travels as the message object and is read back in
                        // handleMessage; the delay is 1000 × 60 = 60000 ms.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };

    /**
     * Created at field initialisation on the activity's thread, so it handles messages on that
     * thread's looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
            }
        }
    };

    /**
     * A compile-time constant, so it can serve as a case label in handleMessage.
     */
    private static final int MSG_SET_ALIAS = 111;
}
