/*
 * Runs the driver's rating screens against ApiServer and then checks both the screens and the
 * server's comment rows. Each test starts from the driver's 我的 tab via driverMine(), moves between
 * activities with click and next, and uses await on each list load before asserting its text.
 * Complaints, dismissals and one extra rating are written straight to the server through post() or
 * api(), so the screens opened afterwards show that data.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.AssessDAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.AssessDListAty;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.AssessListBDetailAty;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.ReplyActionAty;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.ReplyCustomerAty;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** D15 rate merchants, D16 ratings received and replies, D17 praise, complaints, dismissals. */
public class DriverRatingsTest extends AppTest {

    /**
     * Rates the first run awaiting a rating, checks the stored comment, then checks that the run
     * has left the pending list. The empty submit comes first, so the validation toast appears
     * before any field is filled.
     */
    @Test
    public void driverRatesAFinishedRunWithTagsStarsAndText() {
        MainDAty main = driverMine();
        click(main, R.id.d_mine_assess);
        AssessDListAty list = next(main, AssessDListAty.class);
        RecyclerView rows = list(list);
        // Two runs await a rating, and the header count must agree with the row count.
        await("pending runs", () -> rows.getChildCount() == 2);
        assertEquals("共2条消息", text(list, R.id.d_assess_tv));
        assertEquals("(RW000003)", rowText(rows, 0, R.id.d_listitem_as_number));
        rows.getChildAt(0).findViewById(R.id.d_listitem_ad_reply_fbtn).performClick();
        AssessDAty rate = next(list, AssessDAty.class);

        ViewGroup tags = rate.findViewById(R.id.tagflowlayout);
        await("tags", () -> tags.getChildCount() == 5);
        click(rate, R.id.fbtn_assses_d);
        assertEquals("评价内容不能为空", toast());
        RatingBar stars = rate.findViewById(R.id.assess_ratingbar);
        // Setting 2 and then 4 checks the score label both where it differs from the bar value (2
        // shows 3.0分) and where it matches it. Only the last value, 4, reaches the server as
        // level.
        stars.setRating(2f);
        assertEquals("3.0分", text(rate, R.id.b_assess_score_tv));
        stars.setRating(4f);
        assertEquals("4.0分", text(rate, R.id.b_assess_score_tv));
        // Tapping tag children 0 and 2 is stored as tag ids "1" and "3", so each tag's id here is
        // its position plus one.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        type(rate, R.id.b_dipath_reason_edt, "结算准时，装卸方便");
        click(rate, R.id.fbtn_assses_d);
        awaitToast("评价成功");
        assertTrue(rate.isFinishing());

        // The new comment is the last row of the comment table, so seeded comments don't affect
        // the assertions below.
        List<Map<String, Object>> comments = ApiServer.table("comment");
        Map<String, Object> c = comments.get(comments.size() - 1);
        assertEquals("0", c.get("type"));
        assertEquals("1", c.get("user_id"));
        assertEquals("1", c.get("comment_id"));
        assertEquals("2", c.get("record_id"));
        assertEquals("3", c.get("order_id"));
        assertEquals("4", c.get("level"));
        assertEquals(List.of("1", "3"), c.get("tag"));

        // the run moves from 待评价 to 已评价
        resume(list);
        // resume makes the list fetch again. The pending count drops from 2 to 1, and the
        // d_assessed tab then holds the one rated run with the text just typed.
        await("one pending", () -> "共1条消息".equals(text(list, R.id.d_assess_tv)));
        click(list, R.id.d_assessed);
        await("rated", () -> "共1条消息".equals(text(list, R.id.d_assess_tv)) && rows.getChildCount() == 1
                && "结算准时，装卸方便".equals(rowText(rows, 0, R.id.tv_detail_diver_assess_list_d)));
    }

