/* Stand-in for the cn.zero common library's swipe-to-load OnLoadMoreListener: written from its callers. */
package cn.zero.android.common.view.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
