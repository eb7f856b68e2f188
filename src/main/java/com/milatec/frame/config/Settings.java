package com.milatec.frame.config;

/**
 * 运行时设置，BaseApplication 启动时填入
 */
public class Settings {
    // 屏幕宽度（px）
    public static int displayWidth;
}
