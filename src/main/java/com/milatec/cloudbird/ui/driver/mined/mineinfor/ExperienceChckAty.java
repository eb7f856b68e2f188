/*
 * Shows the industry tag grid from getExp plus a contact name and phone number from link_man, and
 * lets the user call that number. The contact is fetched again on every resume. Tapping its row
 * asks for the CALL_PHONE permission, and the call is started with the stored number only once
 * that permission is granted.
 */
package com.milatec.cloudbird.ui.driver.mined.mineinfor;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionFail;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.utils.FullyGridLayoutManager;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.utils.GridSpacingItemDecorations;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.adpter.CVCreateAdapter;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ExperienceChckAty extends BaseAty {


    @ViewInject(R.id.lilay_telephone_name_ec_d)
    LinearLayout lilayTelephoneName;

    @ViewInject(R.id.tv_name_expercheck_d)
    TextView tvName;

    @ViewInject(R.id.tv_telephone_expercheck_d)
    TextView tvPhone;

    @ViewInject(R.id.slv_list)
    RecyclerView recyclerView;
    private Member member = new Member();
    /**
     * Number from the latest link_man response; until one arrives it is null and the row click
     * does nothing.
     */
    private String tel;
    private Intent intent;
    private CVCreateAdapter cvCreateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lilayTelephoneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tel)) {
                    callPhone(tel);
                }

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_experiencecheck;
    }

    @Override
    protected void initialized() {

    }


    @Override
    protected void requestData() {
        showProgressContent();
        member.getExp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the contact is refreshed whenever the screen returns to the
        // front.
        member.link_man(this, "1");
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("getExp")) {
            List<String> strings = JsonArryToList.strList(JSONUtils.parseKeyAndValueToMap(result).get("data"));

            // Uses the adapter class from the adpter package, built from the context and the tag
            // names, in a four-column grid.
            cvCreateAdapter = new CVCreateAdapter(ExperienceChckAty.this, strings);
            FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(ExperienceChckAty.this, 4);
            fullyGridLayoutManager.setOrientation(FullyGridLayoutManager.VERTICAL);
            fullyGridLayoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(fullyGridLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecorations(4, AutoUtils.getPercentWidthSize(20), false));
            recyclerView.setAdapter(cvCreateAdapter);

        }

        if (params.getUri().contains("link_man")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);

            // The name gets a trailing colon since it sits next to the phone number.
            tvName.setText(map.get("name") + ": ");
            tvPhone.setText(map.get("tel"));
            tel = map.get("tel");
        }

        super.onComplete(params, result);
    }

    @Override
    public void callPhone(String tel) {
        // The tel argument is not used; requestSuccess reads the field instead. Request code 112
        // links this request to both handlers below.
        requestPermissions(112, Manifest.permission.CALL_PHONE);
    }

    @PermissionSuccess(requestCode = 112)
    @Override
    public void requestSuccess() {
        // ACTION_CALL dials at once instead of opening the dialer, which is why the permission is
        // needed.
        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    @PermissionFail(requestCode = 112)
    @Override
    public void requestFailure() {
        // A denial only shows a toast asking the user to enable the permission by hand.
        showToast("你已拒绝打电话使用权限，请手动开启");
    }


}
