/* Stand-in for the 1.0.x API of com.yanzhenjie SwipeRecyclerView: written from its callers. Fills a row's left and right menus. */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
