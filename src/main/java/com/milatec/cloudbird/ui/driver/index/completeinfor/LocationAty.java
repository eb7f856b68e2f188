/*
 * Lets the user edit a single address string, prefilled from the cached user info. On submit the
 * text is returned to the caller as the address result extra, unless the flag extra is
 * "mineInforUpdate". In that case it is sent through Member.editBase and written back into the
 * cached user info once onComplete sees the editBase response.
 */
package com.milatec.cloudbird.ui.driver.index.completeinfor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 居住地址：默认以 address 返回，flag "mineInforUpdate" 时直接保存
 */
public class LocationAty extends BaseAty {

    @ViewInject(R.id.d_location_edt)
    EditText dLocationEdt;

    private Member member = new Member();
    private String flag;
    private String address;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_location;
    }

    @Override
    protected void initialized() {
        // Without extras, flag stays null, so submitting falls through to the result-returning
        // branch and the title is left unchanged.
        if (getIntent().getExtras() != null) {
            flag = getIntent().getStringExtra("flag");
            mActionBar.setTitle(getIntent().getStringExtra("title"));
        }
        dLocationEdt.setText(application.getUserInfo().get("address"));
        // Moves the cursor to the end of the prefilled text; an empty address gives position 0.
        dLocationEdt.setSelection(dLocationEdt.getText().length());
    }

    @Override
    protected void requestData() {

    }

    @Event(R.id.d_location_fbtn)
    private void onMyClick(View view) {
        address = Commonly.getViewText(dLocationEdt);
        if (TextUtils.isEmpty(address)) {
            showToast("请填写内容");
            return;
        }
        if ("mineInforUpdate".equals(flag)) {
            showProgressDialog();
            // Only the address argument is filled; every other editable field is passed as null,
            // and the trailing "2" is passed as given.
            member.editBase(this, application.getUserInfo().get("m_id"), null, null, null, null, null, null,
                    address, null, null, null, null, "2");
        } else {
            Intent intent = new Intent();
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("editBase")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // The cache takes the value captured at click time and changes only once an editBase
            // response has arrived, not when the button is pressed.
            application.setUserInfoItem("address", address);
            finish();
        }
        super.onComplete(params, result);
    }
}
