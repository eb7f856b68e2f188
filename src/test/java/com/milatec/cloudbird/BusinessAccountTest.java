/*
 * Drives the business side's account screens through Robolectric against ApiServer. The flows
 * covered are recharging from the account center, browsing recharge and freight history with their
 * detail pages, and the list of comments received. Each test starts from the business 我的 tab with
 * businessMine(), opens screens by clicking, and takes the started activity with next(). It then
 * checks both the on-screen text and the rows stored in ApiServer tables. Payment never completes
 * here, so recharge orders are expected to stay unpaid. Two tests switch ApiServer.down on and off
 * to check that a failed load-more keeps the paging intact.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.minb.accoutcenter.AccountCenterAty;
import com.milatec.cloudbird.ui.business.minb.accoutcenter.HistoryDetailAty;
import com.milatec.cloudbird.ui.business.minb.accoutcenter.HistoryListAty;
import com.milatec.cloudbird.ui.business.minb.assess.AssessListRecevieAty;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** B13 recharge, B14 account history, B15 comments received. */
public class BusinessAccountTest extends AppTest {

    /**
     * Returns the newest recharge row as the table's last element; on an empty table all.size() -
     * 1 is -1 and get() throws, so call it only after an order exists.
     */
    private static Map<String, Object> lastRecharge() {
        List<Map<String, Object>> all = ApiServer.table("recharge");
        return all.get(all.size() - 1);
    }

    @Test
    public void rechargeMakesAnOrderThatStaysUnpaid() {
        MainBAty main = businessMine();
        click(main, R.id.b_mine_account);
        AccountCenterAty account = next(main, AccountCenterAty.class);
        // The account center should show the seeded figures, 3200.00 owed and 1500.00 planned.
        assertEquals("3200.00", text(account, R.id.b_ac_money_debt));
        assertEquals("1500.00", text(account, R.id.b_ac_plan));
        // The second preset amount with Alipay gives the 2000.00 / 支付宝 order asserted below.
        click(account, R.id.b_ac_money2);
        click(account, R.id.b_ac_alipay);
        click(account, R.id.b_ac_money_fbtn);
        // The payment step fails, yet the order row is already written, which the next lines read.
        awaitToast("支付服务不可用，未支付");
        Map<String, Object> order = lastRecharge();
        assertEquals("2000.00", order.get("pay_amounts"));
        assertEquals("支付宝", order.get("pay_type"));
        // 回到页面时查询支付结果：仍未支付
        resume(account);
        // Resuming runs the payment-result query: pay_status stays "0" and the activity does not
        // finish, so an unpaid order keeps the user on the page.
        awaitToast("订单未支付");
        assertEquals("0", lastRecharge().get("pay_status"));
        assertFalse(account.isFinishing());
    }

    @Test
    public void aTypedAmountWinsUntilAnOptionIsTappedAgain() {
        MainBAty main = businessMine();
        click(main, R.id.b_mine_account);
        AccountCenterAty account = next(main, AccountCenterAty.class);
        // A typed 300 beats the presets, and with no method tapped the order is recorded as 微信.
        type(account, R.id.b_ac_money_edt, "300");
        click(account, R.id.b_ac_money_fbtn);
        awaitToast("支付服务不可用，未支付");
        assertEquals("300.00", lastRecharge().get("pay_amounts"));
        assertEquals("微信", lastRecharge().get("pay_type"));
        // Tapping the third preset clears the typed amount, so the next order carries that
        // preset's 5000.00; await is used because the new row is checked by polling.
        click(account, R.id.b_ac_money3);
        assertEquals("", text(account, R.id.b_ac_money_edt));
        click(account, R.id.b_ac_money_fbtn);
        await("second order", () -> "5000.00".equals(lastRecharge().get("pay_amounts")));
    }

    /** Opens 账户中心 from 我的, then its history. */
    private static HistoryListAty history(MainBAty main) {
        click(main, R.id.b_mine_account);
        AccountCenterAty account = next(main, AccountCenterAty.class);
        // History is opened from the account center's options-menu item menu_save, not from a
        // button.
        shadowOf(account).clickMenuItem(R.id.menu_save);
        return next(account, HistoryListAty.class);
    }

