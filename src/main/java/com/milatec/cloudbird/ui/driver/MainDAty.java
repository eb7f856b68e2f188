/*
 * Hosts a screen with a row of tab views that each swap the content area to one of four fragment
 * classes, plus a banner that appears while the user map lacks is_member and is_car both equal to
 * "1". The banner's button opens QuoteDriverInforAty. onCreate builds the tabs, highlights the
 * current one and adds the first fragment. Member data is requested with the stored m_id.
 * onComplete stores the parsed reply as the application's user map, then hides the banner or
 * slides it in depending on isIsBaseInforWays. The static tabs array is shared state that
 * selectedItem reads, so initTabs must run before any highlight call.
 */
package com.milatec.cloudbird.ui.driver;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.baidu.mapapi.SDKInitializer;
import com.milatec.cloudbird.R;
import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.driver.capacityarrage.CapacityArrageFgt;
import com.milatec.cloudbird.ui.driver.index.IndexDFgt;
import com.milatec.cloudbird.ui.driver.index.completeinfor.QuoteDriverInforAty;
import com.milatec.cloudbird.ui.driver.mined.MineDFgt;
import com.milatec.cloudbird.ui.driver.quotedprice.QuotedPrceDFgt;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.tool.Toolkit;
import com.milatec.frame.update.UpdateManager;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainDAty extends BaseAty implements MineDFgt.OnArticleSelectedListener {
    /**
     * Tab内fragment集合
     */
    private static final Class[] CLASSES = new Class[]{IndexDFgt.class, QuotedPrceDFgt.class, CapacityArrageFgt.class, MineDFgt.class};
    /**
     * Static so that the static selectedItem can reach it; initTabs replaces it on each creation,
     * and it is null until then.
     */
    public static TextView[] tabs;

    private static final int CLR_NORMAL = Color.parseColor("#999999");
    /**
     * Read through the xUtils application when the class is loaded, so that application must
     * already be set up by then.
     */
    private static final int CLR_CHECKED = x.app().getResources().getColor(R.color.mtabd);
    @ViewInject(R.id.d_complete_infor)
    RelativeLayout dCompleteInfor;
    @ViewInject(R.id.d_index_signs)
    TextView dIndexSigns;
    private boolean isCompleted;
    public int position;
    private Member member = new Member();
    private Map<String, String> userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar flag and Baidu map SDK setup come before super.onCreate, because the SDK
        // has to be initialized before any map view is inflated; the injected views used below are
        // only ready after super.onCreate.
        Constant.STATUSBAR_STATE = 1;
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        mActionBar.hide();
        initTabs();
        // setAlpha takes 0 to 255, so 206 leaves the banner background about 81 percent opaque.
        dCompleteInfor.getBackground().setAlpha(206);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(dIndexSigns.getText().toString());
        // Colors characters 0 to 2 of the banner text; the text needs at least three characters or
        // setSpan throws.
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mblue)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dIndexSigns.setText(stringBuilder);
        // position starts at 0, so on creation the first tab is highlighted and CLASSES[0] is
        // added.
        selectedItem(this, position);
        addFragment(CLASSES[0], null);

        //自动检查更新
        UpdateManager.checkUpdate("https://update-api.example:18080/index.php/Login/appVersion", false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_main;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.main_content;
    }

    @Override
    protected void initialized() {
    }

    @Override
    protected void requestData() {
        member.baseData(this, application.getUserInfo().get("m_id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only by the banner button just before it opens the info screen, so
        // coming back from there reloads the data once; clearing it stops later resumes from
        // repeating the request.
        if (Constant.isUpdateInforLayout)
            member.baseData(this, application.getUserInfo().get("m_id"));
        Constant.isUpdateInforLayout = false;
    }


    //点击跳转到完善信息界面
    @Event(value = {R.id.d_index_fbtn}, type = View.OnClickListener.class)
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.d_index_fbtn:
                Constant.isUpdateInforLayout = true;
                startActivity(QuoteDriverInforAty.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Collects one TextView per child of the menu layout, looked up by the names main_item1,
     * main_item2 and so on, so such an id must exist for every child. Each listener keeps its own
     * index: clicking the third tab sets position to 2, highlights it and adds CLASSES[2].
     */
    private void initTabs() {
        int childCount = ((LinearLayout) findViewById(R.id.main_menu)).getChildCount();
        tabs = new TextView[childCount];
        for (int i = 0; i < childCount; i++) {
            tabs[i] = (TextView) findViewById(Toolkit.getViewRes(this, "main_item" + (i + 1)));
            final int finalI = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    position = finalI;
                    selectedItem(MainDAty.this, position);
                    addFragment(CLASSES[position], null);
                }
            });
        }
    }

    /**
     * Gives the tab at pos the checked color and icon and every other tab the normal ones. Icon
     * names use the 1-based index, so pos 1 loads d_main_tab_item_icon2_checked. A pos outside the
     * array leaves all tabs normal.
     */
    public static void selectedItem(Context context, int pos) {
        for (int i = 0; i < tabs.length; i++) {
            if (i == pos) {
                tabs[i].setTextColor(CLR_CHECKED);
                tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, Toolkit.getBitmapRes(context, "d_main_tab_item_icon" + (i + 1) + "_checked"), 0, 0);
                continue;
            }
            tabs[i].setTextColor(CLR_NORMAL);
            tabs[i].setCompoundDrawablesWithIntrinsicBounds(0, Toolkit.getBitmapRes(context, "d_main_tab_item_icon" + (i + 1) + "_normal"), 0, 0);
        }
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        super.onComplete(params, result);
        // The parsed reply replaces the application's user map before the check, because
        // isIsBaseInforWays reads that map.
        application.setUserInfo(JSONUtils.parseDataToMap(result));
        if (isIsBaseInforWays()) {
            dCompleteInfor.clearAnimation();
            dCompleteInfor.setVisibility(View.GONE);
        } else {
            dCompleteInfor.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);

            // Offsets are absolute pixels: x stays at 1 while y goes from 100 to 0 over 500 ms, so
            // the banner slides up 100 pixels into place, and setFillAfter holds it at the end
            // position.
            TranslateAnimation rotate = new TranslateAnimation(1f, 1f, 100f, 0f);
            rotate.setDuration(500);
            animationSet.addAnimation(rotate);

            animationSet.setFillAfter(true);
            dCompleteInfor.startAnimation(animationSet);

        }
    }

    @Override
    public void onError(Map<String, String> map) {
        removeProgressContent();
        removeProgressContent();
    }


    /**
     * Returns true only when is_member and is_car both equal "1"; a missing key counts as
     * incomplete, since "1".equals(null) is false. It also passes the same map to initUserInfro on
     * a new thread, so that work may finish after this method returns.
     */
    private boolean isIsBaseInforWays() {
        isCompleted = true;
        userInfo = application.getUserInfo();
        //判断司机信息完善情况
        if ("1".equals(userInfo.get("is_member")) && "1".equals(userInfo.get("is_car")))
            isCompleted = true;
        else
            isCompleted = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                initUserInfro(userInfo);
            }
        }).start();
        return isCompleted;
    }

    @Override
    public void onBackPressed() {
        // On any other tab, Back clicks the first tab, which resets position to 0 and loads its
        // fragment; only on the first tab does it ask before exiting.
        if (position != 0) {
            tabs[0].performClick();
        } else {
            showDialog("提示", "是否确认退出？", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hasAnimiation = false;
                    AppManager.getInstance().AppExit(MainDAty.this);
                }
            }, null);
        }
    }

    @Override
    public void onArticleSelected(Map<String, String> userInfo) {
        // Unlike isIsBaseInforWays, this runs initUserInfro on the caller's thread, with the map
        // the listener supplies.
        initUserInfro(userInfo);
    }
}
