/*
 * Stand-in for AndroidPicker's TimePicker: small working replacement written from its callers.
 * Offers the 24-hour times from the range start to the range end and calls back with two-digit
 * hour and minute.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class TimePicker extends WheelPicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private int[] start = {0, 0}, end = {23, 59}, selected;
    private OnTimePickListener listener;
    private NumberPicker hour, minute;

    /** mode: the callers pass 3, the 24-hour mode, the only one offered here. */
    public TimePicker(Activity activity, int mode) {
        super(activity);
    }

    public void setRangeStart(int hour, int minute) {
        start = new int[]{hour, minute};
    }

    public void setRangeEnd(int hour, int minute) {
        end = new int[]{hour, minute};
    }

    public void setSelectedItem(int hour, int minute) {
        selected = new int[]{hour, minute};
    }

    /** The dialog has no top line, so there is nothing to show or hide. */
    public void setTopLineVisible(boolean visible) {
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        int[] first = selected != null ? selected : start;
        hour = wheel(row);
        minute = wheel(row);
        range(hour, start[0], end[0], first[0]);
        range(minute, 0, 59, first[1]);
        hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinutes();
            }
        });
        updateMinutes();
    }

    private void updateMinutes() {
        int h = hour.getValue();
        range(minute, h == start[0] ? start[1] : 0, h == end[0] ? end[1] : 59, minute.getValue());
    }

    @Override
    protected void onSubmit() {
        updateMinutes(); // wheels set without a scroll have not been checked yet
        if (listener != null) {
            listener.onTimePicked(twoDigits(hour.getValue()), twoDigits(minute.getValue()));
        }
    }
}
