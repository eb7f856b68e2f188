/*
 * Lets the user pick regions of one city from a multi-select list, with a header row that is
 * ticked when no single region is, and then submits the choice. Region data comes from
 * orderInfo.getRegion into onComplete, which keeps the raw list in maps and builds mapList, a copy
 * of each region with a status of "0" or "1". The adapter draws and toggles mapList. A header
 * click, or a row click that leaves all rows or no rows ticked, rebuilds mapList from maps with
 * every row unticked and the header ticked. The menu action joins the ticked region ids and sends
 * them with m_id and city_id through member.setStore; the reply shows a toast and closes the
 * screen.
 */
package com.milatec.cloudbird.ui.driver.mined.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.interfaced.OrderInfo;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置区域选择
 */
public class SetAreaSelectAty extends BaseAty implements OnItemClickListener, OnRefreshListener {

    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private MyAdapter myAdapter;
    /**
     * Rows the adapter shows: one map per region with region_id, region_name and a status of "1"
     * when ticked, else "0". It is rebuilt from fresh maps on every load and reset, and row click
     * handlers change these entries in place.
     */
    private ArrayList<Map<String, String>> mapList = new ArrayList<>();
    /**
     * Parsed server response, left unchanged so mapList can be rebuilt from it; null until the
     * first getRegion reply arrives.
     */
    private ArrayList<Map<String, String>> maps;

    private String city_id;
    private StringBuffer stringBuffer;
    private StringBuffer buffer = new StringBuffer();
    private Member member = new Member();
    /**
     * Count of ticked rows, shared by all rows: each bind counts it again from mapList, and the
     * click handlers raise or lower it from that value.
     */
    private Integer sum;
    private String m_id = null;
    private String area_id = null;

    private OrderInfo orderInfo;
    private TextView tvheadView;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_types_choose;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header uses the same layout as a row and starts ticked, because a freshly loaded
        // mapList has every status at "0".
        View headerView = View.inflate(this, R.layout.d_listitems_types, null);
        tvheadView = (TextView) headerView.findViewById(R.id.d_listitem_types);
        swipeToLoadRecyclerView.addHeaderView(headerView);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
        tvheadView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
        tvheadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvheadView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
                // Reset: each row is replaced by a new unticked map built from maps, then the list
                // redraws.
                mapList.clear();
                for (int i = 0; i < ListUtils.getSize(maps); i++) {
                    Map<String, String> mapHash = new HashMap<>();
                    mapHash.put("region_id", maps.get(i).get("region_id"));
                    mapHash.put("region_name", maps.get(i).get("region_name"));
                    mapHash.put("status", "0");
                    mapList.add(mapHash);
                }
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_decision:
                // A new buffer on each tap, so ids from an earlier tap are not carried over.
                stringBuffer = new StringBuffer();
                // The header row is not in mapList, so every row counts.
                for (int i = 0; i < ListUtils.getSize(mapList); i++) {
                    if ("1".equals(mapList.get(i).get("status"))) {
                        // The comma goes before every id except the first; for example, ticked ids
                        // 3 and 7 give "3,7".
                        stringBuffer.append(TextUtils.isEmpty(stringBuffer.toString()) ? mapList.get(i).get("region_id") : ("," + mapList.get(i).get("region_id")));
                    }
                }
                // With no row ticked, which is the header state, area_id is sent as "0".
                if (TextUtils.isEmpty(stringBuffer.toString())) {
                    area_id = "0";
                } else {
                    area_id = stringBuffer.toString();
                }
                // The reply is handled by the setStore branch of onComplete.
                showProgressDialog();
                member.setStore(SetAreaSelectAty.this, m_id, city_id, area_id);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initialized() {
        // city_id, m_id and orderInfo are set only when the intent carries extras, and
        // linkInternet calls orderInfo, so loading depends on this step.
        if (this.getIntent().getExtras() != null) {
            String title = getIntent().getStringExtra("title");
            city_id = getIntent().getStringExtra("city_id");
            m_id = application.getUserInfo().get("m_id");
            mActionBar.setTitle(title);
            orderInfo = new OrderInfo();
        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }


    private void linkInternet() {
        // Used for the first load and for pull to refresh; the result arrives in onComplete or
        // onError.
        orderInfo.getRegion(this, city_id);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies are routed by a substring of the request URI, so one callback serves both
        // requests.
        if (params.getUri().contains("getRegion")) {
            // A reload drops any ticks, because every row is rebuilt with status "0"; the header's
            // drawable is not changed here.
            mapList.clear();
            maps = JSONUtils.parseDataToMapList(result);
            for (int i = 0; i < ListUtils.getSize(maps); i++) {
                Map<String, String> mapHash = new HashMap<>();
                mapHash.put("region_id", maps.get(i).get("region_id"));
                mapHash.put("region_name", maps.get(i).get("region_name"));
                mapHash.put("status", "0");
                mapList.add(mapHash);
            }
            myAdapter.notifyDataSetChanged();
        }

        // Shows the server's message and closes the screen once the store setting is saved.
        if (params.getUri().contains("setStore")) {
            Map<String, String> kvMap = JSONUtils.parseKeyAndValueToMap(result);
            showToast(kvMap.get("message"));
            finish();
        }
        super.onComplete(params, result);
        // Stops the refresh indicator after either kind of reply.
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // Failures also stop the refresh indicator, so it does not keep spinning after a failed
        // request.
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onRefresh() {
        linkInternet();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.d_listitems_types, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,
                                     final int position) {

            // The divider is hidden under the last row only.
            if (position == (mapList.size() - 1)) {
                holder.vLine.setVisibility(View.GONE);
            } else {
                holder.vLine.setVisibility(View.VISIBLE);
            }
            // The click handler below keeps this same map, so toggling its status writes straight
            // into mapList, which the menu action reads.
            final Map<String, String> map = mapList.get(position);
            holder.dListitemTypes.setText(map.get("region_name"));
            if ("1".equals(map.get("status"))) {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
            } else {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Counted again on every bind; with 5 rows and 2 ticked, sum is 2 after any bind,
            // whichever row was bound last.
            sum = 0;
            for (int i = 0;i<mapList.size();i++) {
                if ("1".equals(mapList.get(i).get("status"))) {
                    sum++;
                }
            }
            holder.dListitemTypes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(map.get("status"))) {
                        holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        map.put("status", "0");
                        sum--;
                    } else {
                        holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
                        map.put("status", "1");
                        // A tick or an untick counts itself, although sum was read before the click.
                        sum++;
                    }

                    // When a tick makes every row ticked, or the count is zero, all ticks are
                    // cleared and the header is ticked again. For example, with 5 regions and 4
                    // already ticked, ticking the fifth clears the list back to the header state
                    // instead of keeping every row ticked.
                    if (sum == ListUtils.getSize(mapList) || sum == 0) {
                        tvheadView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
                        mapList.clear();
                        for (int i = 0; i < ListUtils.getSize(maps); i++) {
                            Map<String, String> mapHash = new HashMap<>();
                            mapHash.put("region_id", maps.get(i).get("region_id"));
                            mapHash.put("region_name", maps.get(i).get("region_name"));
                            mapHash.put("status", "0");
                            mapList.add(mapHash);
                        }
                    } else {
                        tvheadView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // Redrawing binds every row again, which counts sum afresh and attaches
                    // listeners to the current maps after a reset.
                    notifyDataSetChanged();
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_types)
            TextView dListitemTypes;

            @ViewInject(R.id.d_listitem_foot_view)
            View vLine;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the @ViewInject fields from itemView before onBindViewHolder uses them.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }

        }
    }
}
