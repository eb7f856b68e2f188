/*
 * Shows the reviews received by the user m_id, filtered by score through five check-box tabs and
 * loaded a page at a time. linkInternet sends the current level and page p. Each newCommentList
 * response refills or extends mapList and also rewrites the average score and the five tab labels
 * with their counts. Page 1 replaces the list, later pages append, and an empty or failed later
 * page steps p back. Each row without a reply shows a reply button that opens ReplyActionAty with
 * that review's ids.
 */
package com.milatec.cloudbird.ui.driver.mined.bussinessperform;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public class AssessListBDetailAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.d_ad_score)
    TextView dAdScore;
    @ViewInject(R.id.tv_number1_assess_score_d)
    CheckBox tvNumber1AssessScoreD;
    @ViewInject(R.id.tv_number2_assess_score_d)
    CheckBox tvNumber2AssessScoreD;
    @ViewInject(R.id.tv_number3_assess_score_d)
    CheckBox tvNumber3AssessScoreD;
    @ViewInject(R.id.tv_number4_assess_score_d)
    CheckBox tvNumber4AssessScoreD;
    @ViewInject(R.id.tv_number5_assess_score_d)
    CheckBox tvNumber5AssessScoreD;
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    private String m_id;
    private Comment comment = new Comment();
    /**
     * Score filter sent with each request. Null means all reviews and matches the first tab, which
     * onCreate checks at start; the other tabs set "5", "4", "3" and "2".
     */
    private String level = null;
    private ArrayList<Map<String, String>> mapList;
    private int p = 1;
    private MyAdapter myAdapter; // 评价列表适配器
    /**
     * The five tabs in display order, built in onCreate once the views are injected;
     * cheBoxChangetTab walks this array to keep one tab checked.
     */
    private CheckBox[] ckBox = null;
    /**
     * False until the first onResume, so that resume skips the reload; each later resume reloads
     * page 1 with the current level.
     */
    private boolean isRequstData = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_assess_detail;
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
		ckBox = new CheckBox[]{
				tvNumber1AssessScoreD, tvNumber2AssessScoreD, tvNumber3AssessScoreD, tvNumber4AssessScoreD, tvNumber5AssessScoreD
		};
		// Matches the default level of null, the all-reviews tab.
		tvNumber1AssessScoreD.setChecked(true);
	}

	@Override
	protected void initialized() {
		m_id = application.getUserInfo().get("m_id");
	}


    @Override
    protected void onResume() {
        super.onResume();
        if (isRequstData){
            p = 1;
            linkInternet();
        }
        isRequstData = true;
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    private void linkInternet() {
        // level may be null here, which is the all-reviews filter.
        comment.newCommentList(this, m_id, level, p);
    }

    /**
     * Sets level for the clicked tab and marks it as the only checked box. The reload is left to
     * the list's refresh listener, onRefresh, which resets p to 1 and sends the new level.
     */
    @Event(value = {R.id.tv_number1_assess_score_d, R.id.tv_number2_assess_score_d, R.id.tv_number3_assess_score_d, R.id.tv_number4_assess_score_d, R.id.tv_number5_assess_score_d})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.tv_number1_assess_score_d: // 全部
                level = null;
                cheBoxChangetTab(tvNumber1AssessScoreD);
                break;
            case R.id.tv_number2_assess_score_d: // 5分好评
                level = "5";
                cheBoxChangetTab(tvNumber2AssessScoreD);
                break;
            case R.id.tv_number3_assess_score_d: // 4分好评
                level = "4";
                cheBoxChangetTab(tvNumber3AssessScoreD);
                break;
            case R.id.tv_number4_assess_score_d: // 3分好评
                level = "3";
                cheBoxChangetTab(tvNumber4AssessScoreD);
                break;
            case R.id.tv_number5_assess_score_d: // 有评语
                level = "2";
                cheBoxChangetTab(tvNumber5AssessScoreD);
                break;
        }
        // 切换标签时重新请求评论数据
        swipeToLoadRecyclerView.startRefreshing();
    }

    private void cheBoxChangetTab(CheckBox page) { // 切换不同标签标签时候切换标签高亮的方法
        // A CheckBox toggles itself when clicked, so clicking the tab that is already checked
        // would uncheck it; this loop sets the clicked tab back to checked and every other tab to
        // unchecked, compared by view id.
        for (int i = 0; i < ckBox.length; i++) {
            if (page.getId() == ckBox[i].getId()) {
                ckBox[i].setChecked(true);
            } else {
                ckBox[i].setChecked(false);
            }
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("newCommentList")) {
            swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            // Page 1 replaces the list and hides it when empty. A later page is appended, and if
            // it is empty p steps back: a load-more that moved p from 2 to 3 and got nothing
            // leaves p at 2, so the next load-more asks for page 3 again.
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
            // The average and the five tab counts come from the response fields avg_level, num,
            // five_num, four_num, three_num and content_num. They are rewritten on every page,
            // load-more included.
            dAdScore.setText(map.get("avg_level") + "分");
            tvNumber1AssessScoreD.setText("全部(" + map.get("num") + ")");
            tvNumber2AssessScoreD.setText("5分好评(" + map.get("five_num") + ")");
            tvNumber3AssessScoreD.setText("4分好评(" + map.get("four_num") + ")");
            tvNumber4AssessScoreD.setText("3分好评(" + map.get("three_num") + ")");
            tvNumber5AssessScoreD.setText("有评语(" + map.get("content_num") + ")");
            myAdapter.notifyDataSetChanged();
        }
        super.onComplete(params, result);
        // Both indicators stop after every response, so neither stays spinning.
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
        // On page 1 the list is hidden. On a later page the message is toasted and p steps back so
        // that page is asked for again.
        if (p == 1) {
            swipeToLoadRecyclerView.setVisibility(View.GONE);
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

    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so the response replaces mapList instead of appending to it.
        p = 1;
        linkInternet();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onComplete, onError or onException lowers it if that page
        // brings nothing or fails.
        p++;
        linkInternet();
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_assess_deatil, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position indexes mapList directly, so each change to the list is followed by
            // notifyDataSetChanged in onComplete.
            final Map<String, String> map = mapList.get(position);
            holder.dListitemAdName.setText(map.get("account"));
            // level must parse as an integer, or parseInt throws. Only 3, 4 and 5 match a case,
            // each setting its star drawable and score label; other values change neither.
            switch (Integer.parseInt(map.get("level"))) {
                case 3:
                    holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_3, 0, 0, 0);
                    holder.dListitemAdImage.setText("3分");
                    break;
                case 4:
                    holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_4, 0, 0, 0);
                    holder.dListitemAdImage.setText("4分");
                    break;
                case 5:
                    holder.dListitemAdImage.setText("5分");
                    holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_5, 0, 0, 0);
                    break;
            }
            holder.dListitemAdDetail.setText(map.get("content"));
            holder.tvTime.setText(map.get("create_time"));
            // The reply button shows only when there is no reply yet. Reply text is set when
            // son_comment is present and cleared otherwise, as the holder may be recycled.
            if (TextUtils.isEmpty(map.get("son_comment"))) { // son_comment 回复内容
                holder.tvSonComment.setText("");
                holder.dListitemAdReplyFbtn.setVisibility(View.VISIBLE);
            } else {
                holder.tvSonComment.setText("回复内容 : " + map.get("son_comment"));
                holder.dListitemAdReplyFbtn.setVisibility(View.GONE);
            }
            // A new listener is set on every bind and captures this row's final map, so a recycled
            // holder sends the ids of the row it now shows. Its c_id, bis_id and record_id go to
            // ReplyActionAty.
            holder.dListitemAdReplyFbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("c_id", map.get("c_id"));
                    bundle.putString("bis_id", map.get("bis_id"));
                    bundle.putString("record_id",map.get("record_id"));
                    startActivity(ReplyActionAty.class,bundle);
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_listitem_ad_name)
            TextView dListitemAdName;
            @ViewInject(R.id.d_listitem_ad_image)
            TextView dListitemAdImage;
            @ViewInject(R.id.d_listitem_ad_detail)
            TextView dListitemAdDetail;
            @ViewInject(R.id.d_listitem_ad_time)
            TextView tvTime;
            @ViewInject(R.id.d_listitem_ad_reply_fbtn)
            FButton dListitemAdReplyFbtn;
            @ViewInject(R.id.d_listitem_ad_reply_relay)
            RelativeLayout dListitemAdReplyRelay;
            @ViewInject(R.id.tv_son_comment_assess_detail_d)
            TextView tvSonComment;

            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                // Injects the row's fields first, then rescales the row view with AutoUtils.
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
