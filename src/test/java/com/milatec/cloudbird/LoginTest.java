/*
 * Tests the driver and business login screens and provides loginDriver and loginBusiness, which
 * other tests use to reach a main screen. Each helper sets Constant.STATUSBAR_STATE to its side's
 * value before launching, as IdentityAty does when it opens that side. The tests step through the
 * validation toasts in order and then check the login flag, the side saved in preferences, the
 * user id, the four-item menu and the first fragment.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.index.IndexBFgt;
import com.milatec.cloudbird.ui.business.logr.LoginBAty;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.index.IndexDFgt;
import com.milatec.cloudbird.ui.driver.logr.LoginDAty;
import com.milatec.frame.config.Config;
import com.milatec.frame.ui.BaseApplication;

import cn.jpush.android.api.JPushInterface;
import cn.zero.android.common.util.PreferencesUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** D1 driver log in, B1 business log in. */
public class LoginTest extends AppTest {

    /** Logs the driver in through LoginDAty, as a user does; returns the main screen it opens. */
    public static MainDAty loginDriver(String phone, String password) {
        // 1 marks the driver side; a launch that skips IdentityAty must set it itself.
        Constant.STATUSBAR_STATE = 1;
        LoginDAty login = launch(LoginDAty.class, null);
        type(login, R.id.d_edt_login, phone);
        type(login, R.id.d_edt_code, password);
        click(login, R.id.d_fbtn);
        return next(login, MainDAty.class);
    }

    /** Logs the business in through LoginBAty; returns the main screen it opens. */
    public static MainBAty loginBusiness() {
        // 0 marks the business side; the account and password are the seeded business login.
        Constant.STATUSBAR_STATE = 0;
        LoginBAty login = launch(LoginBAty.class, null);
        type(login, R.id.d_edt_login, "13800000001");
        type(login, R.id.d_edt_code, "123456");
        click(login, R.id.d_fbtn);
        return next(login, MainBAty.class);
    }

    @Test
    public void driverLogsInAfterThePhoneAndPasswordChecks() {
        Constant.STATUSBAR_STATE = 1;
        LoginDAty login = launch(LoginDAty.class, null);
        // Checks run in this order: empty phone, wrong-length phone, empty password.
        click(login, R.id.d_fbtn);
        assertEquals("请输入手机账号", toast());
        type(login, R.id.d_edt_login, "1390000");
        click(login, R.id.d_fbtn);
        assertEquals("请输入正确的11位手机号", toast());
        type(login, R.id.d_edt_login, "13900000001");
        click(login, R.id.d_fbtn);
        assertEquals("请输入密码", toast());
        type(login, R.id.d_edt_code, "wrong-pass");
        click(login, R.id.d_fbtn);
        // The wrong password is refused by the server, so the test waits for the toast and only
        // requires that it mention 密码; the login flag stays false.
        await("wrong password refused", () -> toast() != null && toast().contains("密码"));
        assertTrue(!Config.isLogin());

        MainDAty main = loginDriver("13900000001", "123456");
        assertEquals("登录成功", toast());
        assertTrue(Config.isLogin());
        // "diver" is the stored value as written; StartTest writes the same value to route to
        // MainDAty.
        assertEquals("diver", PreferencesUtils.getString(main, "isBussiness"));
        assertEquals("1", BaseApplication.getInstance().getUserInfo().get("m_id"));
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.main_menu)).getChildCount());
        // Passes if the home fragment is found by its class-name tag or is the first fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(IndexDFgt.class.getName()) != null
                || main.getSupportFragmentManager().getFragments().get(0) instanceof IndexDFgt);
    }

    /** The alias the push stand-in last recorded. */
    private static Object pushAlias() {
        try {
            // setAliasAndTags stores the alias in a private static field with no getter, so it is
            // read by reflection; a lookup failure becomes an AssertionError that fails the test.
            Field f = JPushInterface.class.getDeclaredField("alias");
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void businessLogsInAndTheRegisterLinkOffersToCallTheService() {
        Constant.STATUSBAR_STATE = 0;
        LoginBAty login = launch(LoginBAty.class, null);
        click(login, R.id.d_fbtn);
        assertEquals("账号不能为空", toast());
        type(login, R.id.d_edt_login, "13800000001");
        click(login, R.id.d_fbtn);
        assertEquals("密码不能为空", toast());

        // 注册链接：获得拨号权限后提示致电客服
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Clicks repeatedly inside the wait until a dialog exists, since the dialog may not appear
        // on the first click after the grant.
        await("service phone", () -> {
            click(login, R.id.d_tv_register);
            return ShadowDialog.getLatestDialog() != null;
        });

        // Resets the alias to null, so the wait below passes only after login sets it again.
        JPushInterface.setAliasAndTags(login, null, null, null);
        MainBAty main = loginBusiness();
        assertTrue(Config.isLogin());
        // 推送别名是这个商家自己的 id
        await("push alias", () -> pushAlias() != null);
        // "1" is the business's bis_id, which is asserted below.
        assertEquals("1", pushAlias());
        assertEquals("business", PreferencesUtils.getString(main, "isBussiness"));
        assertEquals("1", BaseApplication.getInstance().getUserInfo().get("bis_id"));
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.main_menu)).getChildCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof IndexBFgt);
    }
}
