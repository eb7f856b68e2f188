/*
 * Serves as one form for two actions, a rated comment or a text-only praise, chosen by the title
 * extra. initialized sets the action bar title; for the comment title it also shows the rating
 * header and changes the hint. onClick rejects empty text, then sends either Record.comment with
 * the rating level or Record.praise without it. onComplete shows the message from the reply and
 * closes the page. A text watcher keeps a character count shown against 200.
 */
package com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述:点赞评论公共页面
 */
public class PraiseAssessBAty extends BaseAty {

    @ViewInject(R.id.assess_ratingbar)
    RatingBar assessRatingbar;
    @ViewInject(R.id.b_assess_score_tv)
    TextView bAssessScoreTv;
    @ViewInject(R.id.b_dipath_reason_edt)
    EditText bDipathReasonEdt;
    @ViewInject(R.id.b_ap_edt_number)
    TextView bApEdtNumber;
    @ViewInject(R.id.b_ap_headview_lilay)
    LinearLayout bApHeadviewLilay;
    private String title;
    private String record_id;
    private Record record = new Record();
    /**
     * Starts at 3.0 to match the initial rating shown by onCreate, and is sent as an integer.
     */
    private double level = 3.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assessRatingbar.setRating(3f);
        bAssessScoreTv.setText("3.0分");
        assessRatingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is held at a minimum of 3. For example, a drag to 2 puts the bar and
                // the label back at 3.0 and sets level to 3.0, while 4.5 shows "4.5分" and sets
                // level to 4.5.
                if (rating < 3) {
                    assessRatingbar.setRating(3f);
                    bAssessScoreTv.setText("3.0分");
                    level = 3.0;
                } else {
                    bAssessScoreTv.setText(rating + "分");
                    level = rating;
                }
            }
        });
        bDipathReasonEdt.addTextChangedListener(textWatcher);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_praise;
    }

    @Override
    protected void initialized() {
        // Without extras, title stays null, so the header stays in its layout state and onClick
        // takes the praise branch.
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            record_id = getIntent().getStringExtra("record_id");
            mActionBar.setTitle(title);
            if ("评论".equals(title)) {
                bApHeadviewLilay.setVisibility(View.VISIBLE);
                bDipathReasonEdt.setHint("写入你的评价");
            }
        }
    }

    @Override
    protected void requestData() {
    }

    public void onClick(View view) {
        String content = Commonly.getViewText(bDipathReasonEdt);
        if (TextUtils.isEmpty(content)) {
            showToast("原因不能为空");
        } else {
            showProgressDialog();
            if ("评论".equals(title)) {
                // The cast truncates the level, so a rating of 4.5 is sent as "4".
                record.comment(this, record_id, "" + (int) level, content);
            } else {
                record.praise(this, record_id, content);
            }
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        Map<String, String> regMap = JSONUtils.parseKeyAndValueToMap(result);
        showToast(regMap.get("message"));
        // The page closes after a reply from either request, with the message from the reply shown
        // as a toast.
        finish();
        super.onComplete(params, result);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Shows the current length of the text, for example "12/200" for 12 characters. This
            // counter does not limit the input itself.
            bApEdtNumber.setText(bDipathReasonEdt.getText().length() + "/200");
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
