/*
 * Shows the do-not-disturb window fetched by getMtime for the user's m_id and routes each settings
 * row to its own screen. The window is loaded in requestData() and fetched again on every resume
 * after the first, so it reflects changes made in SetDisturbAty. The bottom button logs out by
 * clearing the login state and returning to IdentityAty.
 */
package com.milatec.cloudbird.ui.driver.mined.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.OrderInfo;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.IdentityAty;
import com.milatec.cloudbird.ui.driver.index.taskdetail.ProtocolDAty;
import com.milatec.frame.config.Config;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 设置 */
public class SettingDAty extends BaseAty {
	/**
	 * Stays false until the first onResume, which only sets it and leaves the initial load to
	 * requestData(). Each later resume fetches the window again.
	 */
	private boolean requestData = false;

	@ViewInject(R.id.d_set_disturb)
	TextView dSetDisturb;
	private OrderInfo orderInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.d_aty_setting;
	}

	@Override
	protected void initialized() {
		orderInfo=new OrderInfo();
		
		
	}

	@Override
	protected void requestData() {
		orderInfo.getMtime(this, application.getUserInfo().get("m_id"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (requestData) {
			orderInfo.getMtime(this, application.getUserInfo().get("m_id"));
		} else {
			requestData = true;
		}	
	}
	@Override
	public void onComplete(RequestParams params, String result) {
		if(params.getUri().contains("getMtime")){
			Map<String, String> map = JSONUtils.parseDataToMap(result);
			// An empty close_time_a shows 默认. Otherwise both ends are joined, so close_time_a "22"
			// and close_time_b "7" display as "22-7".
			if (TextUtils.isEmpty(map.get("close_time_a"))) {
				dSetDisturb.setText("默认");
			}else{
				dSetDisturb.setText(map.get("close_time_a") + "-"
						+ map.get("close_time_b"));
			}
		}
		super.onComplete(params, result);
	}

	@Event(value = { R.id.d_set_task_relay, R.id.d_set_pull_relay,
			R.id.d_set_disturb_relay, R.id.d_set_pass,
			R.id.d_set_server,R.id.d_fbtn })
	private void onMyClickTab(View view) {
		switch (view.getId()) {
		case R.id.d_set_task_relay:
			Bundle bundle1 = new Bundle();
			bundle1.putString("title", "citytask");
			startActivity(SetCityAty.class, bundle1);
			break;
		case R.id.d_set_pull_relay:
			startActivity(SetPullAty.class, null);
			break;
		case R.id.d_set_disturb_relay:
			startActivity(SetDisturbAty.class, null);
			break;
		case R.id.d_set_pass:
			startActivity(SetPassAty.class, null);
			break;
		case R.id.d_set_server:
			Bundle bundle = new Bundle();
			bundle.putString("flag", "SettingDAty");
			bundle.putString("title", "服务协议");
			startActivity(ProtocolDAty.class, bundle);
			break;
		case R.id.d_fbtn:
			// The login state is cleared before switching, and finish() drops this screen so that
			// back does not return to the settings.
			Config.setLoginState(false);
			startActivity(IdentityAty.class, null);
			finish();
			break;
		default:
			break;
		}
	}
}
