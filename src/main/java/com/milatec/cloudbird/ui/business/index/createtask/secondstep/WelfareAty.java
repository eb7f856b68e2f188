/*
 * Shows server-supplied benefit options as toggleable rows plus a free-text field, and returns
 * both to the caller. initialized reads an optional order_id, requestData passes it to
 * Order.getWeal, and onComplete turns the response's "select_option" into listMap and attaches the
 * adapter. Tapping a row flips its "value" between "1" and "0". The confirm menu item joins the
 * names of rows marked "1" into "weal" and sends the edit text as "weal_other". A non-empty
 * order_id makes the screen view-only by disabling the menu item, the text field and every row.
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
import android.widget.EditText;
import android.widget.TextView;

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
 * @describe:福利
 */
public class WelfareAty extends BaseAty {

    private MenuItem item;

    private Order order = new Order();
    @ViewInject(R.id.lv_list)
    LinearListView lvList;

    private MyAdapter myAdapter;

    /**
     * Row maps with "name" and "value", where "1" marks a selection; the adapter writes into these
     * maps and the menu handler reads them back.
     */
    private ArrayList<Map<String, String>> listMap;

    @ViewInject(R.id.edt_weal_other_b)
    EditText edtWealOtherB;

    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_welfare;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        item = menu.findItem(R.id.menu_decision);
        // Relies on initialized having set order_id before the menu is built; the text field is
        // disabled here as well, so its state follows menu creation rather than the data load.
        if (!TextUtils.isEmpty(order_id)) {
            item.setTitle("");
            item.setEnabled(false);
            edtWealOtherB.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        StringBuffer buffer = new StringBuffer();
        switch (menuItem.getItemId()) {
            case R.id.menu_decision:
                // Builds the comma-separated list of selected names, with a comma only between
                // entries: A=0, B=1, C=1 gives "B,C". With nothing selected, "weal" is an empty
                // string while "weal_other" still carries the typed text.
                for (int i = 0; i < ListUtils.getSize(listMap); i++) {
                    if ("1".equals(listMap.get(i).get("value")))
                        buffer.append(
                                TextUtils.isEmpty(buffer.toString()) ? listMap.get(i).get("name") :
                                        "," + listMap.get(i).get("name"));
                }
                Intent intent = new Intent();
                intent.putExtra("weal", buffer.toString());
                intent.putExtra("weal_other", Commonly.getViewText(edtWealOtherB));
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
        order.getWeal(this,order_id);
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        // Only "select_option" is read; nothing from the response is written into edtWealOtherB.
        Map<String, String> map = JSONUtils.parseDataToMap(result);
        listMap = JSONUtils.parseKeyAndValueToMapList(map.get("select_option"));
        myAdapter = new MyAdapter();
        lvList.setAdapter(myAdapter);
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(WelfareAty.this)
                        .inflate(R.layout.b_tv_special_sign, viewGroup,false);
                x.view().inject(holder, view);
                view.setTag(holder);
                AutoUtils.auto(view);
            } else {
                holder = (Holder) view.getTag();
            }
            final Map<String, String> map = listMap.get(i);
            holder.dListitemTypes.setText(map.get("name"));
            // A value of exactly "0" removes the check mark; anything else shows it, matching the
            // toggle below.
            if ("0".equals(map.get("value"))) {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
            }
            // In view-only mode the rows are disabled, so tapping them does not run the click
            // listener.
            if (!TextUtils.isEmpty(order_id)) {
                holder.dListitemTypes.setEnabled(false);
            }
            // 点击切换选中状态
            holder.dListitemTypes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the row's stored value and drawable, then redraws the list so every
                    // row matches listMap.
                    if ("1".equals(map.get("value"))) {
                        listMap.get(i).put("value", "0");
                        holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        listMap.get(i).put("value", "1");
                        holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
                    }
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        class Holder {
            @ViewInject(R.id.d_listitem_types)
            TextView dListitemTypes;
        }
    }
}
