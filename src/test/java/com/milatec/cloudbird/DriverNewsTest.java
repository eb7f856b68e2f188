/*
 * Tests the driver's two-tab message screen: the default tab lists task messages and d_assessed
 * switches to system messages, with the header showing the count for the current tab. The first
 * test opens an unread system message, checks the detail text and the server's read status, and
 * then checks that the unread marker disappears after the list reloads. The second test adds
 * enough task messages to need a second page and checks that switching tabs after loading more
 * shows only the other tab's messages.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.NewsDAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.NewsDetail;

import org.junit.Test;

import server.ApiServer;

/** D18 messages. */
public class DriverNewsTest extends AppTest {

    @Test
    public void bothTabsListTheirMessagesAndOpeningOneMarksItRead() {
        MainDAty main = driverMine();
        click(main, R.id.d_mine_notes_fbtn);
        NewsDAty news = next(main, NewsDAty.class);
        RecyclerView rows = list(news);
        // Only one seeded task message exists at first.
        await("task messages", () -> rows.getChildCount() == 1);
        assertEquals("共有1条消息", text(news, R.id.d_assess_tv));
        assertEquals("新任务：天河-越秀日配线，欢迎报价", rowText(rows, 0, R.id.tv_detail_item_mynews_b));

        click(news, R.id.d_assessed);
        await("system messages", () -> "共有2条消息".equals(text(news, R.id.d_assess_tv)) && rows.getChildCount() == 2);
        // The first system message is seeded unread and shows the marker; the second is already
        // read and hides it.
        View unread = rows.getChildAt(0).findViewById(R.id.tv_status_item_mynews_b);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.tv_status_item_mynews_b).getVisibility());

        rows.getChildAt(0).performClick();
        NewsDetail detail = next(news, NewsDetail.class);
        assertEquals("平台将于本周日凌晨维护一小时。", text(detail, R.id.tv_detail_item_mynews_b));
        // Opening the detail must mark the second message row (index 1) as read on the server, so
        // that row is the one behind the first list entry.
        assertEquals("1", ApiServer.table("message").get(1).get("status"));

        // The marker only changes after the list reloads on resume, so the await checks both that
        // the row count is unchanged and that the marker is hidden.
        resume(news);
        await("read", () -> rows.getChildCount() == 2
                && rows.getChildAt(0).findViewById(R.id.tv_status_item_mynews_b).getVisibility() == View.GONE);
    }

    @Test
    public void theOtherTabListsItsFirstPageAfterALoadMore() throws Exception {
        // ten complaints from the business: 11 task messages, two pages
        for (int i = 0; i < 10; i++)
            post("https://api.example:18080/index.php/Record/complaint", "bis_id=1&record_id=2&content=迟到" + i);
        MainDAty main = driverMine();
        click(main, R.id.d_mine_notes_fbtn);
        NewsDAty news = next(main, NewsDAty.class);
        await("page 1", () -> "共有10条消息".equals(text(news, R.id.d_assess_tv)));
        DriverSettingsTest.loadMore(news);
        await("page 2", () -> "共有11条消息".equals(text(news, R.id.d_assess_tv)));
        // After paging, switching tabs must reset the list: the adapter holds exactly the two
        // system messages, with nothing from the eleven kept or added to them.
        click(news, R.id.d_assessed);
        await("system messages", () -> "共有2条消息".equals(text(news, R.id.d_assess_tv))
                && list(news).getAdapter().getItemCount() == 2);
    }
}
