/*
 * Shows three contact names for the current business: client manager, partner and run manager.
 * requestData sends yunInfo with the user's bis_id, and onComplete copies the matching response
 * fields into the three injected text views.
 */
package com.milatec.cloudbird.ui.business.minb.minecenter;

import android.os.Bundle;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class AccountSpeInforAty extends BaseAty {

    @ViewInject(R.id.tv_client_manager_asi_b)
    TextView tvClientManagerAsiB;
    @ViewInject(R.id.tv_partner_asi_b)
    TextView tvPartnerAsiB;
    @ViewInject(R.id.tv_run_manager_asi_b)
    TextView tvRunManagerAsiB;
    private Business business = new Business();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_account_speinfor;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {
        showProgressContent();
        // The request is keyed by the bis_id from the logged-in user's info.
        business.yunInfo(this,
                application.getUserInfo().get("bis_id"));
    }

    @Override
    public void onComplete(RequestParams params, String result) {

        // Only yunInfo responses fill the views. super.onComplete runs afterwards for every
        // response.
        if (params.getUri().contains("yunInfo")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            tvClientManagerAsiB.setText(map.get("client_manager"));
            tvPartnerAsiB.setText(map.get("partner"));
            tvRunManagerAsiB.setText(map.get("run_manager"));
        }
        super.onComplete(params, result);
    }
}
