/*
 * Drives the driver's wallet screens through the UI, then checks what reached the server through
 * the ApiServer tables. withdrawScreen logs in driver 1 and opens the withdrawal screen, and both
 * tests start from it. The first test adds a bank card after each validation step and then deletes
 * it with a swipe. The second test picks a card, withdraws with a fee, and checks the balance and
 * both history tabs. The tests rely on seeded data: one 中国工商银行 card ending 0123, a balance of
 * 2680.00 and a 500.00 withdrawal.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.mined.withdraw.AddBankCardAty;
import com.milatec.cloudbird.ui.driver.mined.withdraw.MyBankCardAty;
import com.milatec.cloudbird.ui.driver.mined.withdraw.WithdrawFormerDisplayAty;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** D19 bank cards, D20 withdraw. */
public class DriverWalletTest extends AppTest {

    /** Logs driver 1 in and opens 提现 from the 我的 tab. */
    static WithdrawFormerDisplayAty withdrawScreen() {
        MainDAty main = LoginTest.loginDriver("13900000001", "123456");
        // main_item4 switches to the mine tab; the withdrawal entry is clicked only once it can be
        // found, since the tab's views may not exist right after the switch.
        click(main, R.id.main_item4);
        await("mine tab", () -> main.findViewById(R.id.d_mine_withdrawal) != null);
        click(main, R.id.d_mine_withdrawal);
        return next(main, WithdrawFormerDisplayAty.class);
    }

    @Test
    public void cardIsLookedUpCheckedAddedListedAndDeletedBySwipe() {
        WithdrawFormerDisplayAty withdraw = withdrawScreen();
        click(withdraw, R.id.d_withdraw_card_relay);
        MyBankCardAty cards = next(withdraw, MyBankCardAty.class);
        RecyclerView rv = cards.findViewById(R.id.slv_list);
        // The list is loaded asynchronously, so the test waits for it; row 0 is the seeded card,
        // whose number shows as its last four digits plus the card kind.
        await("card list", () -> "中国工商银行".equals(rowText(rv, 0, R.id.tv_name_card_list_mc_c)));
        assertEquals("0123储蓄卡", rowText(rv, 0, R.id.tv_number_card_list_mc_c));

        // The add action is an options-menu item, not a view, so it is clicked through the
        // Robolectric shadow.
        shadowOf(cards).clickMenuItem(R.id.menu_add);
        AddBankCardAty add = next(cards, AddBankCardAty.class);
        // The holder name is filled in from the logged-in driver and is never typed.
        assertEquals("张伟", text(add, R.id.d_add_bc_u_name));
        // A 12-digit number fails the length check on submit, and the toast appears at once.
        type(add, R.id.d_add_bc_number, "621700123456");
        click(add, R.id.d_add_bc_fbtn);
        assertEquals("请输入有效的银行卡", toast());
        // 16/19 位才查银行；查不到的卡号不能提交
        type(add, R.id.d_add_bc_number, "1234567890123456");
        awaitToast("无法识别该银行卡");
        // Validation order on submit: card number, then reserved phone (7 digits are refused),
        // then a recognised bank type.
        type(add, R.id.d_add_bc_phone, "1390000");
        click(add, R.id.d_add_bc_fbtn);
        assertEquals("请输入有效的预留手机号", toast());
        type(add, R.id.d_add_bc_phone, "13900000001");
        click(add, R.id.d_add_bc_fbtn);
        assertEquals("请核对银行卡类型", toast());
        // A 19-digit number that the server knows fills in 中国建设银行.
        type(add, R.id.d_add_bc_number, "6217001234567890123");
        await("bank name", () -> "中国建设银行".equals(text(add, R.id.d_add_bc_type)));
        // 换成查不到的卡号：不带前一张卡的银行提交
        type(add, R.id.d_add_bc_number, "1234567890123456");
        awaitToast("无法识别该银行卡");
        click(add, R.id.d_add_bc_fbtn);
        assertEquals("请核对银行卡类型", toast());
        type(add, R.id.d_add_bc_number, "6217001234567890123");
        await("bank name again", () -> "中国建设银行".equals(text(add, R.id.d_add_bc_type)));
        click(add, R.id.d_add_bc_fbtn);
        awaitToast("添加成功");
        // A successful add finishes the add screen.
        assertTrue(add.isFinishing());
        // Index 1 because the seeded card is row 0; the new row stores the full number, the holder
        // and the reserved phone.
        Map<String, Object> card = ApiServer.table("bank_card").get(1);
        assertEquals("6217001234567890123", card.get("card_full"));
        assertEquals("张伟", card.get("card_holder"));
        assertEquals("13900000001", card.get("card_mobile"));

        // Resuming the list screen makes it reload, so the new card shows as the second row.
        resume(cards);
        await("new card listed", () -> "中国建设银行".equals(rowText(rv, 1, R.id.tv_name_card_list_mc_c)));

        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        float y = second.getTop() + second.getHeight() / 2f;
        // A right-to-left drag from 80% to 20% of the width through the row's vertical centre
        // reveals the row's 删除 action.
        drag(rv, rv.getWidth() * 0.8f, y, rv.getWidth() * 0.2f, y);
        clickText(rv.findViewHolderForAdapterPosition(1).itemView, "删除");
        confirm();
        await("card deleted", () -> ApiServer.table("bank_card").size() == 1 && rv.getAdapter().getItemCount() == 1);
        // Only the seeded card with b_id 1 is left, so the deleted row was the swiped second card.
        assertEquals("1", ApiServer.table("bank_card").get(0).get("b_id"));
    }

