/*
 * Shows a paged list of capacity records for the signed-in business and lets the user act on each
 * pending one. Every fetch goes through linkInternet, which sends bis_id, the tab's status and the
 * page number p to Record.capacity, with this fragment as the callback. onComplete sorts replies
 * by URI. A "/capacity" reply replaces mapList on page 1 and is appended on later pages. A
 * "capacityManager" reply, sent by the row buttons, shows its message and starts a refresh. The
 * tabs change status, recolour the labels, slide the indicator and start a refresh, so p, status
 * and mapList are shared by the requests and the adapter.
 */
package com.milatec.cloudbird.ui.business.waitquote;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.flowlayout.FlowLayout;
import cn.zero.android.common.view.flowlayout.TagAdapter;
import cn.zero.android.common.view.flowlayout.TagFlowLayout;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.business.index.diverinfor.DriverInforAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.milatec.frame.config.Settings;
import com.milatec.frame.ui.BaseFragment;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 运力列表
 */
public class WaitQuoteFgt extends BaseFragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Title row; it gets extra top padding only on API levels above KITKAT.
     */
    @ViewInject(R.id.b_wqf_lilay)
    LinearLayout relayTitle;
    @ViewInject(R.id.b_wqf_doing)
    TextView bWqfDoing;
    @ViewInject(R.id.b_wqf_completed)
    TextView bWqfCompleted;
    @ViewInject(R.id.b_wqf_flag)
    View bWqfFlag;
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;


    /**
     * X offset that centres the 150-unit indicator inside the left half of the screen; the right
     * tab's offset adds half the screen width.
     */
    private float leftWidth;
    /**
     * Read from the user info in initialized and sent with every capacity request.
     */
    private String bis_id;
    /**
     * 0 for the left tab, 1 for the right; it is multiplied by half the screen width to get the
     * indicator's target x.
     */
    private int typePosition = 0;
    /**
     * Sends both list and action requests, with results coming back to onComplete, onError or
     * onException.
     */
    private Record record = new Record();


    /**
     * Rows of the current list as key/value maps; a page-1 reply replaces it and later pages are
     * appended to it.
     */
    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;

    /**
     * Null for the pending tab and "1" for the completed tab, passed straight to Record.capacity.
     */
    private String status = null;
    /**
     * Page number starting at 1: onRefresh resets it, onLoadMore increments it, and an empty later
     * page decrements it again.
     */
    private int p = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            relayTitle.setPadding(0, AutoUtils.getPercentHeightSize(40), 0, 0);
        }

        // Indicator bar, 150 units wide and 2 high, pinned to the bottom of its FrameLayout
        // parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AutoUtils.getPercentWidthSize(150), AutoUtils.getPercentHeightSize(2));
        layoutParams.gravity = Gravity.BOTTOM;
        bWqfFlag.setLayoutParams(layoutParams);
        // For example, with a screen width of 1080 and 150 units scaling to 150 px: (540 - 150) /
        // 2 = 195, so the left tab's bar starts at 195 and the right tab's bar at 195 + 540 = 735.
        leftWidth = (Settings.displayWidth / 2 - AutoUtils.getPercentWidthSize(150)) / 2;
        bWqfFlag.setX(leftWidth);

        // The list needs a vertical layout manager before the adapter is set; this fragment
        // handles item clicks, pull-to-refresh and load-more.
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);

        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_fgt_waitquote;
    }

    @Override
    protected void initialized() {
        bis_id = application.getUserInfo().get("bis_id");
    }

    @Override
    protected void requestData() {
        // First load uses the initial state: status null (pending tab) and page 1.
        linkInternet();
    }

    @Event({R.id.b_wqf_doing, R.id.b_wqf_completed, R.id.b_relay_empty})
    private void onMyTabClick(View view) {
        switch (view.getId()) {
            // Retry view for an empty result; it reloads with the current tab and page and returns
            // early, so the tab state and indicator stay as they are.
            case R.id.b_relay_empty:
                showProgressDialog();
                linkInternet();
                return;
            case R.id.b_wqf_doing://待处理
                changgeLilayTab(bWqfDoing);
                typePosition = 0;
                status = null;
                break;
            case R.id.b_wqf_completed://已完成
                changgeLilayTab(bWqfCompleted);
                typePosition = 1;
                status = "1";
                break;
        }
        // Slides the bar to leftWidth for typePosition 0 or leftWidth plus half the screen width
        // for 1; startTranslate also starts a refresh, which reloads with the new status.
        startTranslate(bWqfFlag, (int) (leftWidth + Settings.displayWidth / 2 * typePosition));
    }

    @Override
    public void onComplete(RequestParams params, String result) {

        // The list is shown again on every reply and is hidden only when a page-1 "/capacity"
        // result is empty.
        swipeToLoadRecyclerView.setVisibility(View.VISIBLE);

        //待报价
        if (params.getUri().endsWith("/capacity")) {
            // Page 1 replaces the rows, so a refresh or tab switch drops earlier pages.
            if (p == 1) {
                mapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> moreMapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(moreMapList)) {
                    // An empty later page undoes the increment from onLoadMore, so the next
                    // load-more asks for the same page again.
                    --p;
                } else {
                    mapList.addAll(moreMapList);
                }
            }
            myAdapter.notifyDataSetChanged();
        }

        // Action reply from a row button: the server message is shown and the list is refreshed to
        // pick up the new status.
        if (params.getUri().contains("capacityManager")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            swipeToLoadRecyclerView.startRefreshing();
        }
        // Base handling runs after the fragment's own, and both the refresh and load-more
        // indicators are stopped whichever request finished.
        super.onComplete(params, result);

        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onException(Throwable ex) {
        // On failure both indicators are stopped so the list is not left spinning; p is not
        // changed here.
        super.onException(ex);
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    /**
     * Single entry point for list fetches; it reads bis_id, status and p at call time, so callers
     * set those first.
     */
    private void linkInternet() {
        record.capacity(this, bis_id, status, p);
    }

    /**
     * 进行动画
     *
     * @param mview
     * @param endX  最后x的position
     */
    private void startTranslate(final View mview, int endX) {
        // Starting a refresh here is what reloads the list after a tab switch.
        swipeToLoadRecyclerView.startRefreshing();
        float startx = mview.getX();
        // Animates the view's x from where it is now to endX over 200 ms; the listener applies
        // each animated value.
        ValueAnimator animator = ValueAnimator.ofFloat(startx, endX);
        animator.setTarget(mview);
        animator.setDuration(200).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mview.setX((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }


    /**
     * Gives the tab whose id matches the argument the morange colour and the other tab m5b.
     */
    private void changgeLilayTab(TextView textView) {
        bWqfDoing.setTextColor(bWqfDoing.getId() == textView.getId() ? ContextCompat.getColor(getContext(), R.color.morange) : ContextCompat.getColor(getContext(), R.color.m5b));
        bWqfCompleted.setTextColor(bWqfCompleted.getId() == textView.getId() ? ContextCompat.getColor(getContext(), R.color.morange) : ContextCompat.getColor(getContext(), R.color.m5b));
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always restarts from page 1 with the current status.
        p = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page; onComplete appends it or rolls p back if it is empty.
        p++;
        linkInternet();
    }

    /**
     * Binds each map in mapList to a row, filling text from its keys and wiring the row's click
     * targets to that row's map.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_wait_quote, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Captured by the click listeners below, so each listener acts on the log_id of the
            // row it was bound with.
            final Map<String, String> map = mapList.get(position);
            // The "time" value is parsed into a string list; when it is empty the tag row and the
            // line above it are hidden.
            if (ListUtils.isEmpty(JsonArryToList.strList(map.get("time")))) {
                holder.tagflowlayout.setVisibility(View.GONE);
                holder.lineTop.setVisibility(View.GONE);
            } else {
                holder.lineTop.setVisibility(View.VISIBLE);
                holder.tagflowlayout.setVisibility(View.VISIBLE);
            }

            // One tag view is inflated for each time string.
            holder.tagflowlayout.setAdapter(new TagAdapter<String>(JsonArryToList.strList(map.get("time"))) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.b_tv_time, holder.tagflowlayout, false);
                    textView.setText(s);
                    return textView;
                }
            });
            // An order_type of "1" picks the b_ic_often icon; any other value or a missing key
            // picks b_ic_sometimes.
            if ("1".equals(map.get("order_type"))) {
                holder.bListitemIndexImage.setImageResource(R.drawable.b_ic_often);
            } else {
                holder.bListitemIndexImage.setImageResource(R.drawable.b_ic_sometimes);
            }
            holder.bListitemIndexNumber.setText(map.get("order_sn"));
            holder.bListitemIndexDetail.setText((map.get("store_name") + map.get("order_name")));
            // Renders as "real_name create_time (week)" on one line and "(account)" on the next.
            holder.bListitemIndexName.setText(map.get("real_name") + " " + map.get("create_time") + " (" + map.get("week") + ")\n(" + map.get("account") + ")");
            holder.bListitemIndexDriverState.setText(map.get("capacity_type"));
            holder.bListitemIndexCartNumber.setText(map.get("plates_number"));
            holder.bListitemIndexCName.setText(map.get("car_name"));

            // Opens DriverInforAty with flag "3" and this row's log_id.
            holder.driveRelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "3");
                    bundle.putString("log_id", map.get("log_id"));
                    startActivity(DriverInforAty.class, bundle);
                }
            });


            // capacity_status must be a numeric string; a null or non-numeric value makes parseInt
            // throw NumberFormatException. Status 0 shows the action bar with no badge, 1 and 3
            // hide it and show a badge, and any other value changes nothing, so the holder keeps
            // its previous state.
            switch (Integer.parseInt(map.get("capacity_status"))) {
                case 0://待处理
                    // Resource id 0 clears the badge image.
                    holder.bListitemTaskState.setImageResource(0);
                    holder.bListitemWqfBottomLilay.setVisibility(View.VISIBLE);
                    holder.line.setVisibility(View.VISIBLE);
                    break;
                case 1://已完成
                    holder.bListitemWqfBottomLilay.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                    holder.bListitemTaskState.setImageResource(R.drawable.b_ic_completed);
                    break;
                case 3://已撤销
                    holder.bListitemTaskState.setImageResource(R.drawable.b_ic_dimisss);
                    holder.bListitemWqfBottomLilay.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // Each of the three action buttons shows a progress dialog and sends capacityManager
            // with this row's log_id: button 1 sends "3", button 2 sends "2" and button 3 sends
            // "1". The reply is handled in onComplete.
            holder.bListitemWqfBbtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog();
                    record.capacityManager(WaitQuoteFgt.this, map.get("log_id"), "3");
                }
            });
            holder.bListitemWqfBbtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgressDialog();
                    record.capacityManager(WaitQuoteFgt.this, map.get("log_id"), "2");
                }
            });
            holder.bListitemWqfBbtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgressDialog();
                    record.capacityManager(WaitQuoteFgt.this, map.get("log_id"), "1");
                }
            });

        }

        /**
         * Fields are filled by xUtils view injection from the inflated item, then AutoUtils scales
         * the item's sizes.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.b_listitem_index_empty_lilay)
            LinearLayout bListitemIndexEmptyLilay;
            @ViewInject(R.id.tfl_tagflowlayout)
            TagFlowLayout tagflowlayout;
            @ViewInject(R.id.line_top)
            View lineTop;
            @ViewInject(R.id.b_listitem_diver_relay)
            RelativeLayout driveRelay;
            @ViewInject(R.id.b_listitem_headview)
            View bListitemHeadview;
            @ViewInject(R.id.b_listitem_task_state)
            ImageView bListitemTaskState;
            @ViewInject(R.id.b_listitem_index_image)
            ImageView bListitemIndexImage;
            @ViewInject(R.id.b_listitem_index_number)
            TextView bListitemIndexNumber;
            @ViewInject(R.id.b_listitem_index_detail)
            TextView bListitemIndexDetail;
            @ViewInject(R.id.b_listitem_index_name)
            TextView bListitemIndexName;


            @ViewInject(R.id.b_listitem_index_driver_state)
            TextView bListitemIndexDriverState;


            @ViewInject(R.id.b_listitem_index_cart_number)
            TextView bListitemIndexCartNumber;
            @ViewInject(R.id.b_listitem_index_c_name)
            TextView bListitemIndexCName;


            @ViewInject(R.id.line)
            View line;
            @ViewInject(R.id.b_listitem_wqf_bbtn1)
            TextView bListitemWqfBbtn1;
            @ViewInject(R.id.b_listitem_wqf_bbtn2)
            Button bListitemWqfBbtn2;
            @ViewInject(R.id.b_listitem_wqf_bbtn3)
            Button bListitemWqfBbtn3;

            @ViewInject(R.id.b_listitem_wqf_bottom_lilay)
            LinearLayout bListitemWqfBottomLilay;


            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }


    /**
     * Adapter that shows each string of listStr in a b_tv_time item.
     */
    private class HotAdapter extends RecyclerView.Adapter<HotAdapter.ViewHolder> {

        /**
         * Held by reference as passed to the constructor, so later changes to that list show up
         * after the adapter is notified.
         */
        List<String> listStr;

        public HotAdapter(List<String> listStr) {
            this.listStr = listStr;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(listStr);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.b_tv_time, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.tvTimeItemB.setText(listStr.get(position));
        }

        /**
         * Holds the single time text view; it is injected and scaled the same way as the main row
         * holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.tv_time_item_b)
            TextView tvTimeItemB;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
