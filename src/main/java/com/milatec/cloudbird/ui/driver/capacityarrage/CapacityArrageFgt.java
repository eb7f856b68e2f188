/*
 * Shows a driver's delivery tasks for one chosen day as a paged, pull-to-refresh list and lets the
 * driver move each task to its next status. The day is held as a date string in time and is set by
 * three day tabs, an empty-view tap, or a calendar picked in a child fragment. Both
 * record.transport (the list) and record.editStatus (a status change) report back through
 * onComplete or onError, which tell the two apart by URI. The fields p, mapList, isFirst and
 * isSpecial are shared by these callbacks and the click handlers. They decide whether a response
 * replaces the list, appends a page or rolls a page back.
 */
package com.milatec.cloudbird.ui.driver.capacityarrage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.talrovel.librarycalendar.data.CalendarDate;
import com.talrovel.librarycalendar.fragment.CalendarViewFragmentSpecial;
import com.talrovel.librarycalendar.fragment.CalendarViewPagerFragmentSpecial;
import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.driver.capacityarrage.arrgedetail.ArragTaskingAty;
import com.milatec.cloudbird.ui.driver.capacityarrage.arrgedetail.ArrageDetailAty;
import com.milatec.cloudbird.ui.driver.capacityarrage.arrgedetail.SpreadFirePhotosAty;
import com.milatec.cloudbird.ui.driver.capacityarrage.utils.CurrentTimeToApp;
import com.milatec.frame.ui.BaseFragment;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 运力管理-安排
 */
