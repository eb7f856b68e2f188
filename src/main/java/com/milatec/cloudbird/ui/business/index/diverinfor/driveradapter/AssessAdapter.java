/*
 * A ListView adapter that renders rating rows from a caller-supplied list of string maps. Each row
 * shows content, nickname, creation time, a score with the 分 suffix, and a star icon chosen from
 * the level. Rows are recycled through a ViewHolder kept in each view's tag.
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
 * 评价列表
 */
public class AssessAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call, so it only ever holds the holder of the row being bound.
     */
    ViewHolder holder = null;
    Context context;
    /**
     * Keeps the caller's list object itself. getCount and getView read it at call time, so changes
     * the caller makes show after notifyDataSetChanged.
     */
    ArrayList<Map<String, String>> mapList;

    public AssessAdapter(Context context, ArrayList<Map<String, String>> mapList) {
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
        // The item id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated, injected, tagged and scaled once. A recycled row takes its holder
        // back from the tag without inflating again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.b_listitems_assess, parent, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = mapList.get(position);
        holder.dListitemAdDetail.setText(map.get("content"));
        holder.dListitemAdName.setText(map.get("nickname"));
        holder.dListitemAdTime.setText(map.get("create_time"));
        // For example, a level of "4" shows "4分".
        holder.dListitemAdImage.setText(map.get("level") + "分");
        // level must be an integer string, because parseInt throws NumberFormatException on null
        // or other text. Only 3, 4 and 5 set a star drawable; any other value clears the left
        // drawable.
        switch (Integer.parseInt(map.get("level"))) {
            case 3:
                holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_3, 0, 0, 0);
                break;
            case 4:
                holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_4, 0, 0, 0);
                break;
            case 5:
                holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_ic_start_5, 0, 0, 0);
                break;
            default:
                // Clearing here also stops a recycled row from keeping the stars of the item it
                // showed before.
                holder.dListitemAdImage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        return convertView;
    }

    private static class ViewHolder {
        @ViewInject(R.id.d_listitem_ad_image)
        public TextView dListitemAdImage;
        @ViewInject(R.id.d_listitem_ad_name)
        public TextView dListitemAdName;
        @ViewInject(R.id.d_listitem_ad_time)
        public TextView dListitemAdTime;
        @ViewInject(R.id.b_listitem_line)
        public View bListitemLine;
        @ViewInject(R.id.d_listitem_ad_detail)
        public TextView dListitemAdDetail;
    }
}
