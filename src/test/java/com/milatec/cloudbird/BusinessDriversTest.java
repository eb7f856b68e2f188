/*
 * Checks the driver profile DriverInforAty as reached from a task row, from driver selection while
 * quoting, and from a run or pending request on the capacity tabs. profile() waits for the name to
 * load and shown() reads visibility, so each test asserts which of btn1 to btn4 the mode offers.
 * The tests then follow the CV, car-photo, praise and comment lists and submit the dismiss, rate,
 * praise and release forms, checking the stored ApiServer rows afterwards. Rows are reached
 * through helpers from BusinessTasksTest and BusinessCapacityTest. The suggestions list is also
 * checked to retry a failed second page.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;

import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.eachquote.EachQuoteFgt;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.DispacthingReasonsAty;
import com.milatec.cloudbird.ui.business.index.createtask.CreateTask1Aty;
import com.milatec.cloudbird.ui.business.index.diverinfor.DriverInforAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.SelectDriverAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.AssessbListAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.CVListAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.CarPhotoAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.PraiseAssessBAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.PraisebListAty;
import com.milatec.cloudbird.ui.business.waitquote.WaitQuoteFgt;

import org.junit.Test;

import server.ApiServer;

/** B8 driver profile in its three modes, with its lists and actions. */
public class BusinessDriversTest extends AppTest {

    static DriverInforAty profile(android.app.Activity from) {
        // Waits until the name field shows the seeded driver "张伟", so later reads see loaded data;
        // for a profile of another driver this wait never succeeds, which is why the quoting test
        // waits on its own name.
        DriverInforAty di = next(from, DriverInforAty.class);
        await("profile", () -> "张伟".equals(text(di, R.id.b_di_d_name)));
        return di;
    }

    static int shown(DriverInforAty di, int id) {
        // Gives View.VISIBLE, INVISIBLE or GONE, compared below against the expected mode.
        return di.findViewById(id).getVisibility();
    }

    @Test
    public void taskDriverWithCvCarPraiseCommentsAndDismissal() {
        MainBAty main = LoginTest.loginBusiness();
        // Clicking the name on the third index row opens that task's driver.
        rows(BusinessTasksTest.page(BusinessTasksTest.index(main), 0, 5)).get(2).findViewById(R.id.b_listitem_index_name).performClick();
        DriverInforAty di = profile(main);
        // Age, score and the praise and comment counts are joined with | for one comparison.
        assertEquals("36岁|5分|表扬(1)|评价(1)", text(di, R.id.b_di_age) + "|" + text(di, R.id.b_di_d_score) + "|"
                + text(di, R.id.b_di_praise) + "|" + text(di, R.id.b_di_assess));
        // 任务司机没有出车记录可评：只能开除或解约
        assertEquals(View.GONE, shown(di, R.id.b_di_btn1));
        assertEquals(View.GONE, shown(di, R.id.b_di_btn2));
        assertEquals(View.VISIBLE, shown(di, R.id.b_di_btn3));

        click(di, R.id.b_di_cv_relay);
        CVListAty cv = next(di, CVListAty.class);
        await("cv", () -> rows(cv.findViewById(R.id.slv_list)).size() == 1);
        // The single CV row starts with its date range and then its description.
        assertTrue(texts(rows(cv.findViewById(R.id.slv_list)).get(0)).startsWith("2015-03-01 - 2020-12-31|在物流公司负责城配五年|"));
        click(di, R.id.b_di_c_infor);
        // The car-photo screen receives driver m_id 1 as an intent extra.
        assertEquals("1", next(di, CarPhotoAty.class).getIntent().getStringExtra("m_id"));
        click(di, R.id.b_di_praise);
        PraisebListAty praise = next(di, PraisebListAty.class);
        await("praise", () -> rows(praise.findViewById(R.id.slv_list)).size() == 1);
        assertTrue(texts(rows(praise.findViewById(R.id.slv_list)).get(0)).contains("态度很好，货物完好"));
        click(di, R.id.b_di_assess_relay);
        AssessbListAty comments = next(di, AssessbListAty.class);
        await("comments", () -> rows(comments.findViewById(R.id.slv_list)).size() == 1);
        assertTrue(texts(rows(comments.findViewById(R.id.slv_list)).get(0)).contains("准时送达，服务好"));

        // In task mode btn3 dismisses; the shared reason screen is labelled 开除原因.
        click(di, R.id.b_di_btn3);
        DispacthingReasonsAty dismiss = next(di, DispacthingReasonsAty.class);
        assertEquals("开除原因", text(dismiss, R.id.b_dipath_reason_tv));
        type(dismiss, R.id.b_dipath_reason_edt, "多次迟到");
        clickText(dismiss, "提交");
        awaitToast("操作成功");
        // Dismissal sets quote 2 to status 2, writes a dismiss row of type 1 for driver 1, and
        // sets order 3's o_status to 3.
        assertEquals("2|1|3", stored("quote", "details_id", "2").get("status") + "|" + stored("dismiss", "m_id", "1").get("type")
                + "|" + stored("order", "order_id", "3").get("o_status"));
        // 回到资料页：已开除，不再能开除或解约
        resume(di);
        await("dismissed", () -> shown(di, R.id.b_di_btn3) == View.GONE && shown(di, R.id.b_di_btn4) == View.GONE);
    }

