/*
 * Lists the user's site messages in two tabs, fetched a page at a time, and opens a message's
 * detail after it has been marked read. Each request goes through linkInternet with the current
 * tab type msg_type and page number p. Responses come back to onComplete or onError, which tell
 * the two calls apart by request URI. Page 1 replaces mapList, later pages append to it, and an
 * empty or failed later page steps p back. A row click stores that row's content and time, then
 * asks for it to be marked read, and only the setStatus response starts NewsDetail with those
 * stored values.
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
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Message;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsDAty extends BaseAty implements OnLoadMoreListener, OnItemClickListener, OnRefreshListener {

    @ViewInject(R.id.d_assessed)
    TextView dAssessed;
    @ViewInject(R.id.d_disassess)
    TextView dDisassess;
    @ViewInject(R.id.d_assess_tv)
    TextView dAssessTv;
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.d_tv_empty)
    TextView dTvEmpty;
    @ViewInject(R.id.d_relay_empty)
    RelativeLayout dRelayEmpty;
    private MyAdapter myAdapter;
    private String m_id;
    private Message message = new Message();
    private ArrayList<Map<String, String>> mapList;
    /**
     * Page number of the next request, where 1 rebuilds the list and higher values append;
     * onLoadMore raises it before requesting, and onComplete or onError lower it when that page
     * brings nothing.
     */
    private int p = 1;
    /**
     * Message type sent with each request: "1" for the d_disassess tab, which is selected at
     * start, and "0" for d_assessed.
     */
    private String msg_type = "1";
    /**
     * Set by onItemClick and read when the setStatus response arrives, so these hold the last
     * clicked row.
     */
    private String contentDetail;
    private String create_time;
    /**
     * False until the first onResume, so that resume skips the reload; each later resume, such as
     * returning from NewsDetail, reloads page 1 of the current tab.
     */
    private boolean requestData = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_assess_list;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the @ViewInject fields, so it must run after super.onCreate.
		swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
		swipeToLoadRecyclerView.setOnItemClickListener(this);
		swipeToLoadRecyclerView.setOnRefreshListener(this);
		swipeToLoadRecyclerView.setOnLoadMoreListener(this);
		myAdapter = new MyAdapter();
		swipeToLoadRecyclerView.setAdapter(myAdapter);
	}

	@Override
	protected void initialized() {
		dDisassess.setText(getResources().getString(R.string.news));
		dAssessed.setText("系统消息");
		mActionBar.setTitle("消息");
		// Highlights the tab that matches the starting msg_type of "1".
		onTabchange(dDisassess);
		dTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.d_ic_news,0,0);
		m_id = application.getUserInfo().get("m_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		linkInternet();
	}

	private void linkInternet() {
		message.messageList(this,m_id,msg_type,p);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (requestData){
			p = 1;
			linkInternet();
		}
		requestData = true;
	}

	private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_my_news, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Map<String, String> map = mapList.get(position);
            holder.tvDetailItemMynewsB.setText(map.get("content")); // 消息详情
            // Equal min and max heights give every message row the same fixed height, whatever the
            // content length.
            holder.tvDetailItemMynewsB.setMaxHeight(AutoUtils.getPercentHeightSize(150));
            holder.tvDetailItemMynewsB.setMinHeight(AutoUtils.getPercentHeightSize(150));
            // The status view shows only when status is exactly "0"; any other or missing value
            // hides it. Both branches set it because holders are reused.
            if ("0".equals(map.get("status"))){
                holder.tvStatusItemMynewsB.setVisibility(View.VISIBLE);
            }else {
                holder.tvStatusItemMynewsB.setVisibility(View.GONE);
            }
            holder.tvTimeItemMynewsB.setText(map.get("create_time")); // 时间
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.tv_detail_item_mynews_b)
            TextView tvDetailItemMynewsB;
            @ViewInject(R.id.tv_status_item_mynews_b)
            TextView tvStatusItemMynewsB;
            @ViewInject(R.id.tv_time_item_mynews_b)
            TextView tvTimeItemMynewsB;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }

    @Event(value = {R.id.d_disassess, R.id.d_assessed})
    private void onMycliclTab(View view) {
        switch (view.getId()) {
            case R.id.d_disassess:
                onTabchange(dDisassess);
                msg_type = "1";
                break;
            case R.id.d_assessed:
                onTabchange(dAssessed);
                msg_type = "0";
                break;
        }
        // The other tab starts again from its first page.
        p = 1;
        linkInternet();
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Responses for both calls arrive here and are told apart by substrings of the request
        // URI.
        if (params.getUri().contains("messageList")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            // Page 1 replaces the list and hides it when empty. On a later page an empty result
            // steps p back: after onLoadMore raised p from 2 to 3, an empty page 3 returns p to 2,
            // so the next load-more asks for page 3 again.
            if (p == 1) {
                mapList = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                if (ListUtils.isEmpty(mapList)) {
                    swipeToLoadRecyclerView.setVisibility(View.GONE);
                }
            } else {
                ArrayList<Map<String, String>> mapList1 = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                if (ListUtils.isEmpty(mapList1)) {
                    p--;
                } else {
                    mapList.addAll(mapList1);
                }
            }
            // The count shown is the number of rows loaded so far, not a server total.
            dAssessTv.setText("共有" + mapList.size() + "条消息");

            myAdapter.notifyDataSetChanged();
        }
        if (params.getUri().contains("setStatus")) { // 设置已读状态返回 并跳转
            Bundle bundle = new Bundle();
            bundle.putString("create_time", create_time);
            bundle.putString("contentDetail", contentDetail);
            startActivity(NewsDetail.class, bundle);
        }
        super.onComplete(params, result);
        // Both indicators stop whatever the response, so neither a refresh nor a load-more stays
        // spinning.
        swipeToLoadRecyclerView.stopLoadMore();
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
        // On page 1 the list is hidden and the count shows zero. On a later page the error message
        // is toasted and p steps back so that page is asked for again.
        if (p == 1) {
            swipeToLoadRecyclerView.setVisibility(View.GONE);
            dAssessTv.setText("共有" + 0 + "条消息");
        } else {
            showToast(error.get("message"));
            p--;
        }
        removeProgressDialog();
        removeProgressContent();
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onItemClick(View holder, int position) {
        // These are stored before the request because the setStatus response handler reads them to
        // open NewsDetail.
        contentDetail = mapList.get(position).get("content");
        create_time = mapList.get(position).get("create_time");
        message.setStatus(this, mapList.get(position).get("site_msg_id"));
    }

    private void onTabchange(TextView textView) {
        // Compares view ids, so only the passed tab gets mblue and the other gets m99.
        dDisassess.setTextColor(textView.getId() == dDisassess.getId() ? ContextCompat.getColor(this, R.color.mblue) : ContextCompat.getColor(this, R.color.m99));
        dAssessed.setTextColor(textView.getId() == dAssessed.getId() ? ContextCompat.getColor(this, R.color.mblue) : ContextCompat.getColor(this, R.color.m99));
    }

    @Override
    public void onRefresh() {
        p = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onComplete or onError lowers it again if the page comes back
        // empty or fails.
        p++;
        linkInternet();
    }
}
