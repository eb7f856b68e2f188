/*
 * Wraps four article endpoints of the driver API. Each call builds a URL from Constant.DIVER_URL,
 * the class's simple name ("Article") as the path segment, and the action name. It then hands that
 * URL and the caller's listener to a new ApiTool, and results arrive only through that listener.
 * hwys goes out as GET and the others as POST; none of the four sends parameters.
 */
package com.milatec.cloudbird.interfaced;

import com.milatec.cloudbird.config.Constant;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

/**
 * @TODO 文章模块
 */
public class Article {

    /**
     * The path segment comes from the runtime class, so a subclass would call its own name instead
     * of Article.
     */
    private String module = getClass().getSimpleName();

    /**
     * @param apiListener
     * @TODO 海务要求
     */
    public void gk(ApiListener apiListener) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/gk");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 弹窗
     */
    public void hwys(ApiListener apiListener) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/hwys");
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 平台保险
     */
    public void pf(ApiListener apiListener) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/pf");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 服务
     */
    public void fw(ApiListener apiListener) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/fw");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }
}
