/*
 * Wraps the driver API's site-message endpoints under the Message path segment. One call fetches a
 * paged list filtered by user_id and msg_type, and the other marks one message as read. Both post
 * form fields through a new ApiTool and report only through the listener.
 */
package com.milatec.cloudbird.interfaced;

import com.milatec.cloudbird.config.Constant;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

/**
 * @TODO 消息
 */
public class Message {

    private String module = getClass().getSimpleName();

    /**
     * @param apiListener
     * @TODO 消息列表
     */
    public void messageList(ApiListener apiListener, String user_id, String msg_type, int p) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/messageList");
        entity.addBodyParameter("user_id", user_id);
        entity.addBodyParameter("msg_type", msg_type);
        // The page number goes as text; for example, 1 becomes "1".
        entity.addBodyParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 设置已读
     */
    public void setStatus(ApiListener apiListener, String site_msg_id) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/setStatus");
        entity.addBodyParameter("site_msg_id", site_msg_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

}
