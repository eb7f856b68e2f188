package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.DispacthingReasonsAty;
import com.milatec.cloudbird.ui.business.index.IndexBFgt;
import com.milatec.cloudbird.ui.business.index.indechild.SearchIndexAty;
import com.milatec.cloudbird.ui.business.index.indexchildfgt.IndexChildFgt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.ApiServer;

/** B3 line tasks, B4 decline all drivers, B5 choose a driver, B6 task detail, B7 create a task. */
public class BusinessTasksTest extends AppTest {

    /** The rows of a SwipeToLoadRecyclerView (header included) as laid out in a tall window. */
    static List<View> rows(View list) {
        RecyclerView rv = ((SwipeToLoadRecyclerView) list).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The visible texts of a view tree, each followed by '|'. */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Clicks the visible view showing this text. */
    static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue("no view " + text, v != null);
        v.performClick();
        await("click " + text, () -> true);
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static IndexBFgt index(MainBAty main) {
        await("line tasks", () -> main.getSupportFragmentManager().findFragmentByTag(IndexBFgt.class.getName()) != null);
        return (IndexBFgt) main.getSupportFragmentManager().findFragmentByTag(IndexBFgt.class.getName());
    }

    /** The list of status page i, once it shows n rows (the header counted; 0: the list is hidden as empty). */
    static View page(IndexBFgt index, int i, int n) {
        View pager = index.getView().findViewById(R.id.b_index_pager);
        // the pager's scroll moves on at each drawn frame, which Robolectric does not draw
        await("page " + i, () -> {
            pager.computeScroll();
            return pager.getScrollX() == pager.getWidth() * i;
        });
        pager.computeScroll();
        View[] list = new View[1];
        await("page " + i + " with " + n + " rows", () -> {
            android.support.v4.app.Fragment f = index.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.b_index_pager + ":" + i);
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.slv_list);
            return list[0] != null && (n == 0 ? list[0].getVisibility() == View.GONE
                    : list[0].getVisibility() == View.VISIBLE && rows(list[0]).size() == n);
        });
        return list[0];
    }

    static String status(String orderId) {
        for (Map<String, Object> o : ApiServer.table("order")) if (orderId.equals(o.get("order_id"))) return (String) o.get("o_status");
        return null;
    }

    @Test
    public void statusPagesListTheOrdersAndSearchNarrowsThem() {
        MainBAty main = LoginTest.loginBusiness();
        IndexBFgt index = index(main);
        View all = page(index, 0, 5);
        assertEquals("共4任务|", texts(rows(all).get(0)));
        assertTrue(texts(rows(all).get(2)).contains("进行中|RW000003|天河一号仓 天河-海珠夜配线|"));
        assertTrue(texts(rows(all).get(2)).contains("张伟(13900000001)|粤A12345|"));
        // load more: page 2 is empty, the rows stay
        ((IndexChildFgt) index.getChildFragmentManager().getFragments().get(0)).onLoadMore();
        await("page 2", () -> true);
        assertEquals(5, rows(page(index, 0, 5)).size());

        click(main, R.id.b_index_tab1);
        View quoting = page(index, 1, 3);
        assertTrue(texts(rows(quoting).get(1)).startsWith("报价中|RW000002|"));
        assertTrue(texts(rows(quoting).get(2)).startsWith("报价中|RW000001|"));

        click(main, R.id.b_index_search);
        SearchIndexAty search = next(main, SearchIndexAty.class);
        type(search, R.id.b_search_number, "RW000003");
        search.findViewById(R.id.b_search_number).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(search.isFinishing());
        click(main, R.id.b_index_tab0);
        assertTrue(texts(rows(page(index, 0, 2)).get(1)).contains("RW000003"));
    }

    @Test
    public void declineAllDriversNeedsAReasonAndEndsTheOrder() {
        MainBAty main = LoginTest.loginBusiness();
        IndexBFgt index = index(main);
        click(main, R.id.b_index_tab3);
        View choosing = page(index, 3, 2);
        assertTrue(texts(rows(choosing).get(1)).contains("RW000004"));
        rows(choosing).get(1).findViewById(R.id.b_listitem_fbtn).performClick();
        DispacthingReasonsAty reasons = next(main, DispacthingReasonsAty.class);
        assertEquals("不选司机原因", text(reasons, R.id.b_dipath_reason_tv));
        clickText(reasons, "提交");
        assertEquals("原因不能为空", toast());
        type(reasons, R.id.b_dipath_reason_edt, "报价都太高");
        clickText(reasons, "提交");
        awaitToast("操作成功");
        assertTrue(reasons.isFinishing());
        assertEquals("5", status("4"));
        for (android.support.v4.app.Fragment f : index.getChildFragmentManager().getFragments()) System.out.println("F " + f + " " + f.isResumed() + " " + f.isDetached());
        System.out.println("FLAG " + IndexChildFgt.isRequestDataIndexChildFgty);
        resume(main);
        System.out.println("FLAG " + IndexChildFgt.isRequestDataIndexChildFgty);
        page(index, 3, 0);
    }
}
