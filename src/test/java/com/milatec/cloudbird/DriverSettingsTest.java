/*
 * Tests the driver's settings screens: task cities with paging and a five-city limit, car types
 * and push districts, saving while the city list failed to load, the no-city path into push areas,
 * quiet hours, password change, the agreement and logging out. settings() logs in and opens the
 * screen. entry and tap scroll a row into view and idle the main looper, so the row is laid out
 * before it is read or clicked. loadMore pulls the list up, and pickTime sets both wheels of the
 * time dialog. Each save is checked against the server row that member() reads.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.milatec.cloudbird.ui.IdentityAty;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.index.taskdetail.ProtocolDAty;
import com.milatec.cloudbird.ui.driver.mined.setting.SetAreaSelectAty;
import com.milatec.cloudbird.ui.driver.mined.setting.SetCityAty;
import com.milatec.cloudbird.ui.driver.mined.setting.SetDisturbAty;
import com.milatec.cloudbird.ui.driver.mined.setting.SetPassAty;
import com.milatec.cloudbird.ui.driver.mined.setting.SetPullAty;
import com.milatec.cloudbird.ui.driver.mined.setting.SettingDAty;
import com.milatec.frame.config.Config;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

/** D21 settings. */
public class DriverSettingsTest extends AppTest {

    /** Logs driver 1 in and opens 设置 from the 我的 tab. */
    static SettingDAty settings() {
        MainDAty main = LoginTest.loginDriver("13900000001", "123456");
        click(main, R.id.main_item4);
        await("mine tab", () -> main.findViewById(R.id.d_mine_setting) != null);
        click(main, R.id.d_mine_setting);
        SettingDAty set = next(main, SettingDAty.class);
        // The quiet-hours label reading 默认 shows that the screen has loaded its values.
        await("quiet hours", () -> "默认".equals(text(set, R.id.d_set_disturb)));
        return set;
    }

    /** The text of a row, scrolled into view; null while it is not there. */
    static String entry(RecyclerView rv, int pos) {
        // The scroll is skipped when pos is past the adapter's count. Idling lets the RecyclerView
        // lay out the row before rowText reads it.
        if (pos < rv.getAdapter().getItemCount()) rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rowText(rv, pos, R.id.d_listitem_types);
    }

