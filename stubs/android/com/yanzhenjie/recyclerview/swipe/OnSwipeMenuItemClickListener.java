/*
 * Stand-in for the 1.0.x API of com.yanzhenjie SwipeRecyclerView: written from its callers.
 * direction: SwipeMenuRecyclerView.RIGHT_DIRECTION (-1) or LEFT_DIRECTION (1).
 */
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
