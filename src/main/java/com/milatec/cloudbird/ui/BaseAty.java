/*
 * Shared base activity for the app's screens, built on BaseActivity. On create it colours the
 * status bar and action bar from a static state value, which it fills from preferences while that
 * value is still 0. Across the lifecycle callbacks it adds a 1x1 overlay window when the activity
 * stops after a pause, and removes it on the next start or on destroy. It also offers confirm
 * dialogs, date pickers that write into a TextView, a sliding animation, keyboard dismissal on
 * outside touches, a permission-gated phone call, tab marker toggling and copying of a server map
 * into the UserInfor singleton.
 */
package com.milatec.cloudbird.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.zero.android.common.permission.PermissionFail;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.PreferencesUtils;
import cn.zero.android.common.util.StatusBarUtil;
import cn.zero.android.common.util.StringUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.config.Constant;
import com.milatec.cloudbird.ui.driver.UserInfor;
import com.milatec.frame.config.Config;
import com.milatec.frame.ui.BaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public abstract class BaseAty extends BaseActivity {

    /**
     * Holds the number between callPhone and the permission result, because the permission
     * handlers take no arguments.
     */
    private String strPhone;
    private boolean isStop = true;
    /**
     * The overlay view currently attached to the window manager, or null when none is attached;
     * removeForground relies on this to avoid removing a view twice.
     */
    private View keepView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.setUseSnackBar(false);
        // 设置状态栏颜色
        if (Constant.STATUSBAR_STATE == 0) {
            // Constant.STATUSBAR_STATE is static, so the preference is read only while it is still
            // 0. Once the stored value is "1" the constant becomes 1, and later activities go
            // straight to the else branch. Any other stored value, a missing one, or an exception
            // while reading leaves the constant at 0 and uses the business colour, so the next
            // activity reads the preference again.
            try {
                if ("1".equals(PreferencesUtils.getString(this, "STATUSBAR_STATE"))) {
                    Constant.STATUSBAR_STATE = 1;
                    StatusBarUtil.setColor(this, getResources().getColor(R.color.mdriver), 0);
                    mActionBar.setBackgroundColor(getResources().getColor(R.color.mdriver));
                    // The return skips the business-colour calls below, which would otherwise
                    // overwrite the driver colour just applied.
                    return;
                }
            } catch (Exception e) {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.business), 0);
                mActionBar.setBackgroundColor(getResources().getColor(R.color.business));
                return;
            }
            StatusBarUtil.setColor(this, getResources().getColor(R.color.business), 0);
            mActionBar.setBackgroundColor(getResources().getColor(R.color.business));
        } else {
            // Any non-zero value selects the driver colour, not only 1.
            StatusBarUtil.setColor(this, getResources().getColor(R.color.mdriver), 0);
            mActionBar.setBackgroundColor(getResources().getColor(R.color.mdriver));
        }
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        // Passes the result to the base handler first, then logs the raw response body at error
        // level for every completed request.
        super.onComplete(params, result);
        LogUtil.e(result);
    }

    // 白色状态栏，小米和魅族使用深色图标
    private void changeStatusBar0() {
        if (Build.MANUFACTURER.equals("Xiaomi") || Build.MANUFACTURER.equals("Meizu") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, Color.WHITE, 0);
        } else {
            StatusBarUtil.setColor(this, Color.WHITE, 100);
        }
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            setMiuiStatusBarDarkMode(true);
        }
        if (Build.MANUFACTURER.equals("Meizu")) {
            setMeizuStatusBarDarkIcon(true);
        }
    }

    // 当关闭屏幕时面对其他app坚持前台显示
    @Override
    protected void onStart() {
        // isStop is cleared on start and set again on pause. onStop therefore adds the window only
        // when a pause came after the latest start; it is removed again on start and on destroy.
        isStop = false;
        removeForground();
        super.onStart();
    }

    @Override
    protected void onPause() {
        isStop = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (isStop) {
            keepForground();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        removeForground();
        super.onDestroy();
    }

    /**
     * Adds a new 1x1 translucent, non-focusable, toast-type window holding an empty view, using
     * the application's window manager rather than this activity's. keepView is set only when
     * addView succeeds. If the system refuses the window, the exception is printed and keepView
     * stays null, so removeForground later does nothing.
     */
    private void keepForground() {
        View mView = new View(getApplicationContext());
        WindowManager mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.height = 1;
        mParams.width = 1;
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mParams.format = PixelFormat.TRANSLUCENT;
        try {
            mWindowManager.addView(mView, mParams);
            keepView = mView;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the overlay through the same application window manager it was added to, then clears
     * the reference so a second call, such as onStart followed by onDestroy, does not remove it
     * again.
     */
    private void removeForground() {
        if (keepView != null) {
            ((WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE)).removeView(keepView);
            keepView = null;
        }
    }

    // 白色状态栏，小米和魅族使用深色图标
    private void changeStatusBar1() {
        if (Build.MANUFACTURER.equals("Xiaomi") || Build.MANUFACTURER.equals("Meizu") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, Color.WHITE, 0);
        } else {
            StatusBarUtil.setColor(this, Color.WHITE, 100);
        }
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            setMiuiStatusBarDarkMode(true);
        }
        if (Build.MANUFACTURER.equals("Meizu")) {
            setMeizuStatusBarDarkIcon(true);
        }
    }


    // 3.修改小米状态栏
    private boolean setMiuiStatusBarDarkMode(boolean darkmode) {
        // Looks up the MIUI LayoutParams class and its dark-mode flag by name, then calls
        // setExtraFlags on the window's runtime class with that flag as the mask. This sets the
        // bit for dark icons or clears it. If any reflective lookup fails, the exception is
        // printed and false is returned with the window unchanged.
        Class<? extends Window> clazz = getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // 4.修改魅族状态栏
    public boolean setMeizuStatusBarDarkIcon(boolean dark) {
        // Reads the dark-icon bit from a static field and the current flag set from the window
        // attributes, both through reflection with access forced. It then sets or clears only that
        // bit and reapplies the attributes. For example, flags of 4 with a bit of 1 give 5 for
        // dark and 4 for light. result stays false if either field is missing.
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 只有确认的回调接口
    public interface CallbackSpecialOK {
        /**
         * Runs after the dialog has been cancelled, or after a picked date has been written into
         * the target TextView.
         */
        public void tvOk();
    }

    // 确认或者取消的点击事件
    public interface CallbackOK {
        /**
         * Each runs after the dialog is cancelled, matching the button that was tapped.
         */
        public void tvNo();

        public void tvOk();
    }

    // 确认或者取消的弹出框
    // 只有确认的回调
    public void showDilogNoOk(Context context, String detail, CallbackSpecialOK callbackOK) {
        // Hides the title, the cancel button and the divider line, so the shared layout shows only
        // the message and a single OK button.
        final View viewlog = View.inflate(context, R.layout.dlg_jie, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        TextView tvHead = (TextView) viewlog.findViewById(R.id.dlg_tv_head);
        tvHead.setVisibility(View.GONE);
        TextView tvContent = (TextView) viewlog.findViewById(R.id.dlg_tv_content);
        tvContent.setText(detail);
        TextView tvNo = (TextView) viewlog.findViewById(R.id.builderpay_tv_no);
        tvNo.setVisibility(View.GONE);
        viewlog.findViewById(R.id.dilaog_line).setVisibility(View.GONE);
        TextView tvOk = (TextView) viewlog.findViewById(R.id.builderpay_tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before running the callback, so the dialog is gone even if the
                // callback throws; a null callback throws NullPointerException at this point.
                dialog.cancel();
                callbackOK.tvOk();
            }
        });
        dialog.setContentView(viewlog);
        dialog.show();
    }

    /**
     * 确认或者取消的弹出框
     *
     * @param context
     * @param detail            文字信息
     * @param isShowTips        是否显示标题
     * @param callbackOK
     */
    public void showDilogNoOk(Context context, String detail, boolean isShowTips, CallbackOK callbackOK) {
        // Uses the same layout with both buttons. isShowTips false hides the title, while true
        // keeps the title text from the layout.
        final View viewlog = View.inflate(context, R.layout.dlg_jie, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        TextView tvHead = (TextView) viewlog.findViewById(R.id.dlg_tv_head);
        if (!isShowTips) {
            //不显示标题
            tvHead.setVisibility(View.GONE);
        }
        TextView tvContent = (TextView) viewlog.findViewById(R.id.dlg_tv_content);
        tvContent.setText(detail);
        TextView tvNo = (TextView) viewlog.findViewById(R.id.builderpay_tv_no);
        TextView tvOk = (TextView) viewlog.findViewById(R.id.builderpay_tv_ok);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                callbackOK.tvNo();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                callbackOK.tvOk();
            }
        });

        dialog.setContentView(viewlog);
        dialog.show();
    }

    /**
     * @param context
     * @param headstr
     * @param detail
     * @param tvno    取消的文字
     * @param tvok    确认的文字
     * @param callbackOK
     */
    public void showDilogNoOk(Context context, String headstr, String detail, String tvno, String tvok, CallbackOK callbackOK) {
        // Each text argument that is null or empty leaves the layout's own text in place, so
        // callers can override only some labels, for example passing an empty title but custom
        // button labels.
        final View viewlog = View.inflate(context, R.layout.dlg_jie, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        TextView tvHead = (TextView) viewlog.findViewById(R.id.dlg_tv_head);
        TextView tvContent = (TextView) viewlog.findViewById(R.id.dlg_tv_content);
        TextView tvNo = (TextView) viewlog.findViewById(R.id.builderpay_tv_no);
        TextView tvOk = (TextView) viewlog.findViewById(R.id.builderpay_tv_ok);


        if (!StringUtils.isEmpty(headstr)) {
            tvHead.setText(headstr);
        }
        if (!StringUtils.isEmpty(detail)) {
            tvContent.setText(detail);
        }
        if (!StringUtils.isEmpty(tvno)) {
            tvNo.setText(tvno);
        }
        if (!StringUtils.isEmpty(tvok)) {
            tvOk.setText(tvok);
        }
        // Applied whether or not detail was set, so in this variant the message is always
        // top-aligned.
        tvContent.setGravity(Gravity.TOP);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                callbackOK.tvNo();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                callbackOK.tvOk();
            }
        });

        dialog.setContentView(viewlog);
        dialog.show();
    }

    public void showDilogNoOk(Context context, String headstr, String detail, String tvno, String tvok, boolean contentIsCenter, CallbackOK callbackOK) {
        // Same as the overload without contentIsCenter, except that top alignment is applied only
        // when contentIsCenter is false; true keeps whatever gravity the layout defines.
        final View viewlog = View.inflate(context, R.layout.dlg_jie, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        TextView tvHead = (TextView) viewlog.findViewById(R.id.dlg_tv_head);
        TextView tvContent = (TextView) viewlog.findViewById(R.id.dlg_tv_content);
        TextView tvNo = (TextView) viewlog.findViewById(R.id.builderpay_tv_no);
        TextView tvOk = (TextView) viewlog.findViewById(R.id.builderpay_tv_ok);


        if (!StringUtils.isEmpty(headstr)) {
            tvHead.setText(headstr);
        }
        if (!StringUtils.isEmpty(detail)) {
            tvContent.setText(detail);
        }
        if (!StringUtils.isEmpty(tvno)) {
            tvNo.setText(tvno);
        }
        if (!StringUtils.isEmpty(tvok)) {
            tvOk.setText(tvok);
        }
        if (!contentIsCenter) {
            tvContent.setGravity(Gravity.TOP);
        }

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                callbackOK.tvNo();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                callbackOK.tvOk();
            }
        });

        dialog.setContentView(viewlog);
        dialog.show();
    }

    // 视图平移
    public void startTranslate(final View mview, int endX) {
        // getX includes any translationX, so the slide starts from where the view is drawn now,
        // even after an earlier slide; endX is in the same parent-relative coordinate.
        float startx = mview.getX();
        // Animates over 200 ms from the current getX() to endX. Each step writes the value with
        // setX, which moves the view without a new layout pass.
        ValueAnimator animator = ValueAnimator.ofFloat(startx, endX);
        animator.setTarget(mview);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mview.setX((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    // 点击非输入框收起软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a drag that starts on the field and ends elsewhere keeps
        // the keyboard open. The event is always passed on to super, so the touched view still
        // receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {

                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // rectangle from getLocationInWindow; a null or non-EditText focus returns false. Bounds
        // are strict, so a touch exactly on an edge counts as outside. Example: a field at (100,
        // 200) sized 300 by 50 gives right 400 and bottom 250, so a touch at (150, 220) keeps the
        // keyboard and one at (150, 260) hides it.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */

    private void hideKeyboard(IBinder token) {
        // A view not attached to a window has a null token, and then nothing happens.
        // HIDE_NOT_ALWAYS leaves open a keyboard that the user opened explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface CallbackTime {
        public void startToEndTime();
    }

    // 选择结束日期，不能早于开始日期
    public void selecteDateTime(final String startTime, final TextView tv, final CallbackSpecialOK callbackOK) {
        // Picks are limited to 2000-01-01 through January 1 two years after the current year. The
        // picker opens on today's date.
        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        picker.setRangeStart(2000, 1, 1);//开始范围
        picker.setRangeEnd(Calendar.getInstance().get(Calendar.YEAR) + 2, 1, 1);//结束范围
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to match the picker's months, which start
        // at 1 as in the range above.
        picker.setSelectedItem(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Compares startTime, split on '-', with the picked year, month and day as
                // integers, from the most significant part down. At the first part where the start
                // is smaller the date is accepted, equal parts move on, and a larger start part
                // rejects with a toast, leaving the TextView unchanged. An identical date is
                // accepted. Example: start 2023-05-10 rejects 2023/05/09 at the day but accepts
                // 2023/06/01 at the month.
                try {
                    String[] strings = {year, month, day};
                    String[] split = startTime.split("-");
                    for (int i = 0; i < split.length; i++) {
                        if (Integer.parseInt(split[i]) < Integer.parseInt(strings[i])) {
                            break;
                        } else if (Integer.parseInt(split[i]) == Integer.parseInt(strings[i])) {
                            continue;
                        } else if (Integer.parseInt(split[i]) > Integer.parseInt(strings[i])) {
                            showToast("结束日期必须大于开始日期");
                            return;
                        }
                    }
                    // The text is built from the picker's strings as given, in the same
                    // year-month-day order that this overload later splits when the text is passed
                    // back as startTime.
                    tv.setText(year + "-" + month + "-" + day);
                    callbackOK.tvOk();
                } catch (Exception e) {
                    // A null startTime, a part that is not a number (an empty string included) or
                    // more than three parts all throw and end here with the prompt to pick a start
                    // date first; the TextView is not changed.
                    showToast("请先选择开始日期");
                }
            }
        });
        picker.show();
    }

    // 日期选择
    public void selecteDateTime(final TextView tv, final CallbackSpecialOK callbackOK) {
        // Unlike the overload above, any date in the range is written without checks and the
        // callback then runs.
        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        picker.setRangeStart(2000, 1, 1);//开始范围
        picker.setRangeEnd(Calendar.getInstance().get(Calendar.YEAR) + 2, 1, 1);//结束范围
        Calendar calendar = Calendar.getInstance();
        picker.setSelectedItem(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tv.setText(year + "-" + month + "-" + day);
                callbackOK.tvOk();
            }
        });
        picker.show();

    }

    // 拨打电话
    public void callPhone(String phone) {
        // Calling again before the permission result arrives replaces the number that will be
        // dialled.
        this.strPhone = phone;
        // Request code 112 ties this request to the two annotated handlers below; changing it
        // means changing both annotations as well.
        requestPermissions(112, Manifest.permission.CALL_PHONE);
    }

    @PermissionSuccess(requestCode = 112)
    public void requestSuccess() {
        // ACTION_CALL places the call directly rather than opening the dialer, which is why
        // CALL_PHONE has to be granted first.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhone)));
    }

    @PermissionFail(requestCode = 112)
    public void requestFailure() {
        showToast("你已拒绝打电话使用权限，请手动开启");
    }

    // 选中的textView显示图标
    public void changeTabState(TextView[] tv, int position) {
        // Shows the right-side selected drawable only on the TextView at position and clears
        // compound drawables on all others, including any left, top or bottom ones. A position
        // outside 0 to length-1 clears every entry; for example, position 2 of three tabs marks
        // only the third.
        for (int i = 0; i < tv.length; i++) {
            if (position == i) {
                tv[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
            } else {
                tv[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        }
    }

    public void initUserInfro(Map<String, String> userInfo) {
        // Each key is read with Map.get, so a missing key passes null to its setter. The singleton
        // is updated field by field rather than replaced, so other holders of the instance see the
        // new values.
        UserInfor userInfor = UserInfor.getInstance();
        userInfor.setM_id(userInfo.get("m_id"));
        userInfor.setNumber(userInfo.get("number"));
        userInfor.setAccount(userInfo.get("account"));
        userInfor.setReal_name(userInfo.get("real_name"));
        userInfor.setSecond_phone(userInfo.get("second_phone"));
        userInfor.setHead(userInfo.get("head"));
        userInfor.setSex_value(userInfo.get("sex"));
        userInfor.setAge(userInfo.get("age"));
        userInfor.setLicense_num(userInfo.get("license_num"));
        userInfor.setAddress(userInfo.get("address"));
        userInfor.setDis_exp(userInfo.get("dis_exp"));
        userInfor.setId_number(userInfo.get("id_number"));
        userInfor.setBalance(userInfo.get("balance"));
        userInfor.setSure_identity(userInfo.get("sure_identity"));
        userInfor.setSure_cred(userInfo.get("sure_cred"));
        userInfor.setSure_trans(userInfo.get("sure_trans"));
        userInfor.setSure_health(userInfo.get("sure_health"));
        userInfor.setIntroduce(userInfo.get("introduce"));
        userInfor.setSex_value(userInfo.get("sex_value"));
        userInfor.setTotal_money(userInfo.get("total_money"));
        userInfor.setUse_money(userInfo.get("use_money"));
        userInfor.setTotal_day(userInfo.get("total_day"));
        userInfor.setOrder_num(userInfo.get("order_num"));
        userInfor.setTotal_success(userInfo.get("total_success"));
        userInfor.setComent_num(userInfo.get("coment_num"));
        userInfor.setBy_num(userInfo.get("by_num"));
        userInfor.setTs_num(userInfo.get("ts_num"));
        userInfor.setKc_num(userInfo.get("kc_num"));
        userInfor.setPlates_number(userInfo.get("plates_number"));
        userInfor.setC_id(userInfo.get("c_id"));
        userInfor.setC_name(userInfo.get("c_name"));
        userInfor.setC_age(userInfo.get("c_age"));
        userInfor.setCar_photo(userInfo.get("car_photo"));
        userInfor.setIs_member(userInfo.get("is_member"));
        userInfor.setIs_car(userInfo.get("is_car"));
        userInfor.setT_name(userInfo.get("t_name"));
        userInfor.setT_tel(userInfo.get("t_tel"));
        userInfor.setCeo_name(userInfo.get("ceo_name"));
        userInfor.setCeo_tel(userInfo.get("ceo_tel"));
        userInfor.setCeo_weixin(userInfo.get("ceo_weixin"));
        userInfor.setMsg_num(userInfo.get("msg_num"));

    }

}
