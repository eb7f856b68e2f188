/*
 * Exercises the business task screens: the status pages of IndexBFgt, the search, paging with load
 * more, the copy list, choosing or declining drivers, task detail with its sub-pages, and the
 * two-step task creation. The static helpers find each pager page by its fragment tag and wait
 * until its list shows a given number of rows, counting the header row. Pickers are read through
 * rows, texts and tapRow, and their result comes back to the caller through pick. After each
 * action, the tests check the order and quote tables of ApiServer. The last test logs in as a
 * driver to see the new order offered.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.DispacthingReasonsAty;
import com.milatec.cloudbird.ui.business.index.IndexBFgt;
import com.milatec.cloudbird.ui.business.index.createtask.CreateTask1Aty;
import com.milatec.cloudbird.ui.business.index.createtask.detail.TaskDetailAty;
import com.milatec.cloudbird.ui.business.index.createtask.detail.TransportDeatilAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.BackWaysAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.CopyTaskAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.DispatchRangeAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.DispatchTimeAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.MulitSelectAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.SelectWareAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.TaskSuppltyAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.TransportAnimationAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.WelfareAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.WorkRequestAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.DriverInforAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.SelectDriverAty;
import com.milatec.cloudbird.ui.business.index.indechild.SearchIndexAty;
import com.milatec.cloudbird.ui.business.index.indexchildfgt.IndexChildFgt;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.index.IndexDFgt;
import com.milatec.cloudbird.ui.driver.index.ProvinceCityChooseAty;
import com.milatec.cloudbird.ui.driver.index.TypesChooseAty;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** B3 line tasks, B4 decline all drivers, B5 choose a driver, B6 task detail, B7 create a task. */
public class BusinessTasksTest extends AppTest {

    /**
     * Waits until MainBAty has attached IndexBFgt under its class-name tag, then returns that
     * fragment.
     */
    static IndexBFgt index(MainBAty main) {
        await("line tasks", () -> main.getSupportFragmentManager().findFragmentByTag(IndexBFgt.class.getName()) != null);
        return (IndexBFgt) main.getSupportFragmentManager().findFragmentByTag(IndexBFgt.class.getName());
    }

