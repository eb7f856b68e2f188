/*
 * Shows the company's name, contacts, mobile and address on the personal-center screen, fetched by
 * Business.companyInfo with the logged-in user's bis_id. Both requestData and later resumes call
 * linkInternet. onComplete picks the reply by its URI and fills the four TextViews, and the two
 * tabs open the contact-info and account screens.
 */
package com.milatec.cloudbird.ui.business.minb.minecenter;

import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心：公司信息，以及联系信息、账户专属信息的入口
 */
public class MineCenterAty extends BaseAty {
    @ViewInject(R.id.tv_name_mc_b)
    TextView tvNameMcB;
    @ViewInject(R.id.tv_contacts_mc_b)
    TextView tvContactsMcB;
    @ViewInject(R.id.tv_mobile_mc_b)
    TextView tvMobileMcB;
    @ViewInject(R.id.tv_address_mc_b)
    TextView tvAddressMcB;

    private Business business = new Business();
    /**
     * False until the first onResume, so that pass only sets the flag; every later resume, such as
     * coming back from AddMineInfor, reloads the data.
     */
    private boolean requeste = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_mine_center;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("个人中心");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从联系信息编辑回来后刷新
        if (requeste) {
            linkInternet();
        }
        requeste = true;
    }

    private void linkInternet() {
        business.companyInfo(this, application.getUserInfo().get("bis_id"));
    }

    @Event({R.id.b_mc_infor, R.id.b_mc_account_spe})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.b_mc_infor://联系信息
                startActivity(AddMineInfor.class, null);
                break;
            case R.id.b_mc_account_spe://账户专属信息
                startActivity(AccountSpeInforAty.class, null);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // This callback receives every request made with this activity, so the URI is checked
        // before parsing.
        if (params.getUri().contains("companyInfo")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            tvNameMcB.setText(map.get("name"));
            tvContactsMcB.setText(map.get("contacts"));
            tvMobileMcB.setText(map.get("mobile"));
            tvAddressMcB.setText(map.get("address"));
        }
        // Called after the views are filled, whatever the URI.
        super.onComplete(params, result);
    }
}