    @Test
    public void historyTabsFilterAndRowsOpenTheirDetail() {
        MainBAty main = businessMine();
        HistoryListAty history = history(main);
        View list = history.findViewById(R.id.slv_list);
        // Unfiltered, the list holds both a recharge row and a freight-charge row.
        await("all records", () -> find(list, "微信充值") != null && find(list, "出车扣费 天河-海珠夜配线") != null);

        // The driver tab keeps only freight charges; their detail shows trip number CC1, hides the
        // serial-number row and shows the charge as -330.00.
        click(history, R.id.b_history_driver);
        await("freight only", () -> find(list, "微信充值") == null);
        clickText(list, "出车扣费 天河-海珠夜配线");
        HistoryDetailAty freight = next(history, HistoryDetailAty.class);
        await("trip number", () -> "CC1".equals(text(freight, R.id.tv_out_cart_number_hd_b)));
        assertEquals(View.GONE, freight.findViewById(R.id.relay_water_number_b).getVisibility());
        assertEquals("-330.00", text(freight, R.id.tv_price_hd_b));

        // The record tab keeps only recharges; their detail shows serial CZ000001 and hides the
        // trip-number row, the reverse of the freight detail.
        click(history, R.id.b_history_record);
        await("recharges only", () -> find(list, "出车扣费 天河-海珠夜配线") == null);
        clickText(list, "微信充值");
        HistoryDetailAty recharge = next(history, HistoryDetailAty.class);
        await("serial number", () -> "CZ000001".equals(text(recharge, R.id.tv_water_number_hd_b)));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.relay_water_number_b).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.relay_out_cart_number_b).getVisibility());
    }

    @Test
    public void commentsReceivedShowLevelTagsAndRows() {
        // 司机张伟评价了一次出车（record 2）
        api(l -> new Record().comment(l, "0", "1", "1", "1,3", "4", "结算及时，装卸方便", null, "2", null));

        // One level-4 comment makes the header 4.0分 with a count of one; the tags "1,3" give count
        // 1 to 结算及时 and 装卸方便 and 0 to 态度友好.
        MainBAty main = businessMine();
        click(main, R.id.b_mine_assess);
        AssessListRecevieAty assess = next(main, AssessListRecevieAty.class);
        View list = assess.findViewById(R.id.slv_list);
        await("header", () -> "4.0分".equals(text(assess, R.id.tv_start_har_b)));
        assertEquals("(1条评论)", text(assess, R.id.img_start_number_har_b));
        assertNotNull(find(list, "结算及时(1)"));
        assertNotNull(find(list, "装卸方便(1)"));
        assertNotNull(find(list, "态度友好(0)"));
        assertNotNull(find(list, "张伟"));
        assertNotNull(find(list, "结算及时，装卸方便"));
        // find matches whole texts, so an unused tag such as 态度友好 only appears in the header as
        // 态度友好(0) and never as a row tag.
        assertNotNull(find(list, "装卸方便"));
        assertNull(find(list, "态度友好"));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgainAndALowRatingShowsNoStars() throws Exception {
        String api = "https://api.example:18080/index.php/";
        // Ten WeChat-pay parameter requests add ten recharge records; with the seeded ones the
        // history reaches 12, more than the first page of 10.
        for (int i = 0; i < 10; i++) post(api + "Pay/wxpayParam", "bis_id=1&money=100");
        MainBAty main = businessMine();
        HistoryListAty history = history(main);
        View list = history.findViewById(R.id.slv_list);
        shows(list, 10);
        // The failed load-more shows the network toast; the retry must ask for the same page, so
        // the list ends at exactly 12.
        ApiServer.down(true);
        history.onLoadMore();
        awaitToast("网络异常，请检查网络");
        ApiServer.down(false);
        history.onLoadMore();
        shows(list, 12);

        // 司机张伟加跑 12 次（出车 5-16），先给其中 11 次评了 4 分
        for (int i = 0; i < 12; i++) post(api + "Record/addRun", "record_id=1&number=1&reason=补货&time=" + day(1));
        // Runs 5 to 15 get 4-point comments; the first page shows 11 rows, and the retried
        // load-more brings the list to 12.
        for (int i = 5; i <= 15; i++) post(api + "Record/comment", "type=0&user_id=1&level=4&content=评价&record_id=" + i);
        click(main, R.id.b_mine_assess);
        AssessListRecevieAty assess = next(main, AssessListRecevieAty.class);
        View comments = assess.findViewById(R.id.slv_list);
        shows(comments, 11);
        // The earlier network toast is cleared so the next awaitToast cannot be satisfied by that
        // identical old toast.
        ShadowToast.reset();
        ApiServer.down(true);
        assess.onLoadMore();
        awaitToast("网络异常，请检查网络");
        ApiServer.down(false);
        assess.onLoadMore();
        shows(comments, 12);
        // 新的一条 2 分：刷新后复用的行不再带着 4 分的星级图
        post(api + "Record/comment", "type=0&user_id=1&level=2&content=评价&record_id=16");
        assess.onRefresh();
        // The new 2-point comment sits at row index 1; getCompoundDrawables()[0] is the left
        // drawable, and null there means no star image for this level.
        await("2 points", () -> "2.0分".equals(rowText(list(assess), 1, R.id.tv_start_item_ra_b)));
        assertNull(((TextView) row(list(assess), 1, R.id.tv_start_item_ra_b)).getCompoundDrawables()[0]);
    }
}
