package com.milatec.frame.tool;

import android.widget.TextView;

/**
 * 常用方法
 */
public class Commonly {

    // 去掉首尾空白的文字，不为 null
    public static String getViewText(TextView view) {
        return view.getText().toString().trim();
    }
}
