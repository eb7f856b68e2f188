/*
 * Feeds a RecyclerView one text row per string in the list given at construction, inflating
 * b_listitems_hot for each holder and writing the string at the row's position into it.
 */
package com.milatec.cloudbird.ui.business.index.diverinfor.driveradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.cloudbird.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 擅长行业标签
 */
public class HotAdapter extends RecyclerView.Adapter<HotAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied, so changes made to the caller's list appear only after a
     * notify call on this adapter.
     */
    List<String> listStr;

    public HotAdapter(Context context, List<String> listStr) {
        this.context = context;
        this.listStr = listStr;
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(listStr);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.b_listitems_hot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvHotItemB.setText(listStr.get(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_hot_item_b)
        TextView tvHotItemB;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
