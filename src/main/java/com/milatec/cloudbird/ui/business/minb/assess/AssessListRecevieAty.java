/*
 * Shows the comments the current business has received: a header with the overall star level, the
 * comment count and per-tag counts, then a paged list of single comments. requestData, the
 * empty-view retry, refresh and load-more all call initInternet, which asks commentList for page
 * p. onComplete redraws the header on every response and then replaces or extends comment_list
 * depending on p, and MyAdapter draws its rows from that shared list. Refresh sets p to 1 and
 * load-more raises it, while empty or failed later pages lower it again.
 */
package com.milatec.cloudbird.ui.business.minb.assess;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.flowlayout.FlowLayout;
import cn.zero.android.common.view.flowlayout.TagAdapter;
import cn.zero.android.common.view.flowlayout.TagFlowLayout;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AssessListRecevieAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener {
    private Business business = new Business();
    /**
     * Page number sent to commentList. It starts at 1, is reset to 1 on refresh, and is increased
     * before each load-more request and decreased again when that request fails.
     */
    private int p = 1;

    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private TagFlowLayout tagFlowLayout;
    private ImageView imageStart;
    private TextView tvStart, tvStartNumber;

    private MyAdapter myAdapter;
    /**
     * Rows shown by MyAdapter. It is null until the first commentList response, is replaced when p
     * is 1, and is appended to on later pages.
     */
    private ArrayList<Map<String, String>> comment_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null root the XML root's layout params are dropped, so the next line gives the
        // header match-parent width and wrap-content height.
        View headview = View.inflate(this, R.layout.b_hadview_assesslist_receive, null);
        headview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tagFlowLayout = (TagFlowLayout) headview.findViewById(R.id.tagflowlayout);
        imageStart = (ImageView) headview.findViewById(R.id.img_start_har_b);
        tvStart = (TextView) headview.findViewById(R.id.tv_start_har_b);
        tvStartNumber = (TextView) headview.findViewById(R.id.img_start_number_har_b);
        // The header lives inside the swipe list, so it scrolls with the comments and is hidden
        // along with them when the first page is empty.
        swipeToLoadRecyclerView.addHeaderView(headview);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_assesslist_receve;
    }

    @Override
    protected void initialized() {
    }

    @Override
    protected void requestData() {
        showProgressContent();
        initInternet();
    }

    /**
     * Retrying from the empty view re-sends the current page without resetting p.
     */
    @Event(value = R.id.b_relay_empty)
    private void onEmpty(View view) {
        switch (view.getId()) {
            case R.id.b_relay_empty:
                showProgressContent();
                initInternet();
                break;
        }
    }

    private void initInternet() {
        // The request is keyed by the bis_id stored in the logged-in user's info.
        business.commentList(this,
                application.getUserInfo().get("bis_id"),
                p);
    }

    @Override
    public void onComplete(RequestParams params, String result) {

        // Only commentList responses touch the header and the list. The stop calls at the end run
        // for every response.
        if (params.getUri().contains("commentList")) {
            // Shows the list again in case an earlier empty first page hid it.
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            // Integer.parseInt throws if level_total is missing or not a whole number. Only levels
            // 3, 4 and 5 set a star image; any other value clears it.
            switch (Integer.parseInt(map.get("level_total"))) {
                case 3:
                    imageStart.setImageResource(R.drawable.d_ic_start_3);
                    break;
                case 4:
                    imageStart.setImageResource(R.drawable.d_ic_start_4);
                    break;
                case 5:
                    imageStart.setImageResource(R.drawable.d_ic_start_5);
                    break;
                default:
                    imageStart.setImageResource(0);
                    break;
            }
            // For example, level_total "4" shows the 4-star image and the text "4.0分".
            tvStart.setText(Integer.parseInt(map.get("level_total")) + ".0分");
            // For example, comment_total "12" gives "(12条评论)".
            tvStartNumber.setText("(" + map.get("comment_total") + "条评论)");
            // Each tag_list entry is a map with name and num. A tag with name A and num 3 is drawn
            // as "A(3)".
            tagFlowLayout.setAdapter(new TagAdapter<Map<String, String>>(JSONUtils.parseKeyAndValueToMapList(map.get("tag_list"))) {
                @Override
                public View getView(FlowLayout parent, int position, Map<String, String> map) {
                    TextView textView = (TextView) LayoutInflater.from(AssessListRecevieAty.this).inflate(R.layout.b_tv_gray, tagFlowLayout, false);
                    textView.setText(map.get("name") + "(" + map.get("num") + ")");
                    return textView;
                }
            });
            // Page 1 replaces the whole list. An empty first page hides the list, and with it the
            // header.
            if (p == 1) {
                comment_list = JSONUtils.parseKeyAndValueToMapList(map.get("comment_list"));
                if (ListUtils.isEmpty(comment_list)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else if (p > 1) {
                ArrayList<Map<String, String>> comment_list_more = JSONUtils.parseKeyAndValueToMapList(map.get("comment_list"));
                if (ListUtils.isEmpty(comment_list_more)) {
                    // An empty later page steps p back. For example, p 3 with no comments returns
                    // to 2, so the next load-more asks for page 3 again.
                    p = p - 1;
                } else {
                    // Appends to the rows already shown, so earlier pages stay in place.
                    comment_list.addAll(comment_list_more);
                }
            }
            myAdapter.notifyDataSetChanged();
        }

        super.onComplete(params, result);

        // One handler serves both refresh and load-more, so both indicators are stopped whatever
        // the request was.
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onException(Throwable ex) {
        // Stops both indicators on failure so the list does not keep spinning. A failed load-more
        // steps p back, so the next one asks for the same page again.
        super.onException(ex);
        if (p > 1) {
            p = p - 1;
        }
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> map) {
        super.onError(map);
        // Like onException, a failed later page rolls p back by one, and page 1 stays at 1.
        if (p > 1) {
            p = p - 1;
        }
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes onComplete replace the list instead of appending to it.
        p = 1;
        initInternet();
    }

    @Override
    public void onLoadMore() {
        // p is raised before the request so that onComplete sees p > 1 and appends. For example, p
        // goes from 1 to 2.
        p = p + 1;
        initInternet();
    }

    /**
     * Draws one row per comment_list entry, reading the same field that onComplete replaces or
     * extends.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_receive_assess, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(comment_list);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, String> map = comment_list.get(position);
            holder.tvNameItemRaB.setText(map.get("real_name"));
            // Uses the same level-to-icon mapping as the header. Only 3, 4 and 5 set a drawable; any
            // other level clears the one a recycled row still shows.
            switch (Integer.parseInt(map.get("level"))) {
                case 3:
                    holder.tvStartItemRaB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_3, 0, 0, 0);
                    break;
                case 4:
                    holder.tvStartItemRaB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_4, 0, 0, 0);
                    break;
                case 5:
                    holder.tvStartItemRaB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_5, 0, 0, 0);
                    break;
                default:
                    holder.tvStartItemRaB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
            // Uses the raw level string rather than the parsed number. For example, "5" shows
            // "5.0分".
            holder.tvStartItemRaB.setText(map.get("level") + ".0分");
            holder.tvContentItemRaB.setText(map.get("content"));
            holder.tvTimeItemRaB.setText(map.get("create_time"));
            // A row's tag_list becomes a list of strings. A fresh TagAdapter on each bind replaces
            // the tags a recycled row still shows.
            holder.tagflowlayout.setAdapter(new TagAdapter<String>(JsonArryToList.strList(map.get("tag_list"))) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // The tag view is inflated against the row's flow layout without being
                    // attached; the flow layout adds it itself.
                    TextView textView = (TextView) LayoutInflater.from(AssessListRecevieAty.this).inflate(R.layout.b_tv_gray, holder.tagflowlayout, false);
                    textView.setText(s);
                    return textView;
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.tv_name_item_ra_b)
            TextView tvNameItemRaB;
            @ViewInject(R.id.tv_start_item_ra_b)
            TextView tvStartItemRaB;
            @ViewInject(R.id.tv_time_item_ra_b)
            TextView tvTimeItemRaB;
            @ViewInject(R.id.tv_content_item_ra_b)
            TextView tvContentItemRaB;
            @ViewInject(R.id.b_listitem_line)
            View bListitemLine;
            @ViewInject(R.id.tfl_tagflowlayout)
            TagFlowLayout tagflowlayout;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the @ViewInject fields from itemView. Without this call they stay null
                // when onBindViewHolder uses them.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
