package com.milatec.cloudbird.ui.driver.mined.mineinfor.adpter;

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
 * 工作经历类别标签
 */
public class CVCreateAdapter extends RecyclerView.Adapter<CVCreateAdapter.ViewHolder> {
    Context context;
    List<String> listStr;

    public CVCreateAdapter(Context context, List<String> listStr) {
        this.context = context;
        this.listStr = listStr;
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(listStr);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.d_listitems_cv_create, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvCvCreateItemD.setText(listStr.get(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_cv_create_item_d)
        TextView tvCvCreateItemD;

        public ViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }
}
