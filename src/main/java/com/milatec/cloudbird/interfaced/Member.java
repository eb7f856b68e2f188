/*
 * Collects the member calls of the driver API: profile read and edit, password change and
 * recovery, vehicle and certificate uploads, résumé entries, payment log, leave settings and
 * lookups. Every method builds a URL from Constant.DIVER_URL, the runtime simple name "Member" and
 * an action name. It adds each argument as a body field under its own name and posts through a new
 * ApiTool. Callers get results only through the ApiListener they pass. editBase, commitCarInfo and
 * commitMemberInfo also attach local files.
 */
package com.milatec.cloudbird.interfaced;

import android.text.TextUtils;

import cn.zero.android.common.util.ListUtils;

import com.milatec.cloudbird.config.Constant;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * @TODO 用户模块
 */

public class Member {

    /**
     * Set from the runtime class's simple name; for this class it yields URLs such as DIVER_URL +
     * "Member/baseData".
     */
    private String module = getClass().getSimpleName();

    /**
     * @param apiListener
     * @param m_id
     * @TODO 基本信息
     */
    public void baseData(ApiListener apiListener, String m_id) {
        // Only m_id is sent; what comes back is whatever the server response hands to the
        // listener.
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/baseData");
        entity.addBodyParameter("m_id", m_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @param m_id
     * @param password
     * @param n_password
     * @param re_password
     * @TODO 修改密码
     */
    public void editPass(ApiListener apiListener, String m_id, String password, String n_password, String re_password) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/editPass");
        entity.addBodyParameter("m_id", m_id);
        // The current password, the new password and its repeat are all forwarded; nothing here
        // checks that n_password matches re_password.
        entity.addBodyParameter("password", password);
        entity.addBodyParameter("n_password", n_password);
        entity.addBodyParameter("re_password", re_password);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @param m_id
     * @TODO 修改信息
     */
    public void editBase(ApiListener apiListener, String m_id, String real_name, String mobile, String age, String id_number, String sex,
                         String license_num, String address, String second_phone, String head, String introduce, String mobile_case, String type) {
        // Posts every profile field as a named body field, including null or empty ones. Only head
        // is treated differently, below.
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/editBase");
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("real_name", real_name);
        entity.addBodyParameter("mobile", mobile);
        entity.addBodyParameter("age", age);
        entity.addBodyParameter("id_number", id_number);
        entity.addBodyParameter("sex", sex);
        entity.addBodyParameter("license_num", license_num);
        entity.addBodyParameter("address", address);
        entity.addBodyParameter("second_phone", second_phone);
        // TextUtils.isEmpty is true for both null and "". So with no head path the request carries
        // no head part; otherwise the path is wrapped in a File and attached.
        if (!TextUtils.isEmpty(head))
            entity.addBodyParameter("head", new File(head));
        entity.addBodyParameter("introduce", introduce);
        entity.addBodyParameter("mobile_case", mobile_case);
        entity.addBodyParameter("type", type);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @param m_id
     * @TODO 提交车辆信息
     */
    public void commitCarInfo(ApiListener apiListener, String m_id, String plates_number, String c_id, String age, List<String> car_photo) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/commitCarInfo");
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("plates_number", plates_number);
        entity.addBodyParameter("c_id", c_id);
        entity.addBodyParameter("age", age);
        // Each photo path becomes its own field, named img plus its index; two paths, for example,
        // give img0 and img1. The name car_photo itself is never sent.
        for (int i = 0; i < ListUtils.getSize(car_photo); i++) {
            // new File does not check that the path exists.
            entity.addBodyParameter("img" + i, new File(car_photo.get(i)));
        }
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @param account
     * @TODO 找回密码
     */
    public void retrieve(ApiListener apiListener, String account, String password, String re_password, String verify, String unique_code) {
        // Uses the same five fields as Login.register but posts to Member/retrieve.
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/retrieve");
        entity.addBodyParameter("account", account);
        entity.addBodyParameter("password", password);
        entity.addBodyParameter("re_password", re_password);
        entity.addBodyParameter("verify", verify);
        entity.addBodyParameter("unique_code", unique_code);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 支付明细
     */
    public void payLog(ApiListener apiListener, String m_id) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/payLog");
        // Only the member id is sent, with no paging field, unlike resume.
        entity.addBodyParameter("m_id", m_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 提交证件
     */
    public void commitMemberInfo(ApiListener apiListener, String m_id, String sure_type, String type, List<String> Legalize) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/commitMemberInfo");
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("sure_type", sure_type);
        entity.addBodyParameter("type", type);
        // Uses the same img0, img1, … naming as commitCarInfo. The two uploads differ only in
        // endpoint and in the sure_type and type fields.
        for (int i = 0; i < ListUtils.getSize(Legalize); i++) {
            entity.addBodyParameter("img" + i, new File(Legalize.get(i)));
        }
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 获取证件照片
     */
    public void getPhoto(ApiListener apiListener, String m_id, String type) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/getPhoto");
        // Sends m_id and type; the photos come back through the listener, not as a return value.
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("type", type);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 驾龄
     */
    public void getExp(ApiListener apiListener) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/getExp");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 添加履历
     */
    public void addResume(ApiListener apiListener, String m_id, String start_time, String end_time, String ship_industry, String ship_desc, String r_id) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/addResume");
        // Posts one résumé entry. start_time and end_time go as the caller formatted them, with no
        // ordering check between them.
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("start_time", start_time);
        entity.addBodyParameter("end_time", end_time);
        entity.addBodyParameter("ship_industry", ship_industry);
        entity.addBodyParameter("ship_desc", ship_desc);
        entity.addBodyParameter("r_id", r_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 履历
     */
    public void resume(ApiListener apiListener, String m_id, int p) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/resume");
        entity.addBodyParameter("m_id", m_id);
        // The page number is sent as text; for example, page 2 becomes "2".
        entity.addBodyParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 车辆照片
     */
    public void getCarPhoto(ApiListener apiListener, String m_id) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/getCarPhoto");
        entity.addBodyParameter("m_id", m_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 联系人
     */
    public void link_man(ApiListener apiListener, String l_id) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/link_man");
        // Keyed by l_id rather than the m_id that most member calls send.
        entity.addBodyParameter("l_id", l_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 所有ceo
     */
    public void ceo(ApiListener apiListener) {
        // Takes no member id and sends no fields.
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/ceo");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 请假/派送
     */
    public void setSend(ApiListener apiListener, String m_id, String accept_city, String pro_cid, String pro_sid, String close_time_a, String close_time_b) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/setSend");
        // Forwards the accepted city, pro_cid, pro_sid and the two close times as strings, with no
        // format checks.
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("accept_city", accept_city);
        entity.addBodyParameter("pro_cid", pro_cid);
        entity.addBodyParameter("pro_sid", pro_sid);
        entity.addBodyParameter("close_time_a", close_time_a);
        entity.addBodyParameter("close_time_b", close_time_b);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 请假/存放
     */
    public void setStore(ApiListener apiListener, String m_id, String city_id, String area_id) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/setStore");
        // Sends only the member id plus a city_id and area_id pair.
        entity.addBodyParameter("m_id", m_id);
        entity.addBodyParameter("city_id", city_id);
        entity.addBodyParameter("area_id", area_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

    /**
     * @param apiListener
     * @TODO 身份证日期转成年龄
     */
    public void idtoAge(ApiListener apiListener, String id_number) {
        RequestParams entity = new RequestParams(Constant.DIVER_URL + module + "/idtoAge");
        // The age is produced by the server from id_number; nothing is parsed locally.
        entity.addBodyParameter("id_number", id_number);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(entity, apiListener);
    }

}
