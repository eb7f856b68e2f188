package com.milatec.cloudbird.ui.driver.mined.withdraw.adapter;

/**
 * RecyclerView 的 Item 点击
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
