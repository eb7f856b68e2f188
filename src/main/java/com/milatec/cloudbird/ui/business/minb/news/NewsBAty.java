/*
 * Lists the merchant's messages in a pull-to-refresh, load-more RecyclerView, paging by p.
 * requestData, onRefresh and onLoadMore all go through linkInternet, which asks
 * Message.messageList for page p of the bis_id taken from the user info. onComplete either
 * replaces mapList on page 1 or appends later pages, and the error paths roll p back. Tapping a
 * row opens NewsDetail with the row's msg_id.
 */
package com.milatec.cloudbird.ui.business.minb.news;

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
import com.milatec.cloudbird.interfacesb.Message;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.NewsDetail;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商家消息列表
 */
public class NewsBAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;

    private Message message = new Message();
    /**
     * Replaced, not cleared, on every page-1 reply; later pages are appended to it, and the
     * adapter and click handler read it by position.
     */
    private ArrayList<Map<String, String>> mapList;
    private MyAdapter myAdapter;
    /**
     * Page number of the last request sent; onRefresh resets it to 1 and onLoadMore raises it
     * before sending.
     */
    private int p = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter = new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_news;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("消息");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    private void linkInternet() {
        message.messageList(this, application.getUserInfo().get("bis_id"), p);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("messageList")) {
            // Made visible before parsing, so a list hidden by an earlier empty reply comes back
            // once data arrives.
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            if (p == 1) {
                mapList = JSONUtils.parseDataToMapList(result);
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> list = JSONUtils.parseDataToMapList(result);
                // An empty later page means no more data, so p is stepped back: with p at 3 and
                // nothing returned, p becomes 2 and the next load-more asks for page 3 again.
                if (ListUtils.isEmpty(list)) {
                    p--;
                } else {
                    mapList.addAll(list);
                }
            }
            myAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
        // Both indicators are stopped whichever gesture started the request, since one reply path
        // serves refresh and load-more alike.
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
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
        // The p > 1 guard keeps p from dropping below 1 when the first page fails.
        if (p > 1) p--;
        swipeToLoadRecyclerView.stopRefreshing();
        swipeToLoadRecyclerView.stopLoadMore();
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // mapList must hold the tapped position; its msg_id is passed to NewsDetail under the same
        // key.
        bundle.putString("msg_id", mapList.get(position).get("msg_id"));
        startActivity(NewsDetail.class, bundle);
    }

    @Override
    public void onRefresh() {
        p = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        p++;
        linkInternet();
    }

    /**
     * Inner, non-static adapter that reads the activity's mapList directly, so it shows whatever
     * the last reply left there.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_news, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, String> map = mapList.get(position);
            // Each row shows only the message content and its create_time.
            holder.tvContentNewsB.setText(map.get("content"));
            holder.tvTimeNewsB.setText(map.get("create_time"));
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.tv_content_news_b)
            TextView tvContentNewsB;
            @ViewInject(R.id.tv_time_news_b)
            TextView tvTimeNewsB;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
