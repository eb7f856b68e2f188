/*
 * Settings hub that opens the password, about and feedback screens, shows and clears the cache,
 * and logs out. initialized picks the cache directory path: external storage when it is mounted,
 * the app data directory otherwise. It then shows that directory's size. The same path is measured
 * again after clearing, so both readings refer to one folder.
 */
package com.milatec.cloudbird.ui.business.minb.setting;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.FileManager;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.IdentityAty;
import com.milatec.cloudbird.ui.business.minb.setting.utils.FileSizeUtil;
import com.milatec.cloudbird.ui.driver.mined.setting.SetPassAty;
import com.milatec.frame.config.Config;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置中心
 */
public class SettingBAty extends BaseAty {

	@ViewInject(R.id.b_setting_bigsmall)
	TextView bSettingBigsmall; // 显示缓存的大小

	/**
	 * Set in initialized and reused by the clear-cache callback.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.b_aty_setting;
	}

	@Override
	protected void initialized() {
		path = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory()
				+ "/Android/data/" + x.app().getPackageName() + "/cache/" : Environment.getDataDirectory().getAbsolutePath() + "/data/"
				+ x.app().getPackageName() + "/cache/");
		bSettingBigsmall.setText(FileSizeUtil.getFileOrFilesSize(path, 3) + "M");
	}

	@Override
	protected void requestData() {
		
	}

	@Event({ R.id.b_setting_motify_pass, R.id.b_setting_about, R.id.b_setting_bigsmall_relay, R.id.b_setting_feedback, R.id.b_setting_fbtn })
	private void onTabClick(View v) {
		switch (v.getId()) {
		case R.id.b_setting_motify_pass:
			// 修改密码
			startActivity(SetPassAty.class, null);
			break;
		case R.id.b_setting_about: // 关于
			startActivity(SetAboutAty.class, null);
			break;
		case R.id.b_setting_bigsmall_relay: // 点击清理缓存
			showProgressDialog();
			// The Handler is created on the UI thread, so the clearing runs there one second later
			// while the progress dialog is showing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FileManager.clearCacheFiles(); // 清理缓存
					removeProgressDialog();
					bSettingBigsmall.setText(FileSizeUtil.getFileOrFilesSize(path, 3) + "M");
					showToast("清理完毕");
				}
			}, 1000);
			break;
		case R.id.b_setting_feedback:
			startActivity(FeebackAty.class, null);
			break;
		case R.id.b_setting_fbtn:
			// Login state is cleared before the identity screen opens, and finish removes this
			// screen from the back stack.
			Config.setLoginState(false);
			startActivity(IdentityAty.class, null);
			finish();
			break;

		default:
			break;
		}
	}

}
