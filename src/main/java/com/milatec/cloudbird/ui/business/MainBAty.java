/*
 * Hosts four fragments behind a bottom tab bar. initTabs fills the static tabs array from the
 * main_itemN views, labels them from tvName and gives each a click handler. A click stores the
 * index in position, recolours every tab through selectedItem, and shows the fragment at the same
 * index of CLASSES. onCreate initialises the map SDK, builds the tabs, selects and shows the first
 * tab, checks for updates and asks for storage permission. Back returns to the first tab before it
 * offers to exit, and onDestroy clears the shared tabs array only if this instance owns it.
 */
package com.milatec.cloudbird.ui.business;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.eachquote.EachQuoteFgt;
import com.milatec.cloudbird.ui.business.index.IndexBFgt;
import com.milatec.cloudbird.ui.business.minb.MineBFgt;
import com.milatec.cloudbird.ui.business.waitquote.WaitQuoteFgt;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.tool.Toolkit;
import com.milatec.frame.update.UpdateManager;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 首页 s
 */
public class MainBAty extends BaseAty {
    /**
     * Static so that selectedItem can be called without an instance. It holds the views of
     * whichever instance last ran initTabs, until that instance is destroyed.
     */
    public static TextView[] tabs;// 底部标签
    /**
     * Indexed by tab position: CLASSES[i] is the fragment shown for tab i, so its order must match
     * tvName and the main_itemN views.
     */
    private static final Class[] CLASSES = {IndexBFgt.class, EachQuoteFgt.class, WaitQuoteFgt.class,
            MineBFgt.class};
    private static final int CLR_NORMAL = Color.parseColor("#999999");
    /**
     * Resolved once, when the class is loaded, through the xUtils application object, so x.app()
     * must already be set up by then.
     */
    private static final int CLR_CHECKED = x.app().getResources().getColor(R.color.business);
    /**
     * initTabs indexes this array by the menu's child count, so main_menu must not have more than
     * four children.
     */
    public static String[] tvName = new String[]{"线路任务", "每日运力", "待办运力", "我的"};
    /**
     * Current tab index; it starts at the int default 0, which is why onCreate selects and shows
     * the first tab.
     */
    public int position;
    /**
     * Filled from the launching intent's "search" extra in onResume and exposed through the getter
     * and setter below.
     */
    public String search;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
         * 在加载布局前，先初始化SDK。否则可能因为SDK未初始化造成MapView的显示异常。
         */
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        mActionBar.hide();

        // The comparison is strictly greater than KitKat (API 19), so the translucent status flag
        // is added only from API 20 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initTabs must run before selectedItem, because selectedItem loops over the static array
        // that initTabs fills.
        initTabs();
        selectedItem(this, position);
        // Shows IndexBFgt directly rather than through a tab click; this matches position 0.
        addFragment(CLASSES[0], null);

        UpdateManager.checkUpdate("https://update.example:18080/index.php/Other/version", false);

        // Requests external storage write access with request code 100.
        requestPermissions(100, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
    protected void onResume() {
        super.onResume();
        // The extra is read only when the intent carries extras; otherwise search keeps its
        // current value.
        if (getIntent().getExtras() != null) {
            search = getIntent().getStringExtra("search");
            LogUtil.e(search);
        }
    }

    @Override
    protected void requestData() {

    }

    private void initTabs() {
        LinearLayout tabMenu = (LinearLayout) findViewById(R.id.main_menu);
        // One TextView per child of main_menu, but each is found by the resource name main_item1,
        // main_item2 and so on, not by child index.
        int count = tabMenu.getChildCount();
        tabs = new TextView[count];
        for (int i = 0; i < count; i++) {
            tabs[i] = (TextView) findViewById(Toolkit.getViewRes(this, "main_item" + (i + 1)));
            // The loop index is copied into a final local so that each anonymous listener captures
            // its own tab's index.
            final int finalI = i;
            tabs[i].setText(tvName[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order of a click: remember the tab, recolour all tabs, then swap in
                    // CLASSES[position].
                    position = finalI;
                    MainBAty.selectedItem(MainBAty.this, position);
                    addFragment(CLASSES[position], null);
                }
            });
        }
    }

    /**
     * Gives the tab at position the checked colour and the icon b_main_tab_item_icon{i+1}_checked,
     * and gives every other tab the normal ones. For example, position 2 gives the third tab
     * b_main_tab_item_icon3_checked. The icon goes in the top drawable slot. This method needs
     * tabs to be non-null.
     */
    public static void selectedItem(Context context, int position) {
        for (int i = 0; i < tabs.length; i++) {
            if (i == position) {
                tabs[i].setTextColor(CLR_CHECKED);
                tabs[i].setCompoundDrawablesWithIntrinsicBounds(0,
                        Toolkit.getBitmapRes(context, "b_main_tab_item_icon" + (i + 1) + "_checked"),
                        0, 0);
            } else {
                tabs[i].setTextColor(CLR_NORMAL);
                tabs[i].setCompoundDrawablesWithIntrinsicBounds(0,
                        Toolkit.getBitmapRes(context, "b_main_tab_item_icon" + (i + 1) + "_normal"),
                        0, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On any other tab, back acts as a click on the first tab, which sets position to 0 and
        // shows IndexBFgt. The exit dialog appears only from the first tab.
        if (position != 0) {
            tabs[0].performClick();
        } else {
            showDialog("提示", "是否确认退出？", "确定", "取消", new DialogInterface.OnClickListener() {
                // 确定退出
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hasAnimiation = false;// 关闭过场动画
                    AppManager.getInstance().AppExit(MainBAty.this);
                }
            }, null);
        }
    }

    @Override
    protected void onDestroy() {
        // 释放本页的标签，静态数组不再持有已销毁的页面
        if (tabs != null && tabs[0] == findViewById(R.id.main_item1)) {
            tabs = null;
        }
        super.onDestroy();
    }

}
