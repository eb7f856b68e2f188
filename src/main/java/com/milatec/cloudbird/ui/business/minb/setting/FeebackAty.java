/*
 * Sends the text typed in edtContentFeedbackB, with the user's bis_id, through Business.feedback
 * when the submit button is pressed. Once the reply arrives it shows the server's message and
 * closes the screen.
 */
package com.milatec.cloudbird.ui.business.minb.setting;

import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
public class FeebackAty extends BaseAty {
    @ViewInject(R.id.edt_content_feedback_b)
    EditText edtContentFeedbackB;

    private Business business = new Business();

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_feedback;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("意见反馈");
    }

    /**
     * Nothing is loaded on open; the only request is the submit.
     */
    @Override
    protected void requestData() {

    }

    @Event({R.id.btn_submit_feedback_b})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_feedback_b:
                showProgressDialog();
                business.feedback(this, application.getUserInfo().get("bis_id"),
                        Commonly.getViewText(edtContentFeedbackB));
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Matched by URI because this callback also sees other requests; finish runs before
        // super.onComplete.
        if (params.getUri().contains("feedback")) {
            // The toast text is the message value from the reply's key-value map.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }
}
