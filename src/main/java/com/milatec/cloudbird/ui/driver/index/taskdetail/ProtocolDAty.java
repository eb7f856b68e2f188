/*
 * Shows a text article fetched from the server. The flag extra selects which Article request
 * requestData starts, and onComplete renders the returned "data" field into the single text view.
 * The title extra becomes the action bar title.
 */
package com.milatec.cloudbird.ui.driver.index.taskdetail;

import android.text.Html;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Article;
import com.milatec.cloudbird.ui.BaseAty;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class ProtocolDAty extends BaseAty {
    @ViewInject(R.id.tv_protocol_ap_d)
    TextView tvProtocolApD;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_protocol;
    }

    @Override
    protected void initialized() {
        if (getIntent().getExtras() != null) {
            flag = getIntent().getStringExtra("flag");
            title = getIntent().getStringExtra("title");
        }
        // title is null when no extras were passed.
        mActionBar.setTitle(title);
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // A missing or unmatched flag starts no request after showProgressContent.
        if ("TaskDetail".equals(flag)) {
            article.gk(this);
        } else if ("dirverStationProtocol".equals(flag)) {
            article.hwys(this);
        } else if ("app_name_dangerous_pay_money_tv".equals(flag)) {
            article.pf(this);

        } else if ("SettingDAty".equals(flag)){
            article.fw(this);
        }

    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The "data" value is treated as HTML.
        String data = JSONUtils.parseKeyAndValueToMap(result).get("data");
        // The text is set before super.onComplete runs.
        tvProtocolApD.setText(Html.fromHtml(data));
        super.onComplete(params, result);
    }

    private String flag, title;
    private Article article=new Article();

}
