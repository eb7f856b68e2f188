/*
 * Fragment that shows the logged-in account's summary (account name, three counters and an
 * unread-message badge) read from the application's cached user-info map, and opens other screens
 * when its tiles are tapped. On activity creation it fills the views from the cached map at once.
 * requestData and every resume after the first call Business.info with the stored bis_id.
 * onComplete then replaces the whole user-info map with the parsed response and redraws the views
 * 500 ms later.
 */
package com.milatec.cloudbird.ui.business.minb;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.SelectWareAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.PraisebListAty;
import com.milatec.cloudbird.ui.business.minb.accoutcenter.AccountCenterAty;
import com.milatec.cloudbird.ui.business.minb.assess.AssessListRecevieAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.MineCenterAty;
import com.milatec.cloudbird.ui.business.minb.news.NewsBAty;
import com.milatec.cloudbird.ui.business.minb.outputrecord.OutputRecordAty;
import com.milatec.cloudbird.ui.business.minb.setting.SettingBAty;
import com.milatec.frame.ui.BaseFragment;
import com.zero.autolayout.utils.AutoUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineBFgt extends BaseFragment {

    @ViewInject(R.id.b_mine_head_lilay)
    LinearLayout bMineHeadLilay;
    @ViewInject(R.id.b_mine_setting)
    ImageButton imgBtnSetting;
    @ViewInject(R.id.b_mine_number1)
    TextView bMineNumber1;
    @ViewInject(R.id.b_mine_number2)
    TextView bMineNumber2;
    @ViewInject(R.id.b_mine_number3)
    TextView bMineNumber3;
    @ViewInject(R.id.tv_account_minb)
    TextView tvAccountMinb;
    @ViewInject(R.id.b_mine_news_number)
    TextView bMineNewsNumber;
    /**
     * Created in initialized(); both info calls below use it, so they depend on initialized()
     * having run first.
     */
    private Business bussiness;
    Bundle bundle = null;
    /**
     * Stays false through the first onResume and is true after it, so only later resumes, such as
     * returning from a screen opened here, send a refresh request.
     */
    private boolean requeste=false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Alpha is on the 0 to 255 scale, so 25 leaves the header background at roughly 10%
        // opacity.
        bMineHeadLilay.getBackground().setAlpha(25);//透明度
        // Only on API levels above KITKAT, the settings button is moved down 55 and in from the
        // right 30 AutoUtils height-percent units and aligned to the parent's right edge. New
        // params replace any rules set in the layout XML.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, AutoUtils.getPercentHeightSize(55), AutoUtils.getPercentHeightSize(30), 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            imgBtnSetting.setLayoutParams(params);
        }
        // Fills the views from the cached map before any network response arrives.
        initDate();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_fgt_mineb;
    }

    @Override
    protected void initialized() {
        bussiness = new Business();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, see requeste.
        if (requeste) bussiness.info(this, application.getUserInfo().get("bis_id"));
        requeste=true;

    }

    @Override
    protected void requestData() {
        bussiness.info(this, application.getUserInfo().get("bis_id"));
    }

    /**
     * xUtils binds these eight view ids to this handler.
     */
    @Event(value = {R.id.b_mine_setting, R.id.b_mine_center, R.id.b_mine_account, R.id.b_mine_news, R.id.b_mine_ware, R.id.b_mine_record, R.id.b_mine_assess, R.id.b_mine_advice})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.b_mine_setting://设置
                startActivity(SettingBAty.class, null);
                break;
            case R.id.b_mine_center://个人中心
                startActivity(MineCenterAty.class, null);
                break;
            case R.id.b_mine_account://账户中心
                startActivity(AccountCenterAty.class, null);
                break;
            case R.id.b_mine_news://消息中心
                startActivity(NewsBAty.class, null);
                break;
            // The flag tells SelectWareAty which screen opened it. Its exact spelling differs from
            // the one sent to PraisebListAty below, so each receiver must compare against its own
            // string.
            case R.id.b_mine_ware: {//我的货物
                Bundle bundle = new Bundle();
                bundle.putString("flag", "mineBFgt");
                startActivity(SelectWareAty.class, bundle);
                break;
            }
            case R.id.b_mine_record://出车记录
                startActivity(OutputRecordAty.class, null);
                break;
            case R.id.b_mine_assess://我收到的评价
                startActivity(AssessListRecevieAty.class, null);
                break;
            case R.id.b_mine_advice: {//司机建议
                Bundle bundle = new Bundle();
                bundle.putString("title", "司机建议");
                bundle.putString("flag", "MinebFgt");
                startActivity(PraisebListAty.class, bundle);
                break;
            }
        }
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        // The whole map is replaced, so any key the response lacks is gone afterwards for every
        // screen that reads getUserInfo().
        application.setUserInfo(JSONUtils.parseDataToMap(result));
        // The redraw runs after a 500 ms delay on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initDate();
            }
        },500);

    }

    /**
     * Errors are ignored, so the views keep the last cached values.
     */
    @Override
    public void onError(Map<String, String> errors) {

    }

    /**
     * 改变（当前登陆 账号）状态
     */
    private void initDate() {
        tvAccountMinb.setText(application.getUserInfo().get("account"));
        // Each counter shows the value above its label on a second line, e.g. running_num "3"
        // gives "3\n在跑线路". A missing key prints "null".
        bMineNumber1.setText(application.getUserInfo().get("running_num") + "\n" + "在跑线路");
        bMineNumber2.setText(application.getUserInfo().get("total_order_amounts") + "\n" + "需要还款");
        bMineNumber3.setText(application.getUserInfo().get("record_num") + "\n" + "出车次数");
        // msg_num must be a numeric string, or parseInt throws. A value of 99 or more shows "99+",
        // 0 hides the badge, and any other value, e.g. "5", is shown as it is.
        if (Integer.parseInt(application.getUserInfo().get("msg_num"))>=99){
            bMineNewsNumber.setVisibility(View.VISIBLE);
            bMineNewsNumber.setText("99+");
        } else if (Integer.parseInt(application.getUserInfo().get("msg_num"))==0) {
            bMineNewsNumber.setVisibility(View.GONE);
        }else {
            bMineNewsNumber.setVisibility(View.VISIBLE);
            bMineNewsNumber.setText(application.getUserInfo().get("msg_num"));
        }
    }

}
