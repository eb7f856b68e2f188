/* Stand-in for the cn.zero common library's swipe-to-load OnItemClickListener: written from its callers. The position counts header views. */
package cn.zero.android.common.view.swipetoloadlayout.view.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
