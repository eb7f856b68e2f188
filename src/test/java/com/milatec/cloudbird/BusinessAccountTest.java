package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.minb.accoutcenter.AccountCenterAty;
import com.milatec.cloudbird.ui.business.minb.accoutcenter.HistoryDetailAty;
import com.milatec.cloudbird.ui.business.minb.accoutcenter.HistoryListAty;
import com.milatec.cloudbird.ui.business.minb.assess.AssessListRecevieAty;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** B13 recharge, B14 account history, B15 comments received. */
public class BusinessAccountTest extends AppTest {

    private static Map<String, Object> lastRecharge() {
        List<Map<String, Object>> all = ApiServer.table("recharge");
        return all.get(all.size() - 1);
    }

    @Test
    public void rechargeMakesAnOrderThatStaysUnpaid() {
        MainBAty main = businessMine();
        click(main, R.id.b_mine_account);
        AccountCenterAty account = next(main, AccountCenterAty.class);
        assertEquals("3200.00", text(account, R.id.b_ac_money_debt));
        assertEquals("1500.00", text(account, R.id.b_ac_plan));
        click(account, R.id.b_ac_money2);
        click(account, R.id.b_ac_alipay);
        click(account, R.id.b_ac_money_fbtn);
        awaitToast("支付服务不可用，未支付");
        Map<String, Object> order = lastRecharge();
        assertEquals("2000.00", order.get("pay_amounts"));
        assertEquals("支付宝", order.get("pay_type"));
        // 回到页面时查询支付结果：仍未支付
        resume(account);
        awaitToast("订单未支付");
        assertEquals("0", lastRecharge().get("pay_status"));
        assertFalse(account.isFinishing());
    }

    @Test
    public void aTypedAmountWinsUntilAnOptionIsTappedAgain() {
        MainBAty main = businessMine();
        click(main, R.id.b_mine_account);
        AccountCenterAty account = next(main, AccountCenterAty.class);
        type(account, R.id.b_ac_money_edt, "300");
        click(account, R.id.b_ac_money_fbtn);
        awaitToast("支付服务不可用，未支付");
        assertEquals("300.00", lastRecharge().get("pay_amounts"));
        assertEquals("微信", lastRecharge().get("pay_type"));
        click(account, R.id.b_ac_money3);
        assertEquals("", text(account, R.id.b_ac_money_edt));
        click(account, R.id.b_ac_money_fbtn);
        await("second order", () -> "5000.00".equals(lastRecharge().get("pay_amounts")));
    }

    @Test
    public void historyTabsFilterAndRowsOpenTheirDetail() {
        MainBAty main = businessMine();
        click(main, R.id.b_mine_account);
        AccountCenterAty account = next(main, AccountCenterAty.class);
        shadowOf(account).clickMenuItem(R.id.menu_save);
        HistoryListAty history = next(account, HistoryListAty.class);
        View list = history.findViewById(R.id.slv_list);
        await("all records", () -> find(list, "微信充值") != null && find(list, "出车扣费 天河-海珠夜配线") != null);

        click(history, R.id.b_history_driver);
        await("freight only", () -> find(list, "微信充值") == null);
        clickText(list, "出车扣费 天河-海珠夜配线");
        HistoryDetailAty freight = next(history, HistoryDetailAty.class);
        await("trip number", () -> "CC1".equals(text(freight, R.id.tv_out_cart_number_hd_b)));
        assertEquals(View.GONE, freight.findViewById(R.id.relay_water_number_b).getVisibility());
        assertEquals("-330.00", text(freight, R.id.tv_price_hd_b));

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
        assertNotNull(find(list, "装卸方便"));
        assertNull(find(list, "态度友好"));
    }
}
