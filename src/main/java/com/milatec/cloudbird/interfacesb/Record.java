/*
 * Builds requests for the Record module of the same remote API, covering listings, actions on
 * single records, feedback and capacity entries. Every method creates a RequestParams from the
 * fixed base URL, the runtime simple class name and the action name, and adds its arguments under
 * keys matching the parameter names. It then passes the params and the caller's ApiListener to a
 * new ApiTool via getApi or postApi. Nothing is returned, and no state is shared beyond the module
 * field. Most calls on a single record are keyed by record_id; dismiss and setNoShipping use
 * order_id instead, and capacityManager uses log_id.
 */
package com.milatec.cloudbird.interfacesb;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Record {
    /**
     * Evaluates to "Record" for this class, the path segment between index.php and each action
     * name.
     */
    private String module = getClass().getSimpleName();

    /**
     * GET with nine query values, eight string filters plus the page. The filters are passed
     * unchanged and this method drops none of them when blank; the int page becomes text by
     * concatenation, so p = 1 sends "1".
     */
    public void transport(ApiListener apiListener, String bis_id,
                          String status, String order_type , String is_sop ,String car_type,
                          String store_name, String m_name, String time, int p) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/transport");
        params.addQueryStringParameter("bis_id",bis_id);
        params.addQueryStringParameter("status",status);
        params.addQueryStringParameter("order_type",order_type);
        params.addQueryStringParameter("is_sop",is_sop);
        params.addQueryStringParameter("car_type",car_type);
        params.addQueryStringParameter("store_name",store_name);
        params.addQueryStringParameter("m_name",m_name);
        params.addQueryStringParameter("time",time);
        params.addQueryStringParameter("p",""+p);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * Same paging scheme as transport, with a date range given as start_time and end_time strings;
     * the method does not check that the start precedes the end.
     */
    public void outRecord(ApiListener apiListener, String bis_id,String m_type,String is_more,String r_type,String start_time,String end_time,String keyword,int p) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/outRecord");
        params.addQueryStringParameter("bis_id",bis_id);
        params.addQueryStringParameter("m_type",m_type);
        params.addQueryStringParameter("is_more",is_more);
        params.addQueryStringParameter("r_type",r_type);
        params.addQueryStringParameter("start_time",start_time);
        params.addQueryStringParameter("end_time",end_time);
        params.addQueryStringParameter("keyword",keyword);
        params.addQueryStringParameter("p",""+p);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * GET of one record by record_id in the query string.
     */
    public void recordDetail(ApiListener apiListener, String record_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/recordDetail");
        params.addQueryStringParameter("record_id",record_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * Posts record_id with number, reason and time in the body; all four are strings with no
     * formatting applied here, so time must already be in the form the server expects.
     */
    public void addRun(ApiListener apiListener, String record_id,String number,String reason,String time) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/addRun");
        params.addBodyParameter("record_id",record_id);
        params.addBodyParameter("number",number);
        params.addBodyParameter("reason",reason);
        params.addBodyParameter("time",time);

        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Overloaded with the next method: both post to the same setShipping action, this one with
     * record_id only and the other adding no_shipping_reason, so the argument count decides which
     * payload is sent.
     */
    public void setShipping(ApiListener apiListener, String record_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/setShipping");
        params.addBodyParameter("record_id",record_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }
    /**
     * Reuses the setShipping action path; it is not setNoShipping, which is a separate action
     * keyed by order_id and taking a time.
     */
    public void setShipping(ApiListener apiListener, String record_id,String no_shipping_reason) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/setShipping");
        params.addBodyParameter("record_id",record_id);
        params.addBodyParameter("no_shipping_reason",no_shipping_reason);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Posts record_id and order_id plus a time string; it is the only method here that sends both
     * identifiers.
     */
    public void stayAway(ApiListener apiListener, String record_id,String order_id,String time) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/stayAway");
        params.addBodyParameter("record_id",record_id);
        params.addBodyParameter("order_id",order_id);
        params.addBodyParameter("time",time);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * cancelSign and cancelFinish share this body-only record_id shape and differ only in action
     * name.
     */
    public void cancelSign(ApiListener apiListener, String record_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/cancelSign");
        params.addBodyParameter("record_id",record_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    public void cancelFinish(ApiListener apiListener, String record_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/cancelFinish");
        params.addBodyParameter("record_id",record_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Unlike the cancel actions, confirm sends record_id as a GET query value.
     */
    public void confirm(ApiListener apiListener, String record_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/confirm");
        params.addQueryStringParameter("record_id",record_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * Places the free-text content in the query string, so the text becomes part of the request
     * URL rather than the body; compare comment, which posts its content.
     */
    public void complaint(ApiListener apiListener, String record_id,String content) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/complaint");
        params.addQueryStringParameter("record_id",record_id);
        params.addQueryStringParameter("content",content);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * The only method whose listener is followed by type before any id; it posts type, order_id,
     * m_id and reason.
     */
    public void dismiss(ApiListener apiListener,String type, String order_id, String m_id, String reason) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/dismiss");
        params.addBodyParameter("type",type);
        params.addBodyParameter("order_id",order_id);
        params.addBodyParameter("m_id",m_id);
        params.addBodyParameter("reason",reason);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Paged GET like transport, filtered only by bis_id and status.
     */
    public void capacity(ApiListener apiListener, String bis_id,String status,int p) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/capacity");
        params.addQueryStringParameter("bis_id",bis_id);
        params.addQueryStringParameter("status",status);
        params.addQueryStringParameter("p",""+p);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * Posts a new status string for one capacity entry, identified by log_id rather than by a
     * record.
     */
    public void capacityManager(ApiListener apiListener, String log_id,String status) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/capacityManager");
        params.addBodyParameter("log_id",log_id);
        params.addBodyParameter("status",status);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Posts level and content for a record; praise, below, sends content as a GET query instead.
     */
    public void comment(ApiListener apiListener, String record_id,String level,String content) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/comment");
        params.addBodyParameter("record_id",record_id);
        params.addBodyParameter("level",level);
        params.addBodyParameter("content",content);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    public void praise(ApiListener apiListener, String record_id,String content) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/praise");
        params.addQueryStringParameter("record_id",record_id);
        params.addQueryStringParameter("content",content);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * No parameters; only the action path is sent.
     */
    public void getRecordStatus(ApiListener apiListener) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getRecordStatus");
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * Separate action from the two-argument setShipping: keyed by order_id rather than record_id,
     * and it adds a time field.
     */
    public void setNoShipping(ApiListener apiListener, String order_id, String no_shipping_reason, String time) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/setNoShipping");
        params.addBodyParameter("order_id",order_id);
        params.addBodyParameter("no_shipping_reason",no_shipping_reason);
        params.addBodyParameter("time",time);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }
}
