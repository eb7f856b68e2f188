/*
 * About screen. onCreate fills the header with the app name and this package's version code.
 * requestData asks Other for the about content, passing this activity along. onComplete parses the
 * JSON reply into a map, loads its logo URL into the image view and shows its content text.
 */
package com.milatec.cloudbird.ui.business.minb.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Other;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.image.ImageLoader;

import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class SetAboutAty extends BaseAty{
	
	
	@ViewInject(R.id.img_logo_setabout_b)
	ImageView imgLogoSetaboutB;
	@ViewInject(R.id.b_about_dwown)
	TextView bAboutDwown;
	@ViewInject(R.id.b_about_top)
	TextView bAboutTop;
	
	private Other other = new Other();
	private ImageLoader imageLoader = new ImageLoader();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {
        	PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// versionCode is an int, so a name "X" with code 12 reads "X:12".
			bAboutTop.setText(getString(R.string.app_name) + ":" + packInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the error is only logged and the header keeps its
			// layout text.
			LogUtil.e(e.toString());
		}

	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.b_aty_setabout;
	}

	@Override
	protected void initialized() {
		
	}

	@Override
	protected void requestData() {
		showProgressContent();
		other.about(this);
	}
	
	@Override
	public void onComplete(RequestParams params, String result) {
		Map<String, String> map = JSONUtils.parseDataToMap(result);
		imageLoader.disPlay(imgLogoSetaboutB, map.get("logo"));
		bAboutDwown.setText(map.get("content"));
		super.onComplete(params, result);
	}
	
}