    @Test
    public void withdrawalOnAPickedCardWithTheFeeIsStoredListedAndTakenFromTheBalance() {
        WithdrawFormerDisplayAty withdraw = withdrawScreen();
        RecyclerView rv = list(withdraw);
        // Seeded state: a balance of 2680.00, with the 500.00 withdrawal as the newest row.
        await("balance and history", () -> "2680.00".equals(text(withdraw, R.id.d_withdraw_balance))
                && "提现 500.00 元".equals(rowText(rv, 0, R.id.d_listitem_wd_money)));
        type(withdraw, R.id.d_withdraw_money, "100");
        click(withdraw, R.id.d_withdraw_fbtn);
        // Without a card, the amount is refused before any amount check.
        assertEquals("请选择银行卡", toast());

        click(withdraw, R.id.d_withdraw_card_relay);
        MyBankCardAty cards = next(withdraw, MyBankCardAty.class);
        RecyclerView cardList = cards.findViewById(R.id.slv_list);
        await("card list", () -> rowText(cardList, 0, R.id.tv_name_card_list_mc_c) != null);
        cardList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking hands the card back to the withdrawal screen, which labels it as bank name plus
        // the last four digits.
        pick(withdraw, cards);
        assertEquals("中国工商银行 *0123", text(withdraw, R.id.d_withdraw_card));

        type(withdraw, R.id.d_withdraw_money, "3000");
        click(withdraw, R.id.d_withdraw_fbtn);
        // 3000 exceeds the 2680.00 that is available, so it is refused.
        awaitToast("提现金额不能大于可提现金额");

        type(withdraw, R.id.d_withdraw_money, "100");
        click(withdraw, R.id.d_withdraw_fbtn);
        // For 100 the dialog shows a fee of 1.00 and 99.00 arriving; the request is sent only
        // after confirm.
        await("fee dialog", () -> "提现 100 元，手续费 1.00 元，实际到账 99.00 元".equals(dialogText(R.id.dlg_tv_content)));
        confirm();
        awaitToast("提现申请已提交");
        // The balance drops by the gross amount: 2680.00 − 100 = 2580.00, and the new request
        // becomes the top row.
        await("balance and new row", () -> "2580.00".equals(text(withdraw, R.id.d_withdraw_balance))
                && "提现 100.00 元".equals(rowText(rv, 0, R.id.d_listitem_wd_money)));
        List<Map<String, Object>> rows = ApiServer.table("withdraw");
        // Row 1 follows the seeded row 0 and stores the net 99.00 and the picked card's bank_id;
        // the member balance matches the screen.
        assertEquals("99.00", rows.get(1).get("final_money"));
        assertEquals("1", rows.get(1).get("bank_id"));
        assertEquals("2580.00", ApiServer.table("member").get(0).get("balance"));

        // 已到账只列已到账的
        click(withdraw, R.id.d_withdraw_tab_log);
        // The new 100 request is pending, so only the seeded 500.00 row is listed.
        await("paid out only", () -> rv.getAdapter().getItemCount() == 1 && "提现 500.00 元".equals(rowText(rv, 0, R.id.d_listitem_wd_money)));
    }
}
