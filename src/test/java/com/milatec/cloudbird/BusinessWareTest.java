/*
 * Drives the business side's store screens end to end against the test server: the list under the
 * mine tab, the create form with its province, city and area picker, the detail screen, and the
 * edit and delete actions on a list row. A single test takes one new store through add, view, edit
 * and delete in that order. Each step relies on the state the previous step left, both in the
 * list's row count and in the server's store record.
 */
package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.CreateWareAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.SelectWareAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.WareDetailAty;
import com.milatec.cloudbird.ui.business.minb.address.SelectProvinceCityAreaAty;

import java.util.Map;

import org.junit.Test;

/** B11 warehouses: add, see, edit, delete a store. */
public class BusinessWareTest extends AppTest {

    @Test
    public void storesAreAddedSeenEditedAndDeleted() {
        // The list is asserted at three rows before anything is added, so the later counts of four
        // and then three follow from that starting point.
        MainBAty main = businessMine();
        click(main, R.id.b_mine_ware);
        SelectWareAty list = next(main, SelectWareAty.class);
        RecyclerView rv = list.findViewById(R.id.slv_list);
        await("stores", () -> rv.getChildCount() == 3);

        // 新增：省、市、区逐级选择
        click(list, R.id.d_quote_head_tv);
        CreateWareAty create = next(list, CreateWareAty.class);
        type(create, R.id.b_cw_name, "海珠仓");
        type(create, R.id.b_cw_contacts, "吴仓管");
        type(create, R.id.b_cw_mobile, "13700000010");
        type(create, R.id.b_cw_alt_name, "郑助理");
        type(create, R.id.b_cw_alt_tel, "13700000011");
        type(create, R.id.b_cw_address, "新港路1号");
        // The area row opens the picker, and the three taps choose province, city and district in
        // that order. pick then hands the picker's result back to the create form, which shows the
        // three names joined with dashes.
        click(create, R.id.b_cw_area);
        SelectProvinceCityAreaAty area = next(create, SelectProvinceCityAreaAty.class);
        clickText(area, "广东");
        clickText(area, "广州");
        clickText(area, "越秀区");
        pick(create, area);
        assertEquals("广东-广州-越秀区", text(create, R.id.b_cw_area));
        shadowOf(create).clickMenuItem(R.id.menu_save);
        awaitToast("添加成功");
        Map<String, Object> added = stored("store", "name", "海珠仓");
        // The area is stored as a list of three ids, one per level, not as text. The edit step
        // checks the same list again, which shows that saving without touching the area keeps it.
        assertEquals("[1, 11, 112]", String.valueOf(added.get("address_ids")));
        // The alternate contact is stored as a list of maps, and the first entry's tel must be the
        // second phone number typed into the form.
        assertEquals("13700000011", ((Map<?, ?>) ((java.util.List<?>) added.get("alt_contact")).get(0)).get("tel"));

        // 回到列表重新加载，点开详情
        resume(list);
        await("new store listed", () -> rv.getChildCount() == 4);
        clickText(list, "海珠仓");
        WareDetailAty detail = next(list, WareDetailAty.class);
        // The detail screen shows the area as names with their suffixes and no separators, unlike
        // the dashed form on the create screen. The test waits for that text because the detail
        // loads after it opens.
        await("detail", () -> "广东省广州市越秀区".equals(text(detail, R.id.tv_area_wdetail_b)));
        assertEquals("吴仓管", text(detail, R.id.tv_myname_wdetail_b));
        find(detail.findViewById(R.id.lv_list), "郑助理");

        // 左滑编辑
        clickText(rv.getChildAt(3), "编辑");
        CreateWareAty edit = next(list, CreateWareAty.class);
        await("prefilled", () -> "新港路1号".equals(text(edit, R.id.b_cw_address)));
        assertEquals("郑助理", text(edit, R.id.b_cw_alt_name));
        type(edit, R.id.b_cw_name, "海珠二号仓");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        awaitToast("修改成功");
        // Editing must update the existing record rather than add a new one, so the renamed store
        // has to keep the store_id of the store that was added.
        assertEquals(added.get("store_id"), stored("store", "name", "海珠二号仓").get("store_id"));
        assertEquals("[1, 11, 112]", String.valueOf(stored("store", "name", "海珠二号仓").get("address_ids")));

        // 左滑删除
        resume(list);
        await("renamed", () -> find(rv, "海珠二号仓") != null);
        // Delete acts on the same row index; the server record must then be gone and the list back
        // to three rows.
        clickText(rv.getChildAt(3), "删除");
        awaitToast("删除成功");
        assertNull(stored("store", "name", "海珠二号仓"));
        await("row removed", () -> rv.getChildCount() == 3);
    }
}
