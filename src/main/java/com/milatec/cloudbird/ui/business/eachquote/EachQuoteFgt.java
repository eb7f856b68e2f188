/*
 * Shows one day's dispatch records for the current business as a paged, pull-to-refresh list, with
 * filtering and per-record actions. Every load goes through linkInternet, which sends the current
 * filters, the date and page p to Record.transport. onComplete gets both that list and the replies
 * to the row actions, and tells them apart by request URI. Filter choices come back from
 * MulitSelectAty through onActivityResult and restart paging at page 1. Plate filtering is applied
 * locally by filterPlates to each page received. The requeste flag makes onResume reload only when
 * the fragment returns from another screen and no result handler has already reloaded.
 */
package com.milatec.cloudbird.ui.business.eachquote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.AddRunningAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.ComplaintsAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.DispacthingReasonsAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.MulitSelectAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.DriverInforAty;
import com.milatec.frame.ui.BaseFragment;
import com.zero.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 每日运力：某一天的出车记录，可按条件筛选，并对每条记录做加跑、投诉、不配送等操作
 */
public class EachQuoteFgt extends BaseFragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Filter tabs: each opens a picker, then shows the chosen text, or its default title when
     * everything is selected.
     */
    @ViewInject(R.id.b_eq_time)
    TextView bEqTime;
    @ViewInject(R.id.b_eq_status)
    TextView bEqStatus;
    @ViewInject(R.id.b_eq_type)
    TextView bEqType;
    @ViewInject(R.id.b_eq_sop)
    TextView bEqSop;
    @ViewInject(R.id.b_eq_car)
    TextView bEqCar;
    @ViewInject(R.id.b_eq_plates)
    TextView bEqPlates;
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    // MulitSelectAty 的请求码
    private static final int FLAG_STATUS = 1;
    private static final int FLAG_TYPE = 2;
    private static final int FLAG_SOP = 3;
    private static final int FLAG_CAR = 4;
    private static final int FLAG_PLATES = 5;

    /**
     * Request helper for the list and every row action; this fragment is passed as listener, so
     * all replies come back to onComplete, onError or onException.
     */
    private Record record = new Record();
    private String bis_id;
    /**
     * Rows on screen: replaced when page 1 arrives, appended for later pages, and read directly by
     * MyAdapter.
     */
    private ArrayList<Map<String, String>> mapList = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * 1-based page sent with each transport request; reset to 1 by refresh, by a filter or date
     * change and after every row action.
     */
    private int p = 1;
    /**
     * False until the first onResume, so the initial resume does not repeat the load requestData
     * starts.
     */
    private boolean requeste = false;

    // 筛选条件，空串为不限
    private String time;
    private String status = "";
    private String order_type = "";
    private String is_sop = "";
    private String car_type = "";
    /**
     * 接口没有车牌参数，选中的车牌只在本地过滤列表
     */
    private List<String> plates = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bEqTime.setText(time);
        // Wires the list's layout, refresh, load-more and item callbacks to this fragment before
        // the adapter is attached.
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_fgt_each_quote;
    }

    @Override
    protected int getTitlebarResId() {
        return R.id.b_eq_title;
    }

    @Override
    protected void initialized() {
        // Business id from the logged-in user's info, sent with every transport request.
        bis_id = application.getUserInfo().get("bis_id");
        // The default filter date is today, formatted yyyy-MM-dd in the CHINA locale.
        time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    @Override
    protected void requestData() {
        // The progress view covers only this first load; pull refresh and load-more rely on the
        // list's own indicators.
        showProgressContent();
        linkInternet();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从加跑、投诉、不配送、司机详情回来后刷新
        if (requeste) {
            // Back to page 1 so the reply replaces mapList instead of appending to it.
            p = 1;
            linkInternet();
        }
        requeste = true;
    }

    private void linkInternet() {
        // The two empty strings before the date are sent unchanged; the plate selection is not
        // part of the request.
        record.transport(this, bis_id, status, order_type, is_sop, car_type, "", "", time, p);
    }

    @Event({R.id.b_eq_time, R.id.b_eq_status, R.id.b_eq_type, R.id.b_eq_sop, R.id.b_eq_car, R.id.b_eq_plates})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.b_eq_time://配送日期
                ((BaseAty) getActivity()).selecteDateTime(bEqTime, new BaseAty.CallbackSpecialOK() {
                    @Override
                    public void tvOk() {
                        time = bEqTime.getText().toString();
                        onRefresh();
                    }
                });
                break;
            case R.id.b_eq_status:
                startSelect("出车状态", FLAG_STATUS);
                break;
            case R.id.b_eq_type:
                startSelect("任务类型", FLAG_TYPE);
                break;
            case R.id.b_eq_sop:
                startSelect("sop服务", FLAG_SOP);
                break;
            case R.id.b_eq_car:
                startSelect("车型", FLAG_CAR);
                break;
            case R.id.b_eq_plates:
                startSelect("车牌", FLAG_PLATES);
                break;
        }
    }

    /**
     * The title is the only extra; the request code alone decides which filter the returned
     * selection updates.
     */
    private void startSelect(String title, int requestCode) {
        Intent intent = new Intent(getActivity(), MulitSelectAty.class);
        intent.putExtra("title", title);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves every filter and label as it was and triggers no
        // reload.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // 全部选中（sumary）等于不限
        boolean all = "sumary".equals(data.getStringExtra("sumary"));
        // buffer is the value sent to the server, bufferStr the readable text shown on the tab;
        // selecting everything sends "" and restores the default title.
        String buffer = all ? "" : data.getStringExtra("buffer");
        String bufferStr = data.getStringExtra("bufferStr");
        switch (requestCode) {
            case FLAG_STATUS:
                status = buffer;
                bEqStatus.setText(all ? "出车状态" : bufferStr);
                break;
            case FLAG_TYPE:
                order_type = buffer;
                bEqType.setText(all ? "任务类型" : bufferStr);
                break;
            case FLAG_SOP:
                is_sop = buffer;
                bEqSop.setText(all ? "sop服务" : bufferStr);
                break;
            case FLAG_CAR:
                car_type = buffer;
                bEqCar.setText(all ? "车型" : bufferStr);
                break;
            // Example: bufferStr "A,B" gives plates [A, B]; selecting all, or an empty text, gives
            // an empty list, so filterPlates keeps every row.
            case FLAG_PLATES:
                // 车牌只在 bufferStr 里
                plates = all || TextUtils.isEmpty(bufferStr) ? new ArrayList<String>() : Arrays.asList(bufferStr.split(","));
                bEqPlates.setText(all ? "车牌" : bufferStr);
                break;
        }
        // Cleared because this handler reloads right now, and onResume runs just after a returned
        // activity and would otherwise load a second time.
        requeste = false;
        p = 1;
        showProgressContent();
        linkInternet();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only the list request's URI contains "transport"; every other reply comes from a row
        // action.
        if (params.getUri().contains("transport")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            ArrayList<Map<String, String>> list = JSONUtils.parseDataToMapList(result);
            // Page 1 replaces the whole list, so stale rows from an earlier filter or date
            // disappear.
            if (p == 1) {
                mapList = filterPlates(list);
                if (ListUtils.isEmpty(mapList)) {
                    // The list is hidden when page 1 leaves no rows after plate filtering; it is
                    // made visible again at the start of each list reply.
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else if (ListUtils.isEmpty(list)) {
                // An empty later page moves p back so the next load-more asks for the same page
                // again; e.g. p 3 empty gives p 2, and the next onLoadMore requests 3.
                p--;
            } else {
                // A later page that has rows but none matching the chosen plates adds nothing, yet
                // p stays advanced.
                mapList.addAll(filterPlates(list));
            }
            myAdapter.notifyDataSetChanged();
        } else {
            // setShipping / stayAway / cancelSign / cancelFinish / confirm
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // After an action succeeds, page 1 is reloaded so status-dependent buttons match the
            // new record state.
            p = 1;
            linkInternet();
        }
        super.onComplete(params, result);
        // Both indicators are stopped on every reply, since the request may have started from
        // either gesture or from neither.
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    /**
     * Returns a new list, never null: an empty list for null input, otherwise the rows whose
     * plates_number is in plates, or every row when no plate is chosen.
     */
    private ArrayList<Map<String, String>> filterPlates(ArrayList<Map<String, String>> list) {
        ArrayList<Map<String, String>> out = new ArrayList<>();
        if (list == null) {
            return out;
        }
        for (Map<String, String> map : list) {
            if (plates.isEmpty() || plates.contains(map.get("plates_number"))) {
                out.add(map);
            }
        }
        return out;
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        // Only the indicators are reset here; mapList and p keep their values.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onRefresh() {
        // Resets to page 1 without showing the progress view; the reply replaces mapList.
        p = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // p moves forward before the request; onComplete steps it back when that page comes back
        // empty.
        p++;
        linkInternet();
    }

    /**
     * Binds mapList rows; which action buttons a row shows depends only on its record_status.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_each_quote, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Final so the click listener below can capture this row's data.
            final Map<String, String> map = mapList.get(position);
            // order_type "1" gets one icon; any other value, including a missing one, gets the
            // other.
            if ("1".equals(map.get("order_type"))) {
                holder.bEqItemImage.setImageResource(R.drawable.b_ic_often);
            } else {
                holder.bEqItemImage.setImageResource(R.drawable.b_ic_sometimes);
            }
            holder.bEqItemNumber.setText(map.get("order_sn"));
            holder.bEqItemState.setText(map.get("status"));
            holder.bEqItemDetail.setText(map.get("store_name") + " " + map.get("order_name"));
            holder.bEqItemName.setText(map.get("real_name") + "(" + map.get("account") + ")");
            holder.bEqItemCar.setText(map.get("plates_number") + "  " + map.get("car_name"));

            // 出车状态码与司机端相同：0 未配送 1 配送完成 2 到仓 5 不需配送 6 待分配 8 已妥投 9 离仓
            String rs = map.get("record_status");
            // Example: record_status "6" counts as waiting, so only no-shipping and stay-away
            // show; a code outside the listed groups hides all six status-dependent buttons.
            boolean waiting = "0".equals(rs) || "6".equals(rs);
            boolean signed = "2".equals(rs) || "9".equals(rs);
            boolean finished = "1".equals(rs) || "8".equals(rs);
            holder.bEqItemNoShipping.setVisibility(waiting ? View.VISIBLE : View.GONE);
            holder.bEqItemStayAway.setVisibility(waiting ? View.VISIBLE : View.GONE);
            holder.bEqItemShipping.setVisibility("5".equals(rs) ? View.VISIBLE : View.GONE);
            holder.bEqItemCancelSign.setVisibility(signed ? View.VISIBLE : View.GONE);
            holder.bEqItemCancelFinish.setVisibility(finished ? View.VISIBLE : View.GONE);
            holder.bEqItemConfirm.setVisibility(finished ? View.VISIBLE : View.GONE);

            // A new listener is made on every bind and captures this row's map, so a recycled
            // holder always acts on the row it currently shows.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    switch (v.getId()) {
                        case R.id.b_eq_item_driver://司机详情
                            // flag "2" is passed as is to DriverInforAty along with the record's
                            // ids; the list reloads through onResume on return.
                            bundle.putString("flag", "2");
                            bundle.putString("m_id", map.get("m_id"));
                            bundle.putString("record_id", map.get("record_id"));
                            bundle.putString("order_id", map.get("order_id"));
                            startActivity(DriverInforAty.class, bundle);
                            break;
                        case R.id.b_eq_item_add://加跑
                            bundle.putString("record_id", map.get("record_id"));
                            bundle.putString("real_name", map.get("real_name"));
                            // The screen date is passed so the add-run screen works on the same
                            // day as this list.
                            bundle.putString("time", time);
                            startActivity(AddRunningAty.class, bundle);
                            break;
                        case R.id.b_eq_item_complaint://投诉
                            bundle.putString("record_id", map.get("record_id"));
                            bundle.putString("real_name", map.get("real_name"));
                            bundle.putString("time", time);
                            startActivity(ComplaintsAty.class, bundle);
                            break;
                        case R.id.b_eq_item_no_shipping://设置不配送
                            // Goes through the reason screen instead of a direct call; its result
                            // shows up only through the onResume reload.
                            bundle.putString("title", "设置不配送");
                            bundle.putString("order_id", map.get("order_id"));
                            bundle.putString("time", time);
                            startActivity(DispacthingReasonsAty.class, bundle);
                            break;
                        case R.id.b_eq_item_stay_away://旷工
                            // Direct actions show a progress dialog and call Record with this
                            // fragment as listener; the reply lands in onComplete's non-transport
                            // branch, which shows its message and reloads page 1.
                            showProgressDialog();
                            record.stayAway(EachQuoteFgt.this, map.get("record_id"), map.get("order_id"), time);
                            break;
                        case R.id.b_eq_item_shipping://恢复配送
                            showProgressDialog();
                            record.setShipping(EachQuoteFgt.this, map.get("record_id"));
                            break;
                        case R.id.b_eq_item_cancel_sign://取消签到
                            showProgressDialog();
                            record.cancelSign(EachQuoteFgt.this, map.get("record_id"));
                            break;
                        case R.id.b_eq_item_cancel_finish://取消完成
                            showProgressDialog();
                            record.cancelFinish(EachQuoteFgt.this, map.get("record_id"));
                            break;
                        case R.id.b_eq_item_confirm://确认完成
                            showProgressDialog();
                            record.confirm(EachQuoteFgt.this, map.get("record_id"));
                            break;
                    }
                }
            };
            // All nine buttons get the same listener; driver, add-run and complaint are never
            // hidden by the status rules above.
            holder.bEqItemDriver.setOnClickListener(listener);
            holder.bEqItemAdd.setOnClickListener(listener);
            holder.bEqItemComplaint.setOnClickListener(listener);
            holder.bEqItemNoShipping.setOnClickListener(listener);
            holder.bEqItemStayAway.setOnClickListener(listener);
            holder.bEqItemShipping.setOnClickListener(listener);
            holder.bEqItemCancelSign.setOnClickListener(listener);
            holder.bEqItemCancelFinish.setOnClickListener(listener);
            holder.bEqItemConfirm.setOnClickListener(listener);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.b_eq_item_image)
            ImageView bEqItemImage;
            @ViewInject(R.id.b_eq_item_number)
            TextView bEqItemNumber;
            @ViewInject(R.id.b_eq_item_state)
            TextView bEqItemState;
            @ViewInject(R.id.b_eq_item_detail)
            TextView bEqItemDetail;
            @ViewInject(R.id.b_eq_item_driver)
            LinearLayout bEqItemDriver;
            @ViewInject(R.id.b_eq_item_name)
            TextView bEqItemName;
            @ViewInject(R.id.b_eq_item_car)
            TextView bEqItemCar;
            @ViewInject(R.id.b_eq_item_add)
            TextView bEqItemAdd;
            @ViewInject(R.id.b_eq_item_complaint)
            TextView bEqItemComplaint;
            @ViewInject(R.id.b_eq_item_no_shipping)
            TextView bEqItemNoShipping;
            @ViewInject(R.id.b_eq_item_stay_away)
            TextView bEqItemStayAway;
            @ViewInject(R.id.b_eq_item_shipping)
            TextView bEqItemShipping;
            @ViewInject(R.id.b_eq_item_cancel_sign)
            TextView bEqItemCancelSign;
            @ViewInject(R.id.b_eq_item_cancel_finish)
            TextView bEqItemCancelFinish;
            @ViewInject(R.id.b_eq_item_confirm)
            TextView bEqItemConfirm;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields from this item view; it must run before
                // onBindViewHolder touches any of them.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
