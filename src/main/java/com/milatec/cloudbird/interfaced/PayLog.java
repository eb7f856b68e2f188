/*
 * Sends payment-log and bank-card requests. Each method posts form fields to PayLog/<action>
 * through a new ApiTool, and the reply goes to the supplied ApiListener. Every call here is a POST
 * with body parameters, and none keeps state between calls apart from the fixed module name.
 */
package com.milatec.cloudbird.interfaced;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

/**
 * 交易记录
 */
public class PayLog {
    /**
     * Holds the simple class name "PayLog", which is used as the path segment before each action
     * name.
     */
    private String module = getClass().getSimpleName();

    public PayLog() {

    }

    /*会员*/

    /**
     * 交易记录
     * @param m_id  会员ID
     * @param start 开始时间
     * @param end   结束时间
     * @param p     分页
     */
    public void payLog(ApiListener apiListener, String m_id, String start,String end,int p) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/payLog");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("start", start);
        params.addBodyParameter("end",end);
        // The page number is turned into text, e.g. 3 becomes "3". start and end are sent exactly
        // as given, with no check on their format or that start precedes end.
        params.addBodyParameter("p", p+"");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }


    /**
     * 银行卡列表
     * @param m_id  会员ID
     */
    public void bankCard(ApiListener apiListener, String m_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/bankCard");
        params.addBodyParameter("m_id", m_id);
        // The page is fixed to "1", so this call always asks for the first page only and callers
        // have no way to request later pages.
        params.addBodyParameter("p", "1");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 添加银行卡
     * @param m_id  会员ID
     * @param card_holder 持卡人
     * @param card_no 身份证号
     * @param card_name 银行卡
     * @param card_mobile 手机号
     */
    public void addBankCard(ApiListener apiListener, String m_id, String card_holder,String card_no,String card_name,String card_mobile) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/addBankCard");
        // The five card fields go out unchanged; this method neither trims nor validates card_no
        // or card_mobile.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("card_holder",card_holder);
        params.addBodyParameter("card_no",card_no);
        params.addBodyParameter("card_name", card_name);
        params.addBodyParameter("card_mobile", card_mobile);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 删除银行卡
     * @param bank_id 银行卡ID
     */
    public void delBankCard(ApiListener apiListener, String bank_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/delBankCard");
        // Only the card id is sent, with no member id alongside it.
        params.addBodyParameter("bank_id", bank_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 银行卡归属
     * @param card_num 银行卡号
     */
    public void bankInfo(ApiListener apiListener, String card_num) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/bankInfo");
        // The raw card number is posted under the key card_num.
        params.addBodyParameter("card_num", card_num);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }
}
