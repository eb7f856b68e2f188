/*
 * Stand-in for AndroidPicker's DatePicker: small working replacement written from its callers.
 * Offers the dates from the range start to the range end (month 1-based), opens on the selected
 * date (kept inside the range) and calls back with year, two-digit month and two-digit day.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePicker extends WheelPicker {

    public static final int YEAR_MONTH_DAY = 0;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int[] start = {2000, 1, 1}, end = {2050, 12, 31}, selected;
    private OnYearMonthDayPickListener listener;
    private NumberPicker year, month, day;

    /** mode: only YEAR_MONTH_DAY is used. */
    public DatePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setRangeStart(int year, int month, int day) {
        start = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        end = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        int[] first = selected != null ? selected : start;
        year = wheel(row);
        month = wheel(row);
        day = wheel(row);
        range(year, start[0], end[0], first[0]);
        range(month, 1, 12, first[1]);
        range(day, 1, 31, first[2]);
        NumberPicker.OnValueChangeListener update = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        year.setOnValueChangedListener(update);
        month.setOnValueChangedListener(update);
        updateRanges();
    }

    /** Months and days allowed for the current year and month. */
    private void updateRanges() {
        int y = year.getValue();
        range(month, y == start[0] ? start[1] : 1, y == end[0] ? end[1] : 12, month.getValue());
        int m = month.getValue();
        int days = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        range(day, y == start[0] && m == start[1] ? start[2] : 1,
                y == end[0] && m == end[1] ? Math.min(end[2], days) : days, day.getValue());
    }

    @Override
    protected void onSubmit() {
        updateRanges(); // wheels set without a scroll have not been checked yet
        if (listener != null) {
            listener.onDatePicked(String.valueOf(year.getValue()), twoDigits(month.getValue()), twoDigits(day.getValue()));
        }
    }
}
