/*
 * Checks launch routing from FlashAty: the first run goes to the guide, later runs go to
 * IdentityAty, and a logged-in run goes straight to the main screen of the saved side. It also
 * checks that IdentityAty sets STATUSBAR_STATE and the status-bar colour for each side, and that a
 * destroyed login screen leaves no window behind. Each activity is built fresh with
 * Robolectric.buildActivity.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.ui.GuideAty;
import com.milatec.cloudbird.ui.IdentityAty;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.logr.LoginBAty;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.logr.LoginDAty;
import com.milatec.frame.config.Config;

import cn.zero.android.common.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** S1 start and S2 choose a side. */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsGuideThenSideChooserThenMainScreenOnceLoggedIn() {
        Activity flash = Robolectric.buildActivity(FlashAty.class).setup().get();
        GuideAty guide = next(flash, GuideAty.class);
        System.out.println("FlashAty opened " + guide.getLocalClassName());
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        // The guide has four pages, and the enter button is visible on the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        View enter = guide.findViewById(R.id.guide_fb);
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        next(guide, IdentityAty.class);

        // 第二次启动直接到身份选择
        flash = Robolectric.buildActivity(FlashAty.class).setup().get();
        System.out.println("FlashAty opened " + next(flash, IdentityAty.class).getLocalClassName());

        // 已登录：按登录时保存的身份进入主页
        Config.setLoginState(true);
        PreferencesUtils.putString(flash, "isBussiness", "business");
        next(Robolectric.buildActivity(FlashAty.class).setup().get(), MainBAty.class);
        PreferencesUtils.putString(flash, "isBussiness", "diver");
        next(Robolectric.buildActivity(FlashAty.class).setup().get(), MainDAty.class);
    }

    @Test
    public void identityOpensEachSideInItsColours() {
        IdentityAty identity = Robolectric.buildActivity(IdentityAty.class).setup().get();
        identity.findViewById(R.id.business_login).performClick();
        LoginBAty business = next(identity, LoginBAty.class);
        // Business is 0 with a pink status bar; driver is 1 with the driver colour.
        assertEquals(0, Constant.STATUSBAR_STATE);
        assertEquals(business.getResources().getColor(R.color.mypink), business.getWindow().getStatusBarColor());

        identity.findViewById(R.id.driver_login).performClick();
        LoginDAty driver = next(identity, LoginDAty.class);
        assertEquals(1, Constant.STATUSBAR_STATE);
        assertEquals(driver.getResources().getColor(R.color.mdriver), driver.getWindow().getStatusBarColor());
    }

    @Test
    public void screenSentBackAndClosedLeavesNoWindowBehind() {
        ActivityController<LoginBAty> c = Robolectric.buildActivity(LoginBAty.class).setup();
        // Baseline window count while the login screen is showing.
        int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
        // Sending the screen to the background and bringing it back must not add a window.
        c.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(windows, WindowManagerGlobal.getInstance().getViewRootNames().length);
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the screen removes exactly one window root, its own.
        assertEquals(windows - 1, WindowManagerGlobal.getInstance().getViewRootNames().length);
    }
}