    /** Taps the row's text (SetCityAty and SetAreaSelectAty toggle there). */
    static void tap(RecyclerView rv, int pos) {
        // entry also scrolls the row into view. Idling after the click applies the toggle before
        // the caller checks it.
        await("row " + pos, () -> entry(rv, pos) != null);
        row(rv, pos, R.id.d_listitem_types).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object member(String key) {
        // Each save below is checked against this first member row.
        return ApiServer.table("member").get(0).get(key);
    }

    /** Scrolls to the end of the list and pulls it up, which asks for the next page. */
    static void loadMore(android.app.Activity a) {
        RecyclerView rv = list(a);
        // After the last row is scrolled into view, the drag goes from 80% to 20% of the layout's
        // height at its horizontal centre, which is an upward pull.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = a.findViewById(R.id.slv_list);
        drag(layout, layout.getWidth() / 2f, layout.getHeight() * 0.8f, layout.getWidth() / 2f, layout.getHeight() * 0.2f);
    }

    /** Sets the two wheels of the time picker dialog and confirms it. */
    static void pickTime(int hour, int minute) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Child 0 of the dialog's view is the hour wheel and child 1 is the minute wheel. Idling
        // after the positive click delivers the choice.
        ViewGroup wheels = (ViewGroup) shadowOf(d).getView();
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(1)).setValue(minute);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskCitiesLoadMoreAndSaveCarTypesAndTheDistrictsOfAPushArea() {
        SettingDAty set = settings();
        click(set, R.id.d_set_task_relay);
        SetCityAty cities = next(set, SetCityAty.class);
        RecyclerView rv = list(cities);
        // 表头、已选（广州）、"未选择"、第 1 页 10 个未选城市
        await("page 1", () -> rv.getAdapter().getItemCount() == 13 && "广州".equals(entry(rv, 1)));
        assertEquals("未选择", entry(rv, 2));
        // Page 2 adds one city, making 14 rows, and the chosen row is unchanged.
        loadMore(cities);
        await("page 2 added", () -> rv.getAdapter().getItemCount() == 14);
        assertEquals("广州", entry(rv, 1));
        // Selecting 绍兴 (row 13) and 深圳 (row 3) and saving stores 11, 12 and 34. On reload the
        // three chosen cities fill rows 1 to 3, and 未选择 moves to row 4.
        tap(rv, 13);
        assertEquals("绍兴", entry(rv, 13));
        tap(rv, 3);
        assertEquals("深圳", entry(rv, 3));
        shadowOf(cities).clickMenuItem(R.id.menu_decision);
        await("cities saved", () -> List.of("11", "12", "34").equals(member("accept_city")));
        await("reloaded", () -> "绍兴".equals(entry(rv, 3)) && "未选择".equals(entry(rv, 4)));
        // 第六个只提示，勾过的仍可取消
        for (int pos = 5; pos <= 7; pos++) tap(rv, pos);
        // Three cities are chosen, so the third of these taps would make six and only shows the
        // limit toast.
        assertEquals("最多选5项", toast());
        // Unselecting row 6 frees a place, so the tap on row 7 then selects it. The saved five
        // must hold row 7's region id and not row 6's.
        String dropped = entry(rv, 6), sixth = entry(rv, 7);
        tap(rv, 6);
        tap(rv, 7);
        shadowOf(cities).clickMenuItem(R.id.menu_decision);
        await("five saved", () -> ((List<?>) member("accept_city")).size() == 5);
        List<?> five = (List<?>) member("accept_city");
        assertTrue(five.contains(stored("region", "region_name", sixth).get("region_id")));
        assertFalse(five.contains(stored("region", "region_name", dropped).get("region_id")));

        // Car types use SetCityAty too. Tapping 金杯车 adds id 2 after the stored 3.
        click(set, R.id.d_set_pull_relay);
        SetPullAty pull = next(set, SetPullAty.class);
        click(pull, R.id.d_set_pull_cart_relay);
        SetCityAty cars = next(pull, SetCityAty.class);
        RecyclerView carList = list(cars);
        await("car types", () -> "4.2米厢式货车".equals(entry(carList, 1)) && "金杯车".equals(entry(carList, 4)));
        tap(carList, 4);
        shadowOf(cars).clickMenuItem(R.id.menu_decision);
        await("car types saved", () -> List.of("3", "2").equals(member("pro_cid")));

        click(pull, R.id.d_set_pull_area_relay);
        SetCityAty areas = next(pull, SetCityAty.class);
        RecyclerView areaList = list(areas);
        await("push cities", () -> "深圳".equals(entry(areaList, 2)));
        // Clicking an item view, not its text, opens the districts of that city.
        areaList.findViewHolderForAdapterPosition(1).itemView.performClick();
        SetAreaSelectAty districts = next(areas, SetAreaSelectAty.class);
        RecyclerView dl = list(districts);
        await("districts", () -> "天河区".equals(entry(dl, 1)) && "白云区".equals(entry(dl, 3)));
        tap(dl, 1);
        shadowOf(districts).clickMenuItem(R.id.menu_decision);
        awaitToast("设置成功");
        assertTrue(districts.isFinishing());
        // Map.of equality means 广州 ("11") is the only city with districts, and it holds only
        // "111".
        assertEquals(Map.of("11", List.of("111")), member("store_area"));

        // 深圳只有两个区：勾一个，存的就是这一个
        areaList.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The areas screen stays open after the districts screen finishes, so its list is used
        // again for 深圳 at row 2.
        SetAreaSelectAty two = next(areas, SetAreaSelectAty.class);
        RecyclerView tl = list(two);
        await("two districts", () -> "南山区".equals(entry(tl, 1)) && "福田区".equals(entry(tl, 2)));
        tap(tl, 1);
        shadowOf(two).clickMenuItem(R.id.menu_decision);
        await("saved", two::isFinishing);
        assertEquals(List.of("121"), ((Map<?, ?>) member("store_area")).get("12"));
    }

