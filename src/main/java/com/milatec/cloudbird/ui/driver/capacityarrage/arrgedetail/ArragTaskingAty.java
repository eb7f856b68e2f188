/*
 * Shows the current user's assigned task and lets them file a leave request, set a resignation
 * date or open the feedback screen. requestData fetches the task through Record.m_order, and
 * onComplete fills the header views and keeps order_id and bis_id for later requests. The leave
 * and dismiss tabs set the selection mode, clear the chosen dates and put a fresh calendar pager
 * in place. The calendar's click, cancel and page-change callbacks keep mListDate and its
 * comma-joined form timeSpread in step. The decide button sends timeSpread through Record.apply or
 * Record.editDetail, and the reply to either closes the screen.
 */
package com.milatec.cloudbird.ui.driver.capacityarrage.arrgedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.talrovel.librarycalendar.data.CalendarDate;
import com.talrovel.librarycalendar.fragment.CalendarViewFragment;
import com.talrovel.librarycalendar.fragment.CalendarViewPagerFragment;
import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.ReplyActionAty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the calendar library's listener interfaces so that page, click and cancel events
 * reach the three callback methods below.
 */
public class ArragTaskingAty extends BaseAty implements CalendarViewPagerFragment.OnPageChangeListener, CalendarViewFragment.OnDateClickListener, CalendarViewFragment.OnDateCancelListener {

    @ViewInject(R.id.d_at_c_name)
    TextView dAtCName;
    @ViewInject(R.id.d_at_w_name)
    TextView dAtWName;
    @ViewInject(R.id.d_at_l_name)
    TextView dAtLName;
    @ViewInject(R.id.d_at_time)
    TextView dAtTime;
    @ViewInject(R.id.d_at_number)
    TextView dAtNumber;
    @ViewInject(R.id.d_at_leave)
    CheckBox dAtLeave;
    @ViewInject(R.id.d_at_dimiss)
    CheckBox dAtDimiss;
    @ViewInject(R.id.d_at_feedback)
    CheckBox dAtFeedback;
    @ViewInject(R.id.d_tv_current_time)
    TextView dTvCurentTime;
    @ViewInject(R.id.d_at_cldv_relay)
    RelativeLayout dAtCldvRelay;
    /**
     * Holds the current month formatted as year and zero-padded month, set once in onCreate.
     */
    private String time;
    /**
     * The array order fixes the positions onChangeCheckState uses: 0 is leave, 1 is dismiss and 2
     * is feedback.
     */
    private CheckBox[] checkBoxes;
    /**
     * Stays null until the m_order reply arrives; order_id and bis_id are both sent with feedback
     * and with submits.
     */
    private String order_id;
    private String bis_id;
    private String m_id;
    /**
     * True in dismiss mode, which keeps one date and submits through editDetail; false in leave
     * mode, which keeps several dates and submits through apply.
     */
    private boolean isChoiceModelSingle = false;
    private List<CalendarDate> mListDate = new ArrayList<>();
    /**
     * A null or empty value means nothing is picked, and the decide button then refuses to submit.
     */
    private String timeSpread;
    private Record record = new Record();

    @Override
    public String toString() {
        return "ArragTaskingAty{" +
                "order_id='" + order_id + '\'' +
                ", bis_id='" + bis_id + '\'' +
                ", m_id='" + m_id + '\'' +
                ", timeSpread='" + timeSpread + '\'' +
                '}';
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkBoxes = new CheckBox[]{dAtLeave, dAtDimiss, dAtFeedback};
        // The pattern pads the month to two digits, so month 3 shows as 03; onPageChange later
        // writes the month without padding.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
        time = f.format(new Date());
        dTvCurentTime.setText(time);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_arage_tasking;
    }

    @Override
    protected void initialized() {
        // Cached here because the submit calls pass it as a parameter.
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        linkInternet();
    }

    private void linkInternet() {
        // Reads m_id again from the user info rather than from the cached field.
        record.m_order(this, application.getUserInfo().get("m_id"));
    }