    @Test
    public void quotingDriverShowsTheFirstCommentOnReturn() {
        MainBAty main = LoginTest.loginBusiness();
        // The fifth index row leads to driver selection instead of straight to a profile.
        rows(BusinessTasksTest.page(BusinessTasksTest.index(main), 0, 5)).get(4).performClick();
        SelectDriverAty select = next(main, SelectDriverAty.class);
        shows(select.findViewById(R.id.slv_list), 1).get(0).performClick();
        DriverInforAty di = next(select, DriverInforAty.class);
        await("profile", () -> "李强".equals(text(di, R.id.b_di_d_name)));
        // With no comments yet the profile's comment list is hidden.
        assertEquals(View.GONE, shown(di, R.id.lv_list_assess));
        // 选中李强，他出车后得到第一条评价
        api(l -> new com.milatec.cloudbird.interfacesb.Member().selectMember(l, "2", "1"));
        // The run record is found by m_id 2 after the selection, and the comment is attached to
        // that record.
        api(l -> new Record().comment(l, (String) stored("record", "m_id", "2").get("record_id"), "4", "路线熟"));
        resume(di);
        // On resume the profile reloads, and the list appears holding that first comment.
        await("comment", () -> shown(di, R.id.lv_list_assess) == View.VISIBLE && texts(di.findViewById(R.id.lv_list_assess)).contains("路线熟|"));
    }

    @Test
    public void suggestionsLoadTheirSecondPageAfterAFailedTry() throws Exception {
        // Ten posted suggestions leave the list one row beyond the first page of 10, so the second
        // page holds the 11th row.
        for (int i = 1; i <= 10; i++) post("https://api.example:18080/index.php/Record/comment", "user_id=1&comment_id=1&content=s" + i);
        MainBAty main = businessMine();
        click(main, R.id.b_mine_advice);
        PraisebListAty list = next(main, PraisebListAty.class);
        shows(list.findViewById(R.id.slv_list), 10);
        // The failed load-more must not advance the page, so the retry still brings the list to
        // 11.
        ApiServer.down(true);
        list.onLoadMore();
        awaitToast("网络异常，请检查网络");
        ApiServer.down(false);
        list.onLoadMore();
        shows(list.findViewById(R.id.slv_list), 11);
    }

