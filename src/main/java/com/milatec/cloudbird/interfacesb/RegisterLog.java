/*
 * Sends account requests for the RegisterLog module: login, password change, password retrieval
 * and verification-code dispatch. Each method posts its arguments in the body under keys matching
 * the parameter names, then hands the request and the listener to a new ApiTool through postApi.
 */
package com.milatec.cloudbird.interfacesb;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class RegisterLog {
    private String module = getClass().getSimpleName();

    /**
     * Passes account and password exactly as given, with no transformation in this method.
     */
    public void toLogin(ApiListener apiListener, String account,String password) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/toLogin");
        params.addBodyParameter("account",account);
        params.addBodyParameter("password",password);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Sends the old password, the new one and its repeat as three separate fields; this method
     * does not compare new_password with re_new_password.
     */
    public void savePwd(ApiListener apiListener, String bis_id,String password,String new_password,String re_new_password) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/savePwd");
        params.addBodyParameter("bis_id",bis_id);
        params.addBodyParameter("password",password);
        params.addBodyParameter("new_password",new_password);
        params.addBodyParameter("re_new_password",re_new_password);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Keyed by mobile plus the verify code, whereas sendVerify takes an account argument instead
     * of a mobile.
     */
    public void retrieve(ApiListener apiListener, String mobile,String verify,String password,String re_password) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/retrieve");
        params.addBodyParameter("mobile",mobile);
        params.addBodyParameter("verify",verify);
        params.addBodyParameter("password",password);
        params.addBodyParameter("re_password",re_password);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    public void sendVerify(ApiListener apiListener,String account) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/sendVerify");
        params.addBodyParameter("account",account);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }
}
