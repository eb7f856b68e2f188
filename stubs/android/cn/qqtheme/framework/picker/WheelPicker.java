/*
 * Stand-in for AndroidPicker's wheel picker base: small working replacement written from its
 * callers. A dialog of NumberPicker wheels with 确定/取消; 确定 hands the pick to the subclass.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

abstract class WheelPicker {

    protected final Activity activity;

    WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** Adds the wheels to the dialog's row. */
    protected abstract void addWheels(LinearLayout row);

    /** Called on 确定 with the wheels' values. */
    protected abstract void onSubmit();

    protected NumberPicker wheel(LinearLayout row) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Sets a wheel's range and its value, kept inside the range. */
    protected static void range(NumberPicker picker, int min, int max, int value) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    protected static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        addWheels(row);
        new AlertDialog.Builder(activity)
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
