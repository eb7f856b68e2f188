/*
 * Shows a list of order rows in a RecyclerView, one row per map of string fields. Each row shows
 * the order's icon, status, number, store and order name, and start time. When the row has a
 * driver name it also shows a driver block, and tapping the name opens the driver details screen.
 * The list type is fixed when the adapter is built, and type 3 adds a button that opens the
 * reasons screen for that order. The ViewHolder binds its views through xUtils injection and
 * scales them with AutoUtils.
 */
package com.milatec.cloudbird.ui.business.index.indexchildfgt;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.DispacthingReasonsAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.DriverInforAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    /**
     * Row data, read by position in onBindViewHolder; each map holds the string fields of one
     * order.
     */
    private ArrayList<Map<String, String>> listMap;
    private Context context;
    /**
     * Display mode for every row; only the value 3 changes binding, by showing the extra button.
     */
    private int type;

    public MyAdapter(Context context, ArrayList<Map<String, String>> listMap, int type) {
        this.context = context;
        this.listMap = listMap;
        this.type = type;
    }

    /**
     * Only swaps the reference; the RecyclerView redraws only after one of the adapter's notify
     * methods is called.
     */
    public void updateList(ArrayList<Map<String, String>> listMap) {
        this.listMap = listMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_index, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(listMap);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The map is final so the click listeners below can read it; each bind creates new
        // listeners, so a recycled row never keeps an earlier order's ids.
        final Map<String, String> map = listMap.get(position);

        // The button's visibility is set in both branches, so a reused row never keeps a button
        // from a different mode.
        if (3 == type) {
            holder.bListitemFbtn.setVisibility(View.VISIBLE);
            holder.bListitemIndexName.setText("暂无未选中司机");
            holder.bListitemFbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reasons screen receives this row's order_id plus fixed flag and title
                    // extras.
                    Intent intent = new Intent(context, DispacthingReasonsAty.class);
                    intent.putExtra("order_id", map.get("order_id"));
                    intent.putExtra("flag", "index");
                    intent.putExtra("title", "不选司机");
                    context.startActivity(intent);
                }
            });
        }else {
            holder.bListitemFbtn.setVisibility(View.GONE);
        }

        String order_type = map.get("order_type");
        // order_type "1" and "2" pick different icons; any other value leaves the image untouched.
        if ("1".equals(order_type)) {
            holder.bListitemIndexImage.setImageResource(R.drawable.b_ic_often);
        } else if ("2".equals(order_type)) {
            holder.bListitemIndexImage.setImageResource(R.drawable.b_ic_sometimes);
        }
        holder.bListitemIndexState.setText(map.get("order_status"));
        holder.bListitemIndexNumber.setText(map.get("order_sn"));
        // String concatenation shows a missing key as the text null.
        holder.bListitemIndexDetail.setText(map.get("store_name") + " " + map.get("order_name"));
        holder.bListitemIndexTime.setText(map.get("on_time") + "上岗");

        // A non-empty real_name decides whether the driver block and the clickable name are shown.
        if (!StringUtils.isEmpty(map.get("real_name"))) {
            holder.bListitemIndexEmptyLilay.setVisibility(View.VISIBLE);
            holder.bListitemIndexName.setText(map.get("real_name") + "(" + map.get("account") + ")");
            holder.bListitemIndexCartNumber.setText(map.get("plates_number"));
            holder.bListitemIndexCName.setText(map.get("car_name"));
            holder.bListitemIndexCState.setText(map.get("m_status"));

            // The name click listener is only attached in this branch, and removed in the other.
            holder.bListitemIndexName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details screen receives this row's details_id and m_id with flag "1".
                    Intent intent = new Intent(context, DriverInforAty.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("details_id", map.get("details_id"));
                    intent.putExtra("m_id", map.get("m_id"));
                    context.startActivity(intent);
                }
            });

        } else {
            holder.bListitemIndexEmptyLilay.setVisibility(View.GONE);
            holder.bListitemIndexName.setText("暂无未选中司机");
            // A recycled row drops the listener of the driver it showed before.
            holder.bListitemIndexName.setOnClickListener(null);
            // Android's setOnClickListener makes a view clickable even when it is given null, so
            // clickability has to be cleared after that call.
            holder.bListitemIndexName.setClickable(false);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.b_listitem_fbtn)
        FButton bListitemFbtn;
        @ViewInject(R.id.b_listitem_headview)
        View bListitemHeadview;
        @ViewInject(R.id.b_listitem_index_image)
        ImageView bListitemIndexImage;
        @ViewInject(R.id.b_listitem_index_name)
        TextView bListitemIndexName;
        @ViewInject(R.id.b_listitem_index_cart_number)
        TextView bListitemIndexCartNumber;
        @ViewInject(R.id.b_listitem_index_c_name)
        TextView bListitemIndexCName;
        @ViewInject(R.id.b_listitem_index_c_state)
        TextView bListitemIndexCState;
        @ViewInject(R.id.b_listitem_index_detail)
        TextView bListitemIndexDetail;
        @ViewInject(R.id.b_listitem_index_number)
        TextView bListitemIndexNumber;
        @ViewInject(R.id.b_listitem_index_time)
        TextView bListitemIndexTime;
        @ViewInject(R.id.b_listitem_index_state)
        TextView bListitemIndexState;
        @ViewInject(R.id.b_listitem_index_empty_lilay)
        LinearLayout bListitemIndexEmptyLilay;


        public ViewHolder(View itemView) {
            super(itemView);
            // Injection fills the annotated fields from itemView and must run before any bind
            // reads them.
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
