/*
 * Shows one single-choice list selected by the title extra and returns the chosen code and label
 * to the caller. Two titles use fixed option arrays built in onCreate. The others fetch rows in
 * linkInternet through Order or OrderInfo, and onComplete parses each reply by its request URI
 * into mapList before redrawing MyAdapter. Regions are a two-step drill-down: a city click records
 * the region id and name, switches title to the district list and requests its children, and a
 * district click appends to both buffers. Each finished choice goes through setResultForActivity,
 * which returns the id buffer and the name buffer and closes the screen.
 */
package com.milatec.cloudbird.ui.driver.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.milatec.cloudbird.interfaced.OrderInfo;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：类型选择
 * <br/>
 */
public class TypesChooseAty extends BaseAty implements OnItemClickListener, OnRefreshListener {

    /**
     * Pull-to-refresh list; onCreate wires its layout manager and its refresh and click listeners
     * to this activity.
     */
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private MyAdapter myAdapter;
    private String[] strings;
    private String title;
    /**
     * Chooses the request path: an empty flag uses a new OrderInfo and any other value uses Order.
     * The value "crateTask" also makes a city click return at once.
     */
    private String flag;
    /**
     * Rows on screen: region rows use region_id/region_name, car rows car_id/name, and fixed and
     * reason rows use name.
     */
    private ArrayList<Map<String, String>> mapList = new ArrayList<>();
    /**
     * Ids or codes of the choice, returned as the extra "buffer"; it stays empty for choices that
     * carry only a label.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Labels of the choice, returned as the extra "stringBuffer".
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private String order_id = null;
    /**
     * Parent region for region requests; it is null until a city row is tapped.
     */
    private String city_id;
    private Order order = new Order();
    /**
     * Created in linkInternet only when flag is empty; onItemClick reuses it for the district
     * request.
     */
    private OrderInfo orderInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
        // Fixed lists need no request. They are built here only if title is already set when this
        // runs, with each entry stored under "name"; e.g. "任务类型" yields two rows.
        if ("到仓时间".equals(title)) {
            strings = new String[]{"00:00-05:59", "06:00-11:59", "12:00-17:59", "18:00-23:59"};
            for (int i = 0; i < strings.length; i++) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("name", strings[i]);
                mapList.add(hashMap);
            }
            myAdapter.notifyDataSetChanged();
        }
        if ("任务类型".equals(title)) {
            strings = new String[]{"主线任务", "临时任务"};
            for (int i = 0; i < strings.length; i++) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("name", strings[i]);
                mapList.add(hashMap);
            }
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_types_choose;
    }

    @Override
    protected void initialized() {
        // Both extras drive later behaviour: title picks the list and click branch, and flag picks
        // the request object.
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            flag = getIntent().getStringExtra("flag");
            mActionBar.setTitle(title);
        }
    }

    @Override
    protected void requestData() {
        linkInternet();
    }

    private void linkInternet() {
            // Only the four titles below send a request. Both region titles send city_id as the
            // parent.
            if ("城市列表".equals(title)) {
                showProgressContent();
                if (TextUtils.isEmpty(flag)) {
                    orderInfo = new OrderInfo();
                    orderInfo.getRegion(this, city_id);
                } else {
                    order.getRegion(this, city_id);
                }
            }else if ("县区列表".equals(title)) {
            showProgressContent();
            if (TextUtils.isEmpty(flag)) {
                orderInfo = new OrderInfo();
                orderInfo.getRegion(this, city_id);
            } else {
                order.getRegion(this, city_id);
            }
        }else if ("招司机原因".equals(title)) {
            showProgressContent();
            order.getReason(this, order_id);
        } else if ("车型".equals(title)) {
            showProgressContent();
            order.getCar(this);
        } else {
            // The fixed lists send no request, so a pull to refresh ends here.
            swipeToLoadRecyclerView.stopRefreshing();
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Region replies replace the rows. An empty list returns the choices made so far; e.g. a
        // city with no districts returns only that city's id and name.
        if (params.getUri().contains("getRegion"))//城市列表
        {
            mapList = JSONUtils.parseDataToMapList(result);
            if (ListUtils.isEmpty(mapList)) {
                setResultForActivity();
            }
        }
        // The reason reply is a map whose select_option entry holds the options, which are turned
        // into rows.
        if (params.getUri().contains("getReason"))//招司机原因
        {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            mapList = JSONUtils.parseKeyAndValueToMapList(map.get("select_option"));
        } else if (params.getUri().contains("getPlatesNumber"))//司机（标号列表）
        {
            // Plate numbers are appended to the current rows rather than replacing them, each
            // marked isSelected "0".
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            List<String> array = JsonArryToList.strList(map.get("data"));
            for (int i = 0; i < array.size(); i++) {
                HashMap<String, String> m = new HashMap<>();
                m.put("name", array.get(i));
                m.put("isSelected", "0");
                mapList.add(m);
            }
        }
        if (params.getUri().contains("getCar"))//车型列表
        {
            // Car rows replace the list; onItemClick reads their car_id and name.
            mapList = JSONUtils.parseDataToMapList(result);
        }

        myAdapter.notifyDataSetChanged();
        super.onComplete(params, result);
        swipeToLoadRecyclerView.stopRefreshing();
    }


    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        // Unlike onError, an exception also stops a load-more in progress.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A city click turns the screen into the district list, starts both buffers without a
        // separator and makes the tapped id the parent.
        if ("城市列表".equals(title)) {
            mActionBar.setTitle("县区列表");
            title = "县区列表";
            showProgressDialog();
            buffer.append(mapList.get(position).get("region_id"));
            stringBuffer.append(mapList.get(position).get("region_name"));
            city_id = mapList.get(position).get("region_id");
            // With "crateTask", the result is set from the city alone, e.g. buffer "20" and
            // stringBuffer "B". finish() does not stop this method, so the region request still
            // follows.
            if ("crateTask".equals(flag))//创建任务
            {
                setResultForActivity();
                order.getRegion(this, city_id);
            } else {
                orderInfo.getRegion(this, city_id);
            }

        } else if ("县区列表".equals(title)) {
            mActionBar.setTitle("县区列表");
            showProgressDialog();
            // The district choice is prefixed with "," and "-": city 20/B then district 30/C
            // returns "20,30" and "B-C".
            buffer.append("," + mapList.get(position).get("region_id"));
            stringBuffer.append("-" + mapList.get(position).get("region_name"));
            setResultForActivity();
        } else if ("招司机原因".equals(title)) {
            // A reason returns only its label; buffer stays empty.
            stringBuffer.append(mapList.get(position).get("name"));
            setResultForActivity();
        } else if ("车型".equals(title)) {
            // Car type returns its car_id as the code and its name as the label.
            buffer.append(mapList.get(position).get("car_id"));
            stringBuffer.append(mapList.get(position).get("name"));
            setResultForActivity();
        } else if ("到仓时间".equals(title)) {
            // A time slot returns only its text, e.g. "06:00-11:59".
            stringBuffer.append(mapList.get(position).get("name"));
            setResultForActivity();
        } else if ("任务类型".equals(title)) {
            // The task type code is the 1-based row position: the first row gives "1", the second
            // "2".
            buffer.append(position + 1);
            stringBuffer.append(mapList.get(position).get("name"));
            setResultForActivity();
        }
    }

    //返回所选的编号和名称
    private void setResultForActivity() {
        // The caller reads the keys "buffer" and "stringBuffer"; RESULT_OK is set in every case.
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
            // The row count follows mapList, which onComplete may swap for a new list before
            // notifyDataSetChanged.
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

            // The text key depends on title; a title not listed sets no text on the row.
            if ("省份列表".equals(title) || "城市列表".equals(title) || "县区列表".equals(title)) {
                Map<String, String> map = mapList.get(position);
                holder.dListitemTypes.setText(map.get("region_name"));
            } else if ("招司机原因".equals(title) || "车型".equals(title) || "到仓时间".equals(title) || "任务类型".equals(title)) {
                holder.dListitemTypes.setText(mapList.get(position).get("name"));
            }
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
