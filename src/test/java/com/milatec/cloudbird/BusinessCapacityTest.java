/*
 * Exercises the business app's two capacity tabs: pending driver requests in WaitQuoteFgt and
 * today's runs in EachQuoteFgt. Tests seed driver actions with api() calls on Record, log in as
 * the business and open a tab with tab(). They then press row buttons and check both the joined
 * row texts and the stored ApiServer rows. driverMoves replays driver status changes, so one test
 * can check which action each state offers. BusinessDriversTest also calls tab and driverMoves.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.eachquote.EachQuoteFgt;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.AddRunningAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.ComplaintsAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.DispacthingReasonsAty;
import com.milatec.cloudbird.ui.business.waitquote.WaitQuoteFgt;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** B9 pending capacity requests, B10 daily capacity. */
public class BusinessCapacityTest extends AppTest {

    /**
     * Clicks the bottom-bar item and waits until a fragment tagged with the class's full name
     * exists, then returns that fragment's slv_list. This depends on the tab fragment being added
     * under cls.getName() and on its view already being created once the wait ends.
     */
    static View tab(MainBAty main, int item, Class<? extends Fragment> cls) {
        click(main, item);
        await(cls.getSimpleName(), () -> main.getSupportFragmentManager().findFragmentByTag(cls.getName()) != null);
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName()).getView().findViewById(R.id.slv_list);
    }

    @Test
    public void pendingRequestsAreIgnoredRefusedOrAgreedAndTheRestStayListed() {
        // 司机又请了两次假
        api(l -> new Record().apply(l, "3", "1", "1", day(2)));
        api(l -> new Record().apply(l, "3", "1", "1", day(3)));
        MainBAty main = LoginTest.loginBusiness();
        View list = tab(main, R.id.main_item3, WaitQuoteFgt.class);
        // The two new requests and one seeded request give three rows, with the newest, for day 3,
        // first; a row lists the requested day followed by the driver and today's date.
        List<View> rows = shows(list, 3);
        assertTrue(texts(rows.get(0)).contains(day(3) + "|"));
        assertTrue(texts(rows.get(0)).contains("张伟 " + day(0)));

        // On these rows button 1 ignores, button 3 refuses and button 2 agrees, as the toasts
        // confirm; each handled request drops out of the pending list.
        rows.get(0).findViewById(R.id.b_listitem_wqf_bbtn1).performClick();
        awaitToast("已忽略");
        // 处理的回复不是列表：列表留着，刷新后只剩待处理的
        assertEquals(View.VISIBLE, list.getVisibility());
        rows = shows(list, 2);
        assertTrue(texts(rows.get(0)).contains(day(2) + "|"));
        rows.get(0).findViewById(R.id.b_listitem_wqf_bbtn3).performClick();
        awaitToast("已拒绝");
        rows = shows(list, 1);
        rows.get(0).findViewById(R.id.b_listitem_wqf_bbtn2).performClick();
        awaitToast("已同意");
        shows(list, 0);
        // Ignoring sets capacity_status 3 on log 3, refusing sets result 1 on log 2, and agreeing
        // sets capacity_status 1 on log 1; agreeing also moves record 4 to status 3.
        assertEquals("3|1|1", stored("capacity", "log_id", "3").get("capacity_status") + "|"
                + stored("capacity", "log_id", "2").get("result") + "|" + stored("capacity", "log_id", "1").get("capacity_status"));
        assertEquals("3", stored("record", "record_id", "4").get("status"));

        click(main, R.id.b_wqf_completed);
        // The completed filter lists all three handled requests, each with its action bar hidden.
        for (View r : shows(list, 3)) assertEquals(View.GONE, r.findViewById(R.id.b_listitem_wqf_bottom_lilay).getVisibility());
    }

    @Test
    public void dailyRunsWithAddedRunComplaintNoDeliveryAndFilters() {
        MainBAty main = LoginTest.loginBusiness();
        View list = tab(main, R.id.main_item2, EachQuoteFgt.class);
        List<View> rows = shows(list, 1);
        // Row texts are joined with |; a fresh run shows 未配送 with the 加跑, 投诉, 设置不配送 and 旷工
        // actions.
        assertTrue(texts(rows.get(0)).contains("未配送|天河一号仓 天河-海珠夜配线|张伟(13900000001)|粤A12345  4.2米厢式货车|加跑|投诉|设置不配送|旷工|"));

        rows.get(0).findViewById(R.id.b_eq_item_add).performClick();
        AddRunningAty add = next(main, AddRunningAty.class);
        assertEquals("张伟|" + day(0), text(add, R.id.b_add_running_name) + "|" + text(add, R.id.b_add_running_time));
        click(add, R.id.b_add_running_btn);
        // Validation toasts are already shown by the time click returns, so they are read with
        // toast() and not awaited.
        assertEquals("您忘记填写配送原因", toast());
        click(add, R.id.b_add_running_number_relay);
        // Confirming the number dialog's preselected choice sets the count to 2 runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await("2 runs", () -> "2次".equals(text(add, R.id.b_add_running_number)));
        type(add, R.id.b_add_running_edt, "门店补货");
        click(add, R.id.b_add_running_btn);
        awaitToast("加跑成功");
        // The added run is stored as record 5 with is_more 1, number 2, the typed reason and
        // today's date.
        assertEquals("1|2|门店补货|" + day(0), String.join("|", "" + stored("record", "record_id", "5").get("is_more"),
                "" + stored("record", "record_id", "5").get("number"), "" + stored("record", "record_id", "5").get("reason"), "" + stored("record", "record_id", "5").get("time")));
        resume(main);
        // After the reload the list holds the original run and the added one.
        rows = shows(list, 2);

        rows.get(0).findViewById(R.id.b_eq_item_complaint).performClick();
        ComplaintsAty complaint = next(main, ComplaintsAty.class);
        click(complaint, R.id.btn_thread_c_b);
        assertEquals("您忘记填写投诉原因了", toast());
        type(complaint, R.id.edt_data_reason_c_b, "迟到半小时");
        click(complaint, R.id.btn_thread_c_b);
        awaitToast("投诉成功");
        // The complaint is stored against record 3, the run in the first row.
        assertEquals("迟到半小时", stored("complaint", "record_id", "3").get("content"));

        rows.get(0).findViewById(R.id.b_eq_item_no_shipping).performClick();
        DispacthingReasonsAty none = next(main, DispacthingReasonsAty.class);
        type(none, R.id.b_dipath_reason_edt, "门店盘点");
        clickText(none, "提交");
        awaitToast("设置成功");
        // Setting no delivery on the first row gives status 5 to both record 3 and the added
        // record 5.
        assertEquals("5|5", stored("record", "record_id", "3").get("status") + "|" + stored("record", "record_id", "5").get("status"));
        resume(main);
        // Rows are read afresh after each reload rather than reused from the earlier list.
        await("no delivery", () -> texts(rows(list).get(1)).contains("不需配送|"));
        rows = rows(list);
        rows.get(0).findViewById(R.id.b_eq_item_shipping).performClick();
        awaitToast("已恢复配送");
        // Restoring delivery takes the first row back to 未配送, and marking it absent then shows 旷工.
        await("delivery again", () -> texts(rows(list).get(0)).contains("未配送|"));
        rows(list).get(0).findViewById(R.id.b_eq_item_stay_away).performClick();
        awaitToast("已设为旷工");
        await("absent", () -> texts(rows(list).get(0)).contains("旷工|"));

        // 筛选：出车状态（接口）和车牌（本地）
        click(main, R.id.b_eq_status);
        // Filtering on 不需配送 leaves one still-marked row; the plate filter on 粤A67890 then hides
        // it, since the run's truck is 粤A12345.
        pick(main, BusinessTasksTest.tick(main, "不需配送"));
        await("one state", () -> rows(list).size() == 1 && texts(rows(list).get(0)).contains("不需配送|"));
        click(main, R.id.b_eq_plates);
        pick(main, BusinessTasksTest.tick(main, "粤A67890"));
        shows(list, 0);
    }

    /** The driver moves today's run on (签到 9, 离仓 2, 完成 1) in the driver app. */
    static void driverMoves(String... states) {
        // Each listed state is sent in its own api call, in the order given.
        for (String st : states) api(l -> new Record().editStatus(l, "3", st, "3", day(0)));
    }

    @Test
    public void rowActionsFollowTheDriversProgress() {
        MainBAty main = LoginTest.loginBusiness();
        View list = tab(main, R.id.main_item2, EachQuoteFgt.class);
        shows(list, 1);
        // After state 9 the row shows 已签到 and offers cancel-sign; cancelling returns it to 未配送.
        driverMoves("9");
        resume(main);
        await("signed in", () -> texts(rows(list).get(0)).contains("已签到|"));
        rows(list).get(0).findViewById(R.id.b_eq_item_cancel_sign).performClick();
        awaitToast("已取消签到");
        await("waiting", () -> texts(rows(list).get(0)).contains("未配送|"));

        // States 9, 2 and 1 reach 配送完成; cancelling the finish drops back to 已离仓, the state-2
        // label, not to the start.
        driverMoves("9", "2", "1");
        resume(main);
        await("done", () -> texts(rows(list).get(0)).contains("配送完成|"));
        rows(list).get(0).findViewById(R.id.b_eq_item_cancel_finish).performClick();
        awaitToast("已取消完成");
        await("left", () -> texts(rows(list).get(0)).contains("已离仓|"));
        driverMoves("1");
        resume(main);
        await("done again", () -> texts(rows(list).get(0)).contains("配送完成|"));
        rows(list).get(0).findViewById(R.id.b_eq_item_confirm).performClick();
        awaitToast("已确认完成");
        await("confirmed", () -> texts(rows(list).get(0)).contains("已确认|"));
        // Confirming the finished run is expected to leave the business's total_order_amounts at
        // 3530.00.
        assertEquals("3530.00", stored("business", "bis_id", "1").get("total_order_amounts"));
    }
}
