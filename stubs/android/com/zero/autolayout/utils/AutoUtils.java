/*
 * Stand-in for the AutoLayout library's AutoUtils: small working replacement written from its
 * callers. Layout sizes are design px on a 750 x 1334 px design, scaled to the real screen.
 */
package com.zero.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {

    /**
     * In this stub the design size is fixed at 750 x 1334 px, unlike AutoLayout, which reads it
     * from the design_width and design_height meta-data in the app's manifest.
     */
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;

    public static int getPercentWidthSize(int val) {
        return val * screen().widthPixels / DESIGN_WIDTH;
    }

    public static int getPercentHeightSize(int val) {
        return val * screen().heightPixels / DESIGN_HEIGHT;
    }

    // 宽高按屏幕缩放（MATCH_PARENT / WRAP_CONTENT 不变）
    public static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        if (lp.width > 0) lp.width = getPercentWidthSize(lp.width);
        if (lp.height > 0) lp.height = getPercentHeightSize(lp.height);
        view.setLayoutParams(lp);
    }

    // 宽高、内边距、外边距、字号一起缩放
    public static void auto(View view) {
        autoSize(view);
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(getPercentWidthSize(lp.leftMargin), getPercentHeightSize(lp.topMargin),
                    getPercentWidthSize(lp.rightMargin), getPercentHeightSize(lp.bottomMargin));
            view.setLayoutParams(lp);
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentWidthSize((int) tv.getTextSize()));
        }
    }

    private static DisplayMetrics screen() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
