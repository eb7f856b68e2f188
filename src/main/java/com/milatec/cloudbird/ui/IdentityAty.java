/*
 * Lets the user choose between a business login and a driver login, and exits the app on back. A
 * click on business_login sets Constant.STATUSBAR_STATE to 0 and opens LoginBAty. A click on
 * driver_login sets it to 1 and opens LoginDAty. In both cases the same value is also saved as a
 * string preference.
 */
package com.milatec.cloudbird.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zero.android.common.util.PreferencesUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.ui.business.logr.LoginBAty;
import com.milatec.cloudbird.ui.driver.logr.LoginDAty;
import com.milatec.frame.tool.AppManager;
import com.zero.autolayout.AutoLayoutActivity;

/**
 * 身份验证 s
 */
public class IdentityAty extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_identity);

        // 添加到Activity容器
        AppManager.getInstance().addActivity(this);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_login:
                // The in-memory constant and the saved preference get the same value, so code that
                // reads either one sees the same role.
                Constant.STATUSBAR_STATE = 0;
                PreferencesUtils.putString(this, "STATUSBAR_STATE", "0");
                startActivity(new Intent(this, LoginBAty.class));
                break;

            case R.id.driver_login:
                Constant.STATUSBAR_STATE = 1;
                PreferencesUtils.putString(this, "STATUSBAR_STATE", "1");
                startActivity(new Intent(this, LoginDAty.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish this screen; it passes this activity to AppManager's exit
        // routine.
        AppManager.getInstance().AppExit(this);
    }
}