public class CapacityArrageFgt extends BaseFragment implements OnItemClickListener, OnRefreshListener,
        OnLoadMoreListener, CalendarViewPagerFragmentSpecial.OnPageChangeListener, CalendarViewFragmentSpecial.OnDateClickListener,
        CalendarViewFragmentSpecial.OnDateCancelListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    @ViewInject(R.id.d_arrage_front_day)
    TextView dArrageFrontDay;
    @ViewInject(R.id.d_arrage_now_day)
    TextView dArrageNowDay;
    @ViewInject(R.id.d_arrage_after_day)
    TextView dArrageAfterDay;
    @ViewInject(R.id.d_tv_current_time)
    TextView dTvCurentTime;
    //调用打开日历试图
    @ViewInject(R.id.d_arrage_calendar_relay)
    RelativeLayout calendarViewLelay;
    //日历背影灰色部分
    @ViewInject(R.id.d_arrage_calendar_relay_down)
    LinearLayout calendarViewlelayDown;

    /**
     * Passed to the calendar fragment on creation. It also decides in onDateClick whether a pick
     * replaces or extends mListDate.
     */
    private boolean isChoiceModelSingle = true;//单选为true
    private CurrentTimeToApp instance;
    //接口URL中的时间
    private String time;
    /**
     * Dates currently picked in the calendar. onPageChange empties it, so its entries all belong
     * to the month on screen.
     */
    private List<CalendarDate> mListDate = new ArrayList<>();
    /**
     * Arms the calendar. The first onDateClick after the calendar opens only records the date and
     * sets this true. Only later clicks load data. While it is true, onResume skips its reload.
     * Every transport response or error resets it.
     */
    private boolean isFirst = false;
    /**
     * False until the first onResume has run, so the first resume does not duplicate the load made
     * by requestData.
     */
    private boolean isReqestData = false;
    /**
     * Rows of the current list, one map of string fields per task. It is null until the first
     * response arrives, replaced on page 1 and appended to on later pages.
     */
    private ArrayList<Map<String, String>> mapList;
    private Record record = new Record();
    private MyAdapter myAdapter;
    private String m_id;
    /**
     * One-based page number sent with each transport request. onLoadMore raises it before the
     * call, and a failed or empty later page lowers it again.
     */
    private int p = 1;
    /**
     * Indexes 0, 1 and 2 are the previous day, today and the next day; onChangeTabState highlights
     * by this index.
     */
    private TextView[] textViews;
    /**
     * True while an editStatus request is pending. onError uses it to tell a failed status change
     * from a failed list load.
     */
    private boolean isSpecial = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //给背影加上透明度
        calendarViewlelayDown.getBackground().setAlpha(100);
        // The array order must match the positions passed to onChangeTabState in onMyClickTab and
        // onResume.
        textViews = new TextView[]{dArrageFrontDay, dArrageNowDay, dArrageAfterDay};
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
        // Needs instance, which initialized sets. If initialized had not run first, this line
        // would throw a NullPointerException.
        dTvCurentTime.setText(instance.currentYearMonthYearToApp());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_fgt_capacity_arrage;
    }

    @Override
    protected int getTitlebarResId() {
        return R.id.d_arrge_title;
    }

    @Override
    protected void initialized() {
        // Sets the date helper and the starting date that the later lifecycle methods read. Today
        // becomes the day requested first.
        instance = CurrentTimeToApp.getInstance();
        time = instance.currentYearMonthDayToApp();
        // The member id sent with every transport request.
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because requestData makes the initial load. Later resumes
        // re-highlight the middle tab and reload today from the first page. While a date pick is
        // armed (isFirst true), the resume does not reload.
        if (isReqestData && !isFirst) {
            time = instance.currentYearMonthDayToApp();
            p = 1;
            onChangeTabState(textViews, 1);
            linkInternet();
        }
        isReqestData = true;
    }

    @Override
    protected void requestData() {
        // Shows the loading overlay for the very first load. onError removes it; for a successful
        // response it is left to super.onComplete.
        showProgressContent();
        linkInternet();
    }

    private void linkInternet() {
        // Logs the date string about to be requested. The result comes back asynchronously through
        // onComplete or onError on this fragment.
        LogUtil.e(time);
        record.transport(this, m_id, time, p);
    }

    @Event(value = {R.id.d_relay_empty, R.id.d_arrge_tasking, R.id.d_arrage_now_day, R.id.d_arrage_after_day, R.id.d_arrage_front_day,
            R.id.d_arrage_calendar_relay_down, R.id.d_arrage_img_schedule})
    private void onMyClickTab(View v) {
        // The three day tabs hide the calendar and start the swipe layout's refresh rather than
        // calling linkInternet directly, so the reload passes through onRefresh and starts again
        // from page 1. The empty-view tap calls linkInternet with p as it stands.
        switch (v.getId()) {
            case R.id.d_relay_empty:
                time = instance.currentYearMonthDayToApp();
                onChangeTabState(textViews, 1);
                linkInternet();
                break;
            case R.id.d_arrge_tasking:
                // The tasking screen opens only if the last load returned at least one row.
                if (!ListUtils.isEmpty(mapList)) {
                    startActivity(ArragTaskingAty.class, null);
                } else {
                    showToast("您暂时还没有跑任务");
                }
                calendarViewLelay.setVisibility(View.GONE);
                break;
            case R.id.d_arrage_calendar_relay_down:
                calendarViewLelay.setVisibility(View.GONE);
                break;
            case R.id.d_arrage_front_day:
                time = instance.currentYearMonthBeforDayToApp();
                onChangeTabState(textViews, 0);
                calendarViewLelay.setVisibility(View.GONE);
                swipeToLoadRecyclerView.startRefreshing();
                break;
            case R.id.d_arrage_now_day:
                time = instance.currentYearMonthDayToApp();
                onChangeTabState(textViews, 1);
                calendarViewLelay.setVisibility(View.GONE);
                swipeToLoadRecyclerView.startRefreshing();
                break;
            case R.id.d_arrage_after_day:
                time = instance.currentYearMonthAfterDayToApp();
                onChangeTabState(textViews, 2);
                calendarViewLelay.setVisibility(View.GONE);
                swipeToLoadRecyclerView.startRefreshing();
                break;
            case R.id.d_arrage_img_schedule:
                // Disarms date handling before a new calendar fragment is created. The first date
                // callback after this therefore only records a date instead of reloading.
                isFirst = false;
                initFragment();
                calendarViewLelay.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onChangeTabState(TextView[] tv, int position) {
        // Exactly one tab gets the highlight color and the rest get the pressed-state drawable. A
        // position outside 0 to 2 leaves every tab unhighlighted.
        for (int i = 0; i < tv.length; i++) {
            if (position == i) {
                tv[i].setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mf8));
            } else {
                tv[i].setBackgroundResource(R.drawable.normal_white_pressed_gray);
            }
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The list is made visible again before parsing because an earlier empty page 1 or error
        // hid it.
        if (params.getUri().contains("transport")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            isFirst = false;
            // Page 1 replaces the rows and hides the list when nothing came back. A later page is
            // appended only if non-empty. An empty later page lowers p, so the next load-more asks
            // for the same page again. For example, with p at 3 and no rows, p returns to 2.
            if (p == 1) {
                mapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> mapList1 = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList1)) {
                    p--;
                } else {
                    mapList.addAll(mapList1);
                }
            }
            myAdapter.notifyDataSetChanged();
        }
        // A successful status change shows the server message and refreshes, so the row is redrawn
        // with its new status from page 1.
        if (params.getUri().contains("editStatus")) {
            isSpecial = false;
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            swipeToLoadRecyclerView.startRefreshing();
        }
        super.onComplete(params, result);
        // Both indicators are stopped whatever the response was, because this callback does not
        // know which gesture started the request.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        // A failed status change only shows the message and leaves the list as it is.
        if (isSpecial) {
            showToast(error.get("message"));
        } else {
            // A failed first page clears the rows and hides the list. A failed later page rolls p
            // back by one so the next load-more retries it.
            if (p == 1) {
                if (mapList != null) {
                    mapList.clear();
                }
                swipeToLoadRecyclerView.setVisibility(View.GONE);
            } else {
                showToast(error.get("message"));
                p--;
            }
        }
        isSpecial = false;
        isFirst = false;
        removeProgressContent();
        removeProgressDialog();
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        //1获取Fragment管理器
        FragmentManager manager = getChildFragmentManager();
        //2开启事物
        FragmentTransaction tx = manager.beginTransaction();
        //3添加fragment
        //fl_content要替换到页面中的父节点
        Fragment fragment = CalendarViewPagerFragmentSpecial.newInstance(isChoiceModelSingle);
        // replace swaps out any calendar left from an earlier opening, so each tap on the schedule
        // icon shows a single fresh calendar.
        tx.replace(R.id.fl_content, fragment);
        //5提交事物
        tx.commit();
    }

    @Override
    public void onDateCancel(CalendarDate calendarDate) {
        // Matches on day of month alone, which is enough because mListDate only holds days of the
        // displayed month. The loop breaks right after removing, so the shrinking list is never
        // indexed past its end.
        int count = mListDate.size();
        for (int i = 0; i < count; i++) {
            CalendarDate date = mListDate.get(i);
            if (date.getSolar().solarDay == calendarDate.getSolar().solarDay) {
                mListDate.remove(i);
                break;
            }
        }
    }

    @Override
    public void onDateClick(CalendarDate calendarDate) {
        int solarYear = calendarDate.getSolar().solarYear;
        int solarMonth = calendarDate.getSolar().solarMonth;
        int solarDay = calendarDate.getSolar().solarDay;
        // In single mode the pick replaces the list, so it holds one date. Otherwise dates
        // accumulate until a cancel or a page change.
        if (isChoiceModelSingle) {
            mListDate.clear();
            mListDate.add(calendarDate);
        } else {
            mListDate.add(calendarDate);
        }
        // Only an armed calendar turns the pick into a request. The calendar is closed, the joined
        // dates become time and the refresh loads page 1 for them.
        if (isFirst) {
            calendarViewLelay.setVisibility(View.GONE);
            time = listToString(mListDate);
            swipeToLoadRecyclerView.startRefreshing();
        }
        isFirst = true;
    }

    @Override
    public void onPageChange(int year, int month) {
        // Turning to another month drops the picks from the old month and shows the new month in
        // the header as year-month without zero padding, for example year-7.
        mListDate.clear();
        dTvCurentTime.setText(year + "-" + month);
    }

    /**
     * Each date becomes year-month-day followed by a space, with no zero padding. A single pick of
     * month 3, day 5 gives year-3-5 plus a trailing space, and two picks give two such entries in
     * pick order.
     */
    private static String listToString(List<CalendarDate> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (CalendarDate date : list) {
            stringBuffer
                    .append(date.getSolar().solarYear + "-" + date.getSolar().solarMonth + "-" + date.getSolar().solarDay)
                    .append(" ");
        }
        return stringBuffer.toString();
    }

    @Override
    public void onItemClick(View view, int i) {
        Bundle bundle = new Bundle();
        // Position i indexes mapList directly, so it relies on the adapter showing mapList in the
        // same order.
        bundle.putString("order_id", mapList.get(i).get("order_id"));
        startActivity(ArrageDetailAty.class, bundle);
    }

    @Override
    public void onRefresh() {
        // Any refresh, including one started by a day tab or after a status change, restarts from
        // page 1 so onComplete replaces the rows.
        p = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. onComplete and onError lower it again if the page
        // is empty or fails.
        p++;
        linkInternet();
    }

    /**
     * adapter
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_arrage, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count comes from the same mapList that onComplete replaces or extends before it
            // calls notifyDataSetChanged.
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Map<String, String> map = mapList.get(position);
            // Every row repeats the date string used for the request and its weekday. The
            // picked-dates string from the calendar is passed here as is.
            holder.dArrageDateTime.setText(time + "  " + instance.getWeekOfDate(time));

            // The meeting field is itself JSON. When it parses to an empty map, the row's meeting
            // block is hidden.
            Map<String, String> mapMetting = JSONUtils.parseKeyAndValueToMap(map.get("meeting"));
            if (MapUtils.isEmpty(mapMetting)) {
                holder.lilayDateTimeArrage.setVisibility(View.GONE);
            } else {
                holder.lilayDateTimeArrage.setVisibility(View.VISIBLE);
                holder.dArrageHeadTimeMeet.setText(mapMetting.get("meeting_time"));
                holder.dArrageHeadLocation.setText(mapMetting.get("place"));
                holder.dArrageHeadName.setText(mapMetting.get("nickname"));
                holder.dArrageHeadPhone.setText(mapMetting.get("mobile"));
            }
            holder.dListitemArrageTime.setText(map.get("arrive_time"));
            holder.dListitemArrageWLocation.setText(map.get("address"));
            holder.dListitemArrageDLocation.setText(map.get("order_desc"));
            holder.dListitemArrageName1.setText(map.get("yz"));
            holder.dListitemArragePhone.setText(map.get("yz_tel"));
            holder.dListitemArrageName2.setText(map.get("gw"));
            holder.dListitemArragePhone2.setText(map.get("gw_tel"));
            holder.dListitemArragePrice.setText(map.get("price") + "元/趟");
            // Views are recycled, so the state button and the delivery-slip button are reset to
            // their defaults here before the status switch changes them.
            holder.dListitemArrageFbtn.setVisibility(View.GONE);
            holder.btnDelivered.setText("派车单");
            holder.dListitemArrageFbtnState.setVisibility(View.VISIBLE);
            holder.btnDelivered.setVisibility(View.GONE);
            // The status picks the label and the three progress icons for warehouse, truck and
            // completion. parseInt throws NumberFormatException on a missing or non-numeric
            // status.
            switch (Integer.parseInt(map.get("status"))) {
                case 0://未配送
                case 3://请假
                case 4://旷工
                case 5://不需配送
                case 6://待分配
                    holder.dListitemArrageFbtnState.setText("到仓签到（到仓前后1小时左右允许签到）");
                    holder.dListitemArrageWarehouse.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_warehouse_normal, 0, 0);
                    holder.dListitemArrageTruck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_truck_normal, 0, 0);
                    holder.dListitemArrageComplete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_complete_normal, 0, 0);
                    break;
                case 1://配送完成
                    holder.dListitemArrageFbtnState.setText("配送完成");
                    holder.btnDelivered.setText("订单妥投");
                    holder.btnDelivered.setVisibility(View.VISIBLE);
                    holder.dListitemArrageWarehouse.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_warehouse_select, 0, 0);
                    holder.dListitemArrageTruck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_truck_select, 0, 0);
                    holder.dListitemArrageComplete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_complete_select, 0, 0);
                    break;
                case 2://到仓
                    holder.dListitemArrageFbtnState.setText("配送完成");
                    holder.dListitemArrageWarehouse.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_warehouse_select, 0, 0);
                    holder.dListitemArrageTruck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_truck_select, 0, 0);
                    holder.dListitemArrageComplete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_complete_normal, 0, 0);
                    break;
                case 7://退货
                    holder.dListitemArrageFbtnState.setText("配送完成");
                    holder.dListitemArrageWarehouse.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_warehouse_select, 0, 0);
                    holder.dListitemArrageTruck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_truck_select, 0, 0);
                    holder.dListitemArrageComplete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_complete_normal, 0, 0);
                    break;
                case 8://派车单的状态
                    holder.dListitemArrageFbtnState.setText("订单已妥投");
                    holder.dListitemArrageWarehouse.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_warehouse_select, 0, 0);
                    holder.dListitemArrageTruck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_truck_select, 0, 0);
                    holder.dListitemArrageComplete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_complete_select, 0, 0);
                    break;
                case 9://离仓的状态
                    holder.dListitemArrageFbtnState.setText("离仓");
                    holder.dListitemArrageWarehouse.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_warehouse_select, 0, 0);
                    holder.dListitemArrageTruck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_truck_normal, 0, 0);
                    holder.dListitemArrageComplete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_complete_normal, 0, 0);
                    break;
                case 10://正在配送
                    holder.dListitemArrageFbtnState.setVisibility(View.GONE);
                    holder.dListitemArrageWarehouse.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_warehouse_select, 0, 0);
                    holder.dListitemArrageTruck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_truck_select, 0, 0);
                    holder.dListitemArrageComplete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_ic_complete_select, 0, 0);
                    break;
            }
            // The listener captures this row's map and reads its status again when clicked.
            // Statuses 0 and 6 send 9, 9 sends 2, and both 2 and 7 send 1. Statuses 1, 3, 4 and 5
            // only show a message, and 8 and 10 do nothing.
            holder.dListitemArrageFbtnState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.e(map.get("record_id"));
                    switch (Integer.parseInt(map.get("status"))) {
                        case 0://未配送
                        case 6://待分配
                            // Set before the request so that onError, which cannot tell the two
                            // calls apart by URI, treats a failure as a status-change error.
                            isSpecial = true;
                            record.editStatus(CapacityArrageFgt.this, map.get("record_id"), "9", map.get("order_id"), time);
                            break;
                        case 1://配送完成
                            showToast("你已配送完成，等待商家确认");
                            break;
                        case 2://到仓
                            isSpecial = true;
                            record.editStatus(CapacityArrageFgt.this, map.get("record_id"), "1", map.get("order_id"), time);
                            break;
                        case 3://请假
                            showToast("你已请假");
                            break;
                        case 4://旷工
                            showToast("你已旷工");
                            break;
                        case 5://不需配送
                            showToast("此单已无需配送");
                            break;
                        case 7://退货
                            isSpecial = true;
                            record.editStatus(CapacityArrageFgt.this, map.get("record_id"), "1", map.get("order_id"), time);
                            break;
                        case 9:
                            isSpecial = true;
                            record.editStatus(CapacityArrageFgt.this, map.get("record_id"), "2", map.get("order_id"), time);
                            break;
                    }
                }
            });
            // The button is only made visible for status 1, and the click checks that status again
            // before passing the order fields on to the photo screen.
            holder.btnDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("1".equals(map.get("status"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_status", map.get("order_status"));
                        bundle.putString("order_sn", map.get("order_sn"));
                        bundle.putString("order_name", map.get("order_name"));
                        bundle.putString("time", map.get("create_time"));
                        bundle.putString("arrive_time", map.get("arrive_time"));
                        bundle.putString("record_id", map.get("record_id"));
                        bundle.putString("order_type", map.get("order_type"));
                        startActivity(SpreadFirePhotosAty.class, bundle);
                    }
                }
            });
            holder.dListitemArrageFbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // The state image is shown only when m_status is exactly the string 5; any other
            // value, including a missing one, hides it.
            if ("5".equals(map.get("m_status"))) {
                holder.imgeSate.setVisibility(View.VISIBLE);

            } else {
                holder.imgeSate.setVisibility(View.GONE);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_arrage_time_state)
            TextView dListitemArrageTimeState;
            @ViewInject(R.id.d_listitem_arrage_time)
            TextView dListitemArrageTime;
            @ViewInject(R.id.d_listitem_arrage_fbtn_state)
            FButton dListitemArrageFbtnState;
            @ViewInject(R.id.d_listitem_arrage_sop)
            ImageView dListitemArrageSop;
            @ViewInject(R.id.d_listitem_arrage_fbtn)
            FButton dListitemArrageFbtn;
            @ViewInject(R.id.d_listitem_arrage_w_location)
            TextView dListitemArrageWLocation;
            @ViewInject(R.id.d_listitem_arrage_d_location)
            TextView dListitemArrageDLocation;
            @ViewInject(R.id.d_listitem_arrage_name1)
            TextView dListitemArrageName1;
            @ViewInject(R.id.d_listitem_arrage_phone)
            TextView dListitemArragePhone;
            @ViewInject(R.id.d_listitem_arrage_name2)
            TextView dListitemArrageName2;
            @ViewInject(R.id.d_listitem_arrage_phone2)
            TextView dListitemArragePhone2;
            @ViewInject(R.id.d_listitem_arrage_price)
            TextView dListitemArragePrice;
            @ViewInject(R.id.d_listitem_arrage_delivered)
            Button btnDelivered;
            @ViewInject(R.id.d_listitem_arrage_warehouse)
            TextView dListitemArrageWarehouse;
            @ViewInject(R.id.d_listitem_arrage_truck)
            TextView dListitemArrageTruck;
            @ViewInject(R.id.d_listitem_arrage_complete)
            TextView dListitemArrageComplete;
            @ViewInject(R.id.d_arrage_date_time_lilay)
            LinearLayout lilayDateTimeArrage;
            @ViewInject(R.id.d_arrage_heae_fbtn)
            FButton dArrageHeaeFbtn;
            @ViewInject(R.id.d_arrage_head_name)
            TextView dArrageHeadName;
            @ViewInject(R.id.d_arrage_head_phone)
            TextView dArrageHeadPhone;
            @ViewInject(R.id.d_arrage_head_location)
            TextView dArrageHeadLocation;
            @ViewInject(R.id.d_arrage_head_time_meet)
            TextView dArrageHeadTimeMeet;
            @ViewInject(R.id.d_arrage_date_time)
            TextView dArrageDateTime;
            @ViewInject(R.id.imge_state_diver_item_d)
            ImageView imgeSate;

            public ViewHolder(View itemView) {
                super(itemView);
                // Binds the annotated row views with xUtils. AutoUtils then scales the row to the
                // screen, so the fields are set before onBindViewHolder reads them.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
