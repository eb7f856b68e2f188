/*
 * Edits one free-text profile field: a "flag" extra of "1" selects introduce, any other value
 * mobile_case, while the title text picks the input hint. Submit sends the text through
 * Member.editBase with the remaining fields null; onComplete shows the server's message, writes
 * the value into the local user info and closes the screen.
 */
package com.milatec.cloudbird.ui.driver.mined.mineinfor;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 *编辑界面
 */
public class MineWritePagerAty extends BaseAty {

    @ViewInject(R.id.d_spare_edt)
    EditText dSpareEdt;
    @ViewInject(R.id.d_tv_spare_number)
    TextView dTvSpareNumber;
    @ViewInject(R.id.d_mine_spare_fbtn)
    FButton dMineSpareFbtn;
    private Member member = new Member();
    private String flag;
    private String mobile_case;
    private String introduce;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The counter listener and submit handler are attached after super.onCreate, which sets up
        // the injected views.
        dSpareEdt.addTextChangedListener(textWatcher);
        dMineSpareFbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strEdt = dSpareEdt.getText().toString();
                if (TextUtils.isEmpty(strEdt)) {
                    showToast("请填写内容");
                } else {
                    // Only one of introduce and mobile_case gets a value here; the other stays
                    // null and is sent as null.
                    if ("1".equals(flag)){
                        introduce=strEdt;
                    }else {
                        mobile_case=strEdt;
                    }
                    member.editBase(MineWritePagerAty.this, application.getUserInfo().get("m_id"),null,null,null,null,null,null,null,null,null,introduce,mobile_case,"2");
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_minewrite_paper;
    }

    @Override
    protected void initialized() {
        if (getIntent().getExtras() != null) {
            String title = getIntent().getStringExtra("title");
            flag=getIntent().getStringExtra("flag");
            mActionBar.setTitle(title);
            // The hint is chosen by matching the title text, not the flag, so another title leaves
            // the layout's hint.
            if ("自我介绍".equals(title)) {
                dSpareEdt.setHint(getResources().getString(R.string.introducing));
            } else if ("手机情况".equals(title)) {
                dSpareEdt.setHint(getResources().getString(R.string.phonestation));
            }
        }
    }

    @Override
    protected void requestData() {

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //此时文本内容将发生改变
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //文本内容已经发生改变
            dTvSpareNumber.setText(dSpareEdt.getText().toString().length() + "/200");
        }

        @Override
        public void afterTextChanged(Editable editable) {
            dTvSpareNumber.setText(dSpareEdt.getText().toString().length() + "/200");
        }
    };

    @Override
    public void onComplete(RequestParams params, String result) {
        showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        // The same flag test as submit picks the user info key, so the stored value matches the
        // field that was sent.
        if ("1".equals(flag)){
            application.setUserInfoItem("introduce",introduce);
        }else {
            application.setUserInfoItem("mobile_case",mobile_case);
        }
        finish();
        super.onComplete(params,result);
    }
}
