/*
 * Holds one solar date. The constructor copies year, month and day into a Solar object returned by
 * getSolar, whose fields stay public and mutable.
 */
package com.talrovel.librarycalendar.data;

/**
 * 日历中的一天
 */
public class CalendarDate {

    private Solar solar = new Solar();

    public CalendarDate(int year, int month, int day) {
        solar.solarYear = year;
        solar.solarMonth = month;
        solar.solarDay = day;
    }

    public Solar getSolar() {
        return solar;
    }

    /**
     * 公历日期，月份从 1 开始
     */
    public static class Solar {
        public int solarYear;
        public int solarMonth;
        public int solarDay;
    }
}
