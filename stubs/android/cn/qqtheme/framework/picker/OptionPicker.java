/*
 * Stand-in for AndroidPicker's OptionPicker: small working replacement written from its callers.
 * Offers the given options and calls back with the index and text of the pick.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class OptionPicker extends WheelPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final String[] options;
    private int selectedIndex, textSize;
    private OnOptionPickListener listener;
    private NumberPicker wheel;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        this.options = options;
    }

    /** Rows shown above and below the selection; a NumberPicker always shows one each way. */
    public void setOffset(int offset) {
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** In sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        wheel = wheel(row);
        wheel.setDisplayedValues(options);
        wheel.setMaxValue(options.length - 1);
        wheel.setValue(selectedIndex);
        if (textSize > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    activity.getResources().getDisplayMetrics()));
        }
    }

    @Override
    protected void onSubmit() {
        if (listener != null) listener.onOptionPicked(wheel.getValue(), options[wheel.getValue()]);
    }
}
