/*
 * Lets the user drill down from a province list to a city list on one screen and returns the
 * chosen region ids and names to the caller. requestData and onRefresh both call linkInternet,
 * which asks Business.storeRegion for the children of city_id. The reply arrives in onComplete,
 * replaces mapList and redraws MyAdapter. onItemClick reads the tapped row, appends its region_id
 * to buffer and its region_name to stringBuffer, and stores the id as the next parent. It also
 * changes title, so the title string is the state that decides what the next click does.
 * setResultForActivity packs both buffers into the result and closes the screen.
 */
package com.milatec.cloudbird.ui.driver.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：省市区选择
 * <br/>
 */
public class ProvinceCityChooseAty extends BaseAty implements OnItemClickListener, OnRefreshListener {

    /**
     * Pull-to-refresh list; onCreate wires its layout manager and its refresh and click listeners
     * to this activity.
     */
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private MyAdapter myAdapter;
    private String[] strings;
    private String title;
    private String flag;
    /**
     * Rows of the level now shown, read by the keys region_id and region_name; each reply replaces
     * it, so a click position indexes the list currently on screen.
     */
    private ArrayList<Map<String, String>> mapList = new ArrayList<>();
    /**
     * Chosen region ids joined by commas, e.g. id 10 then 20 gives "10,20"; returned as the extra
     * "buffer".
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Chosen region names joined by hyphens, e.g. A then B gives "A-B"; returned as the extra
     * "stringBuffer".
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private String order_id = null;
    /**
     * Parent region sent with each request; it is null on the first request and then holds the id
     * of the last tapped row.
     */
    private String city_id;
    private Business business = new Business();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_types_choose;
    }

    @Override
    protected void initialized() {
        // The title extra sets the starting level, and onItemClick compares against it, so clicks
        // drill down only when the caller passes "省份列表".
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            mActionBar.setTitle(title);

        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    private void linkInternet() {
        business.storeRegion(this, city_id);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only storeRegion replies are parsed. An empty reply ends the selection, returning
        // whatever ids and names have been appended so far.
        if (params.getUri().contains("storeRegion"))//城市列表
        {
            mapList = JSONUtils.parseDataToMapList(result);
            if (ListUtils.isEmpty(mapList)) {
                setResultForActivity();
            }
        }

        myAdapter.notifyDataSetChanged();
        super.onComplete(params, result);
        // Ends a pull-to-refresh spinner whether or not the reply matched a known request.
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The province branch starts both buffers without a separator, and the city branch below
        // adds "," and "-". Province 10/A then city 20/B therefore yields "10,20" and "A-B".
        if ("省份列表".equals(title)) {
            mActionBar.setTitle("城市列表");
            title = "城市列表";
            showProgressContent();
            buffer.append(mapList.get(position).get("region_id"));
            stringBuffer.append(mapList.get(position).get("region_name"));
            city_id = mapList.get(position).get("region_id");
            linkInternet();

        } else if ("城市列表".equals(title)) {
            mActionBar.setTitle("县区列表");
            title = "县区列表";
            showProgressContent();
            buffer.append("," + mapList.get(position).get("region_id"));
            stringBuffer.append("-" + mapList.get(position).get("region_name"));
            city_id = mapList.get(position).get("region_id");
            linkInternet();
            // Tapping a city returns at once, so after province then city the result holds two ids
            // and two names.
            setResultForActivity();
        }
    }

    //返回所选的地区编号和名称
    private void setResultForActivity() {
        // The caller reads the keys "buffer" and "stringBuffer". RESULT_OK is set even when
        // nothing was chosen, which returns empty strings.
        Intent intent = new Intent();
        intent.putExtra("buffer", buffer.toString());
        intent.putExtra("stringBuffer", stringBuffer.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRefresh() {
        linkInternet();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_types, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Hides the divider under the last row only.
            if (position == mapList.size() - 1) {
                holder.vLine.setVisibility(View.GONE);
            } else {
                holder.vLine.setVisibility(View.VISIBLE);
            }

            Map<String, String> map = mapList.get(position);
            holder.dListitemTypes.setText(map.get("region_name"));

        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.d_listitem_types)
            TextView dListitemTypes;
            @ViewInject(R.id.d_listitem_foot_view)
            View vLine;

            public ViewHolder(View itemView) {
                super(itemView);
                // Binds the annotated fields to views inside this row, then scales the row with
                // AutoUtils.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
