/*
 * Builds POST requests for a paged message list and for a single message's detail, both under the
 * Message path segment, and passes each with the caller's ApiListener to a new ApiTool.
 */
package com.milatec.cloudbird.interfacesb;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Message {
	/**
	 * Resolves to "Message", the path segment both actions share.
	 */
	private String module = getClass().getSimpleName();

	/**
	 * 消息列表
	 */
	public void messageList(ApiListener apiListener, String bis_id,int p) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/messageList");
		params.addBodyParameter("bis_id",bis_id);
		// Page number is sent as its decimal string, for example 1 becomes "1".
		params.addBodyParameter("p", p + "");
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}
	
	/**
	 * 消息详情
	 */
	public void detail(ApiListener apiListener, String msg_id) {
		RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/detail");
		params.addBodyParameter("msg_id", msg_id);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi(params, apiListener);
	}
}
