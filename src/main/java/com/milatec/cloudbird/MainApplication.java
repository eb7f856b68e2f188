/*
 * Initialises xUtils with this application right after the base application's own startup.
 */
package com.milatec.cloudbird;

import com.milatec.frame.ui.BaseApplication;

import org.xutils.x;

/**
 * @TODO 应用入口：初始化 xUtils（MainBAty、MainDAty 的静态初始化里就要用 x.app()）
 */
public class MainApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
