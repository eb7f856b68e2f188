package com.milatec.cloudbird;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milatec.cloudbird.ui.business.MainBAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.CreateWareAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.SelectWareAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.WareDetailAty;
import com.milatec.cloudbird.ui.business.minb.address.SelectProvinceCityAreaAty;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.ApiServer;

/** B11 warehouses: add, see, edit, delete a store. */
public class BusinessWareTest extends AppTest {

    @Test
    public void storesAreAddedSeenEditedAndDeleted() {
        MainBAty main = BusinessMineTest.mine();
        click(main, R.id.b_mine_ware);
        SelectWareAty list = next(main, SelectWareAty.class);
        RecyclerView rv = list.findViewById(R.id.slv_list);
        await("stores", () -> rv.getChildCount() == 3);

        // 新增：省市区逐级选择
        click(list, R.id.d_quote_head_tv);
        CreateWareAty create = next(list, CreateWareAty.class);
        type(create, R.id.b_cw_name, "海珠仓");
        type(create, R.id.b_cw_contacts, "吴仓管");
        type(create, R.id.b_cw_mobile, "13700000010");
        type(create, R.id.b_cw_alt_name, "郑助理");
        type(create, R.id.b_cw_alt_tel, "13700000011");
        type(create, R.id.b_cw_address, "广州市海珠区新港路1号");
        click(create, R.id.b_cw_area);
        SelectProvinceCityAreaAty area = next(create, SelectProvinceCityAreaAty.class);
        RecyclerView regions = ((ViewGroup) area.findViewById(R.id.slv_list)).findViewById(0) ;
        EOF
echo
