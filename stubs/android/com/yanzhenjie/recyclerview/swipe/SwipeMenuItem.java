/* Stand-in for the 1.0.x API of com.yanzhenjie SwipeRecyclerView: written from its callers. One menu button's look. */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;

public class SwipeMenuItem {

    String text;
    int textColor = Color.BLACK, backgroundRes, width, height;

    public SwipeMenuItem(Context context) {
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        backgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** In px. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** In px, or a LayoutParams constant such as MATCH_PARENT. */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
