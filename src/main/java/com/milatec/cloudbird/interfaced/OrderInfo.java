/*
 * Builds and sends order requests to a remote endpoint, with one method per action. Each method
 * makes a new RequestParams whose URL path ends in this class's simple name plus the action name.
 * It adds its arguments under fixed keys and passes the params to a fresh ApiTool along with the
 * caller's ApiListener, which receives the reply. orderInfo, orderDetail, getCar, getRegion and
 * toOrder send form-body POSTs through postApi. myOrder, getMcity, getMcar, getScity and getMtime
 * put their fields in the query string and go through getApi. The only shared state is the module
 * name, so this code requires no particular order of calls.
 */
package com.milatec.cloudbird.interfaced;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

/** 订单 */
public class OrderInfo {
    /**
     * Set once per instance from getClass().getSimpleName(), which gives "OrderInfo" here, and
     * used as the controller segment of every URL below; a subclass would send to its own simple
     * name instead.
     */
    private String module = getClass().getSimpleName();

    public OrderInfo() {

    }

    /* 会员 */

    /**
     * 登录者发起订单
     * 
     * @param c_id   城市
     * @param city_id   区域
     * @param arrive_time   时间
     * @param order_type   车型
     * @param order_sn   订单编号
     * @param m_id    会员ID
     * @param p   分页
     */
    public void orderInfo(ApiListener apiListener, String c_id, String city_id, String arrive_time, String order_type, String order_sn, String m_id, int p) {
            // The path is rebuilt on each call as module + "/orderInfo", which gives
            // OrderInfo/orderInfo. Each argument is then sent as a form field under the same name
            // it has in the signature.
            RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/orderInfo");
            params.addBodyParameter("c_id", c_id);
            params.addBodyParameter("city_id", city_id);
            params.addBodyParameter("arrive_time", arrive_time);
            params.addBodyParameter("order_type", order_type);
            params.addBodyParameter("order_sn", order_sn);
            params.addBodyParameter("m_id", m_id);
            // p + "" turns the page number into its decimal text, so page 2 goes out as "2". No
            // range check is made, so 0 or a negative value is sent as given.
            params.addBodyParameter("p", p + "");
            // A new ApiTool is used for each call. The method returns nothing, and any reply
            // reaches the caller only through apiListener.
            ApiTool apiTool = new ApiTool();
            apiTool.postApi(params, apiListener);
        }

    /**
     * 发起订单详情
     * 
     * @param oi_id   订单ID
     */
    public void orderDetail(ApiListener apiListener, String oi_id) {
            RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/orderDetail");
            params.addBodyParameter("oi_id", oi_id);
            ApiTool apiTool = new ApiTool();
            apiTool.postApi(params, apiListener);
        }

    /**
     * 获取车类型
     */
    public void getCar(ApiListener apiListener) {
            // getCar adds no fields of its own; it posts only to the OrderInfo/getCar path.
            RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getCar");
            ApiTool apiTool = new ApiTool();
            apiTool.postApi(params, apiListener);
        }

    /**
     * 获取城市的区域
     * 
     * @param city_id   城市id
     */
    public void getRegion(ApiListener apiListener, String city_id) {
            RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getRegion");
            params.addBodyParameter("city_id", city_id);
            ApiTool apiTool = new ApiTool();
            apiTool.postApi(params, apiListener);
        }

    /**
     * 我的发起
     * 
     * @param m_id   会员id
     * @param p   分页
     */
    public void myOrder(ApiListener apiListener, String m_id, int p) {
            RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/myOrder");
            // Unlike the POST calls above, m_id and p go into the query string here, and getApi is
            // used, so this list call goes out as a GET.
            params.addQueryStringParameter("m_id", m_id);
            params.addQueryStringParameter("p", p + "");
            ApiTool apiTool = new ApiTool();
            apiTool.getApi(params, apiListener);
        }
    
    /**
     * 申请订单
     * 
     * @param order_id   订单id
     * @param order_sn   订单编号
     * @param m_id   会员id
     * @param price   租金
     * @param desc   描述
     * @param is_sure   是否接包0接散1 
     */

    public void toOrder(ApiListener apiListener, String order_id, String order_sn, String m_id, String price, String desc, String is_sure) {
        // price, desc and is_sure are forwarded as the strings given. Nothing here parses price or
        // limits is_sure to 0 or 1.
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/toOrder");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("order_sn", order_sn);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("price", price);
        params.addBodyParameter("desc", desc);
        params.addBodyParameter("is_sure", is_sure);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 发起千里通订单
     * 
     * @param m_id   会员id
     * @param p   分页
     */
    public void getMcity(ApiListener apiListener, String m_id, int p) {
        // Same m_id plus page shape as myOrder, sent as a GET; only the action name in the path
        // differs.
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getMcity");
        params.addQueryStringParameter("m_id", m_id);
        params.addQueryStringParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params, apiListener);
    }

    /**
     * 接包接散订单
     * 
     * @param m_id   会员id
     * @param p   分页
     */
    public void getMcar(ApiListener apiListener, String m_id, int p) {
        // Identical in form to getMcity, but the action segment is getMcar.
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getMcar");
        params.addQueryStringParameter("m_id", m_id);
        params.addQueryStringParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params, apiListener);
    }

    /**
     * 千里通
     * 
     * @param m_id   会员id
     */
    public void getScity(ApiListener apiListener, String m_id) {
        // getScity sends m_id alone with no page number, so any paging is left to the server's
        // default.
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getScity");
        params.addQueryStringParameter("m_id", m_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params, apiListener);
    }

    /**
     * 接包接散
     * 
     * @param m_id   会员id
     */
    public void getMtime(ApiListener apiListener, String m_id) {
        // Same single-field GET as getScity, aimed at the getMtime action.
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getMtime");
        params.addQueryStringParameter("m_id", m_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params, apiListener);
    }


}
