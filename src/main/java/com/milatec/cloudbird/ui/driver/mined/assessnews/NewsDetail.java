/*
 * Shows one message's content and time, either from the extras that NewsDAty passes or, when
 * Constant.STATUSBAR_STATE is 0, from a detail request for the msg_id extra. In the second case
 * the response reaches onComplete and overwrites whatever the extras put in the two text views.
 */
package com.milatec.cloudbird.ui.driver.mined.assessnews;

import android.os.Bundle;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.interfacesb.Message;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class NewsDetail extends BaseAty {


    @ViewInject(R.id.tv_detail_item_mynews_b)
    TextView tvDetailItemMynewsB;
    @ViewInject(R.id.tv_time_item_mynews_b)
    TextView tvTimeItemMynewsB;
    private String msg_id;
    private Message message = new Message();
    private String contentDetail;
    private String create_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
        // Reuses the message list row layout, whose ids match the two injected text views.
        return R.layout.d_listitems_my_news;
    }

	@Override
	protected void initialized() {
		if (Constant.STATUSBAR_STATE == 0){
			msg_id = getIntent().getStringExtra("msg_id");
		}
		if (getIntent().getExtras() != null) { // 消息界面传来
			create_time = getIntent().getStringExtra("create_time");
			contentDetail = getIntent().getStringExtra("contentDetail");
			tvDetailItemMynewsB.setText(contentDetail);
			tvTimeItemMynewsB.setText(create_time);
		}
	}

	@Override
	protected void requestData() {
		if (Constant.STATUSBAR_STATE == 0){
			showProgressContent();
			message.detail(this,msg_id);
		}
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		// Only responses whose URI contains "detail" change the text; all others go straight to
		// the base handler.
		if (params.getUri().contains("detail")){
			Map<String, String> map = JSONUtils.parseDataToMap(result);
			tvDetailItemMynewsB.setText(map.get("content"));
			tvTimeItemMynewsB.setText(map.get("create_time"));
		}
        super.onComplete(params, result);
    }
}
