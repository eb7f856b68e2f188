/*
 * Checks the business dispatch-record list: four runs load, the filter screen narrows them to the
 * finished ones, and tapping a row opens its detail. The filter's result comes back to
 * OutputRecordAty through pick, after which the list's adapter count is awaited again.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.minb.outputrecord.OutputRecordAty;
import com.milatec.cloudbird.ui.business.minb.outputrecord.OutputRecordDeatilAty;
import com.milatec.cloudbird.ui.business.minb.outputrecord.SearchRecordTypeAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** B17 dispatch records: the list, its filter, a record's detail. */
public class BusinessRecordsTest extends AppTest {

    @Test
    public void recordsAreFilteredAndOpened() {
        MainBAty main = businessMine();
        click(main, R.id.b_mine_record);
        OutputRecordAty records = next(main, OutputRecordAty.class);
        RecyclerView list = list(records);
        // The fixture has four runs for this business.
        await("all runs", () -> list.getAdapter().getItemCount() == 4);

        // 筛选：出车状态「已完成」；未选开始日期时不能选结束日期
        click(records, R.id.b_or_search);
        SearchRecordTypeAty search = next(records, SearchRecordTypeAty.class);
        click(search, R.id.b_sr_time_selected);
        // Confirming the end-date dialog before a start date is chosen is refused, and the label
        // keeps its placeholder text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("请先选择开始日期");
        assertEquals("结束日期", text(search, R.id.b_sr_time_selected));
        click(search, R.id.b_sr_dispatch5);
        click(search, R.id.b_sr_decide);
        pick(records, search);
        // Two runs match the finished filter, one showing each of the two status texts checked
        // below.
        await("finished runs", () -> list.getAdapter().getItemCount() == 2);
        assertNotNull(find(list, "配送完成"));
        assertNotNull(find(list, "已确认"));

        clickText(list, "配送完成");
        OutputRecordDeatilAty detail = next(records, OutputRecordDeatilAty.class);
        await("detail", () -> "张伟".equals(text(detail, R.id.tv_dname_rd_b)));
        // Detail of the completed run: not an added run, and the settled price is 330.00.
        assertEquals("否", text(detail, R.id.tv_add_run_rd_b));
        assertEquals("￥330.00", text(detail, R.id.tv_account_price_rd_b));
        assertEquals("配送完成", text(detail, R.id.tv_record_type_rd_b));
    }
}