    /**
     * With the server down the city list never loads. Saving then must keep the stored [11], and
     * reopening still shows 广州 as chosen.
     */
    @Test
    public void savingBeforeTheTaskCitiesLoadedKeepsTheStoredOnes() {
        SettingDAty set = settings();
        ApiServer.down(true);
        click(set, R.id.d_set_task_relay);
        SetCityAty cities = next(set, SetCityAty.class);
        awaitToast("网络异常，请检查网络");
        ApiServer.down(false);
        shadowOf(cities).clickMenuItem(R.id.menu_decision);
        // coming back to the screen: 广州 is still the chosen city
        click(set, R.id.d_set_task_relay);
        RecyclerView rv = list(next(set, SetCityAty.class));
        await("page 1", () -> "广州".equals(entry(rv, 1)));
        assertEquals(List.of("11"), member("accept_city"));
    }

    @Test
    public void withNoTaskCityPushAreasAskForOneAndTheFirstCitiesOfferPushSettings() {
        SettingDAty set = settings();
        click(set, R.id.d_set_task_relay);
        SetCityAty cities = next(set, SetCityAty.class);
        RecyclerView rv = list(cities);
        await("page 1", () -> "广州".equals(entry(rv, 1)));
        // Row 1 is the chosen 广州, so this tap unselects it and saving stores an empty list.
        tap(rv, 1);
        shadowOf(cities).clickMenuItem(R.id.menu_decision);
        await("no city", () -> List.of().equals(member("accept_city")));

        click(set, R.id.d_set_pull_relay);
        SetPullAty pull = next(set, SetPullAty.class);
        click(pull, R.id.d_set_pull_area_relay);
        await("ask for a city", () -> "请先开通可接受通知的城市？".equals(dialogText(R.id.dlg_tv_content)));
        confirm();
        SetCityAty first = next(pull, SetCityAty.class);
        RecyclerView fl = list(first);
        // With nothing chosen, 未选择 is row 1 and 广州 moves to row 2.
        await("none chosen", () -> "未选择".equals(entry(fl, 1)) && "广州".equals(entry(fl, 2)));
        tap(fl, 2);
        shadowOf(first).clickMenuItem(R.id.menu_decision);
        await("notice", () -> "您选择了接收广州市的所有任务".equals(dialogText(R.id.dlg_tv_head)));
        confirm();
        // Confirming the notice opens SetPullAty and closes the picker.
        next(first, SetPullAty.class);
        assertTrue(first.isFinishing());
        assertEquals(List.of("11"), member("accept_city"));
    }

    @Test
    public void quietHoursPasswordAgreementAndLogOut() {
        SettingDAty set = settings();
        click(set, R.id.d_set_disturb_relay);
        SetDisturbAty quiet = next(set, SetDisturbAty.class);
        click(quiet, R.id.d_set_free_relay);
        shadowOf(quiet).clickMenuItem(R.id.menu_decision);
        assertEquals("请核对屏蔽时间段是否选择", toast());
        click(quiet, R.id.d_cv_start_time);
        pickTime(22, 0);
        click(quiet, R.id.d_cv_end_time);
        pickTime(7, 30);
        shadowOf(quiet).clickMenuItem(R.id.menu_decision);
        awaitToast("设置成功");
        await("closed", quiet::isFinishing);
        assertEquals("22:00", member("close_time_a"));
        assertEquals("07:30", member("close_time_b"));
        resume(set);
        await("quiet hours shown", () -> "22:00-07:30".equals(text(set, R.id.d_set_disturb)));

        click(set, R.id.d_set_pass);
        SetPassAty pass = next(set, SetPassAty.class);
        click(pass, R.id.d_fbtn);
        assertEquals("原密码不能为空", toast());
        type(pass, R.id.d_sp_old, "123456");
        // The new password is typed twice.
        type(pass, R.id.d_sp_new, "abcdef");
        type(pass, R.id.d_sp_reset, "abcdef");
        click(pass, R.id.d_fbtn);
        awaitToast("修改成功");
        assertTrue(pass.isFinishing());
        assertEquals("abcdef", member("password"));

        click(set, R.id.d_set_server);
        ProtocolDAty agreement = next(set, ProtocolDAty.class);
        await("agreement", () -> text(agreement, R.id.tv_protocol_ap_d).contains("欢迎使用本平台"));

        // Logging out clears the login flag, opens IdentityAty and finishes the settings screen.
        click(set, R.id.d_fbtn);
        next(set, IdentityAty.class);
        assertFalse(Config.isLogin());
        assertTrue(set.isFinishing());
    }
}
