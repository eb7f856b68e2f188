/*
 * Grid layout manager that only forwards the context and span count to GridLayoutManager and adds
 * no behavior.
 */
package com.milatec.cloudbird.ui.business.index.diverinfor.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌在 ScrollView 中的网格：自动测量全部行的高度（GridLayoutManager 默认 autoMeasure）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
