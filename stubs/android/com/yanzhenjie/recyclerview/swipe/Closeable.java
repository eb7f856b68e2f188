/* Stand-in for the 1.0.x API of com.yanzhenjie SwipeRecyclerView: written from its callers. An open row menu that can be closed. */
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
