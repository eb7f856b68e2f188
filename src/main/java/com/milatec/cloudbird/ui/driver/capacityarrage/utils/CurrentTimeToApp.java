/*
 * Formats today's date, yesterday, tomorrow or the current month from the device clock, and names
 * the weekday of a yyyy-MM-dd date.
 */
package com.milatec.cloudbird.ui.driver.capacityarrage.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 当前时间的几种格式
 */
public class CurrentTimeToApp {

    private static CurrentTimeToApp instance;

    public static CurrentTimeToApp getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new CurrentTimeToApp();
        }
        return instance;
    }

    /**
     * 当前年月 yyyy-MM
     */
    public String currentYearMonthYearToApp() {
        return new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
    }

    /**
     * 今天 yyyy-MM-dd
     */
    public String currentYearMonthDayToApp() {
        return dayToApp(0);
    }

    /**
     * 昨天
     */
    public String currentYearMonthBeforDayToApp() {
        return dayToApp(-1);
    }

    /**
     * 明天
     */
    public String currentYearMonthAfterDayToApp() {
        return dayToApp(1);
    }

    private String dayToApp(int amount) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across months and years: amount -1 on March 1 gives the last day of
        // February.
        calendar.add(Calendar.DAY_OF_MONTH, amount);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * yyyy-MM-dd 是星期几，解析不了返回 ""
     */
    public String getWeekOfDate(String date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return "";
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays;
        // a Sunday gives index 0.
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
