/*
 * Decides the first screen at launch and then closes itself. A logged-in user goes to the business
 * or the driver main screen, depending on the stored isBussiness value. Constant.STATUSBAR_STATE
 * is set before that start, so later screens see the matching mode. Anyone else goes to the guide
 * or the identity screen, depending on the IsSecondInTo flag.
 */
package com.milatec.cloudbird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zero.android.common.util.PreferencesUtils;

import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.ui.GuideAty;
import com.milatec.cloudbird.ui.IdentityAty;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.frame.config.Config;

/**
 * @TODO 闪屏页
 */

public class FlashAty extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Config.isLogin()) {
            // Comparing from the literal side means a missing preference (null) cannot throw. Any
            // value other than business falls through to the driver branch.
            if ("business".equals(PreferencesUtils.getString(FlashAty.this, "isBussiness"))) {
                Constant.STATUSBAR_STATE = 0;//商家状态栏
                startActivity(new Intent(this, MainBAty.class));
            } else {
                Constant.STATUSBAR_STATE = 1;//司机状态栏
                startActivity(new Intent(this, MainDAty.class));
            }
        } else {
            if (!PreferencesUtils.getBoolean(FlashAty.this, "IsSecondInTo")) {//是否是第一次进入APP
                startActivity(new Intent(this, GuideAty.class));
            } else {
                startActivity(new Intent(this, IdentityAty.class));
            }
        }
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }
}
