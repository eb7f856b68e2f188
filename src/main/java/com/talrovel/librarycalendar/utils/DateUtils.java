/*
 * Date helpers over java.util.Calendar that take and return months as 1 to 12. The "today" values
 * read the clock on every call in the default time zone.
 */
package com.talrovel.librarycalendar.utils;

import java.util.Calendar;

public class DateUtils {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1-12
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月的天数
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields before the 1st is set, so only the month decides the
        // result; February 2024 gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月 1 号是星期几，周日为 0
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0 to 6, the count of blank
        // cells before the 1st in a Sunday-first grid.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
