/*
 * Shows a paged list of customer comments fetched with Comment.commentList for the flag type and
 * current member, with pull-to-refresh and load-more. The page number p is shared state. onRefresh
 * resets it to 1 and onLoadMore increments it before requesting. The response and failure
 * callbacks then replace the list, append to it, or roll p back. The adapter reads mapList
 * directly, and a later page can append only after a first-page response has set it.
 */
package com.milatec.cloudbird.ui.driver.mined.bussinessperform;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户表扬 / 投诉 / 开除列表，flag 为 "1" / "2" / "3"
 */
public class ReplyCustomerAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.d_tv_empty)
    TextView dTvEmpty;

    private Comment comment = new Comment();
    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;
    private String flag;
    private String m_id;
    private int p = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        // The adapter is attached before any data arrives; getItemCount reads the size through
        // ListUtils.getSize while mapList is still null.
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_reply_customer;
    }

    @Override
    protected void initialized() {
        if (getIntent().getExtras() != null) {
            flag = getIntent().getStringExtra("flag");
            String title = getIntent().getStringExtra("title");
            mActionBar.setTitle(title);
            dTvEmpty.setText("暂无" + title);
        }
        // m_id is read once here and reused for every page request.
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        // The first load shows the progress state and then requests page 1, the initial value of
        // p.
        showProgressContent();
        linkInternet();
    }

    private void linkInternet() {
        comment.commentList(this, flag, m_id, p);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("commentList")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            // On page 1 the list is replaced, so a refresh discards earlier pages; an empty first
            // page hides the list view.
            if (p == 1) {
                mapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> mapList1 = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList1)) {
                    // An empty later page undoes the increment from onLoadMore, so p keeps
                    // pointing at the last page with data; e.g. loading page 3 with no rows sets p
                    // back to 2.
                    p--;
                } else {
                    mapList.addAll(mapList1);
                }
            }
            myAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
        // Both indicators are stopped after every response, whichever request it belongs to.
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // An error on page 1 hides the list; on a later page it rolls p back as an empty page
        // does.
        if (p == 1) {
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        } else {
            p--;
        }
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
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onRefresh() {
        // Resetting p before the request makes the response take the replace branch in onComplete.
        p = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // p is incremented before the request; the callbacks decrement it again if that page fails
        // or comes back empty.
        p++;
        linkInternet();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_customer_relay, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row shows its map's nickname, create_time and content values.
            Map<String, String> map = mapList.get(position);
            holder.dListitemCrName.setText(map.get("nickname"));
            holder.dListitemCrTime.setText(map.get("create_time"));
            holder.dListitemCrDetail.setText(map.get("content"));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_cr_name)
            TextView dListitemCrName;
            @ViewInject(R.id.d_listitem_cr_time)
            TextView dListitemCrTime;
            @ViewInject(R.id.d_listitem_cr_detail)
            TextView dListitemCrDetail;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fields are bound by xUtils injection on the item view, then AutoUtils scales the
                // row's sizes.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