    @Event({R.id.d_at_leave, R.id.d_at_dimiss, R.id.d_at_feedback, R.id.d_tv_back, R.id.d_tv_decide})
    private void onMyClickTab(View view) {
        switch (view.getId()) {
            case R.id.d_at_leave:
                // The mode must be set before initFragment, because newInstance reads it to build
                // the calendar.
                isChoiceModelSingle = false;
                // The dialog callbacks only show or hide the calendar panel; the reset below runs
                // whichever button is pressed.
                showDilogNoOk(this, getResources().getString(R.string.leave), true, new BaseAty.CallbackOK() {

                    @Override
                    public void tvNo() {
                        dAtCldvRelay.setVisibility(View.GONE);
                    }

                    @Override
                    public void tvOk() {
                        dAtCldvRelay.setVisibility(View.VISIBLE);
                    }
                });
                // Clearing drops any dates picked in the other mode, so switching tabs never
                // carries a selection across.
                mListDate.clear();
                timeSpread = null;
                // Replacing the fragment discards the old calendar, so its highlighted days match
                // the list that was just cleared.
                initFragment();
                onChangeCheckState(checkBoxes, 0);
                break;
            case R.id.d_at_dimiss:
                isChoiceModelSingle = true;
                showDilogNoOk(this, getResources().getString(R.string.dismiss), true, new BaseAty.CallbackOK() {

                    @Override
                    public void tvNo() {
                        dAtCldvRelay.setVisibility(View.GONE);
                    }

                    @Override
                    public void tvOk() {
                        dAtCldvRelay.setVisibility(View.VISIBLE);
                    }
                });
                mListDate.clear();
                timeSpread = null;
                initFragment();
                onChangeCheckState(checkBoxes, 1);
                break;
            case R.id.d_at_feedback:
                // If this is tapped before the m_order reply, bis_id and order_id are still null
                // in the bundle.
                dAtCldvRelay.setVisibility(View.GONE);
                onChangeCheckState(checkBoxes, 2);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "ArragTaskingAty");
                bundle.putString("bis_id", bis_id);
                bundle.putString("title", "反馈信息");
                bundle.putString("order_id", order_id);
                startActivity(ReplyActionAty.class, bundle);
                break;
            case R.id.d_tv_back:
                dAtCldvRelay.setVisibility(View.GONE);
                mListDate.clear();
                timeSpread = null;
                // Position 3 is past the last index, so every tab ends up unchecked.
                onChangeCheckState(checkBoxes, 3);
                break;
            case R.id.d_tv_decide:
                // The tabs and the panel are reset before the check, so after an empty pick the
                // user has to reopen a tab to choose dates.
                onChangeCheckState(checkBoxes, 3);
                dAtCldvRelay.setVisibility(View.GONE);
                LogUtil.e(toString());
                // Dismiss mode sends its single date to editDetail; leave mode sends the
                // comma-joined list to apply.
                if (isChoiceModelSingle) {
                    //离职
                    if (TextUtils.isEmpty(timeSpread)) {
                        showToast("请选择离职时间");
                        return;
                    }
                    showProgressDialog();
                    record.editDetail(this, order_id, m_id, bis_id, timeSpread);
                } else {
                    //请假
                    if (TextUtils.isEmpty(timeSpread)) {
                        showToast("请选择请假时间");
                        return;
                    }
                    showProgressDialog();
                    record.apply(this, order_id, m_id, bis_id, timeSpread);
                }
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // One callback serves all three Record requests, and it tells them apart by a substring of
        // the request URI.
        if (params.getUri().contains("m_order")) {
            // Only the first record is used; if the parsed list is empty, get(0) throws.
            Map<String, String> map = JSONUtils.parseDataToMapList(result).get(0);
            dAtTime.setText(map.get("r_time"));
            dAtCName.setText(map.get("account"));
            dAtWName.setText(map.get("name"));
            dAtLName.setText(map.get("order_name"));
            dAtNumber.setText(map.get("order_sn"));
            order_id = map.get("order_id");
            bis_id = map.get("bis_id");
        }
        // Any reply to either submit shows the server's message and closes the screen; this method
        // does not check for success.
        if (params.getUri().contains("apply") || params.getUri().contains("editDetail")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            finish();
        }
        super.onComplete(params, result);
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // Commit only schedules the swap, so the new fragment is attached after this method
        // returns.
        Fragment fragment = CalendarViewPagerFragment.newInstance(isChoiceModelSingle);
        tx.replace(R.id.fl_content, fragment);
        tx.commit();
    }

    /**
     * Example: position 1 checks dismiss and unchecks leave and feedback; any out-of-range
     * position unchecks all of them.
     */
    private void onChangeCheckState(CheckBox[] cb, int position) {
        for (int i = 0; i < cb.length; i++) {
            if (position == i) {
                cb[i].setChecked(true);
            } else {
                cb[i].setChecked(false);
            }
        }
    }

    @Override
    public void onDateCancel(CalendarDate calendarDate) {
        // Matching on the day of the month alone is enough here, because every page change clears
        // the list and so all entries share one month.
        int count = mListDate.size();
        for (int i = 0; i < count; i++) {
            CalendarDate date = mListDate.get(i);
            if (date.getSolar().solarDay == calendarDate.getSolar().solarDay) {
                // Only the first match is removed, and the break stops the loop before it reads
                // past the shortened list.
                mListDate.remove(i);
                timeSpread = listToString(mListDate);
                break;
            }
        }
    }

    @Override
    public void onDateClick(CalendarDate calendarDate) {
        int solarYear = calendarDate.getSolar().solarYear;
        int solarMonth = calendarDate.getSolar().solarMonth;
        int solarDay = calendarDate.getSolar().solarDay;

        // Single mode replaces the list, while multi mode appends; a day that is already in the
        // list is not filtered out here.
        if (isChoiceModelSingle) {
            mListDate.clear();
            mListDate.add(calendarDate);
        } else {
            mListDate.add(calendarDate);
        }
        timeSpread = listToString(mListDate);

    }

    @Override
    public void onPageChange(int year, int month) {
        mListDate.clear();
        timeSpread = null;
        // The header shows the month without padding, so month 3 reads as year-3.
        dTvCurentTime.setText(year + "-" + month);

    }

    /**
     * Example: day 7 and then day 12 of month 3 give "year-3-7,year-3-12", with no padding and in
     * click order.
     */
    private static String listToString(List<CalendarDate> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (CalendarDate date : list) {
            // The emptiness check on the buffer decides the comma, so only entries after the first
            // get a leading separator.
            stringBuffer.append((TextUtils.isEmpty(stringBuffer) ? (date.getSolar().solarYear + "-" + date.getSolar().solarMonth + "-" + date.getSolar().solarDay) : ("," + date.getSolar().solarYear + "-" + date.getSolar().solarMonth + "-" + date.getSolar().solarDay)));
        }
        return stringBuffer.toString();
    }


}
