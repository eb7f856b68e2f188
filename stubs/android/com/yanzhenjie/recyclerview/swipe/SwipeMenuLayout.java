/*
 * Stand-in for the 1.0.x API of com.yanzhenjie SwipeRecyclerView: written from its callers. A row:
 * the content view over its left and right menus. Opening a side slides the content aside and
 * shows that menu; a menu button reports its click to the list's OnSwipeMenuItemClickListener.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuLayout extends FrameLayout implements Closeable {

    private final SwipeMenuRecyclerView list;
    private final View content;
    private final LinearLayout leftMenu, rightMenu;
    private int openDirection;

    SwipeMenuLayout(SwipeMenuRecyclerView list, View content, SwipeMenu left, SwipeMenu right) {
        super(list.getContext());
        this.list = list;
        this.content = content;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        setLayoutParams(lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        leftMenu = menu(left, SwipeMenuRecyclerView.LEFT_DIRECTION, Gravity.START);
        rightMenu = menu(right, SwipeMenuRecyclerView.RIGHT_DIRECTION, Gravity.END);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
                lp == null || lp.height == LayoutParams.WRAP_CONTENT ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
    }

    private LinearLayout menu(SwipeMenu menu, final int direction, int gravity) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setVisibility(GONE);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(getContext());
            button.setText(item.text);
            button.setTextColor(item.textColor);
            button.setGravity(Gravity.CENTER);
            if (item.backgroundRes != 0) button.setBackgroundResource(item.backgroundRes);
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.itemClickListener != null) {
                        list.itemClickListener.onItemClick(SwipeMenuLayout.this,
                                list.getChildAdapterPosition(SwipeMenuLayout.this), position, direction);
                    }
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
        }
        addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return layout;
    }

    boolean isOpen() {
        return openDirection != 0;
    }

    /** Opens one side's menu; false when that side has none. */
    boolean open(int direction) {
        LinearLayout menu = direction == SwipeMenuRecyclerView.LEFT_DIRECTION ? leftMenu : rightMenu;
        if (menu.getChildCount() == 0) return false;
        smoothCloseMenu();
        menu.setVisibility(VISIBLE);
        // Opening here is instant: the content's translation is set at once. This layout handles
        // no touch of its own, whereas the library's SwipeMenuLayout opens a menu as the row is
        // dragged.
        menu.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        content.setTranslationX(direction == SwipeMenuRecyclerView.LEFT_DIRECTION ? menu.getMeasuredWidth() : -menu.getMeasuredWidth());
        openDirection = direction;
        list.openLayout = this;
        return true;
    }

    /**
     * In this stub the menu shuts at once, by clearing the translation and hiding both menus. The
     * library's smoothCloseMenu scrolls the row shut with an animation.
     */
    @Override
    public void smoothCloseMenu() {
        content.setTranslationX(0);
        leftMenu.setVisibility(GONE);
        rightMenu.setVisibility(GONE);
        openDirection = 0;
        if (list.openLayout == this) list.openLayout = null;
    }
}
