/*
 * Tests the driver's runs tab (安排) and the screens it opens: the status button that moves a run
 * through its states, moving between days with the arrows and the calendar, paging, the
 * delivery-proof photo, and leave, resignation and feedback requests. The static helpers are
 * shared by the tests. runsTab waits for the tab fragment. pickDay taps a day in the current month
 * of a calendar pager, using month to find that month's fragment. status reads a run's stored
 * status from the server's record table.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.capacityarrage.CapacityArrageFgt;
import com.milatec.cloudbird.ui.driver.capacityarrage.arrgedetail.ArragTaskingAty;
import com.milatec.cloudbird.ui.driver.capacityarrage.arrgedetail.ArrageDetailAty;
import com.milatec.cloudbird.ui.driver.capacityarrage.arrgedetail.SpreadFirePhotosAty;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.ReplyActionAty;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** D8 daily runs, D9 delivery proof, D10 leave, resignation and feedback on a running order. */
public class DriverRunsTest extends AppTest {

    /**
     * Button text of a run not yet signed in for. Tests wait on it to know that a day's run has
     * loaded.
     */
    static final String SIGN_IN = "到仓签到（到仓前后1小时左右允许签到）";

    /** Logs driver 1 in and opens tab 3 (安排) with today's runs. */
    static CapacityArrageFgt runsTab(MainDAty main) {
        click(main, R.id.main_item3);
        // The fragment is looked up with its class name as tag and exists only once the tab switch
        // has been processed, hence the wait before the cast.
        await("runs tab", () -> main.getSupportFragmentManager().findFragmentByTag(CapacityArrageFgt.class.getName()) != null);
        return (CapacityArrageFgt) main.getSupportFragmentManager().findFragmentByTag(CapacityArrageFgt.class.getName());
    }

