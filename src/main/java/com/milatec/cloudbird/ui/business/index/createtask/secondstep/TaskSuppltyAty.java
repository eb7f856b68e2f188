/*
 * Lets the user pick any number of options loaded from the server and returns them as one
 * comma-separated string. initialized reads an optional order_id, and requestData passes it to
 * Order.getRemark. onComplete parses a result string, sets the tip text and builds listMap, one
 * map per option with "name" and "value" keys. The adapter flips a row's "value" between "1" and
 * "0" on tap, and the confirm menu item joins the names of rows marked "1" into the "remark"
 * result extra. A non-empty order_id turns the screen view-only by disabling the menu item and
 * every row.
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
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @describe:任务协助
 */
public class TaskSuppltyAty extends BaseAty {

    private Order order = new Order();

    /**
     * Taken from the launching intent; when non-empty it is sent with the request and switches the
     * menu and rows to a disabled, view-only state.
     */
    private String order_id;

    @ViewInject(R.id.tv_specital_task_sign_b)
    TextView tvSpecitalTaskSignB;
    @ViewInject(R.id.lv_list)
    LinearListView lvList;

    private MyAdapter myAdapter;

    /**
     * One map per option, "name" for the label and "value" holding "1" when selected; the adapter
     * mutates these maps in place, so the menu handler reads the user's latest choices from here.
     */
    private ArrayList<Map<String, String>> listMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_task_supply;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        MenuItem item = menu.findItem(R.id.menu_decision);
        // order_id is read here, so the view-only check only takes effect if initialized has
        // already set it when the menu is built; the item then loses its title and cannot be
        // tapped.
        if (!TextUtils.isEmpty(order_id)) {
            item.setTitle("");
            item.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        StringBuffer buffer = new StringBuffer();
        switch (item.getItemId()) {
            case R.id.menu_decision:
                // Joins the names of rows whose value is exactly "1", adding a comma only once the
                // buffer is non-empty: rows A=1, B=0, C=1 give "A,C", and no selected rows give an
                // empty string.
                for (int i = 0; i < ListUtils.getSize(listMap); i++) {
                    if ("1".equals(listMap.get(i).get("value")))
                        buffer.append(
                                TextUtils.isEmpty(buffer.toString()) ? listMap.get(i).get("name") :
                                        "," + listMap.get(i).get("name"));
                }
                Intent intent = new Intent();
                intent.putExtra("remark", buffer.toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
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
        order.getRemark(this, order_id);
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        // Top-level response fields come back as strings; "select_option" is itself parsed again
        // into the row list.
        Map<String, String> map = JSONUtils.parseDataToMap(result);
        tvSpecitalTaskSignB.setText(map.get("tip_info"));
        listMap = JSONUtils.parseKeyAndValueToMapList(map.get("select_option"));
        // A fresh adapter is set on every response, so the list always shows the latest listMap.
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
                view = LayoutInflater.from(TaskSuppltyAty.this)
                        .inflate(R.layout.b_tv_special_sign, viewGroup,false);
                x.view().inject(holder, view);
                view.setTag(holder);
                AutoUtils.auto(view);
            } else {
                holder = (Holder) view.getTag();
            }
            final Map<String, String> map = listMap.get(i);
            holder.dListitemTypes.setText(map.get("name"));
            // Only a value of exactly "0" clears the check mark; any other value, including a
            // missing one, shows it.
            if ("0".equals(map.get("value"))) {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
            }
            if (!TextUtils.isEmpty(order_id)) {
                holder.dListitemTypes.setEnabled(false);
            }
            // 点击切换选中状态
            holder.dListitemTypes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the stored value and the drawable together, then notifyDataSetChanged
                    // redraws the rows from the updated maps.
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
