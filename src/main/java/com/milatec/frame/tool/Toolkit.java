package com.milatec.frame.tool;

import android.content.Context;

/**
 * 按名字取资源 id
 */
public class Toolkit {

    public static int getViewRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getBitmapRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
