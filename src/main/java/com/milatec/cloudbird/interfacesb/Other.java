/*
 * Two parameterless GET calls, serviceTel and about, each building a RequestParams from the fixed
 * base URL, this class's simple name and the action, then handing it with the listener to a new
 * ApiTool.
 */
package com.milatec.cloudbird.interfacesb;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Other {
    private String module = getClass().getSimpleName();

    public void serviceTel(ApiListener apiListener) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/serviceTel");
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    public void about(ApiListener apiListener) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/about");
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }
}
