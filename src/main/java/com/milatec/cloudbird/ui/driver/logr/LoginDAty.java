/*
 * Driver sign-in screen: the login button checks the phone and password fields and passes them to
 * Login, and responses are handled in onComplete. The other two controls open RegisteDAty in
 * forgot-password or registration mode, told apart by the extras bundle. When a response URI
 * contains "login", the user info is stored and MainDAty is started. 500 ms later the JPush alias
 * is set to the user's m_id and this screen finishes. Alias results with code 6002 are retried
 * every minute through mHandler while the device is connected.
 */
package com.milatec.cloudbird.ui.driver.logr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.PreferencesUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Login;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.notificationSubscribe.ExampleUtil;
import com.milatec.frame.config.Config;
import com.milatec.frame.tool.Commonly;

import java.util.Set;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 司机登录页
 */
public class LoginDAty extends BaseAty {
    @ViewInject(R.id.d_edt_login)
    EditText dEdtLogin;
    @ViewInject(R.id.d_edt_code)
    EditText dEdtCode;
    @ViewInject(R.id.d_tv_register)
    TextView dTvRegister;

    private Login login = new Login();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.hide();
        // dTvRegister must already be injected when super.onCreate returns, since it is read here.
        // Characters 8 and 9 are coloured red (end index 10 is exclusive), so the register text
        // needs at least 10 characters or setSpan throws.
        SpannableStringBuilder ssb = new SpannableStringBuilder(dTvRegister.getText().toString());
        ForegroundColorSpan colorfulS1 = new ForegroundColorSpan(getResources().getColor(R.color.mred));
        ssb.setSpan(colorfulS1, 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dTvRegister.setText(ssb);

        dEdtLogin.setHint("手机号");
        dEdtLogin.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_login;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

    @Event({R.id.d_fbtn, R.id.d_btn_lesscode, R.id.d_tv_register})
    private void myClick(View view) {
        switch (view.getId()) {
            case R.id.d_fbtn:
                // Checks run in order, and a failing one shows a toast and breaks before the
                // progress dialog. Only the length is checked, so any 11 characters, such as
                // "12345678901", pass.
                String sAccount = Commonly.getViewText(dEdtLogin);
                if (TextUtils.isEmpty(sAccount)) {
                    showToast("请输入手机账号");
                    break;
                }
                if (sAccount.length() != 11) {
                    showToast("请输入正确的11位手机号");
                    break;
                }
                String sPassword = Commonly.getViewText(dEdtCode);
                if (TextUtils.isEmpty(sPassword)) {
                    showToast("请输入密码");
                    break;
                }
                showProgressDialog();
                login.login(this, sAccount, sPassword);
                break;
            case R.id.d_btn_lesscode:
                // Forgot-password mode sends only a title, so RegisteDAty's flag stays null and it
                // takes its retrieve path.
                Bundle bundle = new Bundle();
                bundle.putString("title", "忘记密码");
                startActivity(RegisteDAty.class, bundle);
                break;
            case R.id.d_tv_register:
                // The "loginDaty" flag makes RegisteDAty send a registration request instead of a
                // password retrieval whenever its backend switch is not 0.
                Bundle b = new Bundle();
                b.putString("title", "注册");
                b.putString("flag", "loginDaty");
                startActivity(RegisteDAty.class, b);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams requestParams, String result) {
        // This is a substring test on the request URI, so any URI containing "login" counts as a
        // successful login, and every response still reaches the base handler below.
        if (requestParams.getUri().contains("login")) {
            showToast("登录成功");
            Config.setLoginState(true);
            application.setUserInfo(JSONUtils.parseDataToMap(result));
            PreferencesUtils.putString(this, "isBussiness", "diver");
            startActivity(MainDAty.class, null);

            // Runs 500 ms after MainDAty is started: it sets the push alias to the stored m_id and
            // then closes this screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JPushInterface.setAliasAndTags(getApplicationContext(), application.getUserInfo().get("m_id"), null, mAliasCallback);
                    LoginDAty.this.finish();
                }
            }, 500);
        }
        super.onComplete(requestParams, result);
    }

    // 设置推送别名
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Retries the same alias after 60 000 ms through message 111; a repeated
                        // 6002 repeats the cycle, and nothing is scheduled while offline.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(111, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }
    };
    /**
     * mAliasCallback refers to this field even though it is declared later; that works because the
     * callback only runs after construction has finished.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    // Re-sends the alias carried in msg.obj with the same callback, which closes
                    // the retry loop started in gotResult.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };
}
