/*
 * Tests the driver's task browsing, quoting on a task and the quote list, then the business's view
 * of that quote. filter opens TypesChooseAty for one filter of the task tab, taps the given texts
 * in order and passes the choice back with pick. taskList returns the tab's swipe-to-load list,
 * whose inner RecyclerView holds the rows. Each step waits for the list's visibility or row count
 * before the next action.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.cloudbird.ui.business.index.diverinfor.SelectDriverAty;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.index.TypesChooseAty;
import com.milatec.cloudbird.ui.driver.index.taskdetail.MyQuoetPriceAty;
import com.milatec.cloudbird.ui.driver.index.taskdetail.ProtocolDAty;
import com.milatec.cloudbird.ui.driver.index.taskdetail.TaskDetailAty;
import com.milatec.cloudbird.ui.driver.quotedprice.QuotedPrceDFgt;

import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** D5 browse tasks, D6 quote on a task, D7 my quotes. */
public class DriverTasksTest extends AppTest {

    /** Picks the rows' texts in TypesChooseAty opened by a filter of the task tab. */
    private static void filter(MainDAty main, int id, String... rows) {
        click(main, id);
        TypesChooseAty types = next(main, TypesChooseAty.class);
        // Texts are tapped in the order given, for example a city and then its district.
        for (String row : rows) clickText(types, row);
        pick(main, types);
    }

    /** The task tab's list. */
    private static SwipeToLoadRecyclerView taskList(MainDAty main) {
        return main.findViewById(R.id.slv_list);
    }

    @Test
    public void tasksAreFilteredAndOpenWithTheirRequirements() {
        MainDAty main = LoginTest.loginDriver("13900000001", "123456");
        SwipeToLoadRecyclerView rv = taskList(main);
        // With no filter set, two tasks are listed.
        await("tasks", () -> rv.getRecyclerView().getChildCount() == 2);

        // 每步结果与上一步不同，等到的是这一步的回复
        filter(main, R.id.d_index_filter_time, "12:00-17:59");
        // A filter that matches nothing hides the list, so GONE means zero results.
        await("none at 12:00-17:59", () -> rv.getVisibility() == View.GONE);
        filter(main, R.id.d_index_filter_time, "06:00-11:59");
        await("both at 06:00-11:59", () -> rv.getVisibility() == View.VISIBLE && rv.getRecyclerView().getChildCount() == 2);
        filter(main, R.id.d_index_filter_city, "广州", "天河区");
        // The city filter label joins city and district with a hyphen.
        assertEquals("广州-天河区", text(main, R.id.d_index_filter_city));
        await("tasks of 天河区", () -> rv.getRecyclerView().getChildCount() == 1 && find(rv, "天河-越秀日配线") != null);
        filter(main, R.id.d_index_filter_car, "金杯车");
        await("none by 金杯车", () -> rv.getVisibility() == View.GONE);
        filter(main, R.id.d_index_filter_car, "4.2米厢式货车");
        await("back by 4.2米厢式货车", () -> rv.getVisibility() == View.VISIBLE);
        filter(main, R.id.d_index_filter_type, "临时任务");
        await("no 临时任务", () -> rv.getVisibility() == View.GONE);
        filter(main, R.id.d_index_filter_type, "主线任务");
        await("主线任务", () -> rv.getVisibility() == View.VISIBLE);

        clickText(rv, "天河-越秀日配线");
        TaskDetailAty detail = next(main, TaskDetailAty.class);
        await("detail", () -> "示例商贸有限公司".equals(text(detail, R.id.d_task_bacic_name)));
        // The error banner stays hidden for a driver whose profile is complete.
        assertEquals(View.GONE, detail.findViewById(R.id.d_task_error).getVisibility());
        assertEquals("4.2米厢式货车", text(detail, R.id.d_task_model));
        click(detail, R.id.d_task_introductions);
        ProtocolDAty protocol = next(detail, ProtocolDAty.class);
        await("requirements", () -> text(protocol, R.id.tv_protocol_ap_d).contains("驾龄满三年"));
    }

