/*
 * Lets the signed-in user rate a record and submit a review. On load it fetches a tag list through
 * Comment.getTag and shows each tag as a checkbox. On submit it posts the checked tag ids, a star
 * level of at least 3 and the typed text through Record.comment. Both responses come back to
 * onComplete, which tells them apart by substrings of the request URI: the tag response rebuilds
 * list and booleanList, and the comment response shows the server message and closes the screen.
 */
package com.milatec.cloudbird.ui.driver.mined.assessnews;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.flowlayout.FlowLayout;
import cn.zero.android.common.view.flowlayout.TagAdapter;
import cn.zero.android.common.view.flowlayout.TagFlowLayout;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Comment;
import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 说明：评价
 */


public class AssessDAty extends BaseAty {
    @ViewInject(R.id.tagflowlayout)
    TagFlowLayout tagFlowLayout;
    @ViewInject(R.id.assess_ratingbar)
    RatingBar assessRatingbar;
    @ViewInject(R.id.b_dipath_reason_edt)
    EditText bDipathReasonEdt;
    @ViewInject(R.id.b_ap_edt_number)
    TextView bApEdtNumber;
    @ViewInject(R.id.b_assess_score_tv)
    TextView bAssessScoreTv;
    @ViewInject(R.id.fbtn_assses_d)
    FButton fbtnAsssesD;

    /**
     * Tag entries from the getTag response, each read by its "id" and "name" keys; booleanList
     * holds one checked flag per entry at the same index.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private List<Boolean> booleanList = new ArrayList<>();
    private Comment comment = new Comment();
    private String record_id;
    private String bis_id;
    /**
     * Whole-star rating as a string, starting at "3" and kept at 3 or more by the rating listener.
     */
    private String level = "3";
    private String m_id;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_assess;
    }


    @Override
    protected void initialized() {
        // record_id, bis_id and m_id are set only when extras exist, so without them all three
        // stay null.
        if (getIntent().getExtras() != null) {
            record_id = getIntent().getStringExtra("record_id");
            bis_id = getIntent().getStringExtra("bis_id");
            m_id = application.getUserInfo().get("m_id");
        }
    }

    @Override
    protected void requestData() {
        // The tag list arrives in onComplete under a URI containing "getTag".
        showProgressContent();
        comment.getTag(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bDipathReasonEdt.addTextChangedListener(textWatcher);
        // Ratings below 3 are pushed back to 3.0, and others are shown as given and truncated for
        // level, so 4.5 shows "4.5分" and sends level "4", while 2.0 shows "3.0分" and sends "3".
        assessRatingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 3.0f) {
                    level = "3";
                    assessRatingbar.setRating(3.0f);
                    bAssessScoreTv.setText("3.0分");
                } else {
                    bAssessScoreTv.setText(rating + "分");
                    level = String.valueOf((int) rating);
                }
            }
        });
        fbtnAsssesD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strEdt = bDipathReasonEdt.getText().toString();
                // An empty review blocks submission; checked tags and a rating alone are not
                // enough.
                if (TextUtils.isEmpty(strEdt)) {
                    showToast("评价内容不能为空");
                } else {
                    // Joins the ids of checked tags with commas and no leading comma, so with
                    // positions 0 and 2 checked and ids 5 and 9 the result is "5,9", and with none
                    // checked it stays empty; the loop is bounded by booleanList, which matches
                    // list after each tag response.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < ListUtils.getSize(booleanList); i++) {
                        if (booleanList.get(i)) {
                            stringBuffer.append(TextUtils.isEmpty(stringBuffer.toString()) ? list.get(i).get("id") : "," + list.get(i).get("id"));
                        }
                    }
                    LogUtil.e(stringBuffer.toString() + "   bis_id=" + bis_id + "  record_id=" + record_id + "  level=" + level);
                    showProgressDialog();
                    Record record = new Record();
                    // The reply is handled in onComplete's "comment" branch, which finishes the
                    // activity.
                    record.comment(AssessDAty.this, "0", m_id, bis_id, stringBuffer.toString(), level, strEdt, null, record_id, null);
                }
            }
        });

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Each tag load starts the selection afresh: booleanList is refilled with false up to the
        // new list size so its indexes line up with list.
        if (params.getUri().contains("getTag")) {
            list = JSONUtils.parseDataToMapList(result);
            booleanList.clear();
            for (int i = 0; i < ListUtils.getSize(list); i++) {
                booleanList.add(i, false);
            }
            tagFlowLayout.setAdapter(new TagAdapter<Map<String, String>>(list) {
                @Override
                public View getView(FlowLayout parent, final int position, Map<String, String> o) {
                    // Each checkbox writes its own state into booleanList at its position, and the
                    // submit handler reads those flags rather than the views.
                    final CheckBox checkBox = (CheckBox) LayoutInflater.from(AssessDAty.this).inflate(R.layout.d_cb_w_y, tagFlowLayout, false);
                    checkBox.setText(o.get("name"));
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkBox.isChecked()) {
                                booleanList.set(position, true);
                            } else {
                                booleanList.set(position, false);
                            }
                        }
                    });
                    return checkBox;
                }
            });
        }
        if (params.getUri().contains("comment")) {
            // Shows the server's "message" value and closes the screen after a comment reply.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Shows the current character count against 200, for example "37/200"; the count is
            // only displayed here.
            bApEdtNumber.setText(bDipathReasonEdt.getText().toString().length() + "/200");
        }
    };
}
