/*
 * Shows server-supplied work requirements as check boxes plus a free-text field, and returns the
 * choices to the caller. initialized reads an optional order_id, and requestData passes it to
 * Order.getRequire. onComplete builds listMap from "select_option", attaches the adapter and, when
 * order_id is set, fills the text field from "other_info". Each check box writes "1" or "0" back
 * into its row map. The confirm menu item joins the names of rows marked "1" into "require" and
 * sends the text as "require_other". A non-empty order_id disables the menu item, the text field
 * and the check boxes.
 */
package com.milatec.cloudbird.ui.business.index.createtask.secondstep;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @describe:工作需求
 */
public class WorkRequestAty extends BaseAty {

    private MenuItem item;

    private Order order = new Order();
    @ViewInject(R.id.lv_list)
    LinearListView lvList;

    private MyAdapter myAdapter;

    /**
     * Row maps with "name" and "value"; the check box listeners update "value" in place, so
     * listMap holds the current ticks when the menu handler reads it.
     */
    private ArrayList<Map<String, String>> listMap;

    @ViewInject(R.id.b_ta_edt)
    EditText bTaEdt;

    private String order_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_work_request;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        item = menu.findItem(R.id.menu_decision);
        // Uses the order_id set by initialized; in view-only mode the confirm item is blank and
        // disabled, and the requirement text cannot be edited.
        if (!TextUtils.isEmpty(order_id)) {
            item.setTitle("");
            item.setEnabled(false);
            bTaEdt.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        StringBuffer buffer = new StringBuffer();
        switch (menuItem.getItemId()) {
            case R.id.menu_decision:

                // Joins the selected names with commas between them: rows A=1, B=1, C=0 produce
                // "A,B", and an empty selection produces an empty string.
                for (int i = 0; i < ListUtils.getSize(listMap); i++) {
                    if ("1".equals(listMap.get(i).get("value")))
                        buffer.append(
                                TextUtils.isEmpty(buffer.toString()) ? listMap.get(i).get("name") :
                                        "," + listMap.get(i).get("name"));
                }
                Intent intent = new Intent();
                intent.putExtra("require", buffer.toString());
                intent.putExtra("require_other", Commonly.getViewText(bTaEdt));
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void initialized() {
        if (getIntent().getExtras() != null) {
            order_id = getIntent().getStringExtra("order_id");
        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        order.getRequire(this, order_id);
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        Map<String, String> map = JSONUtils.parseDataToMap(result);
        listMap = JSONUtils.parseKeyAndValueToMapList(map.get("select_option"));
        myAdapter = new MyAdapter();
        lvList.setAdapter(myAdapter);
        // Saved text is only shown when an order_id was given; the response is parsed a second
        // time to read the top-level "other_info" field.
        if (!TextUtils.isEmpty(order_id)) {
            bTaEdt.setText(JSONUtils.parseDataToMap(result).get("other_info"));
        }
        super.onComplete(params, result);
    }

    private class MyAdapter extends BaseAdapter {
        Holder holder = null;

        @Override
        public int getCount() {
            return ListUtils.getSize(listMap);
        }

        @Override
        public Object getItem(int i) {
            return listMap.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int positon, View view, ViewGroup viewGroup) {
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(WorkRequestAty.this)
                        .inflate(R.layout.b_listitems_work_request, viewGroup, false);
                x.view().inject(holder, view);
                view.setTag(holder);
                AutoUtils.auto(view);
            } else {
                holder = (Holder) view.getTag();
            }
            final Map<String, String> map = listMap.get(positon);

            // The label puts "是否" in front of the row name, so each box reads as a yes/no prompt.
            holder.bTaCbB.setText("是否" + map.get("name"));
            // Only "1" ticks the box; any other or missing value leaves it unticked, which matches
            // the "1" test in onOptionsItemSelected.
            if ("1".equals(map.get("value"))) {
                holder.bTaCbB.setChecked(true);
            } else {
                holder.bTaCbB.setChecked(false);
            }

            if (!TextUtils.isEmpty(order_id)) {
                holder.bTaCbB.setEnabled(false);
            }
            // 勾选状态变化时同步到数据
            holder.bTaCbB.setOnCheckedChangeListener(new CompoundButton.
                    OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton,
                                             boolean cheched) {
                    // The check box draws its own ticked state, so only the row map is updated
                    // here and the list is not redrawn.
                    if (cheched) {
                        map.put("value", "1");
                    } else {
                        map.put("value", "0");
                    }
                }
            });

            return view;
        }

        class Holder {
            @ViewInject(R.id.b_ta_cb_b)
            CheckBox bTaCbB;
        }
    }
}
