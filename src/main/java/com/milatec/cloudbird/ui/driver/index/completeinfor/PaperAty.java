/*
 * Edits one user-info item chosen by the title extra, prefilled from the cached user info through
 * userInfoKey. The sex title uses a radio group and every other title uses a text field. On submit
 * the value goes into strSpread and takes one of three paths by flag: it is saved via
 * Member.editBase, sent to Member.idtoAge and returned with the age, or returned directly.
 * onComplete tells the two network replies apart by URI. For editBase it writes strSpread back
 * under the same key used for prefilling, so userInfoKey must match the titles callers pass.
 */
package com.milatec.cloudbird.ui.driver.index.completeinfor;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 单项信息编辑：按 title 编辑一项。
 * 默认把结果以 strSpread 返回（flag "myAge" 时另返回 myAge）；
 * flag "mineInforUpdate" 时按 flagInt 直接用 editBase 保存。
 */
public class PaperAty extends BaseAty {

    @ViewInject(R.id.d_paper_edt)
    EditText dPaperEdt;
    @ViewInject(R.id.d_paper_sex_rg)
    RadioGroup dPaperSexRg;
    @ViewInject(R.id.d_paper_sex_man)
    RadioButton dPaperSexMan;
    @ViewInject(R.id.d_paper_sex_woman)
    RadioButton dPaperSexWoman;

    private Member member = new Member();
    private String title;
    private String flag;
    private String flagInt;
    private String strSpread;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_paper;
    }

    @Override
    protected void initialized() {
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            flag = getIntent().getStringExtra("flag");
            flagInt = getIntent().getStringExtra("flagInt");
            mActionBar.setTitle(title);
        }
        Map<String, String> userInfo = application.getUserInfo();
        // The title extra drives the widget choice here and the key lookup later, so a title
        // outside the known labels shows an empty text field with no prefill.
        if ("性别".equals(title)) {
            // 性别用单选，"1" 为男
            dPaperEdt.setVisibility(View.GONE);
            dPaperSexRg.setVisibility(View.VISIBLE);
            // Any other non-empty sex value checks the woman button; an empty or missing value
            // leaves both unchecked, so submitting without a choice is rejected.
            if ("1".equals(userInfo.get("sex"))) {
                dPaperSexMan.setChecked(true);
            } else if (!TextUtils.isEmpty(userInfo.get("sex"))) {
                dPaperSexWoman.setChecked(true);
            }
        } else {
            dPaperEdt.setHint("请输入" + title);
            if ("备用电话".equals(title)) {
                dPaperEdt.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            String key = userInfoKey();
            if (key != null) {
                dPaperEdt.setText(userInfo.get(key));
                dPaperEdt.setSelection(dPaperEdt.getText().length());
            }
        }
    }

    @Override
    protected void requestData() {

    }

    /**
     * title 对应的用户信息字段
     */
    private String userInfoKey() {
        // Returns null for an unknown title, which skips both prefilling and the cache write-back
        // after saving.
        if ("真实姓名".equals(title)) {
            return "real_name";
        } else if ("身份证号".equals(title)) {
            return "id_number";
        } else if ("性别".equals(title)) {
            return "sex";
        } else if ("驾驶证号".equals(title)) {
            return "license_num";
        } else if ("备用电话".equals(title)) {
            return "second_phone";
        }
        return null;
    }

    @Event(R.id.d_paper_fbtn)
    private void onMyClick(View view) {
        if ("性别".equals(title)) {
            if (dPaperSexMan.isChecked()) {
                // The radio choice maps to "1" or "2"; with neither checked, strSpread is null and
                // the emptiness check below stops the submit.
                strSpread = "1";
            } else if (dPaperSexWoman.isChecked()) {
                strSpread = "2";
            } else {
                strSpread = null;
            }
        } else {
            strSpread = Commonly.getViewText(dPaperEdt);
        }
        if (TextUtils.isEmpty(strSpread)) {
            showToast("请填写内容");
            return;
        }
        if ("mineInforUpdate".equals(flag)) {
            save();
        } else if ("myAge".equals(flag)) {
            // 身份证号换算年龄后一并返回
            showProgressDialog();
            // The result is returned only when the idtoAge reply reaches onComplete, carrying that
            // reply's data value as myAge.
            member.idtoAge(this, strSpread);
        } else {
            setResultForActivity(null);
        }
    }

    /**
     * 按 flagInt 只提交这一项：1 姓名，4 性别，6 驾驶证号，7 备用电话
     */
    private void save() {
        String real_name = null, sex = null, license_num = null, second_phone = null;
        // At most one of the four locals takes strSpread, the one matching flagInt; the rest stay
        // null in the request.
        if ("1".equals(flagInt)) {
            real_name = strSpread;
        } else if ("4".equals(flagInt)) {
            sex = strSpread;
        } else if ("6".equals(flagInt)) {
            license_num = strSpread;
        } else if ("7".equals(flagInt)) {
            second_phone = strSpread;
        }
        showProgressDialog();
        member.editBase(this, application.getUserInfo().get("m_id"), real_name, null, null, null, sex,
                license_num, null, second_phone, null, null, null, "2");
    }

    private void setResultForActivity(String myAge) {
        Intent intent = new Intent();
        intent.putExtra("strSpread", strSpread);
        // myAge is attached only on the myAge path; for other flags the argument is ignored.
        if ("myAge".equals(flag)) {
            intent.putExtra("myAge", myAge);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("idtoAge")) {
            setResultForActivity(JSONUtils.parseKeyAndValueToMap(result).get("data"));
        }
        if (params.getUri().contains("editBase")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            String key = userInfoKey();
            if (key != null) {
                application.setUserInfoItem(key, strSpread);
            }
            if ("性别".equals(title)) {
                // A display label is stored beside the code: "1" gives 男 and any other saved value
                // gives 女.
                application.setUserInfoItem("sex_value", "1".equals(strSpread) ? "男" : "女");
            }
            finish();
        }
        super.onComplete(params, result);
    }
}
