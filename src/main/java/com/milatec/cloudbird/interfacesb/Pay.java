/*
 * Builds form-encoded POST requests for the recharge endpoints and hands each one to a new
 * ApiTool, which reports the outcome to the caller's ApiListener. Two methods fetch recharge
 * parameters from a business id and an amount, and the third queries an order's result by
 * order_sn. No state is kept between calls apart from the fixed module path.
 */
package com.milatec.cloudbird.interfacesb;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Pay {
	/**
	 * Taken from the class's simple name, so every URL ends in Pay/<method>, and renaming the
	 * class changes all three endpoints.
	 */
	private String module = getClass().getSimpleName();

	/**
	 * 微信充值参数
	 */
	public void wxpayParam(ApiListener apiListener, String bis_id, String money) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/wxpayParam");
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("money", money);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 支付宝充值参数
	 */
	public void alipayParam(ApiListener apiListener, String bis_id, String money) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/alipayParam");
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("money", money);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 查询充值结果
	 */
	public void successPayStatus(ApiListener apiListener, String order_sn) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/successPayStatus");
		params.addBodyParameter("order_sn", order_sn);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}
}
