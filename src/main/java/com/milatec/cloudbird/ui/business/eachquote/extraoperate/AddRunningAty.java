/*
 * Form for adding extra runs to a record. initialized takes record_id, the person's name and the
 * date from the intent and builds a notice line with an icon in front. The user picks a count of 1
 * to 3 from a wheel and types a reason. The submit button checks that the date and the reason are
 * present, then sends them through Record.addRun. When a response whose URI contains addRun
 * arrives, the server's message is shown and the screen closes.
 */
package com.milatec.cloudbird.ui.business.eachquote.extraoperate;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置加跑
 */
public class AddRunningAty extends BaseAty {

    @ViewInject(R.id.b_add_running_name)
    TextView bAddRunningName;
    @ViewInject(R.id.b_add_running_number)
    TextView bAddRunningNumber;
    @ViewInject(R.id.b_add_running_time)
    TextView bAddRunningTime;
    @ViewInject(R.id.b_add_running_edt)
    EditText bAddRunningEdt;
    @ViewInject(R.id.tv_addruning_signs_d)
    private TextView tvSigns;
    /**
     * addRun receives this activity as its first argument; onComplete below picks out the reply by
     * its URI.
     */
    private Record record = new Record();
    private String record_id;
    /**
     * The count sent if the picker is never used; only onOptionPicked changes it.
     */
    private String number = "1";
    private String reason;
    private String time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_add_running;
    }

    @Override
    protected void initialized() {
        // Without extras, record_id and time stay null, and the empty-time check then stops
        // submission.
        if (getIntent().getExtras() != null) {
            record_id = getIntent().getStringExtra("record_id");
            bAddRunningName.setText(getIntent().getStringExtra("real_name"));
            time = getIntent().getStringExtra("time");
            bAddRunningTime.setText(time);
        }
        tvSigns.setText(addClickPart(getResources().getString(R.string.add_running)), TextView
                .BufferType.SPANNABLE);
    }

    /**
     * The image takes the place of the "p" in "p.", so the "." still shows after the icon, and str
     * follows it. For str "X" the result is icon, ".", "X".
     */
    private SpannableStringBuilder addClickPart(String str) {
        // 要显示在textview上的图片
        ImageSpan imgspan = new ImageSpan(this, R.drawable.b_ic_error);
        // 用图片替换占位字符串的第一个字符
        SpannableString spanStr = new SpannableString("p.");
        // The span covers index 0 to 1, the first character only. INCLUSIVE_EXCLUSIVE means text
        // inserted at its start would join the span and text at its end would not.
        spanStr.setSpan(imgspan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 创建个性化字符串对象
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        // 字符串加点内容
        ssb.append(str);
        return ssb;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the request helper after the base class has torn down.
        record = null;
    }

    @Override
    protected void requestData() {

    }

    @Event({R.id.b_add_running_number_relay, R.id.b_add_running_btn, R.id
            .tv_time_down_c_cancel_b})
    private void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.b_add_running_number_relay:
                OptionPicker picker = new OptionPicker(this, new String[]{
                        "1", "2", "3"
                });
                picker.setOffset(1);
                // Index 1 points at "2" in the options array; number changes only when a choice is
                // actually confirmed.
                picker.setSelectedIndex(1);
                picker.setTextSize(20);
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int index, String item) {
                        // Shows the count with the 次 suffix but stores the bare item: picking "3"
                        // shows "3次" and sends "3".
                        bAddRunningNumber.setText(item + "次");
                        number = item;
                    }
                });
                picker.show();
                break;
            case R.id.b_add_running_btn:
                reason = Commonly.getViewText(bAddRunningEdt);
                // Checks run in order: a missing date is reported before a missing reason, and the
                // request is sent only when both are non-empty.
                if (TextUtils.isEmpty(time)) {
                    showToast("您忘记选择配送日期了");
                } else if (TextUtils.isEmpty(reason)) {
                    showToast("您忘记填写配送原因");
                } else {
                    showProgressDialog();
                    record.addRun(this, record_id, number, reason, time);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies are told apart by a substring of the request URI; only an addRun reply shows the
        // message field and closes the screen. super.onComplete runs for every reply, after this
        // check.
        if (params.getUri().contains("addRun")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }
}
