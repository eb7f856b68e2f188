package com.milatec.cloudbird;

import static com.milatec.cloudbird.BusinessTasksTest.clickText;
import static com.milatec.cloudbird.BusinessTasksTest.rows;
import static com.milatec.cloudbird.BusinessTasksTest.texts;
import static com.milatec.cloudbird.BusinessTasksTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;
import android.view.View;

import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.eachquote.EachQuoteFgt;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.AddRunningAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.ComplaintsAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.DispacthingReasonsAty;
import com.milatec.cloudbird.ui.business.waitquote.WaitQuoteFgt;
import com.milatec.frame.web.ApiListener;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.http.RequestParams;

import server.ApiServer;

/** B9 pending capacity requests, B10 daily capacity. */
public class BusinessCapacityTest extends AppTest {

    /** Sends one request through the app's API clients (what another user does meanwhile) and waits for it. */
    static void api(Consumer<ApiListener> call) {
        boolean[] done = {false};
        call.accept(new ApiListener() {
            public void onComplete(RequestParams params, String result) {
                done[0] = true;
            }

            public void onError(Map<String, String> error) {
                fail(error.get("message"));
            }

            public void onException(Throwable ex) {
                fail(ex.toString());
            }
        });
        await("reply", () -> done[0]);
    }

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    static Map<String, Object> row(String table, String key, String id) {
        for (Map<String, Object> r : ApiServer.table(table)) if (id.equals(r.get(key))) return r;
        return null;
    }

    static View tab(MainBAty main, int item, Class<? extends Fragment> cls) {
        click(main, item);
        await(cls.getSimpleName(), () -> main.getSupportFragmentManager().findFragmentByTag(cls.getName()) != null);
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName()).getView().findViewById(R.id.slv_list);
    }

    /** The list's rows once it shows n of them (0: hidden as empty). */
    static List<View> shows(View list, int n) {
        await(n + " rows", () -> n == 0 ? list.getVisibility() == View.GONE
                : list.getVisibility() == View.VISIBLE && rows(list).size() == n);
        return rows(list);
    }

    @Test
    public void pendingRequestsAreIgnoredRefusedOrAgreedAndTheRestStayListed() {
        // 司机又请了两次假
        api(l -> new Record().apply(l, "3", "1", "1", day(2)));
        api(l -> new Record().apply(l, "3", "1", "1", day(3)));
        MainBAty main = LoginTest.loginBusiness();
        View list = tab(main, R.id.main_item3, WaitQuoteFgt.class);
        List<View> rows = shows(list, 3);
        assertTrue(texts(rows.get(0)).contains(day(3) + "|"));
        assertTrue(texts(rows.get(0)).contains("张伟 " + day(0)));

        rows.get(0).findViewById(R.id.b_listitem_wqf_bbtn1).performClick();
        awaitToast("已忽略");
        rows = shows(list, 2);
        assertTrue(texts(rows.get(0)).contains(day(2) + "|"));
        rows.get(0).findViewById(R.id.b_listitem_wqf_bbtn3).performClick();
        awaitToast("已拒绝");
        rows = shows(list, 1);
        rows.get(0).findViewById(R.id.b_listitem_wqf_bbtn2).performClick();
        awaitToast("已同意");
        shows(list, 0);
        assertEquals("3|1|1", row("capacity", "log_id", "3").get("capacity_status") + "|"
                + row("capacity", "log_id", "2").get("result") + "|" + row("capacity", "log_id", "1").get("capacity_status"));
        assertEquals("3", row("record", "record_id", "4").get("status"));

        click(main.getSupportFragmentManager().findFragmentByTag(WaitQuoteFgt.class.getName()).getView(), R.id.b_wqf_completed);
    }
}