    /** The fragment of status page i, or null while the pager has not made it. */
    static Fragment pageOf(IndexBFgt index, int i) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives the
        // fragment it makes for a position. The lookup therefore finds a page without reaching
        // into the adapter, and returns null once that page has been dropped.
        return index.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.b_index_pager + ":" + i);
    }

    /** The list of status page i, once it shows n rows (the header counted; 0: the list is hidden as empty). */
    static View page(IndexBFgt index, int i, int n) {
        // The one-element array lets the lambda hand back the list it found, since a local
        // captured by a lambda must stay effectively final.
        View[] list = new View[1];
        await("page " + i + " with " + n + " rows", () -> {
            Fragment f = pageOf(index, i);
            // Stays null while the page fragment, or its view, is not made yet or has been
            // destroyed.
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.slv_list);
            // n is 0 when the page is expected to be empty with its list hidden; otherwise the
            // list must be visible with exactly n rows. For example, page(index, 0, 5) is the
            // header plus four orders.
            return list[0] != null && (n == 0 ? list[0].getVisibility() == View.GONE
                    : list[0].getVisibility() == View.VISIBLE && rows(list[0]).size() == n);
        });
        return list[0];
    }

    /** Ticks the rows of a MulitSelectAty with these names (none: the header's select all) and confirms. */
    static MulitSelectAty tick(Activity from, String... names) {
        MulitSelectAty picker = next(from, MulitSelectAty.class);
        View list = picker.findViewById(R.id.slv_list);
        // More than one row means at least one choice has loaded below the header.
        await("choices", () -> rows(list).size() > 1);
        // With no names given, the header's select-all is tapped instead of any single row.
        if (names.length == 0) rows(list).get(0).findViewById(R.id.d_quote_head_tv).performClick();
        for (String n : names) {
            rows(list);
            clickText(picker, n);
        }
        // Confirming through the menu closes the picker, and the caller then reads its result with
        // pick.
        shadowOf(picker).clickMenuItem(R.id.menu_decision);
        return picker;
    }

    /** Taps the row showing this text in the list of a picker once it has loaded. */
    static void tapRow(Activity picker, String text) {
        View list = picker.findViewById(R.id.slv_list);
        await(text, () -> {
            // texts ends each view's text with "|", as the assertions in this file show, so
            // matching text + "|" needs a view whose whole text is the given text. "广东" therefore
            // does not match a longer name that starts with it.
            for (View r : rows(list)) if (texts(r).contains(text + "|")) return true;
            return false;
        });
        for (View r : rows(list)) if (texts(r).contains(text + "|")) {
            r.performClick();
            break;
        }
        // The condition is always true; the await only lets the tap's follow-up run before the
        // caller goes on.
        await("tap " + text, () -> true);
    }

    /**
     * Status of the quote row with this details_id, or null when there is no such row.
     */
    static String quote(String detailsId) {
        for (Map<String, Object> q : ApiServer.table("quote")) if (detailsId.equals(q.get("details_id"))) return (String) q.get("status");
        return null;
    }

    /**
     * o_status of the order with this id, or null once the row is gone, as after a delete.
     */
    static String status(String orderId) {
        for (Map<String, Object> o : ApiServer.table("order")) if (orderId.equals(o.get("order_id"))) return (String) o.get("o_status");
        return null;
    }

    @Test
    public void statusPagesListTheOrdersAndSearchNarrowsThem() {
        MainBAty main = LoginTest.loginBusiness();
        IndexBFgt index = index(main);
        // The all page shows the header plus the four fixture orders.
        View all = page(index, 0, 5);
        assertEquals("共4任务|", texts(rows(all).get(0)));
        assertTrue(texts(rows(all).get(2)).contains("进行中|RW000003|天河一号仓 天河-海珠夜配线|"));
        assertTrue(texts(rows(all).get(2)).contains("张伟(13900000001)|粤A12345|"));
        // load more: page 2 is empty, the rows stay
        ((IndexChildFgt) index.getChildFragmentManager().getFragments().get(0)).onLoadMore();
        await("page 2", () -> true);
        assertEquals(5, rows(page(index, 0, 5)).size());

        click(main, R.id.b_index_tab1);
        // The quoting page holds two orders plus the header.
        View quoting = page(index, 1, 3);
        // 每行的状态就是页签的名字
        String tab = text(main, R.id.b_index_tab1);
        assertTrue(texts(rows(quoting).get(1)).startsWith(tab + "|RW000002|"));
        assertTrue(texts(rows(quoting).get(2)).startsWith(tab + "|RW000001|"));

        click(main, R.id.b_index_search);
        SearchIndexAty search = next(main, SearchIndexAty.class);
        type(search, R.id.b_search_number, "RW000003");
        // Enter in the number field runs the search and closes the search screen. The all page
        // then holds only the match: header plus one row.
        search.findViewById(R.id.b_search_number).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(search.isFinishing());
        click(main, R.id.b_index_tab0);
        assertTrue(texts(rows(page(index, 0, 2)).get(1)).contains("RW000003"));
    }

    /** Seven more orders without a driver: 11 in all, two pages. */
    static void sevenMoreOrders() throws Exception {
        // Each order is made by a first-step POST followed by a second-step POST for the same
        // business.
        for (int i = 1; i <= 7; i++) {
            post("https://api.example:18080/index.php/Order/createOrderOne", "bis_id=1&order_type=1&s_id=1&c_id=1&order_name=线路" + i);
            post("https://api.example:18080/index.php/Order/createOrderTwo", "bis_id=1");
        }
    }

    @Test
    public void allPageMadeAgainAfterLoadMoreStartsFromPageOne() throws Exception {
        sevenMoreOrders();
        MainBAty main = LoginTest.loginBusiness();
        IndexBFgt index = index(main);
        // The first page holds ten orders, shown as 11 rows with the header.
        page(index, 0, 11);
        // 加载更多失败后再加载，取的仍是第 2 页
        ApiServer.down(true);
        ((IndexChildFgt) index.getChildFragmentManager().getFragments().get(0)).onLoadMore();
        awaitToast("网络异常，请检查网络");
        ApiServer.down(false);
        ((IndexChildFgt) index.getChildFragmentManager().getFragments().get(0)).onLoadMore();
        // Once the server is back, load more appends the eleventh order: 12 rows, and the header
        // count follows the rows loaded.
        assertEquals("共11任务|", texts(rows(page(index, 0, 12)).get(0)));
        // 重绑过的行没有司机时，点名字不打开别的任务的司机
        for (View r : rows(page(index, 0, 12))) if (texts(r).contains("暂无未选中司机|")) r.findViewById(R.id.b_listitem_index_name).performClick();
        // Drain every activity the main screen started and check that none of them is the
        // driver-info screen.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity())
            assertFalse(String.valueOf(i.getComponent()).contains(DriverInforAty.class.getName()));
        // 滑到两页之外的页签，全部页的视图随之销毁，回来时重建
        ViewPager pager = index.getView().findViewById(R.id.b_index_pager);
        Fragment all = pageOf(index, 0);
        click(main, R.id.b_index_tab3);
        await("scrolled away", () -> {
            pager.computeScroll(); // the frames that Robolectric does not draw
            return all.getView() == null;
        });
        click(main, R.id.b_index_tab0);
        // The rebuilt page loads from page one again: ten orders plus the header, and the header
        // count drops to 10 with them.
        assertEquals("共10任务|", texts(rows(page(index, 0, 11)).get(0)));
        // 加载更多之后搜索：列表换成搜到的任务
        ((IndexChildFgt) pageOf(index, 0)).onLoadMore();
        page(index, 0, 12);
        click(main, R.id.b_index_search);
        SearchIndexAty search = next(main, SearchIndexAty.class);
        type(search, R.id.b_search_number, "RW000003");
        search.findViewById(R.id.b_search_number).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search result replaces all eleven loaded orders.
        assertEquals("共1任务|", texts(rows(page(index, 0, 2)).get(0)));
    }

    @Test
    public void copyListShowsEachDriverOnItsOwnOrderAfterLoadMore() throws Exception {
        sevenMoreOrders();
        MainBAty main = LoginTest.loginBusiness();
        page(index(main), 0, 11);
        click(main, R.id.b_index_add);
        CreateTask1Aty create = next(main, CreateTask1Aty.class);
        click(create, R.id.b_ct_copy);
        CopyTaskAty copy = next(create, CopyTaskAty.class);
        View list = copy.findViewById(R.id.slv_list);
        // The copy list first shows ten orders, and eleven after load more.
        shows(list, 10);
        copy.onLoadMore();
        // The plate 粤A12345 must appear on a row exactly when that row is RW000003, so no driver's
        // details move onto another order. texts(r) is the message shown on failure.
        for (View r : shows(list, 11)) assertEquals(texts(r), texts(r).contains("RW000003|"), texts(r).contains("粤A12345|"));
    }

    @Test
    public void secondStepPagesConfirmBeforeTheirOptionsArrive() {
        // 选项没取到（网络断了）时确定，带回空的选择
        ApiServer.down(true);
        // Each second-step option page is launched directly while the server is down, and must
        // still finish when confirmed.
        for (Class<? extends Activity> c : List.of(WorkRequestAty.class, TaskSuppltyAty.class, WelfareAty.class)) {
            Activity page = launch(c, null);
            shadowOf(page).clickMenuItem(R.id.menu_decision);
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void declineAllDriversNeedsAReasonAndEndsTheOrder() {
        MainBAty main = LoginTest.loginBusiness();
        IndexBFgt index = index(main);
        click(main, R.id.b_index_tab3);
        // The fourth tab holds one order, RW000004, under the header.
        View choosing = page(index, 3, 2);
        assertTrue(texts(rows(choosing).get(1)).contains("RW000004"));
        rows(choosing).get(1).findViewById(R.id.b_listitem_fbtn).performClick();
        DispacthingReasonsAty reasons = next(main, DispacthingReasonsAty.class);
        assertEquals("不选司机原因", text(reasons, R.id.b_dipath_reason_tv));
        clickText(reasons, "提交");
        // An empty reason is refused on the device, before any request.
        assertEquals("原因不能为空", toast());
        type(reasons, R.id.b_dipath_reason_edt, "报价都太高");
        clickText(reasons, "提交");
        awaitToast("操作成功");
        assertTrue(reasons.isFinishing());
        // Declining every driver moves order 4 to status "5".
        assertEquals("5", status("4"));
        // The static flag is expected set so that the index pages load again.
        assertTrue(IndexChildFgt.isRequestDataIndexChildFgty);
    }

    @Test
    public void selectAndCancelAQuotingDriverWithTheFilters() {
        MainBAty main = LoginTest.loginBusiness();
        View all = page(index(main), 0, 5);
        // Row 4 of the all page is order RW000001, the one with a quoting driver.
        assertTrue(texts(rows(all).get(4)).contains("RW000001"));
        rows(all).get(4).performClick();
        SelectDriverAty select = next(main, SelectDriverAty.class);
        View list = select.findViewById(R.id.slv_list);
        await("quoting driver", () -> list.getVisibility() == View.VISIBLE && rows(list).size() == 1);
        // One row joins the driver's name and phone, the button text, the vehicle, and the age,
        // experience, score and quoted price.
        assertEquals("李强(13900000003)|选择|粤A67890  金杯车  车龄：2|31岁  2年  0分  ￥340.00/趟|", texts(rows(list).get(0)));

        // 车型筛选：只要 4.2 米厢式货车时没有报价的司机，全选等于不限
        click(select, R.id.b_sd_car);
        pick(select, tick(select, "4.2米厢式货车"));
        assertEquals("4.2米厢式货车", text(select, R.id.b_sd_car));
        // The only quoting driver does not drive that vehicle type, so the list hides as empty.
        await("no driver", () -> list.getVisibility() == View.GONE);
        click(select, R.id.b_sd_car);
        pick(select, tick(select));
        // After select-all, the filter label returns to its placeholder and the driver shows
        // again.
        assertEquals("车型", text(select, R.id.b_sd_car));
        await("driver again", () -> list.getVisibility() == View.VISIBLE && rows(list).size() == 1);

        rows(list).get(0).findViewById(R.id.b_sd_item_btn).performClick();
        awaitToast("选择成功");
        // Choosing the driver sets quote 1 to "1" and moves order 1 to status "2". Cancelling sets
        // them back to "0" and "1".
        assertEquals("1", quote("1"));
        assertEquals("2", status("1"));
        assertTrue(IndexChildFgt.isRequestDataIndexChildFgty);
        await("selected", () -> texts(rows(list).get(0)).contains("取消选择"));
        rows(list).get(0).findViewById(R.id.b_sd_item_btn).performClick();
        awaitToast("已取消选择");
        assertEquals("0", quote("1"));
        assertEquals("1", status("1"));
    }

    @Test
    public void taskDetailWithItsSubPagesDeleteCopyAndChange() {
        MainBAty main = LoginTest.loginBusiness();
        rows(page(index(main), 0, 5)).get(4).performClick();
        SelectDriverAty select = next(main, SelectDriverAty.class);
        click(select, R.id.b_sd_detail);
        TaskDetailAty detail = next(select, TaskDetailAty.class);
        await("detail", () -> !text(detail, R.id.tv_line_name_tdeatil_B).isEmpty());
        assertEquals("主司机", text(detail, R.id.tv_dirver_type_tdeatil_B));
        assertEquals("天河一号仓", text(detail, R.id.tv_ware_name_tdeatil_B));
        assertEquals("周一,周二,周三,周四,周五", text(detail, R.id.tv_dipatch_time_tdeatil_B));
        assertEquals("1-3年、3年以上", text(detail, R.id.tv_diapatch_experience_tdeatil_B));
        assertEquals("广州", text(detail, R.id.tv_city_tdeatil_B));
        // Change is hidden for this order, which is still quoting.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_change_task_tdetaail_b).getVisibility());

        click(detail, R.id.tv_tansport_introdections_tdeatil_B);
        TransportDeatilAty carry = next(detail, TransportDeatilAty.class);
        assertEquals("一般", text(carry, R.id.tv_degree_td_b));
        assertEquals("否", text(carry, R.id.tv_borrow_worker_td_b));
        click(detail, R.id.tv_request_tdeatil_B);
        WorkRequestAty require = next(detail, WorkRequestAty.class);
        await("requirements", () -> "需穿工服".equals(text(require, R.id.b_ta_edt)));
        CheckBox first = (CheckBox) find(require.getWindow().getDecorView(), "是否驾龄满三年");
        // Requirements shown from the detail are ticked but disabled, so the page is read-only
        // here; the welfare check below expects the same.
        assertTrue(first.isChecked() && !first.isEnabled());
        click(detail, R.id.tv_weal_tdeatil_B);
        WelfareAty weal = next(detail, WelfareAty.class);
        await("welfare", () -> find(weal.getWindow().getDecorView(), "餐补") != null);
        assertTrue(!find(weal.getWindow().getDecorView(), "餐补").isEnabled());

        click(detail, R.id.btn_copy_task_tdetaail_b);
        CreateTask1Aty copy = next(detail, CreateTask1Aty.class);
        await("copied", () -> "天河-越秀日配线".equals(text(copy, R.id.b_ct_order_name)));
        // A copy opens the create screen in its normal mode, with the next-step button.
        assertEquals("下一步", text(copy, R.id.b_ct_next));

        click(detail, R.id.btn_delete_task_tdetaail_b);
        awaitToast("删除成功");
        // Deleting removes order 1's row entirely, so status returns null.
        assertTrue(detail.isFinishing() && status("1") == null);

        // 进行中的任务只能修改
        android.os.Bundle extras = new android.os.Bundle();
        // Order 3 is the running order, RW000003.
        extras.putString("order_id", "3");
        TaskDetailAty running = launch(TaskDetailAty.class, extras);
        await("running", () -> running.findViewById(R.id.btn_change_task_tdetaail_b).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, running.findViewById(R.id.btn_delete_task_tdetaail_b).getVisibility());
        click(running, R.id.btn_change_task_tdetaail_b);
        CreateTask1Aty change = next(running, CreateTask1Aty.class);
        await("loaded", () -> "天河-海珠夜配线".equals(text(change, R.id.b_ct_order_name)));
        // In change mode the same create screen saves directly instead of going to step two.
        assertEquals("保存", text(change, R.id.b_ct_next));
        // editOrder 不带任务类型和价格
        assertFalse(change.findViewById(R.id.b_ct_type).isEnabled() || change.findViewById(R.id.b_ct_expect_price).isEnabled()
                || change.findViewById(R.id.b_ct_expect_desc).isEnabled());
        type(change, R.id.b_ct_order_name, "天河-海珠夜配二线");
        click(change, R.id.b_ct_next);
        awaitToast("修改成功");
        assertTrue(change.isFinishing());
        // The new name is stored on order 3's row.
        for (Map<String, Object> o : ApiServer.table("order")) if ("3".equals(o.get("order_id"))) assertEquals("天河-海珠夜配二线", o.get("order_name"));
    }

    @Test
    public void createATaskInTwoStepsAndOfferItToDrivers() throws Exception {
        MainBAty main = LoginTest.loginBusiness();
        IndexBFgt index = index(main);
        page(index, 0, 5);
        click(main, R.id.b_index_add);
        CreateTask1Aty create = next(main, CreateTask1Aty.class);
        click(create, R.id.b_ct_next);
        // On an empty form, the task type is the first field checked.
        awaitToast("任务类型不能为空");

        click(create, R.id.b_ct_type);
        TypesChooseAty type = next(create, TypesChooseAty.class);
        tapRow(type, "主线任务");
        pick(create, type);
        click(create, R.id.b_ct_ware);
        SelectWareAty ware = next(create, SelectWareAty.class);
        await("stores", () -> rows(ware.findViewById(R.id.slv_list)).size() == 3);
        clickText(ware, "白云配送中心");
        pick(create, ware);
        type(create, R.id.b_ct_order_name, "白云-黄埔专线");
        // A start date in the next year keeps the chosen date in the future whenever the test
        // runs.
        int nextYear = LocalDate.now().getYear() + 1;
        click(create, R.id.b_ct_start_time);
        pickDate(nextYear, 3, 1);
        click(create, R.id.b_ct_shipping_time);
        DispatchTimeAty days = next(create, DispatchTimeAty.class);
        // Eight rows: the header plus the seven weekdays.
        await("weekdays", () -> rows(days.findViewById(R.id.slv_list)).size() == 8);
        clickText(days, "周日");
        shadowOf(days).clickMenuItem(R.id.menu_decision);
        pick(create, days);
        click(create, R.id.b_ct_car);
        TypesChooseAty car = next(create, TypesChooseAty.class);
        tapRow(car, "金杯车");
        pick(create, car);
        click(create, R.id.b_ct_expect_price);
        DispatchRangeAty price = next(create, DispatchRangeAty.class);
        type(price, R.id.b_r_mine_edt, ".");
        type(price, R.id.b_r_max_edt, "400");
        shadowOf(price).clickMenuItem(R.id.menu_decision);
        // "." is not a number, so the range is refused; a minimum of 400 above a maximum of 300 is
        // refused next with the same toast.
        assertEquals("请输入有效范围", toast());
        type(price, R.id.b_r_mine_edt, "400");
        type(price, R.id.b_r_max_edt, "300");
        shadowOf(price).clickMenuItem(R.id.menu_decision);
        assertEquals("请输入有效范围", toast());
        type(price, R.id.b_r_mine_edt, "300");
        type(price, R.id.b_r_max_edt, "400");
        shadowOf(price).clickMenuItem(R.id.menu_decision);
        pick(create, price);
        // The accepted range 300 and 400 is shown as "300-400元" and stored as "300-400".
        assertEquals("300-400元", text(create, R.id.b_ct_expect_price));
        // 回程费用：先点客户承担，换到别的方式再换回来，客户承担仍在
        click(create, R.id.b_ct_receipt_type);
        BackWaysAty ways = next(create, BackWaysAty.class);
        click(ways, R.id.b_bw06);
        click(ways, R.id.b_bw01);
        click(ways, R.id.b_bw03);
        shadowOf(ways).clickMenuItem(R.id.menu_decision);
        pick(create, ways);
        assertEquals("需要返仓，回程产生费用,(客户承担)", text(create, R.id.b_ct_receipt_type));
        click(create, R.id.b_ct_next);
        awaitToast("第一步已保存");
        // Saving the first step reveals the second-step section on the same screen.
        assertEquals(View.VISIBLE, create.findViewById(R.id.b_ct_step2).getVisibility());

        click(create, R.id.b_ct_reason);
        TypesChooseAty reason = next(create, TypesChooseAty.class);
        tapRow(reason, "业务量增加");
        pick(create, reason);
        click(create, R.id.b_ct_experience);
        pick(create, tick(create, "1-3年"));
        click(create, R.id.b_ct_city);
        ProvinceCityChooseAty city = next(create, ProvinceCityChooseAty.class);
        tapRow(city, "广东");
        // The province and the city are picked on the same screen, one tap after the other.
        tapRow(city, "广州");
        pick(create, city);
        assertEquals("广东-广州", text(create, R.id.b_ct_city));
        click(create, R.id.b_ct_carry);
        TransportAnimationAty carry = next(create, TransportAnimationAty.class);
        click(carry, R.id.b_ta_tv3);
        click(carry, R.id.b_ta_cb2);
        shadowOf(carry).clickMenuItem(R.id.menu_decision);
        pick(create, carry);
        click(create, R.id.b_ct_require);
        WorkRequestAty require = next(create, WorkRequestAty.class);
        await("requirements", () -> find(require.getWindow().getDecorView(), "是否驾龄满三年") != null);
        find(require.getWindow().getDecorView(), "是否驾龄满三年").performClick();
        type(require, R.id.b_ta_edt, "需穿工服");
        shadowOf(require).clickMenuItem(R.id.menu_decision);
        pick(create, require);
        click(create, R.id.b_ct_publish);
        awaitToast("发布成功");
        assertTrue(create.isFinishing());

        // Index 4 is the new order, after the four fixture orders.
        Map<String, Object> o = ApiServer.table("order").get(4);
        assertEquals("1", o.get("o_status"));
        assertEquals(nextYear + "-03-01", o.get("start_time"));
        // All the stored fields are compared as one joined string, so a mismatch shows every field
        // at once.
        assertEquals("白云-黄埔专线|1|2|2|1,2,3,4,5,6|300-400|业务量增加|3|1|11|较多搬运|1|[驾龄满三年]|需穿工服",
                String.join("|", "" + o.get("order_name"), "" + o.get("order_type"), "" + o.get("s_id"), "" + o.get("c_id"),
                        "" + o.get("shipping_time"), "" + o.get("expect_price"), "" + o.get("reason"), "" + o.get("experience"),
                        "" + o.get("province_id"), "" + o.get("city_id"), "" + o.get("carry_condition"), "" + o.get("is_load"),
                        "" + o.get("require"), "" + o.get("require_other")));
        // Resuming the main screen reloads the all page, with the new order as the first row under
        // the header, in quoting status.
        resume(main);
        View all = page(index, 0, 6);
        assertTrue(texts(rows(all).get(1)).contains("报价中|" + o.get("order_sn") + "|白云配送中心 白云-黄埔专线|"));

        // Logging in as the fixture driver, the new order must appear among the tasks offered to
        // him.
        MainDAty driver = LoginTest.loginDriver("13900000001", "123456");
        IndexDFgt tasks = (IndexDFgt) driver.getSupportFragmentManager().findFragmentByTag(IndexDFgt.class.getName());
        await("offered to the driver", () -> rows(tasks.getView().findViewById(R.id.slv_list)).stream()
                .anyMatch(r -> texts(r).contains("白云-黄埔专线")));
    }
}
