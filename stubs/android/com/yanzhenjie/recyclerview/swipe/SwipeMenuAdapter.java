/*
 * Stand-in for the 1.0.x API of com.yanzhenjie SwipeRecyclerView: written from its callers. The
 * subclass makes the row's content view; when the list is a SwipeMenuRecyclerView with a menu
 * creator, the content is wrapped with the row's menus before it reaches onCompatCreateViewHolder.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView && ((SwipeMenuRecyclerView) parent).creator != null) {
            SwipeMenuRecyclerView list = (SwipeMenuRecyclerView) parent;
            SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
            list.creator.onCreateMenu(left, right, viewType);
            if (!left.items.isEmpty() || !right.items.isEmpty()) {
                content = new SwipeMenuLayout(list, content, left, right);
            }
        }
        return onCompatCreateViewHolder(content, viewType);
    }
}
