/*
 * Builds and sends HTTP requests for merchant-side server actions, one method per action. Each
 * method creates a RequestParams whose path is the shared module segment followed by the action
 * name. It attaches its arguments as form body fields, or as query-string fields for suggest. It
 * then passes the request and the caller's ApiListener to a new ApiTool through postApi or getApi.
 * The module name, fixed when the object is created, is the only state kept between calls, so the
 * methods can be called in any order; whatever happens to the response is up to the ApiTool and
 * the listener.
 */
package com.milatec.cloudbird.interfacesb;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class Business {

	/**
	 * Taken from the runtime class, so it is "Business" here and every endpoint becomes
	 * index.php/Business/<action>, for example index.php/Business/info; renaming or subclassing
	 * this class changes every path the methods hit.
	 */
	private String module = getClass().getSimpleName();

	/**
	 * 商家的首页
	 */
	public void info(ApiListener apiListener, String bis_id) {
		// The action name is appended literally after the module segment, so it must match the
		// server route exactly, including letter case.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/info");
		params.addBodyParameter("bis_id", bis_id);
		// A fresh ApiTool is created for each call, so nothing is carried over from one request to
		// the next.
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 公司简介
	 */
	public void messageInfo(ApiListener apiListener, String bis_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/messageInfo");
		params.addBodyParameter("bis_id", bis_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 绑定公司信息
	 */
	public void companyInfo(ApiListener apiListener, String bis_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/companyInfo");
		params.addBodyParameter("bis_id", bis_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 用于商家查看认证情况
	 */
	public void yunInfo(ApiListener apiListener, String bis_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/yunInfo");
		params.addBodyParameter("bis_id", bis_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 编辑公司信息
	 */
	public void editInfo(ApiListener apiListener, String bis_id, String contacts, String mobile, String address,
			String alt_phone, String service_phone, String postcodes) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/editInfo");
		// Writes the merchant id and the alternate phone to the log at error level before sending;
		// this is diagnostic output only and adds nothing to the request.
		LogUtil.e("bis_id " + bis_id + "alt_phone " + alt_phone);
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("contacts", contacts);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("address", address);
		params.addBodyParameter("alt_phone", alt_phone);
		params.addBodyParameter("service_phone", service_phone);
		params.addBodyParameter("postcodes", postcodes);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 新增门店
	 */
	public void addStore(ApiListener apiListener, String bis_id, String name, String contacts, String mobile,
			String alt_contact, String address, String lat, String lon, String s_desc, String guide, String remark,
			String address_ids) {
		// Adding a store is keyed by the owning merchant's bis_id, whereas editStore, deleteStore
		// and storeInfo identify the store itself by store_id.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/addStore");
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("name", name);
		params.addBodyParameter("contacts", contacts);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("alt_contact", alt_contact);
		params.addBodyParameter("address", address);
		// Latitude and longitude travel as strings, so any formatting or range check is up to the
		// caller; nothing is parsed or validated here.
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("lon", lon);
		params.addBodyParameter("s_desc", s_desc);
		params.addBodyParameter("guide", guide);
		params.addBodyParameter("remark", remark);
		params.addBodyParameter("address_ids", address_ids);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 编辑门店
	 */
	public void editStore(ApiListener apiListener, String store_id, String name, String contacts, String mobile,
			String alt_contact, String lat, String lon, String s_desc, String guide, String remark, String address,
			String address_ids) {
		// Sends the same descriptive fields as addStore, apart from bis_id, which is replaced by
		// store_id.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/editStore");
		params.addBodyParameter("store_id", store_id);
		params.addBodyParameter("name", name);
		params.addBodyParameter("contacts", contacts);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("alt_contact", alt_contact);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("lon", lon);
		params.addBodyParameter("s_desc", s_desc);
		params.addBodyParameter("guide", guide);
		params.addBodyParameter("remark", remark);
		params.addBodyParameter("address", address);
		params.addBodyParameter("address_ids", address_ids);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 删除门店
	 */
	public void deleteStore(ApiListener apiListener, String store_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/deleteStore");
		params.addBodyParameter("store_id", store_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 门店信息
	 */
	public void storeInfo(ApiListener apiListener, String store_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/storeInfo");
		params.addBodyParameter("store_id", store_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 评论列表
	 */
	public void commentList(ApiListener apiListener, String bis_id, int p) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/commentList");
		params.addBodyParameter("bis_id", bis_id);
		// The int page number becomes a form value by string concatenation, for example p = 3 is
		// sent as "3"; zero or negative values are sent unchanged.
		params.addBodyParameter("p", p + "");
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 意见反馈
	 */
	public void feedback(ApiListener apiListener, String bis_id, String content) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/feedback");
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("content", content);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 平台缴费记录
	 */
	public void payLog(ApiListener apiListener, String bis_id, String order_type, int p) {
		// Sends the merchant id, the order_type value passed in unchanged and the page number, all
		// as body fields.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/payLog");
		params.addBodyParameter("bis_id", bis_id);
		params.addBodyParameter("order_type", order_type);
		params.addBodyParameter("p", p + "");
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 充值信息
	 */
	public void payInfo(ApiListener apiListener, String recharge_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/payInfo");
		params.addBodyParameter("recharge_id", recharge_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}

	/**
	 * 获取商家城市的区
	 */
	public void storeRegion(ApiListener apiListener, String city_id) {
		// Unlike most actions here, this is keyed by city_id rather than by a merchant or store
		// id.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/storeRegion");
		params.addBodyParameter("city_id", city_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}
	
	/**
	 * 商家推荐信息
	 */
	public void suggest(ApiListener apiListener,String bis_id,int p){
		// Unlike every other action in this class, suggest puts its values in the query string and
		// sends through getApi, so they appear in the URL instead of the request body.
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/suggest");
		params.addQueryStringParameter("bis_id", bis_id);
		params.addQueryStringParameter("p", "" + p);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi(params, apiListener);
	}
}
