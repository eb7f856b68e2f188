/*
 * Posts requests about a member's records: listing them, changing status, confirming, editing
 * details, commenting, and uploading delivery-proof images. Each method builds RequestParams for a
 * path made of the class's simple name plus the action name. It adds form fields and posts them
 * through a new ApiTool, and the reply goes to the given ApiListener. Two methods break that
 * pattern. orderDetail_o targets a fixed OrderInfo path instead of one built from module.
 * deliverLog attaches File objects as body parameters alongside the text field. The only shared
 * state is the module name.
 */
package com.milatec.cloudbird.interfaced;

import android.text.TextUtils;

import cn.zero.android.common.util.ListUtils;

import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;
import java.util.List;

import org.xutils.http.RequestParams;

/** 高灰记录 */
public class Record {
    /**
     * Holds the simple class name "Record", which is used as the path segment in every URL except
     * orderDetail_o.
     */
    private String module = getClass().getSimpleName();

    public Record() {

    }

    /* 会员 */

    /**
     * 高灰记录列表
     *
     * @param m_id    会员ID
     * @param time    时间
     * @param p       分页
     */
    public void transport(ApiListener apiListener, String m_id, String time, int p) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/transport");
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("time", time);
        // The page number is sent as decimal text, e.g. 1 becomes "1"; time is passed through
        // unchanged.
        params.addBodyParameter("p", p + "");
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 修改订单状态 0同意 1拒绝
     *
     * @param record_id 高灰ID
     * @param status    状态
     * @param order_id  订单id
     * @param time      时间
     */
    public void editStatus(ApiListener apiListener, String record_id, String status, String order_id, String time) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/editStatus");
        params.addBodyParameter("record_id", record_id);
        // status is forwarded as the caller's string. Per the method comment, 0 means agree and 1
        // means refuse, but nothing here restricts the value to those two.
        params.addBodyParameter("status", status);
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("time", time);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 确认接包
     * 
     * @param order_id
     *            高灰ID，以 record_id 提交
     */
    public void surePiece(ApiListener apiListener, String order_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/surePiece");
        params.addBodyParameter("record_id", order_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 修改详情
     * 
     * @param order_id
     *            订单ID
     * @param m_id
     *            会员id
     * @param bis_id
     *            币种id
     * @param time
     *            时间
     */
    public void editDetail(ApiListener apiListener, String order_id, String m_id, String bis_id, String time) {
        // editDetail and apply send the same four fields and differ only in the action path.
        // Calling the wrong one reaches a different endpoint with an identical body.
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/editDetail");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("bis_id", bis_id);
        params.addBodyParameter("time", time);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 确认发起
     * 
     * @param order_id
     *            订单ID
     * @param m_id
     *            会员id
     * @param bis_id
     *            币种id
     * @param time
     *            时间
     */
    public void apply(ApiListener apiListener, String order_id, String m_id, String bis_id, String time) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/apply");
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("bis_id", bis_id);
        params.addBodyParameter("time", time);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 开包评论
     *
     * @param type      身份
     * @param user_id   用户ID
     * @param comment_id    被评用户ID
     * @param tag       可以评论标签ID
     * @param level     分数等级
     * @param content   评论内容
     * @param order_id  订单ID
     * @param record_id 高灰ID
     * @param parent_id 父级ID
     */
    public void comment(ApiListener apiListener, String type, String user_id, String comment_id, String tag, String level, String content, String order_id, String record_id, String parent_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/comment");
        // All nine arguments are forwarded as strings under their own names, in the same order as
        // the signature, including ones the caller leaves empty.
        params.addBodyParameter("type", type);
        params.addBodyParameter("user_id",user_id);
        params.addBodyParameter("comment_id",comment_id);
        params.addBodyParameter("tag",tag);
        params.addBodyParameter("level",level);
        params.addBodyParameter("content",content);
        params.addBodyParameter("order_id",order_id);
        params.addBodyParameter("record_id",record_id);
        params.addBodyParameter("parent_id",parent_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params,apiListener);
    }

    /**
     * 申请记录
     *
     * @param m_id 会员ID
     */
    public void m_order(ApiListener apiListener, String m_id) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/m_order");
        // Only m_id is sent, with no page number, so this request carries no paging.
        params.addBodyParameter("m_id", m_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 订单详情
     *
     * @param oi_id
     *            订单号ID
     */
    public void orderDetail_o(ApiListener apiListener, String oi_id) {
        // The path is fixed to OrderInfo/orderDetail_o rather than built from module, so this
        // request reaches the OrderInfo controller even though the method lives in Record.
        RequestParams params = new RequestParams("https://api.example:18080/index.php/OrderInfo/orderDetail_o");
        params.addBodyParameter("oi_id", oi_id);
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }

    /**
     * 发货凭证
     *
     * @param record_id
     *            高灰ID
     * @param deliver
     *            凭证图片路径，空路径跳过
     */
    public void deliverLog(ApiListener apiListener, String record_id, List<String> deliver) {
        RequestParams params = new RequestParams("https://api.example:18080/index.php/" + module + "/deliverLog");
        params.addBodyParameter("record_id", record_id);
        // The loop bound comes from ListUtils.getSize(deliver). Each field key uses the list
        // position i, so positions are not renumbered. For ["a.jpg", "", "c.jpg"] the fields are
        // img0 and img2, with no img1.
        for (int i = 0; i < ListUtils.getSize(deliver); i++) {
            // TextUtils.isEmpty is true for both null and "", so either kind of entry is skipped.
            // A non-empty path is wrapped in a File as it is, with no existence check here.
            if (!TextUtils.isEmpty(deliver.get(i)))
                params.addBodyParameter("img" + i, new File(deliver.get(i)));
        }
        // record_id and the image files go out together in one POST.
        ApiTool apiTool = new ApiTool();
        apiTool.postApi(params, apiListener);
    }
}
