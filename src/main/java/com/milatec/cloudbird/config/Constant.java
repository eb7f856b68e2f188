/*
 * Holds the base addresses of the business and driver APIs and two mutable global flags.
 * STATUSBAR_STATE is written by the splash screen at launch.
 */
package com.milatec.cloudbird.config;

/**
 * @TODO 全局Constant
 */
public class Constant {
    /*商家接口地址*/
    public static final String BUSINESS_URL = "https://api-b.example:18080/index.php/";

    /*司机接口地址*/
    public static final String DIVER_URL = "https://api-c.example:18080/index.php/";

    /*状态栏 0 是商家 1 是司机*/
    public static int STATUSBAR_STATE = 0;

    public static boolean isUpdateInforLayout = false;
}
