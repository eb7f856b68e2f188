package com.milatec.frame.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.milatec.frame.ui.BaseApplication;

/**
 * 全局配置：登录状态保存在 SharedPreferences
 */
public class Config {

    private static final String PREFS = "frame_config";
    private static boolean useSnackBar = true;

    public static boolean isLogin() {
        return prefs().getBoolean("isLogin", false);
    }

    public static void setLoginState(boolean login) {
        prefs().edit().putBoolean("isLogin", login).apply();
    }

    // 提示方式；没有 design 库，showToast 总是用 Toast
    public static void setUseSnackBar(boolean use) {
        useSnackBar = use;
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
