/* Plain stand-in for the Baidu map SDK: no map service here; initialize only notes that it was called. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
