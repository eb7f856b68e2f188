/*
 * Covers RegisteDAty, which serves both new driver registration and password reset, opened from
 * the register link or the lesscode button on either login screen. submitWithCode requests a code
 * and types the one ApiServer recorded for that phone, so the tests never guess a code. Each flow
 * ends with a login that uses the new password, which shows the server stored it.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.logr.LoginBAty;
import com.milatec.cloudbird.ui.driver.logr.LoginDAty;
import com.milatec.cloudbird.ui.driver.logr.RegisteDAty;

import java.time.Duration;

import org.junit.Test;

import server.ApiServer;

/** D2 register with an SMS code, D3 and B2 retrieve a forgotten password. */
public class RegisterTest extends AppTest {

    /** Fills RegisteDAty with the code the server sent and submits it; waits for the screen to close. */
    static void submitWithCode(RegisteDAty reg, String phone, String password) {
        type(reg, R.id.d_edt_phone, phone);
        click(reg, R.id.d_tv_code);
        // The code arrives after a server round trip, so the test waits until one is recorded for
        // this phone.
        await("SMS code", () -> ApiServer.lastSms(phone) != null);
        type(reg, R.id.d_edt_wcode, ApiServer.lastSms(phone));
        type(reg, R.id.d_edt_pass, password);
        type(reg, R.id.d_edt_repass, password);
        click(reg, R.id.d_fbtn);
        // Callers read the result toast only after the screen closes.
        await("screen to close", reg::isFinishing);
    }

    /** Registers a new driver from LoginDAty's register link, as a user does. */
    public static void registerDriver(String phone, String password) {
        Constant.STATUSBAR_STATE = 1;
        LoginDAty login = launch(LoginDAty.class, null);
        click(login, R.id.d_tv_register);
        submitWithCode(next(login, RegisteDAty.class), phone, password);
    }

    @Test
    public void driverRegistersWithTheSmsCodeAndLogsIn() {
        Constant.STATUSBAR_STATE = 1;
        LoginDAty login = launch(LoginDAty.class, null);
        click(login, R.id.d_tv_register);
        RegisteDAty reg = next(login, RegisteDAty.class);
        // The 注册 title marks the registration mode of the shared screen.
        assertEquals("注册", String.valueOf(reg.getActionBar().getTitle()));
        click(reg, R.id.d_tv_code);
        // Requesting a code with no phone is refused.
        assertEquals("请输入有效手机号11位", toast());
        type(reg, R.id.d_edt_phone, "13900000009");
        // Submitting with a phone but no code is refused.
        click(reg, R.id.d_fbtn);
        assertEquals("验证码不能为空", toast());

        // 获取验证码：按钮倒计时，60 秒后恢复
        String label = text(reg, R.id.d_tv_code);
        click(reg, R.id.d_tv_code);
        awaitToast("验证码已发送");
        assertFalse(reg.findViewById(R.id.d_tv_code).isEnabled());
        assertTrue(text(reg, R.id.d_tv_code).endsWith("s"));
        // Idling the main looper for 61 s, one past the 60 s countdown, restores the original
        // label and re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(label, text(reg, R.id.d_tv_code));
        assertTrue(reg.findViewById(R.id.d_tv_code).isEnabled());

        // 错误验证码被拒，服务器打印的验证码注册成功
        type(reg, R.id.d_edt_wcode, "000000".equals(ApiServer.lastSms("13900000009")) ? "111111" : "000000");
        type(reg, R.id.d_edt_pass, "abc123");
        type(reg, R.id.d_edt_repass, "abc123");
        click(reg, R.id.d_fbtn);
        awaitToast("验证码错误");
        type(reg, R.id.d_edt_wcode, ApiServer.lastSms("13900000009"));
        click(reg, R.id.d_fbtn);
        awaitToast("注册成功");
        await("screen to close", reg::isFinishing);
        // The server's member table now holds the new account.
        assertTrue(ApiServer.table("member").stream().anyMatch(m -> "13900000009".equals(m.get("account"))));

        LoginTest.loginDriver("13900000009", "abc123");
        assertEquals("登录成功", toast());
    }

    @Test
    public void driverRetrievesThePasswordAndLogsInWithTheNewOne() {
        Constant.STATUSBAR_STATE = 1;
        LoginDAty login = launch(LoginDAty.class, null);
        click(login, R.id.d_btn_lesscode);
        RegisteDAty reg = next(login, RegisteDAty.class);
        // Seeded driver 1 resets its password through the same screen.
        submitWithCode(reg, "13900000001", "newpass1");
        assertEquals("密码重置成功，请重新登录", toast());
        LoginTest.loginDriver("13900000001", "newpass1");
        assertEquals("登录成功", toast());
    }

    @Test
    public void businessRetrievesThePasswordAndLogsInWithTheNewOne() {
        Constant.STATUSBAR_STATE = 0;
        LoginBAty login = launch(LoginBAty.class, null);
        click(login, R.id.d_btn_lesscode);
        RegisteDAty reg = next(login, RegisteDAty.class);
        submitWithCode(reg, "13800000001", "newpass2");
        assertEquals("密码重置成功，请重新登录", toast());

        // A fresh login screen is used instead of loginBusiness, because that helper always types
        // "123456".
        LoginBAty again = launch(LoginBAty.class, null);
        type(again, R.id.d_edt_login, "13800000001");
        type(again, R.id.d_edt_code, "newpass2");
        click(again, R.id.d_fbtn);
        next(again, MainBAty.class);
    }
}
