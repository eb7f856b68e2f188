/*
 * Walks through the three-step form that completes a driver's profile. Step one saves personal
 * fields that come back from one-field editors and from an avatar pick. Step two saves the car
 * type, plates and photos. Step three's completion view is the signal that the steps before it are
 * done. The first test starts from a freshly registered driver and ends with the index banner
 * hidden. The second starts from a seeded driver who already has a car, and checks that the car's
 * stored photos are kept when no new ones are picked.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.index.TypesChooseAty;
import com.milatec.cloudbird.ui.driver.index.completeinfor.LocationAty;
import com.milatec.cloudbird.ui.driver.index.completeinfor.PaperAty;
import com.milatec.cloudbird.ui.driver.index.completeinfor.QuoteDriverInforAty;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.MinePaperAty;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** D4 complete driver info in three steps. */
public class DriverProfileTest extends AppTest {

    /** Opens a one-field editor from the row, fills it and hands its result back. */
    private static void edit(QuoteDriverInforAty info, int row, String value) {
        click(info, row);
        PaperAty paper = next(info, PaperAty.class);
        type(paper, R.id.d_paper_edt, value);
        click(paper, R.id.d_paper_fbtn);
        // pick delivers the editor's result to the form, which shows the value in the row that was
        // clicked.
        pick(info, paper);
    }

    @Test
    public void newDriverCompletesInfoAndCarAndTheBannerGoes() throws Exception {
        RegisterTest.registerDriver("13900000009", "abc123");
        MainDAty main = LoginTest.loginDriver("13900000009", "abc123");
        // The banner view is captured before leaving the index, so its visibility can be checked
        // after the final resume.
        View banner = main.findViewById(R.id.d_complete_infor);
        click(main, R.id.d_index_fbtn);
        QuoteDriverInforAty info = next(main, QuoteDriverInforAty.class);
        assertEquals("13900000009", text(info, R.id.d_dirver_phone));

        // 第一步：各项由 PaperAty / LocationAty 返回，头像由选图返回
        type(info, R.id.d_dirver_name, "王五");
        // The age shown is worked out from the birth date inside the ID number, here 1990-01-01.
        // The test computes the same whole-year Period up to today, so the assertion holds on any
        // day the test runs.
        edit(info, R.id.d_dirver_cd_id_relay, "440106199001011234");
        assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears()),
                text(info, R.id.d_dirver_age));
        click(info, R.id.d_dirver_sex_relay);
        PaperAty sex = next(info, PaperAty.class);
        click(sex, R.id.d_paper_sex_man);
        click(sex, R.id.d_paper_fbtn);
        pick(info, sex);
        assertEquals("男", text(info, R.id.d_dirver_sex));
        edit(info, R.id.d_dirver_cart_id_relay, "440106199001015678");
        click(info, R.id.d_dirver_location_relay);
        LocationAty location = next(info, LocationAty.class);
        type(location, R.id.d_location_edt, "广州市海珠区新港路");
        click(location, R.id.d_location_fbtn);
        pick(info, location);
        edit(info, R.id.d_dirver_spare_phone_relay, "13900000010");
        // Submitting without an avatar is refused. Once one is picked, step one saves with sex "1"
        // for man and a head path under the server's file root.
        click(info, R.id.quote_fbtn);
        assertEquals("头像不能为空", toast());
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(info, R.id.relay_driver_head);
        pickImage(info);
        click(info, R.id.quote_fbtn);
        awaitToast("保存成功");
        Map<String, Object> m = stored("member", "account", "13900000009");
        assertEquals("王五", m.get("real_name"));
        assertEquals("1", m.get("sex"));
        assertEquals("广州市海珠区新港路", m.get("address"));
        assertTrue(String.valueOf(m.get("head")).startsWith(ApiServer.FILES));

        // 第二步：车型与三张车辆照片
        type(info, R.id.d_dirver_cart_infor, "粤B54321");
        type(info, R.id.d_dirver_cart_age, "2");
        // Step two is refused until a car type is chosen. The type picked here is stored as c_id
        // "2", and three photos are stored for the car.
        click(info, R.id.quote_fbtn);
        assertEquals("请确认自己车类型", toast());
        click(info, R.id.d_dirver_cart_speical_type_relay);
        TypesChooseAty types = next(info, TypesChooseAty.class);
        clickText(types, "金杯车");
        pick(info, types);
        assertEquals("金杯车", text(info, R.id.d_dirver_cart_type_phone));
        click(info, R.id.d_dirver_cart_photo);
        MinePaperAty photos = next(info, MinePaperAty.class);
        for (int id : new int[]{R.id.d_photo_2, R.id.d_photo_4, R.id.d_photo_6}) {
            click(photos, id);
            pickImage(photos);
        }
        click(photos, R.id.d_mine_photo_fbtn);
        pick(info, photos);
        click(info, R.id.quote_fbtn);
        // Step three is detected by its completion view being present.
        await("step 3", () -> info.findViewById(R.id.d_driver_completed) != null);
        m = stored("member", "account", "13900000009");
        assertEquals("2", m.get("c_id"));
        assertEquals(3, ((List<?>) m.get("car_photo")).size());

        // 第三步：回到任务页，资料已完善，横幅消失
        click(info, R.id.d_driver_completed);
        assertTrue(info.isFinishing());
        resume(main);
        await("banner gone", () -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void driverWithAStoredCarKeepsItsPhotosWhenNoNewOnesArePicked() throws Exception {
        // 司机 2 资料缺备用电话，车辆信息与三张照片已存
        post("https://api-c.example:18080/index.php/Member/editBase", "m_id=2&second_phone=");
        MainDAty main = LoginTest.loginDriver("13900000003", "123456");
        click(main, R.id.d_index_fbtn);
        QuoteDriverInforAty info = next(main, QuoteDriverInforAty.class);
        edit(info, R.id.d_dirver_spare_phone_relay, "13900000004");
        click(info, R.id.quote_fbtn);
        awaitToast("保存成功");
        assertEquals("粤A67890", text(info, R.id.d_dirver_cart_infor));
        click(info, R.id.quote_fbtn);
        await("step 3", () -> info.findViewById(R.id.d_driver_completed) != null);
        assertEquals(3, ((List<?>) stored("member", "m_id", "2").get("car_photo")).size());
    }
}
