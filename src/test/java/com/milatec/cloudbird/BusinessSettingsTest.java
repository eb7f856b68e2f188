/*
 * Covers the business settings screen: the password change form, the about page, cache clearing,
 * feedback and logging out. Each flow opens SettingBAty from the mine tab and then checks the
 * toast, the screen and, where there is a request, the business or feedback row it changed. Field
 * checks made on the device are read with toast() straight away, and results that depend on a
 * server answer are read with awaitToast.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.milatec.cloudbird.ui.IdentityAty;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.minb.setting.FeebackAty;
import com.milatec.cloudbird.ui.business.minb.setting.SetAboutAty;
import com.milatec.cloudbird.ui.business.minb.setting.SettingBAty;
import com.milatec.cloudbird.ui.driver.mined.setting.SetPassAty;
import com.milatec.frame.config.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import server.ApiServer;

/** B20 settings: password, about, clear cache, feedback, log out. */
public class BusinessSettingsTest extends AppTest {

    /**
     * Opens the settings screen from the mine tab and returns it.
     */
    private static SettingBAty settings(MainBAty main) {
        click(main, R.id.b_mine_setting);
        return next(main, SettingBAty.class);
    }

    @Test
    public void passwordIsChangedAfterTheFieldChecks() {
        SettingBAty settings = settings(businessMine());
        click(settings, R.id.b_setting_motify_pass);
        SetPassAty pass = next(settings, SetPassAty.class);
        // With every field empty, the old-password check fails first, before any request is sent.
        click(pass, R.id.d_fbtn);
        assertEquals("原密码不能为空", toast());
        type(pass, R.id.d_sp_old, "000000");
        type(pass, R.id.d_sp_new, "654321");
        type(pass, R.id.d_sp_reset, "654321");
        click(pass, R.id.d_fbtn);
        // The old password does not match the stored one, so the change is refused.
        awaitToast("原密码错误");
        type(pass, R.id.d_sp_old, "123456");
        click(pass, R.id.d_fbtn);
        awaitToast("修改成功");
        assertEquals("654321", ApiServer.table("business").get(0).get("password"));
    }

    @Test
    public void aboutCacheFeedbackAndLogOut() throws Exception {
        // Mark external storage as mounted so getExternalCacheDir gives a directory for the test
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainBAty main = businessMine();
        File cached = new File(main.getExternalCacheDir(), "img.cache");
        // A 300 KB file in the external cache gives the clear-cache action something to delete.
        Files.write(cached.toPath(), new byte[300 * 1024]);
        SettingBAty settings = settings(main);

        click(settings, R.id.b_setting_about);
        SetAboutAty about = next(settings, SetAboutAty.class);
        await("about", () -> text(about, R.id.b_about_dwown).startsWith("本应用连接商家与司机"));

        click(settings, R.id.b_setting_bigsmall_relay);
        awaitToast("清理完毕");
        // Clearing the cache deletes the file written above.
        assertFalse(cached.exists());

        click(settings, R.id.b_setting_feedback);
        FeebackAty feedback = next(settings, FeebackAty.class);
        assertEquals("意见反馈", String.valueOf(feedback.getActionBar().getTitle()));
        type(feedback, R.id.edt_content_feedback_b, "希望增加按月对账");
        click(feedback, R.id.btn_submit_feedback_b);
        awaitToast("感谢您的反馈");
        List<Map<String, Object>> rows = ApiServer.table("feedback");
        assertEquals("希望增加按月对账", rows.get(0).get("content"));

        // Logging out opens the identity screen, clears the login state and finishes the settings
        // screen.
        click(settings, R.id.b_setting_fbtn);
        next(settings, IdentityAty.class);
        assertFalse(Config.isLogin());
        assertTrue(settings.isFinishing());
    }
}
