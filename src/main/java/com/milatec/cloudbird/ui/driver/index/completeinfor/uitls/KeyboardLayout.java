/*
 * A FrameLayout that, on every global layout pass, compares the visible window frame with the root
 * view height and reports keyboard show and hide transitions to an optional listener.
 * isKeyboardShown holds the last state, so the listener hears only changes, not every layout.
 */
package com.milatec.cloudbird.ui.driver.index.completeinfor.uitls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出/收起的布局
 */
public class KeyboardLayout extends FrameLayout {

    private OnSoftKeyboardListener onSoftKeyboardListener;
    private boolean isKeyboardShown = false;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindowVisibleDisplayFrame(rect);
                // With a 1920 px root the threshold is 480; a visible bottom of 1200 hides 720 px,
                // so the keyboard counts as shown.
                int height = getRootView().getHeight();
                //可见区域被挡住 1/4 以上视为键盘弹出
                boolean shown = height - rect.bottom > height / 4;
                if (shown != isKeyboardShown) {
                    // The state is updated even when no listener is set, so a listener attached
                    // later hears only the next change.
                    isKeyboardShown = shown;
                    if (onSoftKeyboardListener != null) {
                        if (shown) {
                            onSoftKeyboardListener.onShown();
                        } else {
                            onSoftKeyboardListener.onHidden();
                        }
                    }
                }
            }
        });
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
        this.onSoftKeyboardListener = onSoftKeyboardListener;
    }

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }
}
