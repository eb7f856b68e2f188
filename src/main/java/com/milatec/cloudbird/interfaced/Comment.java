/*
 * Wraps the driver API's comment endpoints under the Comment path segment. Each method builds a
 * POST request from Constant.DIVER_URL, the class's simple name and an action name. It adds its
 * arguments as body fields and passes the request to a fresh ApiTool. The response reaches only
 * the supplied listener. Listing calls are paged by p, which is sent as its decimal text.
 */
package com.milatec.cloudbird.interfaced;

import com.milatec.cloudbird.config.Constant;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

/**
 * @TODO 评论模块
 */
public class Comment {

    /**
     * Taken from the runtime class, so here it is "Comment" and URLs read DIVER_URL +
     * "Comment/commentList" and so on.
     */
    private String module = getClass().getSimpleName();

    /**
     * @param apiListener
     * @TODO 评论列表
     */
    public void commentList(ApiListener apiListener, String type, String comment_id, int p) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/commentList");
        entity.addBodyParameter("type", type);
        entity.addBodyParameter("comment_id", comment_id);
        // Form fields are strings, so p + "" turns the page number into text; for example, 3
        // becomes "3".
        entity.addBodyParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 待评价
     */
    public void needC(ApiListener apiListener, String m_id, int p) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/needC");
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 已评价
     */
    public void commented(ApiListener apiListener, String m_id, int p) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/commented");
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 评论
     */
    public void newCommentList(ApiListener apiListener, String m_id, String level, int p) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/newCommentList");
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("p", p + "");
        entity.addBodyParameter("level", level);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 获取评价标签
     */
    public void getTag(ApiListener apiListener) {
        // Sends no body fields, only the bare endpoint.
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/getTag");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

}
