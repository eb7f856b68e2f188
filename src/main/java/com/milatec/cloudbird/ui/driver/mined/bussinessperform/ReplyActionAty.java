/*
 * Collects a free-text reply and submits it with Record.comment, choosing between two argument
 * layouts by the flag extra. The ArragTaskingAty path sends order_id, and the other path sends
 * record_id and c_id. All ids except m_id come from the launching intent. The screen closes once
 * onComplete sees the comment response and shows its message.
 */
package com.milatec.cloudbird.ui.driver.mined.bussinessperform;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 文字提交：flag "ArragTaskingAty" 为给商家的反馈信息，否则为回复商家的评价
 */
public class ReplyActionAty extends BaseAty {

    @ViewInject(R.id.d_reply_edt)
    EditText dReplyEdt;

    private Record record = new Record();
    private String flag;
    private String bis_id;
    private String order_id;
    private String c_id;
    private String record_id;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_reply_action;
    }

    @Override
    protected void initialized() {
        String title = null;
        if (getIntent().getExtras() != null) {
            flag = getIntent().getStringExtra("flag");
            title = getIntent().getStringExtra("title");
            bis_id = getIntent().getStringExtra("bis_id");
            order_id = getIntent().getStringExtra("order_id");
            c_id = getIntent().getStringExtra("c_id");
            record_id = getIntent().getStringExtra("record_id");
        }
        // An empty or missing title extra falls back to the default reply title.
        mActionBar.setTitle(TextUtils.isEmpty(title) ? "回复评价" : title);
        dReplyEdt.setHint("ArragTaskingAty".equals(flag) ? "请输入要反馈给商家的内容" : "请输入回复内容");
    }

    @Override
    protected void requestData() {

    }

    @Event(R.id.d_reply_fbtn)
    private void onMyClick(View view) {
        String content = Commonly.getViewText(dReplyEdt);
        if (TextUtils.isEmpty(content)) {
            showToast("请填写内容");
            return;
        }
        // m_id is read from the cached user info at click time, not from the intent.
        String m_id = application.getUserInfo().get("m_id");
        showProgressDialog();
        // type "0" 为司机身份，comment_id 为商家
        if ("ArragTaskingAty".equals(flag)) {
            // Both calls share the type, member id, business id and content; this one adds
            // order_id and leaves the last three arguments null.
            record.comment(this, "0", m_id, bis_id, null, null, content, order_id, null, null);
        } else {
            record.comment(this, "0", m_id, bis_id, null, null, content, null, record_id, c_id);
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The match is a substring test on the request URI, so any URI containing "comment"
        // finishes the screen.
        if (params.getUri().contains("comment")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }
}
