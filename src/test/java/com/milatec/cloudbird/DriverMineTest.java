/*
 * Checks the driver's mine tab, and the screens it leads to, against the data seeded on the test
 * server. Navigation is checked without opening the target screens: started clicks a view and
 * reads the intent that the tap recorded. The pull-to-refresh reload is tested by changing a
 * message's status directly on the server and then calling the refresh listener. The car-info test
 * edits the plates, car type and photos, then checks the stored member row and the cached user
 * info. The last test checks the work-progress and version screens.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.UserInfor;
import com.milatec.cloudbird.ui.driver.index.TypesChooseAty;
import com.milatec.cloudbird.ui.driver.index.taskdetail.ProtocolDAty;
import com.milatec.cloudbird.ui.driver.mined.UpdateAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.AssessDListAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.NewsDAty;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.AssessListBDetailAty;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.ReplyCustomerAty;
import com.milatec.cloudbird.ui.driver.mined.carinfro.CarInfro;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.MineInforAty;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.MinePaperAty;
import com.milatec.cloudbird.ui.driver.mined.setting.SettingDAty;
import com.milatec.cloudbird.ui.driver.mined.withdraw.WithdrawFormerDisplayAty;
import com.milatec.cloudbird.ui.driver.mined.workprogress.WorkProgressAty;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** D11 mine overview, D22 car info, work progress and version. */
public class DriverMineTest extends AppTest {