    @Test
    public void runDriverIsRatedPraisedAndReleased() {
        BusinessCapacityTest.driverMoves("9", "2", "1");
        // Driving the run to done and confirming it puts the profile in run mode with header 已确认,
        // where rating is allowed.
        api(l -> new Record().confirm(l, "3"));
        MainBAty main = LoginTest.loginBusiness();
        View list = BusinessCapacityTest.tab(main, R.id.main_item2, EachQuoteFgt.class);
        shows(list, 1).get(0).findViewById(R.id.b_eq_item_driver).performClick();
        DriverInforAty di = profile(main);
        assertEquals("已确认", text(di, R.id.b_dr_headview));

        // An empty submit fails at once; a 5-star rating with a reason stores level 5 for record 3
        // and hides btn1 on return.
        click(di, R.id.b_di_btn1);
        PraiseAssessBAty rate = next(di, PraiseAssessBAty.class);
        clickText(rate, "提交");
        assertEquals("原因不能为空", toast());
        ((RatingBar) rate.findViewById(R.id.assess_ratingbar)).setRating(5f);
        type(rate, R.id.b_dipath_reason_edt, "又快又稳");
        clickText(rate, "提交");
        awaitToast("评价成功");
        assertEquals("5", stored("comment", "record_id", "3").get("level"));
        resume(di);
        await("rated", () -> shown(di, R.id.b_di_btn1) == View.GONE);

        // Praise raises the count from 1 to 2 and hides btn2.
        click(di, R.id.b_di_btn2);
        PraiseAssessBAty praise = next(di, PraiseAssessBAty.class);
        type(praise, R.id.b_dipath_reason_edt, "主动帮忙卸货");
        clickText(praise, "提交");
        awaitToast("表扬成功");
        resume(di);
        await("praised", () -> shown(di, R.id.b_di_btn2) == View.GONE && "表扬(2)".equals(text(di, R.id.b_di_praise)));

        // Btn4 releases the driver: quote 2 becomes status 3 and the dismiss row gets type 2,
        // where dismissal gave 2 and 1.
        click(di, R.id.b_di_btn4);
        DispacthingReasonsAty release = next(di, DispacthingReasonsAty.class);
        assertEquals("解约原因", text(release, R.id.b_dipath_reason_tv));
        type(release, R.id.b_dipath_reason_edt, "线路调整");
        clickText(release, "提交");
        awaitToast("操作成功");
        assertEquals("3|2", stored("quote", "details_id", "2").get("status") + "|" + stored("dismiss", "m_id", "1").get("type"));
    }

    @Test
    public void requestingDriverIsAgreedOrIgnoredAndReplaced() {
        api(l -> new com.milatec.cloudbird.interfaced.Record().apply(l, "3", "1", "1", day(2)));
        MainBAty main = LoginTest.loginBusiness();
        View list = BusinessCapacityTest.tab(main, R.id.main_item3, WaitQuoteFgt.class);
        // One extra leave request makes two pending rows, with the seeded request second.
        shows(list, 2).get(1).findViewById(R.id.b_listitem_diver_relay).performClick();
        DriverInforAty di = profile(main);
        // In request mode the header shows the request kind and the four buttons read ignore,
        // refuse, agree and recruit.
        assertEquals("申请请假|忽略|拒绝|同意|招司机", text(di, R.id.b_dr_headview) + "|" + text(di, R.id.b_di_btn1) + "|"
                + text(di, R.id.b_di_btn2) + "|" + text(di, R.id.b_di_btn3) + "|" + text(di, R.id.b_di_btn4));
        click(di, R.id.b_di_btn3);
        awaitToast("已同意");
        await("done", () -> shown(di, R.id.b_di_btn3) == View.GONE);
        // Agreeing from the profile sets log 1's capacity_status 1 and result 2, and moves record
        // 4 to status 3.
        assertEquals("1|2|3", stored("capacity", "log_id", "1").get("capacity_status") + "|" + stored("capacity", "log_id", "1").get("result")
                + "|" + stored("record", "record_id", "4").get("status"));

        shows(list, 2).get(0).findViewById(R.id.b_listitem_diver_relay).performClick();
        DriverInforAty other = profile(main);
        click(other, R.id.b_di_btn1);
        awaitToast("已忽略");
        // Ignoring the other request sets its capacity_status to 3.
        assertEquals("3", stored("capacity", "log_id", "2").get("capacity_status"));
        // 招司机 finishes the profile and opens task creation prefilled with the run's line name.
        click(other, R.id.b_di_btn4);
        CreateTask1Aty copy = next(other, CreateTask1Aty.class);
        assertTrue(other.isFinishing());
        await("copied", () -> "天河-海珠夜配线".equals(text(copy, R.id.b_ct_order_name)));
    }
}
