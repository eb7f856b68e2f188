/*
 * One reason-entry screen serving four actions, chosen by the exact "title" extra: 设置不配送, 开除,
 * 无责任解约 and 不选司机. initialized reads the extras each mode needs and relabels the prompt. onClick
 * rejects an empty reason, then calls Member.noSelect, Record.dismiss or Record.setNoShipping to
 * match the title. When any of those replies arrives, onComplete shows the message, sets
 * IndexChildFgt's refresh flag from the "flag" extra and closes.
 */
package com.milatec.cloudbird.ui.business.eachquote.extraoperate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Member;
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.index.indexchildfgt.IndexChildFgt;
import com.milatec.frame.tool.Commonly;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置不配送
 */
public class DispacthingReasonsAty extends BaseAty {

    @ViewInject(R.id.b_dipath_reason_tv)
    TextView bDipathReasonTv;
    @ViewInject(R.id.b_dipath_reason_edt)
    EditText bDipathReasonEdt;
    /**
     * Created only in 不选司机 mode, which is the only mode that calls it.
     */
    private Member member;
    private Record record = new Record();
    private String order_id;
    private String title;
    /**
     * Sent to dismiss: "1" for 开除 and "2" for 无责任解约; it stays unset in the other modes.
     */
    private String type;
    private String m_id;
    /**
     * Read only in 不选司机 mode; onComplete compares it with "index".
     */
    private String flag;
    private String time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_dis_dispatch_reasons;
    }

    @Override
    protected void initialized() {

        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            mActionBar.setTitle(title);
            // The title both names the screen and picks the mode, and onClick compares the same
            // literals again, so both places must use exactly the same text.
            if ("设置不配送".equals(title)) {
                order_id = getIntent().getStringExtra("order_id");
                time = getIntent().getStringExtra("time");
            } else if ("开除".equals(title)) {// 开除
                type = "1";
                m_id = getIntent().getStringExtra("m_id");
                order_id = getIntent().getStringExtra("order_id");
                bDipathReasonTv.setText("开除原因");
                bDipathReasonEdt.setHint("请填写开除原因");
            } else if ("无责任解约".equals(title)) {// 无责任解除
                type = "2";
                m_id = getIntent().getStringExtra("m_id");
                order_id = getIntent().getStringExtra("order_id");
                bDipathReasonTv.setText("解约原因");
                bDipathReasonEdt.setHint("请填写无责任解约原因");
            } else if ("不选司机".equals(title)) {
                bDipathReasonTv.setText("不选司机原因");
                bDipathReasonEdt.setHint("请填写不选司机原因");
                member = new Member();
                order_id = getIntent().getStringExtra("order_id");
                flag = getIntent().getStringExtra("flag");

            }
        }

    }

    @Override
    protected void requestData() {

    }

    public void onClick(View v) {
        // The same empty-reason check guards all modes before any request is sent.
        String reason = Commonly.getViewText(bDipathReasonEdt);
        if (TextUtils.isEmpty(reason)) {
            showToast("原因不能为空");
        } else {
            showProgressDialog();
            if ("不选司机".equals(title)) {
                member.noSelect(this, order_id, reason);
            } else if ("开除".equals(title) || "无责任解约".equals(title)) {
                // Both dismissal modes share one call; the type value tells them apart.
                record.dismiss(this, type, order_id, m_id, reason);
            } else if ("设置不配送".equals(title)) {
                record.setNoShipping(this, order_id, reason, time);
            }
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Any of the three request kinds ends the screen the same way, matched by substring of the
        // URI.
        if (params.getUri().contains("noSelect") || params.getUri().contains
                ("dismiss") || params.getUri().contains("setNoShipping")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // Set on every matching reply: true only when flag equals "index". In any other mode
            // flag stays null and the value is set to false. For example, 不选司机 with flag "index"
            // gives true, and 开除 gives false.
            IndexChildFgt.isRequestDataIndexChildFgty = "index".equals(flag);
            finish();
        }
        super.onComplete(params, result);
    }
}
