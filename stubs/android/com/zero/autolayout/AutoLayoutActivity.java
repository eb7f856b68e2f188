/*
 * Stand-in for the AutoLayout library's AutoLayoutActivity: small working replacement written
 * from its callers. The app only needs it as a support FragmentActivity; sizes are scaled by
 * hand through AutoUtils.
 */
package com.zero.autolayout;

import android.support.v4.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
