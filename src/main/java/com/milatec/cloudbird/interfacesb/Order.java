/*
 * Builds one HTTP request per server action of the order module of a remote PHP API and hands it
 * off; no method returns a value. Each method creates a RequestParams from the fixed base URL, the
 * module segment and the action name, and fills it with its arguments. It then passes the params
 * and the caller's ApiListener to a fresh ApiTool through getApi or postApi. Some actions use GET
 * with query-string values and others use POST with body values, and the name alone does not tell
 * which. The only shared state is the module field, which is read but never changed after
 * construction.
 */
package com.milatec.cloudbird.interfacesb;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

public class Order {
    /**
     * Resolves to the runtime class's simple name, so for a plain Order it is "Order" and
     * orderList targets index.php/Order/orderList; a subclass would change this path segment for
     * every method.
     */
    private String module = getClass().getSimpleName();

    /**
     * Paged GET whose four values go in the query string; the int page becomes text by
     * concatenation, so p = 3 is sent as "3", and no range check happens here, so 0 or negative
     * pages go out unchanged.
     */
    public void orderList(ApiListener apiListener, String bis_id,
                          String status, String order_sn , int p) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/orderList");
        params.addQueryStringParameter("bis_id",bis_id);
        params.addQueryStringParameter("status",status);
        params.addQueryStringParameter("order_sn",order_sn);
        params.addQueryStringParameter("p",""+p);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * Posts the first order form as 28 body fields, each under a key spelled exactly like its
     * parameter. Every argument is a String, so swapping two positional arguments still compiles
     * and sends values under the wrong keys; callers must follow this exact order, which differs
     * from editOrder, where s_id comes before order_name.
     */
    public void createOrderOne(ApiListener apiListener, String bis_id,String order_type,String order_name,String s_id,
                               String order_desc,String dis_point,String is_back, String mileage, String is_achieved,
                               String start_time, String shipping_time, String arrive_time, String finish_time, String total_time,
                               String is_adj, String c_id, String goods_type, String car_square, String car_weight, String goods_num, String is_receipt,
                               String receipt_type, String receipt_contact, String receipt_account, String expect_price, String expect_desc,
                               String start_use_time, String end_use_time) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/createOrderOne");
        params.addBodyParameter("bis_id",bis_id);
        params.addBodyParameter("order_type",order_type);
        params.addBodyParameter("order_name",order_name);
        params.addBodyParameter("s_id",s_id);
        params.addBodyParameter("order_desc",order_desc);
        params.addBodyParameter("dis_point",dis_point);
        params.addBodyParameter("is_back",is_back);
        params.addBodyParameter("mileage",mileage);
        params.addBodyParameter("is_achieved",is_achieved);
        params.addBodyParameter("start_time",start_time);
        params.addBodyParameter("shipping_time",shipping_time);
        params.addBodyParameter("arrive_time",arrive_time);
        params.addBodyParameter("finish_time",finish_time);
        params.addBodyParameter("total_time",total_time);
        params.addBodyParameter("is_adj",is_adj);
        params.addBodyParameter("c_id",c_id);
        params.addBodyParameter("goods_type",goods_type);
        params.addBodyParameter("car_square",car_square);
        params.addBodyParameter("car_weight",car_weight);
        params.addBodyParameter("goods_num",goods_num);
        params.addBodyParameter("is_receipt",is_receipt);
        params.addBodyParameter("receipt_type",receipt_type);
        params.addBodyParameter("receipt_contact",receipt_contact);
        params.addBodyParameter("receipt_account",receipt_account);
        params.addBodyParameter("expect_price",expect_price);
        params.addBodyParameter("expect_desc",expect_desc);
        params.addBodyParameter("start_use_time",start_use_time);
        params.addBodyParameter("end_use_time",end_use_time);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Posts a second form of 18 body fields keyed by bis_id, like createOrderOne, and carries no
     * order_id, so nothing in this method ties the two posts together. province_id is the last
     * parameter although city_id sits fourth, which is easy to mix up when calling positionally.
     */
    public void createOrderTwo(ApiListener apiListener, String bis_id,String reason,String experience,String city_id,
                               String offer_end_time, String choose_end_time, String carry_condition, String carry_desc, String is_load, String is_unload,
                               String is_self, String require, String require_other, String remark, String remark_other,
                               String weal, String weal_other, String province_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/createOrderTwo");
        params.addBodyParameter("bis_id",bis_id);
        params.addBodyParameter("reason",reason);
        params.addBodyParameter("experience",experience);
        params.addBodyParameter("city_id",city_id);
        params.addBodyParameter("offer_end_time",offer_end_time);
        params.addBodyParameter("choose_end_time",choose_end_time);
        params.addBodyParameter("carry_condition",carry_condition);
        params.addBodyParameter("carry_desc",carry_desc);
        params.addBodyParameter("is_load",is_load);
        params.addBodyParameter("is_unload",is_unload);
        params.addBodyParameter("is_self",is_self);
        params.addBodyParameter("require",require);
        params.addBodyParameter("require_other",require_other);
        params.addBodyParameter("remark",remark);
        params.addBodyParameter("remark_other",remark_other);
        params.addBodyParameter("weal",weal);
        params.addBodyParameter("weal_other",weal_other);
        params.addBodyParameter("province_id",province_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Posts bis_id in the body; contrast getCar, which sends a GET with no parameters at all.
     */
    public void getStore(ApiListener apiListener, String bis_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/getStore");
        params.addBodyParameter("bis_id",bis_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Takes nothing besides the listener, so the request carries only the module and action path.
     */
    public void getCar(ApiListener apiListener) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/getCar");
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * getRequire, getReason, getExperience, getRemark and getWeek share this shape: a GET with
     * order_id in the query string.
     */
    public void getRequire(ApiListener apiListener, String order_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/getRequire");
        params.addQueryStringParameter("order_id",order_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * Unlike the neighbouring getRequire and getReason, this lookup posts order_id in the body, so
     * moving it to the query string changes where the value travels.
     */
    public void getWeal(ApiListener apiListener, String order_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/getWeal");
        params.addBodyParameter("order_id",order_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    public void getReason(ApiListener apiListener, String order_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/getReason");
        params.addQueryStringParameter("order_id",order_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    public void getExperience(ApiListener apiListener, String order_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/getExperience");
        params.addQueryStringParameter("order_id",order_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    public void getRemark(ApiListener apiListener, String order_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getRemark");
        params.addQueryStringParameter("order_id",order_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * Posts order_id in the body, the same key and transport as orderDel, so only the action path
     * tells a detail fetch from a delete.
     */
    public void detail(ApiListener apiListener, String order_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/detail");
        params.addBodyParameter("order_id",order_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Keyed by city_id rather than by an order, and posted in the body.
     */
    public void getRegion(ApiListener apiListener, String city_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/"+module+"/getRegion");
        params.addBodyParameter("city_id",city_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    public void getWeek(ApiListener apiListener, String order_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/getWeek");
        params.addQueryStringParameter("order_id",order_id);
        ApiTool apiTool = new ApiTool();
        apiTool.getApi(params,apiListener);
    }

    /**
     * Posts order_id to the delete action; the method performs no check of its own before handing
     * the request to ApiTool.
     */
    public void orderDel(ApiListener apiListener, String order_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/orderDel");
        params.addBodyParameter("order_id",order_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * Posts 24 body fields keyed by order_id. Compared with createOrderOne it omits bis_id,
     * order_type, is_achieved, expect_price and expect_desc, and its parameter list puts s_id
     * before order_name, so a call adapted from createOrderOne must reorder those two arguments.
     */
    public void editOrder(ApiListener apiListener, String order_id,String s_id,String order_name,
                          String order_desc,String dis_point,String is_back, String mileage,
                          String start_time, String shipping_time, String arrive_time, String finish_time, String total_time,
                          String is_adj, String c_id, String goods_type, String car_square, String car_weight, String goods_num, String is_receipt,
                          String receipt_type, String receipt_contact, String receipt_account, String start_use_time, String end_use_time) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/editOrder");
        params.addBodyParameter("order_id",order_id);
        params.addBodyParameter("s_id",s_id);
        params.addBodyParameter("order_name",order_name);
        params.addBodyParameter("order_desc",order_desc);
        params.addBodyParameter("dis_point",dis_point);
        params.addBodyParameter("is_back",is_back);
        params.addBodyParameter("mileage",mileage);
        params.addBodyParameter("start_time",start_time);
        params.addBodyParameter("shipping_time",shipping_time);
        params.addBodyParameter("arrive_time",arrive_time);
        params.addBodyParameter("finish_time",finish_time);
        params.addBodyParameter("total_time",total_time);
        params.addBodyParameter("is_adj",is_adj);
        params.addBodyParameter("c_id",c_id);
        params.addBodyParameter("goods_type",goods_type);
        params.addBodyParameter("car_square",car_square);
        params.addBodyParameter("car_weight",car_weight);
        params.addBodyParameter("goods_num",goods_num);
        params.addBodyParameter("is_receipt",is_receipt);
        params.addBodyParameter("receipt_type",receipt_type);
        params.addBodyParameter("receipt_contact",receipt_contact);
        params.addBodyParameter("receipt_account",receipt_account);
        params.addBodyParameter("start_use_time",start_use_time);
        params.addBodyParameter("end_use_time",end_use_time);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }
}
