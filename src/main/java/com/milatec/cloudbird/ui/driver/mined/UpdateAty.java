/*
 * Shows the app name with the installed versionName and lets the user start an update check
 * through UpdateManager.
 */
package com.milatec.cloudbird.ui.driver.mined;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.update.UpdateManager;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 版本信息与检查更新
 */
public class UpdateAty extends BaseAty {

    @ViewInject(R.id.d_update_version)
    TextView dUpdateVersion;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_update;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("版本更新");
        try {
            // Flags 0 asks for basic package info, which includes versionName; if the lookup
            // throws, the error is only logged and the version text stays as the layout left it.
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            dUpdateVersion.setText(getString(R.string.app_name) + " V" + packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
        }
    }

    @Override
    protected void requestData() {

    }

    @Event(R.id.d_update_fbtn)
    private void onMyClick(View view) {
        // 手动检查：已是最新版本时也给出提示
        UpdateManager.checkUpdate("https://update-api.example:18080/index.php/Login/appVersion", true);
    }
}
