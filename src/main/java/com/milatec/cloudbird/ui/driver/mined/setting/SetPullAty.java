/*
 * Offers two push-notification settings, and both lead to SetCityAty, which is told which list to
 * edit by its "title" extra. The cart option opens it directly with "cart". The area option first
 * calls getScity for the user's m_id and opens it with "area" only when that request completes. If
 * getScity fails, a dialog asks the user to open notification cities first, and confirming opens
 * SetCityAty with "citytask" instead.
 */
package com.milatec.cloudbird.ui.driver.mined.setting;

import android.os.Bundle;
import android.view.View;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.OrderInfo;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;

/** 推送设置 */
public class SetPullAty extends BaseAty {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.d_aty_setpull;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
	}

	@Event(value = { R.id.d_set_pull_cart_relay,
			R.id.d_set_pull_area_relay })
	private void onMyClickTab(View view) {
		switch (view.getId()) {
		case R.id.d_set_pull_cart_relay:
			Bundle bundle1 = new Bundle();
			bundle1.putString("title", "cart");
			startActivity(SetCityAty.class, bundle1);
			break;
		case R.id.d_set_pull_area_relay:
			OrderInfo orderInfo=new OrderInfo();
			orderInfo.getScity(this, application.getUserInfo().get("m_id"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		// Only getScity responses open the area screen, and the navigation starts before the base
		// handling runs.
		if(params.getUri().contains("getScity")){
			Bundle bundle = new Bundle();
			bundle.putString("title", "area");
			startActivity(SetCityAty.class, bundle);
		}
		super.onComplete(params, result);
	}

	@Override
	public void onError(Map<String, String> map) {
		showDilogNoOk(this, "请先开通可接受通知的城市？", true, new CallbackOK() {
			@Override
			public void tvOk() {
				Bundle bundle = new Bundle();
				bundle.putString("title", "citytask");
				startActivity(SetCityAty.class, bundle);
			}
			@Override
			public void tvNo() {
			}
		});
	}
}