    /**
     * Checks the star-level tab counts of the ratings received, filters by level, replies to the
     * one 5-star rating, then adds a second rating through the API.
     */
    @Test
    public void ratingsReceivedByStarLevelAndAReply() {
        MainDAty main = driverMine();
        click(main, R.id.d_mine_assess_score_lilay);
        AssessListBDetailAty ratings = next(main, AssessListBDetailAty.class);
        RecyclerView rows = list(ratings);
        await("ratings", () -> rows.getChildCount() == 1);
        // One 5-star rating exists, so 全部, 5分好评 and 4分好评 read 1, 1 and 0.
        assertEquals("5分", text(ratings, R.id.d_ad_score));
        assertEquals("全部(1)", text(ratings, R.id.tv_number1_assess_score_d));
        assertEquals("5分好评(1)", text(ratings, R.id.tv_number2_assess_score_d));
        assertEquals("4分好评(0)", text(ratings, R.id.tv_number3_assess_score_d));
        assertEquals("5分", rowText(rows, 0, R.id.d_listitem_ad_image));

        // With no 4-star rating the list view is hidden rather than shown empty. Switching back to
        // 5-star must show it again.
        click(ratings, R.id.tv_number3_assess_score_d);
        await("no 4-star", () -> !rows.isShown());
        click(ratings, R.id.tv_number2_assess_score_d);
        await("5-star", () -> rows.getChildCount() == 1 && rows.isShown());

        // The reply button is visible only while the rating has no reply. After replying it is
        // GONE.
        View reply = rows.getChildAt(0).findViewById(R.id.d_listitem_ad_reply_fbtn);
        assertEquals(View.VISIBLE, reply.getVisibility());
        reply.performClick();
        ReplyActionAty action = next(ratings, ReplyActionAty.class);
        click(action, R.id.d_reply_fbtn);
        assertEquals("请填写内容", toast());
        type(action, R.id.d_reply_edt, "谢谢好评");
        click(action, R.id.d_reply_fbtn);
        awaitToast("回复成功");
        assertTrue(action.isFinishing());
        // The reply is stored as a new comment whose parent_id points at comment "1".
        List<Map<String, Object>> comments = ApiServer.table("comment");
        assertEquals("1", comments.get(comments.size() - 1).get("parent_id"));

        resume(ratings);
        await("reply shown", () -> rows.getChildCount() == 1
                && "回复内容 : 谢谢好评".equals(rowText(rows, 0, R.id.tv_son_comment_assess_detail_d)));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.d_listitem_ad_reply_fbtn).getVisibility());

        // 有评语 counts the ratings with a text: the business rates run 2 with 4 stars
        api(l -> new Record().comment(l, "2", "4", "装卸及时"));
        // Tab 5 counts only ratings that carry text. With the new rating there are two, so the
        // label and the row count both become 2.
        click(ratings, R.id.tv_number5_assess_score_d);
        await("with text", () -> "有评语(2)".equals(text(ratings, R.id.tv_number5_assess_score_d)) && rows.getChildCount() == 2);
        // the new rating has no reply: the row that showed one is rebound without it
        assertEquals("", rowText(rows, 0, R.id.tv_son_comment_assess_detail_d));
        // The older rating, with its reply, is now the second row, so the new rating is listed
        // first.
        assertEquals("回复内容 : 谢谢好评", rowText(rows, 1, R.id.tv_son_comment_assess_detail_d));
    }

    /**
     * Writes a complaint and a dismissal to the server, then opens the praise, complaint and
     * dismissal rows in turn. All three open ReplyCustomerAty, and index i pairs each row id with
     * the content expected in its single row.
     */
    @Test
    public void praiseComplaintsAndDismissalsListedByType() throws Exception {
        // the business complains about a run and dismisses the driver from the running order
        post("https://api.example:18080/index.php/Record/complaint", "bis_id=1&record_id=2&content=迟到半小时");
        post("https://api.example:18080/index.php/Record/dismiss", "bis_id=1&order_id=3&m_id=1&type=1&reason=多次迟到");
        MainDAty main = driverMine();
        int[] rowIds = {R.id.d_mine_praise_lilay, R.id.d_mine_complain_lilay, R.id.d_mine_dismiss_lilay};
        String[] contents = {"态度很好，货物完好", "迟到半小时", "多次迟到"};
        // Each pass opens a fresh ReplyCustomerAty from main. The praise content is already on the
        // server.
        for (int i = 0; i < 3; i++) {
            click(main, rowIds[i]);
            ReplyCustomerAty list = next(main, ReplyCustomerAty.class);
            RecyclerView rows = list(list);
            await("list " + i, () -> rows.getChildCount() == 1);
            assertEquals(contents[i], rowText(rows, 0, R.id.d_listitem_cr_detail));
            assertEquals("示例商贸有限公司", rowText(rows, 0, R.id.d_listitem_cr_name));
        }
    }

    /**
     * Eleven complaints make one page of ten plus one more. With the server down, loading page 2
     * fails with a toast. Calling onLoadMore again afterwards must bring the count to exactly 11,
     * so the failed page is asked for again.
     */
    @Test
    public void complaintsAskForAFailedPageAgain() throws Exception {
        for (int i = 0; i < 11; i++)
            post("https://api.example:18080/index.php/Record/complaint", "bis_id=1&record_id=2&content=迟到" + i);
        MainDAty main = driverMine();
        click(main, R.id.d_mine_complain_lilay);
        ReplyCustomerAty list = next(main, ReplyCustomerAty.class);
        await("page 1", () -> list(list).getAdapter().getItemCount() == 10);
        ApiServer.down(true);
        list.onLoadMore();
        awaitToast("网络异常，请检查网络");
        ApiServer.down(false);
        list.onLoadMore();
        await("page 2", () -> list(list).getAdapter().getItemCount() == 11);
    }
}
