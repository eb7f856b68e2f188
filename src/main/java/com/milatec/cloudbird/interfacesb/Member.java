/*
 * Builds requests for the actions under the Member path segment and hands each one with the
 * caller's ApiListener to a new ApiTool. The list and lookup actions (memberList, getPlatesNumber,
 * getPraise, getResume, getComment) go by GET with query-string fields. All the others, including
 * getCarPhoto despite its name, go by POST with form body fields. No state is kept apart from the
 * module name, so the calls are independent of one another.
 */
package com.milatec.cloudbird.interfacesb;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Member {
	/**
	 * Resolves to the runtime class's simple name, "Member" here, so each endpoint is
	 * index.php/Member/<action>.
	 */
	private String module = getClass().getSimpleName();

	/**
	 * 会员列表
	 * 
	 * @param left_price
	 *            价格区间开始
	 * @param right_price
	 *            价格区间结束
	 * @param is_dis_exp
	 *            身份 1,销售 0,会员
	 * @param experience
	 *            0 7-12月 1，1-3年
	 * @param car_type
	 *            牌照车型
	 * @param plates_number
	 *            牌照数量
	 * @param level
	 *            级别
	 * @param price
	 *            客单价
	 * @param time
	 *            服务时间 1,最新
	 * @param exp_auth
	 *            是否认证 1,是 0,否
	 * @param is_system
	 *            是否生成单子
	 */
	public void memberList(ApiListener apiListener, String order_id, String left_price, String right_price,
			String is_dis_exp, String experience, String car_type, String plates_number, String level, String price,
			String time, String exp_auth, String is_system, int p) {
		// All twelve string filters and the page go into the query string exactly as given; the
		// coded values in the doc comment, such as is_dis_exp 1 for sales and 0 for member, are
		// not checked or defaulted here.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/memberList");
		params.addQueryStringParameter("order_id", order_id);
		params.addQueryStringParameter("left_price", left_price);
		params.addQueryStringParameter("right_price", right_price);
		params.addQueryStringParameter("is_dis_exp", is_dis_exp);
		params.addQueryStringParameter("experience", experience);
		params.addQueryStringParameter("car_type", car_type);
		params.addQueryStringParameter("plates_number", plates_number);
		params.addQueryStringParameter("level", level);
		params.addQueryStringParameter("price", price);
		params.addQueryStringParameter("time", time);
		params.addQueryStringParameter("exp_auth", exp_auth);
		params.addQueryStringParameter("is_system", is_system);
		// Page number is sent as its decimal string, for example p = 2 becomes "2".
		params.addQueryStringParameter("p", p + "");
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(params, apiListener);
	}

	/**
	 * 会员信息
	 * 
	 * @param details_id
	 *            从选择单子进来传详情ID
	 */
	public void memberInfo(ApiListener apiListener, String m_id, String details_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/memberInfo");
		// Sends details_id alongside m_id; going by the doc comment it carries the detail id when
		// the screen is reached from order selection.
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("details_id", details_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 选择资源
	 */
	public void selectMember(ApiListener apiListener, String m_id, String order_id) {
		// selectMember and cancelSelect send the identical pair m_id and order_id and differ only
		// in the action name.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/selectMember");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("order_id", order_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 取消选择资源
	 */
	public void cancelSelect(ApiListener apiListener, String m_id, String order_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/cancelSelect");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("order_id", order_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 用车方不选择
	 */
	public void noSelect(ApiListener apiListener, String order_id, String reason) {
		// Keyed by the order alone, with a reason string and no member id.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/noSelect");
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("reason", reason);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 车型照片
	 */
	public void getCarPhoto(ApiListener apiListener, String m_id) {
		// Despite the get prefix this is a POST with m_id in the body, unlike the lookups that use
		// getApi.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getCarPhoto");
		params.addBodyParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 获牌照
	 */
	public void getPlatesNumber(ApiListener apiListener) {
		// Takes no arguments and requests the bare endpoint by GET.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getPlatesNumber");
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(params, apiListener);
	}

	/**
	 * 星级评价
	 */
	public void getPraise(ApiListener apiListener, String m_id, int p) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getPraise");
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("p", p + "");
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(params, apiListener);
	}

	/**
	 * 个人简历
	 */
	public void getResume(ApiListener apiListener, String m_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getResume");
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(params, apiListener);
	}

	/**
	 * 个人评论
	 */
	public void getComment(ApiListener apiListener, String m_id, int p) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getComment");
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("p", p + "");
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(params, apiListener);
	}

	/**
	 * 等待资源
	 * 
	 * @param m_id
	 *            会员id
	 * @param record_id
	 *            绑定id
	 */
	public void memberInfoS(ApiListener apiListener, String m_id, String record_id, String order_id) {
		// memberInfoS and memberInfoA share one doc label but hit different actions: the S variant
		// identifies the member, the binding record and the order, while the A variant sends only
		// the verification log id.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/memberInfoS");
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("record_id", record_id);
		params.addBodyParameter("order_id", order_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 等待资源
	 * 
	 * @param log_id
	 *            认证日志id
	 */
	public void memberInfoA(ApiListener apiListener, String log_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/memberInfoA");
		params.addBodyParameter("log_id", log_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

}
