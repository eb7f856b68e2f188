/*
 * Posts an account and its SMS code to SmsVerify/getSmsVerify through a new ApiTool, and hands the
 * reply to the supplied ApiListener.
 */
package com.milatec.cloudbird.interfaced;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

/**
 * 短信验证
 */
public class SmsVerify {
    private String module = getClass().getSimpleName();

    public SmsVerify() {

    }

    /*会员*/

    /**
     * 验证短信
     * @param account  用户账号
     * @param unique_code  验证码
     */
    public void getSmsVerify(ApiListener apiListener, String account,String unique_code) {
        // Both values are sent unchanged as the form fields account and unique_code, with no
        // trimming or format check before the request.
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getSmsVerify");
        params.addBodyParameter("account", account);
        params.addBodyParameter("unique_code", unique_code);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

}
