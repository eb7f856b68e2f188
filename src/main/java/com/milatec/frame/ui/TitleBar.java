/*
 * A platform Toolbar whose only addition is hide, which uses GONE so the bar takes no layout
 * space.
 */
package com.milatec.frame.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toolbar;

/**
 * BaseActivity 的标题栏（mActionBar），作为 ActionBar 承载各页面的菜单
 */
public class TitleBar extends Toolbar {

    public TitleBar(Context context) {
        super(context);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