    /** Taps a day of the current month in the calendar pager fragment. */
    static void pickDay(Fragment pager, int day) {
        await("calendar month", () -> month(pager) != null);
        // The month fragment's root view is the day grid. Each cell is built from the adapter with
        // no convertView, and the first cell whose tv_day text equals the day is clicked as an
        // item. A day not in the grid fails the test.
        GridView grid = (GridView) month(pager).getView();
        for (int pos = 0; pos < grid.getAdapter().getCount(); pos++) {
            View cell = grid.getAdapter().getView(pos, null, grid);
            if (String.valueOf(day).equals(((TextView) cell.findViewById(R.id.tv_day)).getText().toString())) {
                grid.performItemClick(cell, pos, pos);
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static Fragment month(Fragment pager) {
        // Returns the pager child whose year and month arguments match today and whose view
        // exists. It returns null while no such child exists, which is why pickDay waits on it.
        LocalDate now = LocalDate.now();
        for (Fragment f : pager.getChildFragmentManager().getFragments())
            if (f.getView() != null && f.getArguments().getInt("year") == now.getYear()
                    && f.getArguments().getInt("month") == now.getMonthValue()) return f;
        return null;
    }

    static String status(String recordId) {
        // Linear search of the record table by record_id. An unknown id gives null.
        for (Map<String, Object> r : ApiServer.table("record")) if (recordId.equals(r.get("record_id"))) return (String) r.get("status");
        return null;
    }

    @Test
    public void statusButtonMovesTodaysRunAlongAndTheDayTabsAndCalendarPickTheDay() {
        MainDAty main = LoginTest.loginDriver("13900000001", "123456");
        CapacityArrageFgt runs = runsTab(main);
        RecyclerView rv = list(runs);
        LocalDate today = LocalDate.now();
        await("today's run", () -> SIGN_IN.equals(rowText(rv, 0, R.id.d_listitem_arrage_fbtn_state)));
        assertTrue(rowText(rv, 0, R.id.d_arrage_date_time).startsWith(today.toString()));
        assertEquals("天河一号仓3号月台", rowText(rv, 0, R.id.d_arrage_head_location));

        // Each step is {toast, next button text, stored status}. After the tap, both the button
        // and record 3's stored status must change, so a screen that has not reloaded cannot pass.
        // The status goes 9, 2, 1.
        String[][] steps = {{"签到成功", "离仓", "9"}, {"离仓成功", "配送完成", "2"}, {"配送完成", "配送完成", "1"}};
        for (String[] step : steps) {
            row(rv, 0, R.id.d_listitem_arrage_fbtn_state).performClick();
            awaitToast(step[0]);
            await("status " + step[2], () -> step[1].equals(rowText(rv, 0, R.id.d_listitem_arrage_fbtn_state)) && step[2].equals(status("3")));
        }
        await("delivered button", () -> "订单妥投".equals(rowText(rv, 0, R.id.d_listitem_arrage_delivered)));
        // Once the run is delivered, another tap only shows a waiting toast.
        row(rv, 0, R.id.d_listitem_arrage_fbtn_state).performClick();
        assertEquals("你已配送完成，等待商家确认", toast());

        // Each arrow reloads the list for the next or previous date, and the date prefix of the
        // row shows which day is listed.
        click(main, R.id.d_arrage_after_day);
        await("tomorrow's run", () -> rowText(rv, 0, R.id.d_arrage_date_time).startsWith(today.plusDays(1).toString())
                && SIGN_IN.equals(rowText(rv, 0, R.id.d_listitem_arrage_fbtn_state)));
        click(main, R.id.d_arrage_front_day);
        await("yesterday's run", () -> rowText(rv, 0, R.id.d_arrage_date_time).startsWith(today.minusDays(1).toString()));

        // 日历：打开时自动选中的今天不算，再点一天才换日期
        click(main, R.id.d_arrage_img_schedule);
        // The calendar pager is the fragment in fl_content of the runs fragment's own child
        // manager.
        Fragment pager = runs.getChildFragmentManager().findFragmentById(R.id.fl_content);
        pickDay(pager, today.getDayOfMonth());
        // This prefix is built without zero padding (month 3 and day 5 give "-3-5 "), unlike the
        // toString() dates above. The calendar must also close, and today's delivered run must
        // come back.
        await("the picked day", () -> main.findViewById(R.id.d_arrage_calendar_relay).getVisibility() == View.GONE
                && rowText(rv, 0, R.id.d_arrage_date_time).startsWith(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth() + " ")
                && "订单妥投".equals(rowText(rv, 0, R.id.d_listitem_arrage_delivered)));
    }

    /**
     * Ten added runs for today make 11, one more than a page. Resuming after page 2 must reload
     * from page one, so the count drops back to 10.
     */
    @Test
    public void runsLoadedPastTheFirstPageStartFromPageOneWhenTheTabComesBack() throws Exception {
        for (int i = 0; i < 10; i++)
            post("https://api.example:18080/index.php/Record/addRun", "bis_id=1&record_id=3&time=" + day(0) + "&reason=加跑");
        MainDAty main = LoginTest.loginDriver("13900000001", "123456");
        CapacityArrageFgt runs = runsTab(main);
        RecyclerView rv = list(runs);
        await("first page", () -> rv.getAdapter().getItemCount() == 10);
        runs.onLoadMore();
        await("second page", () -> rv.getAdapter().getItemCount() == 11);
        resume(main);
        await("first page again", () -> rv.getAdapter().getItemCount() == 10);
    }

    /**
     * Submitting without a photo is refused. Once a picked PNG is returned and sent, record 2's
     * status becomes 8 and one photo is stored.
     */
    @Test
    public void deliveredRunIsProvedWithAPickedPhoto() throws Exception {
        MainDAty main = LoginTest.loginDriver("13900000001", "123456");
        CapacityArrageFgt runs = runsTab(main);
        RecyclerView rv = list(runs);
        click(main, R.id.d_arrage_front_day);
        await("yesterday's delivered run", () -> "订单妥投".equals(rowText(rv, 0, R.id.d_listitem_arrage_delivered)));
        row(rv, 0, R.id.d_listitem_arrage_delivered).performClick();
        SpreadFirePhotosAty proof = next(main, SpreadFirePhotosAty.class);
        assertEquals("天河-海珠夜配线", text(proof, R.id.d_spread_order_name));
        assertEquals("日期：" + LocalDate.now().minusDays(1), text(proof, R.id.d_spread_time));

        click(proof, R.id.d_spread_fbtn);
        assertEquals("请选择妥投凭证照片", toast());

        // The permission is granted first, so the tap on the photo slot starts the picker intent
        // checked below.
        shadowOf(proof.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(proof, R.id.d_spread_photo1);
        Intent pick = shadowOf(proof).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8×8 PNG is written to the cache dir, and its file Uri is handed back as the picker's
        // RESULT_OK data.
        File photo = new File(proof.getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(proof).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(proof, R.id.d_spread_fbtn);
        awaitToast("妥投成功");
        assertTrue(proof.isFinishing());
        assertEquals("8", status("2"));
        List<?> photos = (List<?>) ApiServer.table("record").get(1).get("deliver_photo");
        assertEquals(1, photos.size());

        // Going to today and then back to yesterday makes the list fetch yesterday again, so the
        // button shows the proved state.
        click(main, R.id.d_arrage_now_day);
        click(main, R.id.d_arrage_front_day);
        await("proved run", () -> "订单已妥投".equals(rowText(rv, 0, R.id.d_listitem_arrage_fbtn_state)));
    }

    /**
     * Files a two-day leave, sends feedback to the merchant and files a one-day resignation,
     * checking the capacity and suggest rows they create.
     */
    @Test
    public void leaveOnSeveralDaysResignationOnOneDayAndFeedbackToTheMerchant() {
        MainDAty main = LoginTest.loginDriver("13900000001", "123456");
        CapacityArrageFgt runs = runsTab(main);
        RecyclerView rv = list(runs);
        await("today's run", () -> SIGN_IN.equals(rowText(rv, 0, R.id.d_listitem_arrage_fbtn_state)));
        click(main, R.id.d_arrge_tasking);
        ArragTaskingAty tasking = next(main, ArragTaskingAty.class);
        await("running order", () -> "RW000003".equals(text(tasking, R.id.d_at_number)));
        assertEquals("示例商贸有限公司", text(tasking, R.id.d_at_c_name));

        // 请假：未选日期被拒，再选两天提交
        click(tasking, R.id.d_at_leave);
        // confirm() accepts the dialog shown after the leave tap. Deciding with no day picked is
        // refused.
        confirm();
        click(tasking, R.id.d_tv_decide);
        assertEquals("请选择请假时间", toast());
        // 选了一天又翻到下个月，所选随之清空，同样被拒
        click(tasking, R.id.d_at_leave);
        confirm();
        Fragment pager0 = tasking.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Days 27 and 28 exist in every month, so these picks work in any current month.
        pickDay(pager0, 27);
        ((ViewPager) pager0.getView()).setCurrentItem(((ViewPager) pager0.getView()).getCurrentItem() + 1);
        // The refusal text is the same as before, so the toast record is cleared to make the
        // assertion see a toast from this click.
        ShadowToast.reset();
        click(tasking, R.id.d_tv_decide);
        assertEquals("请选择请假时间", toast());
        click(tasking, R.id.d_at_leave);
        confirm();
        Fragment pager = tasking.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        pickDay(pager, 27);
        // Leave keeps both days, and they are stored as 27 then 28.
        pickDay(pager, 28);
        click(tasking, R.id.d_tv_decide);
        awaitToast("申请已提交，等待商家处理");
        assertTrue(tasking.isFinishing());
        // The first 8 characters of the ISO date are the year, the two-digit month and both
        // hyphens, so appending "27" gives this month's 27th in the stored form.
        String month = LocalDate.now().toString().substring(0, 8);
        // Type "1" marks this leave row, and "3" marks the resignation at index 2.
        Map<String, Object> leave = ApiServer.table("capacity").get(1);
        assertEquals("1", leave.get("type"));
        assertEquals(List.of(month + "27", month + "28"), leave.get("time"));

        // 反馈给商家
        click(tasking, R.id.d_at_feedback);
        ReplyActionAty reply = next(tasking, ReplyActionAty.class);
        click(reply, R.id.d_reply_fbtn);
        assertEquals("请填写内容", toast());
        type(reply, R.id.d_reply_edt, "月台排队太久");
        click(reply, R.id.d_reply_fbtn);
        awaitToast("反馈成功");
        Map<String, Object> fb = ApiServer.table("suggest").get(1);
        assertEquals("1", fb.get("bis_id"));
        assertEquals("3", fb.get("order_id"));
        assertEquals("月台排队太久", fb.get("content"));

        // 离职：从任务详情，单选一天（后点的一天替换先点的）
        list(runs).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The resignation starts from the detail of today's run, the first row of the runs list.
        ArrageDetailAty detail = next(main, ArrageDetailAty.class);
        await("order detail", () -> "天河-海珠夜配线".equals(text(detail, R.id.d_arrage_detail_name)));
        click(detail, R.id.d_at_dimiss);
        confirm();
        Fragment pager2 = detail.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        pickDay(pager2, 27);
        // The second pick replaces the first, so only 28 is stored.
        pickDay(pager2, 28);
        click(detail, R.id.d_tv_decide);
        awaitToast("申请已提交，等待商家处理");
        Map<String, Object> quit = ApiServer.table("capacity").get(2);
        assertEquals("3", quit.get("type"));
        assertEquals(List.of(month + "28"), quit.get("time"));
    }
}
