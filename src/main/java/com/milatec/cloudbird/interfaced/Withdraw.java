/*
 * Sends withdrawal requests: listing withdrawals, submitting one, listing completed ones, a fee
 * calculation, and a check before withdrawing. Each method posts form fields to Withdraw/<action>
 * through a new ApiTool and delivers the reply to the given ApiListener. No state is kept between
 * calls. Any sequence, such as calling beforeWithdraw and math before addWithdraw, is left
 * entirely to the caller.
 */
package com.milatec.cloudbird.interfaced;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.xutils.http.RequestParams;

/** 提现功能 */
public class Withdraw {
    /**
     * Holds the simple class name "Withdraw", which is used as the path segment before each
     * action.
     */
    private String module = getClass().getSimpleName();

    public Withdraw() {

    }

    /* 会员 */

    /**
     * 提现记录列表
     * 
     * @param m_id
     *            会员ID
     * @param p
     *            分页
     */
    public void withdrawList(ApiListener apiListener, String m_id, int p) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/withdrawList");
        params.addBodyParameter("m_id", m_id);
        // The page number is sent as decimal text, e.g. 2 becomes "2", with no range check.
        params.addBodyParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 会员提现
     * 
     * @param m_id
     *            会员ID
     * @param money
     *            提现金额
     * @param bank_id
     *            银行卡ID
     * @param interest
     *            手续费
     * @param final_money
     *            最终到账金额
     */
    public void addWithdraw(ApiListener apiListener, String m_id, String money, String bank_id, String interest,
                            String final_money) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/addWithdraw");
        // money, interest and final_money are forwarded as the caller's strings. This method does
        // no arithmetic, so it never checks final_money against money and interest.
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("money", money);
        params.addBodyParameter("bank_id", bank_id);
        params.addBodyParameter("interest", interest);
        params.addBodyParameter("final_money", final_money);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 会员提现成功记录
     * 
     * @param m_id
     *            会员ID
     * @param p
     *            分页
     */
    public void withdrawLog(ApiListener apiListener, String m_id, int p) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/withdrawLog");
        params.addBodyParameter("m_id", m_id);
        // Same m_id plus page body as withdrawList; only the action segment differs.
        params.addBodyParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 计算利息 = 提现金额
     * 
     * @param money
     *            金额
     * @param m_id
     *            会员ID
     */
    public void math(ApiListener apiListener, String m_id, String money) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/math");
        // The signature takes (m_id, money) while the method comment lists money first. Both
        // values are sent as separately named fields.
        params.addBodyParameter("money", money);
        params.addBodyParameter("m_id", m_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 提现页面判断是否绑定银行卡
     * 
     * @param m_id
     *            会员ID
     */
    public void beforeWithdraw(ApiListener apiListener, String m_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/beforeWithdraw");
        // Only m_id is posted, under the action beforeWithdraw.
        params.addBodyParameter("m_id", m_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }


}
