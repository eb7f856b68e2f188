/*
 * Sends login and registration requests to the driver API under the Login path segment. Both
 * methods post the given strings as form fields through a fresh ApiTool and return nothing. The
 * outcome arrives only through the listener.
 */
package com.milatec.cloudbird.interfaced;

import com.milatec.cloudbird.config.Constant;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

/**
 * @TODO 用户模块
 */

public class Login {

    private String module = getClass().getSimpleName();

    /**
     * @param apiListener
     * @param account
     * @param password
     * @TODO 登录
     */
    public void login(ApiListener apiListener, String account, String password) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/login");
        entity.addBodyParameter("account", account);
        // Credentials are sent as given, with no trimming and no empty check here.
        entity.addBodyParameter("password", password);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @param account
     * @param password
     * @param re_password
     * @param verify
     * @param unique_code
     * @TODO 注册
     */
    public void register(ApiListener apiListener, String account, String password, String re_password, String verify, String unique_code) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/register");
        entity.addBodyParameter("account", account);
        entity.addBodyParameter("password", password);
        // re_password is passed through unchanged; nothing here checks that it equals password.
        entity.addBodyParameter("re_password", re_password);
        entity.addBodyParameter("verify", verify);
        entity.addBodyParameter("unique_code", unique_code);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }
}
