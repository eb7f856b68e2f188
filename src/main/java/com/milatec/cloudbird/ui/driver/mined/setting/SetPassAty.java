/*
 * Collects the old, new and confirmation passwords and submits a password change, then shows 修改成功
 * and closes once the request completes. Constant.STATUSBAR_STATE picks the account side: 0 sends
 * the change through RegisterLog keyed by the user's bis_id, and any other value sends it through
 * Member keyed by m_id. This screen sends only that one request, so onComplete does not check the
 * URI.
 */
package com.milatec.cloudbird.ui.driver.mined.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.StringUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.interfacesb.RegisterLog;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 修改密码 */
public class SetPassAty extends BaseAty {
	private Member member;
	private RegisterLog registerLog;// 商家端

	@ViewInject(R.id.d_sp_old)
	EditText dSpOld;
	@ViewInject(R.id.d_sp_new)
	EditText dSpNew;
	@ViewInject(R.id.d_sp_reset)
	EditText dSpReset;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.d_aty_set_pass;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		super.onComplete(params, result);
		showToast("修改成功");
		finish();
	}
	@Event(value = { R.id.d_fbtn })
	private void onTablClick(View view) {
		switch (view.getId()) {
		// The checks only reject empty fields, one at a time in this order, and stop at the first
		// empty one.
		case R.id.d_fbtn:
			if(StringUtils.isEmpty(Commonly.getViewText(dSpOld))){
				showToast("原密码不能为空");
			}else if(StringUtils.isEmpty(Commonly.getViewText(dSpNew))){
				showToast("新密码不能为空");
			}else if(StringUtils.isEmpty(Commonly.getViewText(dSpReset))){
				showToast("确认密码不能为空");
			}else{
				// The progress dialog opens before the request. All three texts are passed on as
				// entered, so whether new and confirmation match is not checked here.
				showProgressDialog();
				if(Constant.STATUSBAR_STATE==0){
					registerLog = new RegisterLog();
					registerLog.savePwd(this, application.getUserInfo().get("bis_id"),
						Commonly.getViewText(dSpOld), Commonly.getViewText(dSpNew), Commonly.getViewText(dSpReset));
				}else{
					member=new Member();
					member.editPass(this, application.getUserInfo().get("m_id"),
							Commonly.getViewText(dSpOld), Commonly.getViewText(dSpNew), Commonly.getViewText(dSpReset));
				}
			}
			break;
		default:
			break;
		}
		
	}
}
