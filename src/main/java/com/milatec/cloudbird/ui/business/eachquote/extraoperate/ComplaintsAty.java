/*
 * Screen for filing a complaint against a record. It shows the date and the driver name taken from
 * the intent. On submit it rejects an empty reason, and otherwise sends record_id and the reason
 * through Record.complaint. When the reply whose URI contains "complaint" arrives, it shows the
 * server's message and closes.
 */
package com.milatec.cloudbird.ui.business.eachquote.extraoperate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 投诉
 */
public class ComplaintsAty extends BaseAty {

    @ViewInject(R.id.tv_date_time_c_b)
    TextView tvDateTimeCB;
    @ViewInject(R.id.tv_diver_name_c_b)
    TextView tvDiverNameCB;
    @ViewInject(R.id.edt_data_reason_c_b)
    EditText edtDataReasonCB;
    private Record record = new Record();
    private String record_id;
    private String time;
    private String real_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_complaints;
    }

    @Override
    protected void initialized() {
        // Without extras, all three fields stay null and both labels are given null text, which
        // shows as empty.
        if (getIntent().getExtras() != null) {
            record_id = getIntent().getStringExtra("record_id");
            time = getIntent().getStringExtra("time");
            real_name = getIntent().getStringExtra("real_name");
        }

        tvDateTimeCB.setText(time);
        tvDiverNameCB.setText(real_name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        record = null;
    }

    @Override
    protected void requestData() {

    }

    @Event(R.id.btn_thread_c_b)
    private void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.btn_thread_c_b:
                String reason = Commonly.getViewText(edtDataReasonCB);
                // TextUtils.isEmpty treats null and zero-length text as empty; only a non-empty
                // reason is sent with record_id.
                if (TextUtils.isEmpty(reason)) {
                    showToast("您忘记填写投诉原因了");
                } else {
                    showProgressDialog();
                    record.complaint(this, record_id, reason);
                }
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only a reply whose URI contains "complaint" shows the "message" value of the JSON result
        // and finishes. super.onComplete still runs afterwards for every reply.
        if (params.getUri().contains("complaint")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }
}