    @Test
    public void incompleteProfileSeesTasksButCannotQuote() {
        RegisterTest.registerDriver("13900000009", "abc123");
        MainDAty main = LoginTest.loginDriver("13900000009", "abc123");
        clickText(taskList(main), "白云-番禺临时用车");
        TaskDetailAty detail = next(main, TaskDetailAty.class);
        await("detail", () -> "短期任务 : RW000002".equals(String.valueOf(detail.getActionBar().getTitle())));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.d_task_error).getVisibility());
        click(detail, R.id.d_task_fbtn);
        assertEquals("请在主页面完善信息", toast());
    }

    @Test
    public void quoteIsStoredSeenByTheBusinessAndListedInMyQuotes() {
        MainDAty main = LoginTest.loginDriver("13900000001", "123456");
        clickText(taskList(main), "天河-越秀日配线");
        TaskDetailAty detail = next(main, TaskDetailAty.class);
        await("detail", () -> "示例商贸有限公司".equals(text(detail, R.id.d_task_bacic_name)));
        click(detail, R.id.d_task_fbtn);
        MyQuoetPriceAty quote = next(detail, MyQuoetPriceAty.class);
        // The label lists the task's delivery weekdays joined by commas.
        assertEquals("配送日期为: 周一,周二,周三,周四,周五", text(quote, R.id.d_my_quote_time_spare));
        type(quote, R.id.d_my_quote_edt_price, "360");
        type(quote, R.id.d_my_quote_edt_signs, "准时到仓");
        click(quote, R.id.d_my_quote_price_fbtn);
        // Quoting is refused until the agreement box is ticked.
        assertEquals("请阅读《货物运输协议》", toast());
        click(quote, R.id.d_my_quote_agreement_cb);
        click(quote, R.id.d_my_quote_price_fbtn);
        // A sent quote closes both the quote screen and the task detail.
        await("quote sent", quote::isFinishing);
        assertTrue(detail.isFinishing());
        // The quote row is found by order_id 1 and m_id 1. The price typed as 360 is stored with
        // two decimals as 360.00.
        Map<String, Object> q = ApiServer.table("quote").stream()
                .filter(x -> "1".equals(x.get("order_id")) && "1".equals(x.get("m_id"))).findFirst().orElse(null);
        assertNotNull(q);
        assertEquals("360.00", q.get("price"));
        assertEquals("准时到仓", q.get("desc"));

        // 我的报价：新报价在列，点开为报价模式
        click(main, R.id.main_item2);
        View mine = main.getSupportFragmentManager().findFragmentByTag(QuotedPrceDFgt.class.getName()).getView();
        await("my quotes", () -> find(mine, "我的报价：360.00元/趟") != null);
        clickText(mine, "天河-越秀日配线");
        TaskDetailAty quoted = next(main, TaskDetailAty.class);
        // Opened from the quote list, the detail is in quote mode: not chosen yet, this driver's
        // price, two quotes in all and no quote button.
        assertEquals("未选中", text(quoted, R.id.d_task_pc_price_state_tv));
        assertEquals("360.00元/趟", text(quoted, R.id.d_task_pc_price_to_me_tv));
        assertEquals("已有2人报价", text(quoted, R.id.d_task_pc_price_numbers_tv));
        await("detail", () -> "示例商贸有限公司".equals(text(quoted, R.id.d_task_bacic_name)));
        assertEquals(View.GONE, quoted.findViewById(R.id.d_task_fbtn).getVisibility());

        // 商家在选司机页看到该报价
        LoginTest.loginBusiness();
        // SelectDriverAty is opened for order "1", and the driver who just quoted must be listed
        // there by name and phone.
        Bundle extras = new Bundle();
        extras.putString("order_id", "1");
        SelectDriverAty select = launch(SelectDriverAty.class, extras);
        await("driver listed", () -> find(select.getWindow().getDecorView(), "张伟(13900000001)") != null);
    }
}
