/*
 * Lets the user choose which cities or vehicle types they receive new tasks for, and lists the
 * warehouse areas for area-based push settings; the mode comes from the "title" intent extra
 * ("citytask", "cart" or "area"). requestData and the refresh and load-more callbacks request
 * pages through OrderInfo, and onComplete merges each page into mapList by matching the request
 * URI. The adapter shows mapList, lets the user toggle each row's "status" flag and caps the
 * selection at five. The menu action joins the ticked region_ids and saves them through
 * Member.setSend, and a completed save reloads page 1.
 */
package com.milatec.cloudbird.ui.driver.mined.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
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
 * In "area" mode isSize is never set, so rows get no toggle listener and clicks reach onItemClick
 * instead.
 */
public class SetCityAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Both text view fields are injected from the same view id, so they point at whichever header
     * or footer view was injected last.
     */
    @ViewInject(R.id.d_quote_head_tv)
    TextView dQuoteHeadTv;
    @ViewInject(R.id.d_quote_head_tv)
    TextView dQuoteHeadTv2;
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    /**
     * view1 is the list header and view2 is the footer, which only "area" mode adds.
     */
    private View view1, view2;
    private OrderInfo orderInfo = new OrderInfo();
    private Member member = new Member();
    private MyAdapter myAdapter;
    private String m_id, title;
    /**
     * Page number for the paged lists, starting at 1; load-more raises it and a failed or empty
     * page lowers it back.
     */
    private int p = 1;
    /**
     * Rows shared by the adapter, the save loop and onItemClick, keyed by "region_id",
     * "region_name" and "status", where "1" means ticked.
     */
    private ArrayList<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
    /**
     * isSize is the number of rows already selected when page 1 loaded, which is also the index of
     * the separator row; sum is recounted on every bind.
     */
    private Integer isSize, sum;
    private String selectCity, selectNotice;
    private String accept_city = null, pro_cid = null, pro_sid = null, close_time_a = null, close_time_ = null;

    /**
     * Rebuilt on each save: stringBuffer holds the joined ids and buffer the joined city names
     * used in the confirmation dialog.
     */
    private StringBuffer stringBuffer = null, buffer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each header injection binds the @ViewInject fields of this activity to views inside the
        // inflated layout.
        view1 = View.inflate(this, R.layout.d_head_quote_price, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view1.setLayoutParams(layoutParams);
        x.view().inject(this, view1);
        swipeToLoadRecyclerView.addHeaderView(view1);
        // title must already be set here; if it is null or unknown, no branch runs and the header
        // keeps its layout text.
        if ("citytask".equals(title)) {
            dQuoteHeadTv.setText(getResources().getString(R.string.set_setcity));
        } else if ("cart".equals(title)) {
            dQuoteHeadTv.setText(getResources().getString(R.string.set_pull_cart));
        } else if ("area".equals(title)) {
            dQuoteHeadTv.setText(getResources().getString(R.string.set_pull_area));
            view2 = View.inflate(this, R.layout.d_head_quote_price, null);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view2.setLayoutParams(layoutParams2);
            // Injecting from the footer rebinds the shared text view field, so the following calls
            // style the footer, not the header.
            x.view().inject(this, view2);
            swipeToLoadRecyclerView.addFooterView(view2);
            dQuoteHeadTv2.setTextColor(ContextCompat.getColor(this, R.color.m5b));
            dQuoteHeadTv2.setText(getResources().getString(R.string.set_pull_area_foot));
        }
        // The adapter is created last, after the list has its layout manager and listeners.
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_setcity;
    }

    @Override
    protected void initialized() {
        m_id = application.getUserInfo().get("m_id");
        // Without extras title stays null, and every mode-specific branch in this class is then
        // skipped.
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            if ("citytask".equals(title)) {
                mActionBar.setTitle("接受任务设置");
            } else if ("cart".equals(title)) {
                mActionBar.setTitle("新任务推送设置（按车型）");
            } else if ("area".equals(title)) {
                mActionBar.setTitle("新任务推送设置（按仓区域）");
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        // Area mode saves elsewhere, so the menu action is given an empty title.
        if ("area".equals(title)) {
            menu.findItem(R.id.menu_decision).setTitle("");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_decision:
                // Nothing is saved before page 1 has loaded, which also sets isSize.
                if (isSize == null) break;
                stringBuffer = new StringBuffer();
                buffer = new StringBuffer();
                // Row isSize is the separator, so it is skipped; all other rows with status "1"
                // are joined.
                for (int i = 0; i < ListUtils.getSize(mapList); i++) {
                    if (i != isSize) {
                        if ("1".equals(mapList.get(i).get("status"))) {
                            // For example, rows with ids 3 and 7 ticked and the rest unticked give
                            // "3,7"; the first id gets no leading comma.
                            stringBuffer.append(TextUtils.isEmpty(stringBuffer.toString()) ? mapList.get(i).get("region_id") : "," + mapList.get(i).get("region_id"));
                            if ("citytask".equals(title)) {
                                // Only city mode needs display names, joined with "、" and with "市"
                                // added to each name.
                                buffer.append(TextUtils.isEmpty(buffer.toString()) ? mapList.get(i).get("region_name") + "市" : "、" + mapList.get(i).get("region_name") + "市");
                            }
                        }
                    }
                }
                // Only the field for the current mode is filled; the other stays null and is
                // passed to setSend as null.
                if ("citytask".equals(title)) {
                    accept_city = stringBuffer.toString();
                } else if ("cart".equals(title)) {
                    pro_cid = stringBuffer.toString();
                } else if ("area".equals(title)) {

                    // Area mode returns here without sending anything.
                    return super.onOptionsItemSelected(item);
                }
                showProgressDialog();
                member.setSend(this, m_id, accept_city, pro_cid, null, null, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void requestData() {
        // Area mode loads its whole list in one request with no page number.
        if ("citytask".equals(title)) {
            orderInfo.getMcity(this, m_id, p);
        } else if ("cart".equals(title)) {
            orderInfo.getMcar(this, m_id, p);
        } else if ("area".equals(title)) {
            orderInfo.getScity(this, m_id);
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Responses are routed by a substring of the request URI, so a single callback handles
        // every endpoint.
        if (params.getUri().contains("getMcity")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            // Page 1 rebuilds the list; later pages append their rows.
            if (p == 1) mapList.clear();
            ArrayList<Map<String, String>> isList, noList;
            Map<String, String> mapHash, map = JSONUtils.parseDataToMap(result);
            // Only page 1 carries the "is" list of selected rows; later pages read only "no".
            if (p == 1) {
                isList = JSONUtils.parseKeyAndValueToMapList(map.get("is"));
                isSize = isList.size();
                noList = JSONUtils.parseKeyAndValueToMapList(map.get("no"));
                mapList.addAll(isList);
                // separator row between the selected and the unselected items
                mapHash = new HashMap<>();
                mapHash.put("region_name", "未选择");
                mapList.add(mapHash);
                mapList.addAll(noList);
            } else {
                noList = JSONUtils.parseKeyAndValueToMapList(map.get("no"));
                // An empty page undoes the increment from onLoadMore, so the next load-more asks
                // for the same page again.
                if (ListUtils.isEmpty(noList)) p--;
                else mapList.addAll(noList);
            }
            myAdapter.notifyDataSetChanged();
        }

        if (params.getUri().contains("getScity")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            // The list is replaced by a new object; the adapter reads the field on each call, so
            // it sees the new rows.
            mapList = JSONUtils.parseDataToMapList(result);
            myAdapter.notifyDataSetChanged();
        }

        // Vehicle types follow the same layout as cities but are copied into new maps with renamed
        // keys.
        if (params.getUri().contains("getMcar")) {

            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            if (p == 1) mapList.clear();
            ArrayList<Map<String, String>> isList, noList;
            Map<String, String> mapHash, map = JSONUtils.parseDataToMap(result);
            // "no" is parsed before the page check so that page 1 can append it too.
            noList = JSONUtils.parseKeyAndValueToMapList(map.get("no"));
            if (p == 1) {
                isList = JSONUtils.parseKeyAndValueToMapList(map.get("is"));
                isSize = isList.size();
                for (int i = 0; i < ListUtils.getSize(isList); i++) {
                    mapHash = new HashMap<>();
                    // car_id and name are stored as region_id and region_name so the adapter and
                    // the save loop can share one key set.
                    mapHash.put("region_id", isList.get(i).get("car_id"));
                    mapHash.put("region_name", isList.get(i).get("name"));
                    mapHash.put("status", isList.get(i).get("status"));
                    mapList.add(mapHash);
                }
                mapHash = new HashMap<>();
                mapHash.put("region_name", "未选择");
                mapList.add(mapHash);
            } else if (ListUtils.isEmpty(noList)) p--;
            for (int i = 0; i < ListUtils.getSize(noList); i++) {
                mapHash = new HashMap<>();
                mapHash.put("region_id", noList.get(i).get("car_id"));
                mapHash.put("region_name", noList.get(i).get("name"));
                mapHash.put("status", noList.get(i).get("status"));
                mapList.add(mapHash);
            }
            myAdapter.notifyDataSetChanged();
        }

        // A completed save reloads page 1 so the selected and unselected lists show the new state.
        if (params.getUri().contains("setSend")) {
            if ("citytask".equals(title)) {
                // isSize still holds the count from before this save, so the dialog appears only
                // when no city had been selected until now.
                if (isSize == 0) {
                    selectCity = "您选择了接收" + buffer.toString() + "的所有任务";
                    selectNotice = "系统将默认仓位置在" + buffer.toString() + "的所有地区的新任务都会有推送通知。\n您可以在【个人中心】-【设置】-【新任务推送设置】选择部分区域的新任务通知。";

                    // The dialog is posted 500 ms later; its second button opens SetPullAty and
                    // closes this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDilogNoOk(SetCityAty.this, selectCity, selectNotice, "我知道了", "现在就去设置", new CallbackOK() {
                                @Override
                                public void tvNo() {

                                }

                                @Override
                                public void tvOk() {
                                    startActivity(SetPullAty.class, null);
                                    finish();
                                }
                            });
                        }
                    }, 500);
                }

                // p is reset so onComplete treats the reply as page 1 and rebuilds the list.
                p = 1;
                orderInfo.getMcity(this, m_id, p);
            } else if ("cart".equals(title)) {
                p = 1;
                orderInfo.getMcar(this, m_id, p);
            } else if ("area".equals(title)) {

            }
        }

        // The loading indicators are stopped after every response, whatever its URI.
        super.onComplete(params, result);
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // If page 1 fails the list is hidden; for a later page p is lowered to undo onLoadMore's
        // increment.
        if (p == 1) swipeToLoadRecyclerView.setVisibility(View.GONE);
        else p--;
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onItemClick(View view, int i) {
        if ("citytask".equals(title)) {

        } else if ("cart".equals(title)) {

        } else if ("area".equals(title)) {
            // Position 0 is the header and the last position is the footer, so row i is mapList
            // index i - 1; for example with 3 rows, positions 1 to 3 are rows and 4 is the footer.
            if (i != 0 && i != ListUtils.getSize(mapList) + 1) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "新任务推送设置（按仓区域）");
                bundle.putString("city_id", mapList.get(i - 1).get("region_id"));
                startActivity(SetAreaSelectAty.class, bundle);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always goes back to page 1; area mode has nothing to reload and only stops the
        // indicator.
        p = 1;
        if ("citytask".equals(title)) {
            orderInfo.getMcity(this, m_id, p);
        } else if ("cart".equals(title)) {
            orderInfo.getMcar(this, m_id, p);
        } else if ("area".equals(title)) {
            swipeToLoadRecyclerView.stopRefreshing();
        }
    }

    @Override
    public void onLoadMore() {
        // p is raised before the request; onError or an empty page lowers it again.
        p++;
        if ("citytask".equals(title)) {
            orderInfo.getMcity(this, m_id, p);
        } else if ("cart".equals(title)) {
            orderInfo.getMcar(this, m_id, p);
        } else if ("area".equals(title)) {
            swipeToLoadRecyclerView.stopLoadMore();
        }
    }

    /**
     * Binds mapList rows to text items; the separator row at index isSize gets a grey background
     * and no tick icon.
     */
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
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The divider under the last row is hidden.
            if (ListUtils.getSize(mapList) - 1 == position) {
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
            final Map<String, String> map = mapList.get(position);
            holder.dListitemTypes.setText(map.get("region_name"));
            // Until page 1 has set isSize, rows show text only, with no tick state and no click
            // listener.
            if (isSize != null) {
                if (isSize == position) {
                    holder.dListitemTypes.setBackgroundColor(getResources().getColor(R.color.bg));
                    holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    if ("1".equals(map.get("status")))
                        holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
                    else holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.dListitemTypes.setBackgroundColor(Color.WHITE);
                }

                // sum counts every ticked row on each bind, and the click listener reads it when
                // tapped.
                sum = 0;
                for (int i = 0; i < mapList.size(); i++) {
                    if ("1".equals(mapList.get(i).get("status"))) sum++;
                }

                holder.dListitemTypes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once five rows have status "1", ticking another only shows the toast;
                        // a ticked row can always be cleared.
                        if (sum >= 5 && !"1".equals(map.get("status"))) {
                            showToast("最多选5项");
                        } else {
                            // Tapping the separator row does nothing.
                            if (isSize != position) {
                                if ("1".equals(map.get("status"))) {
                                    map.put("status", "0");
                                } else {
                                    map.put("status", "1");
                                }
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_types)
            TextView dListitemTypes;
            @ViewInject(R.id.d_listitem_foot_view)
            View viewLine;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                // Scales the item view with AutoUtils after its fields are injected.
                AutoUtils.autoSize(itemView);
            }
        }

    }
}
