/*
 * Lists the user's records in two tabs, those still waiting for a review (flag 1) and those
 * already reviewed (flag 2), paging through them with the page number p. linkInternet picks the
 * request for the current tab and page. Refresh resets p to 1, and load-more raises it first.
 * onComplete replaces or extends mapList to match, while onError and onException step p back after
 * a failed later page. Each pending row opens AssessDAty with its record_id and bis_id, and coming
 * back to this screen reloads the first page through onResume.
 */
package com.milatec.cloudbird.ui.driver.mined.assessnews;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Comment;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 说明:评价
 */

public class AssessDListAty extends BaseAty implements OnLoadMoreListener, OnItemClickListener, OnRefreshListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.d_assess_tv)
    TextView dAssessTv;
    @ViewInject(R.id.d_assessed)
    TextView dAssessed;
    @ViewInject(R.id.d_disassess)
    TextView dDisassess;
    private Comment comment = new Comment();
    private MyAdapter myAdapter;
    /**
     * Rows of the current tab, replaced on a first-page response and appended to for later pages.
     */
    private ArrayList<Map<String, String>> mapList;
    /**
     * Page number of the latest request; 1 means the response replaces the rows.
     */
    private int p = 1;
    /**
     * Current tab, 1 for pending and 2 for reviewed, read both by linkInternet and by the adapter
     * when binding rows.
     */
    private int flag = 1;
    private String m_id;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_assess_list;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("评价");
        // Starts on the pending tab, matching flag's initial value 1.
        onTabchange(dDisassess);
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
        dAssessTv.setText("共0条消息");
    }

    /**
     * False until the first onResume, so the first resume skips loading and only later resumes,
     * such as returning from AssessDAty, reload page 1.
     */
    private boolean isRequstData = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequstData) {
            p = 1;
            linkInternet();
        }
        isRequstData = true;
    }

    private void linkInternet() {
        // Chooses the endpoint for the current tab; both take the same user id and page.
        switch (flag) {
            case 1: // 待评价
                comment.needC(this, m_id, p);
                break;
            case 2: // 已评价
                comment.commented(this, m_id, p);
                break;

            default:
                break;
        }
    }

    @Event({R.id.d_disassess, R.id.d_assessed})
    private void onMycliclTab(View view) {
        switch (view.getId()) {
            case R.id.d_disassess:
                flag = 1;
                onTabchange(dDisassess);
                break;
            case R.id.d_assessed:
                flag = 2;
                onTabchange(dAssessed);
                break;
            default:
                break;
        }
        // Loading for the new tab is started through the list's refresh, not by calling
        // linkInternet here.
        swipeToLoadRecyclerView.startRefreshing();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Both list endpoints share this branch, matched by substrings of the request URI.
        if (params.getUri().contains("needC") || params.getUri().contains("commented")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            // Page 1 replaces the rows and hides the list when empty; a later empty page rolls p
            // back, so with p at 3 and no rows returned p becomes 2 and the next load-more asks
            // for page 3 again.
            if (p == 1) {
                mapList = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> mapList1 = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                mapList.addAll(mapList1);
                if (ListUtils.isEmpty(mapList1)) {
                    p--;
                }
            }
            // The count is the number of rows loaded so far, not a server total.
            dAssessTv.setText("共" + mapList.size() + "条消息");
            myAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
        // Both indicators are stopped whichever action was running.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        // A failed load-more steps p back, so the next one asks for the same page again.
        if (p > 1) p--;
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // A failed first page hides the list; a failed later page steps p back so the next
        // load-more retries it.
        if (p == 1) {
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        } else {
            p--;
        }
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onItemClick(View view, int i) {

    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_assessesl, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Row count follows mapList, which stays null until the first list response.
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final Map<String, String> map = mapList.get(position);
            holder.dListitemAsName.setText(map.get("order_name"));
            holder.dListitemAsNumber.setText("(" + map.get("order_sn") + ")");
            // is_back "1" shows 返仓, and any other value shows 不返仓.
            holder.dListitemAsDispathTime.setText(map.get("shipping_day") + "  " + ("1".equals(map.get("is_back")) ? "返仓" : "不返仓"));
            holder.dListitemAsWareTime.setText(map.get("arrive_time"));
            // Layout depends on the current tab: pending rows show the reply button area, while
            // reviewed rows show the review text, time and reviewer name instead.
            if (flag == 1) {
                holder.relayDiverAssessListD.setVisibility(View.GONE);
                holder.tvDetailDiverAssessListD.setVisibility(View.GONE);
                holder.dListitemAdReplyRelay.setVisibility(View.VISIBLE);
            } else {
                holder.relayDiverAssessListD.setVisibility(View.VISIBLE);
                holder.tvDetailDiverAssessListD.setVisibility(View.VISIBLE);
                holder.dListitemAdReplyRelay.setVisibility(View.GONE);
                holder.tvDetailDiverAssessListD.setText(map.get("content"));
                holder.tvTimeDiverAssessListD.setText(map.get("create_time"));
                holder.tvNameDiverListAssessD.setText(map.get("real_name"));

            }
            // The extras put here are the ones AssessDAty.initialized reads; the listener is set
            // again on every bind because holders are reused for other rows.
            holder.dListitemAdReplyFbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("record_id", map.get("record_id"));
                    bundle.putString("bis_id", map.get("bis_id"));
                    startActivity(AssessDAty.class, bundle);
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.d_listitem_as_name)
            TextView dListitemAsName;
            @ViewInject(R.id.d_listitem_as_number)
            TextView dListitemAsNumber;
            @ViewInject(R.id.d_listitem_as_dispath_time)
            TextView dListitemAsDispathTime;
            @ViewInject(R.id.d_listitem_as_ware_time)
            TextView dListitemAsWareTime;
            @ViewInject(R.id.d_listitem_as_state)
            TextView dListitemAsState;
            @ViewInject(R.id.d_listitem_ad_reply_fbtn)
            FButton dListitemAdReplyFbtn;
            @ViewInject(R.id.d_listitem_ad_reply_relay)
            RelativeLayout dListitemAdReplyRelay;
            @ViewInject(R.id.tv_time_diver_assess_list_d)
            TextView tvTimeDiverAssessListD;
            @ViewInject(R.id.tv_name_diver_list_assess_d)
            TextView tvNameDiverListAssessD;
            @ViewInject(R.id.tv_detail_diver_assess_list_d)
            TextView tvDetailDiverAssessListD;
            @ViewInject(R.id.relay_diver_assess_list_d)
            RelativeLayout relayDiverAssessListD;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields from this row's view.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }

    private void onTabchange(TextView v) {
        // Colors the tab whose id matches v in mblue and the other in m99.
        dDisassess.setTextColor(v.getId() == dDisassess.getId() ? ContextCompat.getColor(this, R.color.mblue) : ContextCompat.getColor(this, R.color.m99));
        dAssessed.setTextColor(v.getId() == dAssessed.getId() ? ContextCompat.getColor(this, R.color.mblue) : ContextCompat.getColor(this, R.color.m99));
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, so onComplete replaces mapList.
        p = 1;
        linkInternet();

    }

    @Override
    public void onLoadMore() {
        // p is raised before the request so onComplete sees the new page; failures and empty pages
        // lower it back.
        p++;
        linkInternet();
    }
}
