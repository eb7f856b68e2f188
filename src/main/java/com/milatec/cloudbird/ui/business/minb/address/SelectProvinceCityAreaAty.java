/*
 * Walks the user through a three-level region pick, from province to city to county or district,
 * with the title string as the current level. Each tap appends the picked region_id and
 * region_name to two buffers, stores that id in city_id and requests the child regions through
 * Business.storeRegion. onComplete then replaces mapList and redraws. The path is returned through
 * setResultForActivity after the third-level tap, or earlier as soon as a response yields an empty
 * list. city_id is null until the first tap.
 */
package com.milatec.cloudbird.ui.business.minb.address;

import android.app.Activity;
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

public class SelectProvinceCityAreaAty extends BaseAty implements OnRefreshListener, OnItemClickListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;

    private MyAdapter myAdapter;
    private Business business = new Business();
    /**
     * Regions of the level being shown, replaced by each storeRegion response.
     */
    private ArrayList<Map<String, String>> mapList;
    /**
     * Parent region id for the next request.
     */
    private String city_id;
    /**
     * Level state. Only "省份列表", "城市列表" and "县区列表" advance a tap, and each tap moves it one level
     * down.
     */
    private String title;
    /**
     * Picked ids joined by ","; regionNames holds the matching names joined by "-".
     */
    private StringBuffer regionIds = new StringBuffer();
    private StringBuffer regionNames = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
        // Tapping the empty text repeats the request for the current parent.
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkInternet();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_types_choose;
    }

    @Override
    protected void initialized() {
        // title is read only when extras exist; otherwise it stays null and no tap matches any
        // branch.
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    /**
     * 联网请求
     */
    private void linkInternet() {
        business.storeRegion(this, city_id);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // An empty list means there is no deeper level, so the picks so far are returned. Example:
        // a city with no districts ends after two picks, with ids "a,b".
        if (params.getUri().contains("storeRegion")) {
            mapList = JSONUtils.parseDataToMapList(result);
            if (ListUtils.isEmpty(mapList)) {
                setResultForActivity();
            }
        }

        // The adapter is notified for every response, not only storeRegion ones.
        myAdapter.notifyDataSetChanged();
        super.onComplete(params, result);
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Progress is shown before the request for the next level is sent.
        showProgressContent();
        if ("省份列表".equals(title)) {
            mActionBar.setTitle("城市列表");
            title = "城市列表";
            // The first pick starts both buffers, so no separator comes before it.
            regionIds.append(mapList.get(position).get("region_id"));
            regionNames.append(mapList.get(position).get("region_name"));
            city_id = mapList.get(position).get("region_id");
            linkInternet();
        } else if ("城市列表".equals(title)) {
            mActionBar.setTitle("县区列表");
            title = "县区列表";
            // Ids are joined with "," and names with "-". After three picks regionIds reads like
            // "a,b,c" and regionNames like "A-B-C".
            regionIds.append("," + mapList.get(position).get("region_id"));
            regionNames.append("-" + mapList.get(position).get("region_name"));
            city_id = mapList.get(position).get("region_id");
            linkInternet();
        } else if ("县区列表".equals(title)) {
            // The third pick completes the path: both buffers are returned and the screen
            // finishes.
            mActionBar.setTitle("县区列表");
            regionIds.append("," + mapList.get(position).get("region_id"));
            regionNames.append("-" + mapList.get(position).get("region_name"));
            city_id = mapList.get(position).get("region_id");
            linkInternet();
            setResultForActivity();
        }
    }

    /**
     * Ids go under the extra "buffer" and names under "stringBuffer"; the result is always
     * RESULT_OK.
     */
    private void setResultForActivity() {
        Intent intent = new Intent();
        intent.putExtra("buffer", regionIds.toString());
        intent.putExtra("stringBuffer", regionNames.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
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
            // The last row hides its divider; the others show it again, because holders are
            // reused.
            if (position == mapList.size() - 1) {
                holder.vLine.setVisibility(View.GONE);
            } else {
                holder.vLine.setVisibility(View.VISIBLE);
            }
            Map<String, String> map = mapList.get(position);
            // Each row shows only region_name; region_id is read from mapList when the row is
            // tapped.
            holder.dListitemTypes.setText(map.get("region_name"));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_types)
            TextView dListitemTypes;
            @ViewInject(R.id.d_listitem_foot_view)
            View vLine;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields from the inflated row, then scales the row with
                // AutoUtils.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
