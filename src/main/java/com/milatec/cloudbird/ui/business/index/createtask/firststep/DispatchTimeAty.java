/*
 * Shows a list of delivery weekdays fetched from the server, all preselected, and returns the ones
 * the user keeps chosen. requestData asks Order for the week list, and onComplete rebuilds each
 * parsed row into a map holding "weekdays" (display name), "value" and "isSelected" ("1" or "0").
 * The adapter draws a check icon on selected rows and toggles a row on tap. A header row works as
 * select-all or clear-all, driven by the shared isSelected flag that every row bind recomputes.
 * Confirming from the menu joins the selected values and names into two comma-separated strings,
 * returned with RESULT_OK.
 */
package com.milatec.cloudbird.ui.business.index.createtask.firststep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchTimeAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    @ViewInject(R.id.d_quote_head_tv)
    TextView dQuoteHeadTv;


    /**
     * Shared by the adapter, the header toggle and the confirm handler; each row's "isSelected"
     * entry is where its selection state lives.
     */
    private ArrayList<Map<String, String>> listMap = new ArrayList<>();


    /**
     * Only its length is read, as the number of rows counted when deciding whether all days are
     * selected.
     */
    private String[] weekdayNames = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};


    private Order order = new Order();
    private MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is inflated on its own and injected, so dQuoteHeadTv is found inside this
        // header view rather than in the activity layout.
        View headerView = View.inflate(this, R.layout.d_head_quote_price, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        x.view().inject(this, headerView);
        headerView.setLayoutParams(layoutParams);

        // The same params object was just given to headerView, so this 20-pixel top margin applies
        // to the header view as well as to the text view.
        layoutParams.setMargins(0, 20, 0, 0);
        dQuoteHeadTv.setMinHeight(AutoUtils.getPercentWidthSize(88));
        dQuoteHeadTv.setTextColor(ContextCompat.getColor(this, R.color.m5b));
        dQuoteHeadTv.setLayoutParams(layoutParams);
        // Starts with the selected icon because onComplete preselects every row.
        dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_spare_time_selected, 0);
        dQuoteHeadTv.setText("全选");
        dQuoteHeadTv.setBackgroundResource(R.drawable.normal_white_pressed_gray);
        swipeToLoadRecyclerView.addHeaderView(headerView);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_withdraw_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // buffer collects the "value" of each selected row and bufferStr its "weekdays" name, both
        // in list order.
        StringBuffer buffer=new StringBuffer();
        StringBuffer bufferStr = new StringBuffer();

        switch (item.getItemId()) {
            case R.id.menu_decision:
                for (int i = 0; i < listMap.size(); i++) {
                    if ("1".equals(listMap.get(i).get("isSelected"))){
                        // A comma is added only once the buffer already has content; for example,
                        // selected rows with values "1" and "3" give "1,3".
                        buffer.append(StringUtils.isBlank(buffer.toString())?listMap.get(i).get("value") : "," +listMap.get(i).get("value"));
                        bufferStr.append(StringUtils.isEmpty(bufferStr.toString())?listMap.get(i).get("weekdays") : "," +listMap.get(i).get("weekdays"));
                    }
                }
                // With nothing selected, the screen stays open and no result is set.
                if (StringUtils.isEmpty(buffer.toString())){
                    showToast("你没有选择配送时间");
                    return super.onOptionsItemSelected(item);
                }
                Intent intent = new Intent();
                intent.putExtra("buffer",buffer.toString());
                intent.putExtra("bufferStr",bufferStr.toString());
                setResult(RESULT_OK,intent);
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {
        // The response arrives in onComplete, which recognises it by the request URI containing
        // "getWeek".
        showProgressContent();
        order.getWeek(this,null);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if(params.getUri().contains("getWeek")){
            // Parsing replaces the whole list object, so any earlier selections are discarded on
            // each load.
            listMap = JSONUtils.parseDataToMapList(result);
            for (int i = 0 ; i < listMap.size() ; i++){
                HashMap<String, String> weekMap = new HashMap<>();
                weekMap.put("weekdays", listMap.get(i).get("name"));
                weekMap.put("value" ,listMap.get(i).get("value"));
                // Every day starts selected, which matches the header's initial selected icon.
                weekMap.put("isSelected" ,"1");
                listMap.set(i, weekMap);
            }
            // Needed because the adapter reads listMap directly for its count and rows.
            myAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        // Stops both swipe indicators so that neither keeps spinning after a failed request.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onItemClick(View view, int i) {
    }

    @Override
    public void onRefresh() {
        // The list is not reloaded on pull; the indicator is simply stopped at once, and the same
        // holds for load-more below.
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onLoadMore() {
        swipeToLoadRecyclerView.stopLoadMore();
    }

    /**
     * True means the next header tap selects every row; false means it clears every row.
     * onBindViewHolder resets it from the current selection count whenever a row is bound.
     */
    boolean isSelected = true;

    @Event({R.id.d_quote_head_tv})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.d_quote_head_tv://全选
                // Each branch rewrites every row, sets the header icon and flips the flag.
                // notifyDataSetChanged then rebinds the rows, and the rebind recomputes the flag
                // from the new state.
                if (isSelected) {
                    int selected = 0;
                    for (int i = 0; i < listMap.size(); i++) {
                        listMap.get(i).put("isSelected", "1");
                        selected = Integer.parseInt(listMap.get(i).get("isSelected")) + selected;
                    }
                    dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_spare_time_selected, 0);
                    isSelected = false;
                } else {
                    for (int i = 0; i < listMap.size(); i++) {
                        listMap.get(i).put("isSelected", "0");
                    }
                    dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_spare_time_normal, 0);
                    isSelected = true;
                }
                myAdapter.notifyDataSetChanged();
                break;
        }
    }


    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_types, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(listMap);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The separator above a row shows only on the first row, and the one below is hidden
            // on the last, so a one-row list gets a top line and no bottom line.
            if (position != 0) {
                holder.dListitemHeadView.setVisibility(View.GONE);
            } else {
                holder.dListitemHeadView.setVisibility(View.VISIBLE);
            }

            if (position == listMap.size() - 1) {
                holder.dListitemFootView.setVisibility(View.GONE);
            } else {
                holder.dListitemFootView.setVisibility(View.VISIBLE);
            }

            // The click listener captures this position and map. Any toggle calls
            // notifyDataSetChanged, so rows are rebound and their captured positions refreshed
            // before the next tap.
            final Map<String, String> map = listMap.get(position);
            if ("1".equals(listMap.get(position).get("isSelected"))) {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
            } else {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            holder.dListitemTypes.setText(map.get("weekdays"));

            holder.dListitemTypes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the row's flag. Notifying the whole data set, not just this item,
                    // makes every bound row rerun the header recount below.
                    if ("0".equals(listMap.get(position).get("isSelected"))) {
                        holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
                        map.put("isSelected", "1");
                        listMap.set(position, map);
                    } else {
                        holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        map.put("isSelected", "0");
                        listMap.set(position, map);
                    }
                    notifyDataSetChanged();
                }
            });

            // Counts selected rows among the first weekdayNames.length (seven) entries. Only when
            // all seven are selected does the header show its selected icon and make the next tap
            // clear all.
            int selected = 0;

            // Reads entries 0 to 6 whatever the list size, so it relies on the list holding at
            // least seven rows.
            for (int i = 0; i < weekdayNames.length; i++) {
                if ("1".equals(listMap.get(i).get("isSelected"))) {
                    selected++;
                }
            }
            // With exactly seven selected, the header shows its selected icon and the flag turns
            // false, so the next header tap clears everything.
            if (selected == 7) {
                isSelected = false;
                dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_spare_time_selected, 0);
            } else {
                isSelected = true;
                dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_spare_time_normal, 0);
            }
        }

        /**
         * Binds the separator and label views from the item layout by injection, then applies
         * AutoUtils sizing to the item view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.d_listitem_head_view)
            View dListitemHeadView;
            @ViewInject(R.id.d_listitem_types)
            TextView dListitemTypes;
            @ViewInject(R.id.d_listitem_foot_view)
            View dListitemFootView;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