    /**
     * getNextStartedActivity takes the oldest started intent off the shadow's queue. As long as
     * each tap starts one activity, each call returns the intent from its own click and not one
     * left over from an earlier click.
     */
    private static Intent started(Activity from, int id) {
        click(from, id);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void mineTabShowsCountersOpensEachRowAndReloadsOnPull() throws Exception {
        MainDAty main = driverMine();
        // The expected texts come from the first seeded driver, with the prefixes, units and
        // punctuation the tab adds around each value.
        assertEquals("张伟", text(main, R.id.d_mine_name));
        assertEquals("(编号D00001)", text(main, R.id.d_mine_no));
        assertEquals("2680.00", text(main, R.id.d_mine_withdrawal));
        assertEquals("5分", text(main, R.id.d_mine_assess_score));
        assertEquals("1次", text(main, R.id.d_mine_praise));
        assertEquals("0次", text(main, R.id.d_mine_complain));
        assertEquals("有 2 条新消息", text(main, R.id.d_mine_notes_fbtn));
        assertEquals("车辆信息已认证", text(main, R.id.d_mine_cart_infor_red));
        assertEquals("身份信息已认证", text(main, R.id.d_mine_infor_red));
        assertTrue(text(main, R.id.d_mine_h_phone).endsWith("王经理 13700000001"));
        assertEquals("请发短信至：13700000009", text(main, R.id.tv_telpehone_ceo_mfg_d));
        assertEquals("，或加微信：chen_ceo", text(main, R.id.tv_weixin_ceo_mfg_d));
        assertTrue(text(main, R.id.d_mine_something).contains("任务要求"));

        // The call permission is granted first. The phone row is then expected to start
        // ACTION_CALL with a tel: URI for the number at the end of that row's text.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = started(main, R.id.d_mine_h_phone);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());

        // Each entry pairs a clickable view id with the activity class its tap must start. Both
        // message views lead to the same news screen.
        Object[][] rows = {{R.id.d_mine_setting, SettingDAty.class}, {R.id.d_mine_head_relay, MineInforAty.class},
                {R.id.d_mine_cart_infor_relay, CarInfro.class}, {R.id.d_mine_work_progress, WorkProgressAty.class},
                {R.id.d_mine_withdrawal, WithdrawFormerDisplayAty.class}, {R.id.d_mine_assess_score_lilay, AssessListBDetailAty.class},
                {R.id.d_mine_visit, UpdateAty.class}, {R.id.d_mine_notes_relay, NewsDAty.class},
                {R.id.d_mine_notes_fbtn, NewsDAty.class}, {R.id.d_mine_assess, AssessDListAty.class}};
        for (Object[] row : rows)
            assertEquals(((Class<?>) row[1]).getName(), started(main, (Integer) row[0]).getComponent().getClassName());
        // The three customer-feedback rows open one shared screen and are told apart only by their
        // extras. title follows the order of the titles array, and flag is the 1-based position:
        // praise gives "1", complaint "2" and dismiss "3".
        int[] customer = {R.id.d_mine_praise_lilay, R.id.d_mine_complain_lilay, R.id.d_mine_dismiss_lilay};
        String[] titles = {"客户表扬", "客户投诉", "客户开除"};
        for (int i = 0; i < 3; i++) {
            Intent open = started(main, customer[i]);
            assertEquals(ReplyCustomerAty.class.getName(), open.getComponent().getClassName());
            assertEquals(titles[i], open.getStringExtra("title"));
            assertEquals(String.valueOf(i + 1), open.getStringExtra("flag"));
        }

        // the two agreements load their texts
        click(main, R.id.d_mine_provision1);
        ProtocolDAty gk = next(main, ProtocolDAty.class);
        await("岗位要求", () -> text(gk, R.id.tv_protocol_ap_d).contains("岗位要求"));
        click(main, R.id.d_mine_provision2);
        ProtocolDAty pf = next(main, ProtocolDAty.class);
        await("保险说明", () -> text(pf, R.id.tv_protocol_ap_d).contains("平台保险说明"));

        // a message read elsewhere: the pull reloads the counters from the server
        post("https://api-c.example:18080/index.php/Message/setStatus", "site_msg_id=2");
        SwipeRefreshLayout pull = main.findViewById(R.id.srfLay_reflesh_d);
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field and then called, in place of a pull gesture. This depends on that field name in
        // the support library.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        await("reloaded", () -> text(main, R.id.d_mine_notes_fbtn).equals("有 1 条新消息"));
        // The reload must also write the new msg_num into the application's cached user info, not
        // only into the label.
        assertEquals("1", com.milatec.frame.ui.BaseApplication.getInstance().getUserInfo().get("msg_num"));
    }

    @Test
    public void carInfoChangesTheCarTypeAndPhotos() throws Exception {
        MainDAty main = driverMine();
        click(main, R.id.d_mine_cart_infor_relay);
        CarInfro car = next(main, CarInfro.class);
        assertEquals("车辆信息已认证", text(car, R.id.d_car_state));
        assertEquals("粤A12345", text(car, R.id.d_car_plates));
        assertEquals("4.2米厢式货车", text(car, R.id.d_car_type));
        assertEquals("3", text(car, R.id.d_car_age));

        // Empty plates must be refused with a toast before anything is saved.
        type(car, R.id.d_car_plates, "");
        click(car, R.id.d_car_fbtn);
        assertEquals("车牌号不能为空", toast());

        click(car, R.id.d_car_type_relay);
        TypesChooseAty types = next(car, TypesChooseAty.class);
        android.support.v7.widget.RecyclerView list = list(types);
        // Five car types are expected. Tapping the fifth row finishes the chooser straight away,
        // and pick passes the choice back to the car screen.
        await("car types", () -> list.getChildCount() == 5);
        list.getChildAt(4).performClick();
        assertTrue(types.isFinishing());
        pick(car, types);
        assertEquals("9.6米厢式货车", text(car, R.id.d_car_type));

        // three new photos through the certificate screen in its car mode
        click(car, R.id.d_car_photo_relay);
        MinePaperAty photos = next(car, MinePaperAty.class);
        shadowOf(photos.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int id : new int[]{R.id.d_photo_2, R.id.d_photo_4, R.id.d_photo_6}) {
            click(photos, id);
            pickImage(photos);
        }
        click(photos, R.id.d_mine_photo_fbtn);
        pick(car, photos);

        type(car, R.id.d_car_plates, "粤B54321");
        click(car, R.id.d_car_fbtn);
        await("saved", car::isFinishing);
        // After saving, the first member row must hold the new plates and c_id "5", which matches
        // the fifth type picked above. It must also hold exactly three car photos, none named
        // car1.png, so the new photos replaced the stored ones instead of being added to them.
        Map<String, Object> m = ApiServer.table("member").get(0);
        assertEquals("粤B54321", m.get("plates_number"));
        assertEquals("5", m.get("c_id"));
        List<?> stored = (List<?>) m.get("car_photo");
        assertEquals(3, stored.size());
        assertTrue(stored.toString(), !stored.toString().contains("car1.png"));
        // The type name cached in UserInfor must follow the change as well.
        assertEquals("9.6米厢式货车", UserInfor.getInstance().getC_name());
    }

    @Test
    public void workProgressAndVersionScreens() {
        MainDAty main = driverMine();
        click(main, R.id.d_mine_work_progress);
        WorkProgressAty work = next(main, WorkProgressAty.class);
        // Each total is shown with a space and a unit after the number.
        assertEquals("121 天", text(work, R.id.d_work_total_day));
        assertEquals("1 次", text(work, R.id.d_work_order_num));
        assertEquals("2 趟", text(work, R.id.d_work_total_success));

        click(main, R.id.d_mine_visit);
        UpdateAty update = next(main, UpdateAty.class);
        // The version label is the app name followed by " V1.0", and the update button reports
        // that there is no newer version.
        assertEquals(update.getString(R.string.app_name) + " V1.0", text(update, R.id.d_update_version));
        click(update, R.id.d_update_fbtn);
        awaitToast("已是最新版本");
    }
}
