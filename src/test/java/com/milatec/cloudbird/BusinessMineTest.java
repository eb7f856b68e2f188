/*
 * Drives the business "mine" tab under Robolectric and checks both what the screens show and the
 * rows of the in-memory ApiServer tables behind them. Every test starts from businessMine() and
 * reaches a sub-screen by clicking a button and taking the started activity with next. Screens
 * fill themselves after a request, so the first read on each screen goes through await, and later
 * reads on that screen can be plain. The expected strings and table indexes depend on the seeded
 * fixture rows.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.milatec.cloudbird.ui.business.MainBAty;
import android.support.v7.widget.RecyclerView;

import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.PraisebListAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.AccountSpeInforAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.AddMineInfor;
import com.milatec.cloudbird.ui.business.minb.minecenter.MineCenterAty;
import com.milatec.cloudbird.ui.business.minb.news.NewsBAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.NewsDetail;

import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** B12 mine overview, B16 driver suggestions, B18 messages, B19 personal centre. */
public class BusinessMineTest extends AppTest {

    @Test
    public void mineTabShowsTheBusinessFiguresAndUnreadBadge() {
        MainBAty main = businessMine();
        // Waiting on the badge first means the figures have arrived, so the labels below can be
        // read without waiting again.
        await("figures", () -> "1".equals(text(main, R.id.b_mine_news_number)));
        assertEquals("13800000001", text(main, R.id.tv_account_minb));
        // Each figure label holds the value and its caption on two lines: running lines, amount to
        // repay, number of runs.
        assertEquals("1\n在跑线路", text(main, R.id.b_mine_number1));
        assertEquals("3200.00\n需要还款", text(main, R.id.b_mine_number2));
        assertEquals("2\n出车次数", text(main, R.id.b_mine_number3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.b_mine_news_number).getVisibility());
    }

    @Test
    public void readingTheMessageClearsTheBadge() {
        MainBAty main = businessMine();
        click(main, R.id.b_mine_news);
        NewsBAty news = next(main, NewsBAty.class);
        clickText(news, "司机李强对任务天河-越秀日配线报价340.00元");
        NewsDetail detail = next(news, NewsDetail.class);
        await("message", () -> text(detail, R.id.tv_detail_item_mynews_b).startsWith("司机李强"));
        // Row 3 of the message table is the message just opened; its status turns to "1" once the
        // detail has loaded it.
        assertEquals("1", ApiServer.table("message").get(3).get("status"));
        // The badge is only expected to disappear after the main screen is resumed, which is when
        // the unread count is read again.
        resume(main);
        await("badge hidden", () -> main.findViewById(R.id.b_mine_news_number).getVisibility() == View.GONE);
    }

    @Test
    public void driverSuggestionsAreListed() {
        MainBAty main = businessMine();
        click(main, R.id.b_mine_advice);
        PraisebListAty list = next(main, PraisebListAty.class);
        // The list loads asynchronously, so wait for the suggestion text before looking up the
        // driver's name on the same screen.
        await("suggestion", () -> find(list.getWindow().getDecorView(), "建议仓库早上提前十分钟开门") != null);
        assertNotNull(find(list.getWindow().getDecorView(), "张伟"));
    }

    @Test
    public void personalCentreShowsTheCompanyAndSavesContactsWithUpToThreePhones() {
        MainBAty main = businessMine();
        click(main, R.id.b_mine_center);
        MineCenterAty centre = next(main, MineCenterAty.class);
        await("company", () -> "示例商贸有限公司".equals(text(centre, R.id.tv_name_mc_b)));
        assertEquals("李明", text(centre, R.id.tv_contacts_mc_b));

        click(centre, R.id.b_mc_account_spe);
        AccountSpeInforAty spe = next(centre, AccountSpeInforAty.class);
        // The account-specialist screen shows the manager's name and phone in a single label.
        await("managers", () -> "张经理 13700000002".equals(text(spe, R.id.tv_client_manager_asi_b)));

        click(centre, R.id.b_mc_infor);
        AddMineInfor infor = next(centre, AddMineInfor.class);
        RecyclerView phones = infor.findViewById(R.id.slv_list);
        // The fixture business has one saved alternate phone, so the list starts with one row.
        await("saved phone", () -> phones.getChildCount() == 1);
        // Three taps ask for three more rows, but the limit is three rows in all. Two rows are
        // added and the third tap only shows the toast, so the count ends at 3.
        click(infor, R.id.b_am_telep);
        click(infor, R.id.b_am_telep);
        click(infor, R.id.b_am_telep);
        assertEquals("最多添加三个备注电话", toast());
        await("rows", () -> phones.getChildCount() == 3);
        type(infor, R.id.edt_name_addm_b, "王芳");
        ((TextView) phones.getChildAt(1).findViewById(R.id.edt_phone_item_b)).setText("13800000009");
        // 手机号不对时什么都不存
        String mobile = text(infor, R.id.edt_mphone_addm_b);
        // Seven digits fail the 11-digit check.
        type(infor, R.id.edt_mphone_addm_b, "1380000");
        shadowOf(infor).clickMenuItem(R.id.menu_save);
        awaitToast("请输入有效手机号11位");
        // The business row still holds only the original alternate phone, so a failed check saves
        // nothing, not even the name or the new phone row.
        assertEquals("[02088886666]", String.valueOf(ApiServer.table("business").get(0).get("alt_phone")));
        type(infor, R.id.edt_mphone_addm_b, mobile);
        shadowOf(infor).clickMenuItem(R.id.menu_save);
        awaitToast("保存成功");
        Map<String, Object> b = ApiServer.table("business").get(0);
        assertEquals("王芳", b.get("contacts"));
        // Only the filled phone rows are saved; the empty third row is dropped.
        assertEquals("[02088886666, 13800000009]", String.valueOf(b.get("alt_phone")));
        // A successful save closes the editor, and resuming the centre makes it show the new
        // contact.
        await("closed", infor::isFinishing);
        resume(centre);
        await("centre reloaded", () -> "王芳".equals(text(centre, R.id.tv_contacts_mc_b)));
    }
}
