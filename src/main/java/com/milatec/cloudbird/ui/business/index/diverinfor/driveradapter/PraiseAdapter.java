/*
 * Supplies a ListView-style list of praise entries, one row per map in the list given at
 * construction. getView inflates b_listitems_praise only when no recycled row is offered. It
 * caches the injected TextViews in a holder stored as the row's tag, and on every call fills them
 * from the map's nickname, create_time and content keys.
 */
package com.milatec.cloudbird.ui.business.index.diverinfor.driveradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.cloudbird.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 表扬列表
 */
public class PraiseAdapter extends BaseAdapter {
    Context context;
    ArrayList<Map<String, String>> mapList;

    public PraiseAdapter(Context context, ArrayList<Map<String, String>> mapList) {
        this.context = context;
        this.mapList = mapList;
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(mapList);
    }

    @Override
    public Object getItem(int position) {
        return mapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.b_listitems_praise, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            // A recycled row already carries its holder in the tag, so inflation, injection and
            // AutoUtils scaling are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        // Texts are set on every call, recycled rows included, so values left from another
        // position are overwritten.
        Map<String, String> map = mapList.get(position);
        holder.bListitemPraiseName.setText(map.get("nickname"));
        holder.bListitemPraiseTime.setText(map.get("create_time"));
        holder.bListitemPraiseDetail.setText(map.get("content"));
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.b_listitem_praise_name)
        public TextView bListitemPraiseName;
        @ViewInject(R.id.b_listitem_praise_time)
        public TextView bListitemPraiseTime;
        @ViewInject(R.id.b_listitem_praise_detail)
        public TextView bListitemPraiseDetail;
    }
}
