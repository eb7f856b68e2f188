/*
 * Stand-in for the 1.0.x API of com.yanzhenjie SwipeRecyclerView: written from its callers. A
 * RecyclerView whose rows (made by a SwipeMenuAdapter) carry menus from the SwipeMenuCreator: a
 * sideways swipe on a row opens the menu on the side it uncovers (or closes the open one), a long
 * press opens the right menu (else the left); touching another row closes an open menu.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeMenuRecyclerView extends RecyclerView {

    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    SwipeMenuCreator creator;
    OnSwipeMenuItemClickListener itemClickListener;
    SwipeMenuLayout openLayout;

    private final int touchSlop;
    private final GestureDetector longPress;
    private SwipeMenuLayout touched;
    private float downX, downY;
    private boolean handled, cancelSent;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPress = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (touched != null && !touched.isOpen()
                        && (touched.open(RIGHT_DIRECTION) || touched.open(LEFT_DIRECTION))) {
                    handled = true;
                }
            }
        });
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                if (holder.itemView instanceof SwipeMenuLayout) ((SwipeMenuLayout) holder.itemView).smoothCloseMenu();
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        longPress.onTouchEvent(e);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            handled = cancelSent = false;
            View child = findChildViewUnder(downX, downY);
            touched = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            if (openLayout != null && openLayout != touched) openLayout.smoothCloseMenu();
        } else if (action == MotionEvent.ACTION_MOVE && !handled && touched != null) {
            float dx = e.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                // a swipe to the left uncovers the right menu, to the right the left one
                int direction = dx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
                if (touched.isOpen()) touched.smoothCloseMenu();
                else touched.open(direction);
                handled = true;
            }
        }
        if (!handled) return super.dispatchTouchEvent(e);
        // the gesture was a swipe or long press: the row and the list get a cancel, not a click
        if (!cancelSent) {
            cancelSent = true;
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return true;
    }
}
