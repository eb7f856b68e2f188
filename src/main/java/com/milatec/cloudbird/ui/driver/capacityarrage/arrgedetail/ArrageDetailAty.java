/*
 * Shows the full detail of one order and lets the user file a leave request, set a resignation
 * date or open the feedback screen. initialized reads order_id from the launching intent, and
 * requestData fetches the order through Record.orderDetail_o. onComplete fills the detail views
 * and keeps bis_id for the submit and feedback calls. The leave and dismiss tabs choose the
 * selection mode and load a fresh calendar pager. The calendar's click, cancel and page-change
 * callbacks maintain mListDate and timeSpread. The decide button sends timeSpread through apply or
 * editDetail, and the reply to either closes the screen.
 */
package com.milatec.cloudbird.ui.driver.capacityarrage.arrgedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.talrovel.librarycalendar.data.CalendarDate;
import com.talrovel.librarycalendar.fragment.CalendarViewFragment;
import com.talrovel.librarycalendar.fragment.CalendarViewPagerFragment;
import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.driver.capacityarrage.utils.CurrentTimeToApp;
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
 * Registers for the calendar library's page, click and cancel events, which feed the date list
 * used by the decide button.
 */
public class ArrageDetailAty extends BaseAty implements CalendarViewPagerFragment.OnPageChangeListener, CalendarViewFragment.OnDateClickListener, CalendarViewFragment.OnDateCancelListener {

    @ViewInject(R.id.d_tv_current_time)
    TextView dTvCurentTime;
    @ViewInject(R.id.d_at_cldv_relay)
    RelativeLayout dAtCldvRelay;
    @ViewInject(R.id.d_at_leave)
    CheckBox dAtLeave;
    @ViewInject(R.id.d_at_dimiss)
    CheckBox dAtDimiss;
    @ViewInject(R.id.d_at_feedback)
    CheckBox dAtFeedback;
    @ViewInject(R.id.d_arrage_detail_flag)
    ImageView dArrageDetailFlag;
    @ViewInject(R.id.d_arrage_detail_name)
    TextView dArrageDetailName;
    @ViewInject(R.id.d_arrage_detail_number)
    TextView dArrageDetailNumber;
    @ViewInject(R.id.d_arrage_detail_model)
    TextView dArrageDetailModel;
    @ViewInject(R.id.d_arrage_detail_model_number)
    TextView dArrageDetailModelNumber;
    @ViewInject(R.id.d_arrage_detail_h_name)
    TextView dArrageDetailHName;
    @ViewInject(R.id.d_arrage_detail_h_phone)
    TextView dArrageDetailHPhone;
    @ViewInject(R.id.d_arrage_detail_d_name)
    TextView dArrageDetailDName;
    @ViewInject(R.id.d_arrage_detail_d_phone)
    TextView dArrageDetailDPhone;
    @ViewInject(R.id.d_arrage_detail_location)
    TextView dArrageDetailLocation;
    @ViewInject(R.id.d_arrage_detail_w_name)
    TextView dArrageDetailWName;
    @ViewInject(R.id.d_arrage_detail_w_phone)
    TextView dArrageDetailWPhone;
    @ViewInject(R.id.d_arrage_detail_area)
    TextView dArrageDetailArea;
    @ViewInject(R.id.d_arrage_detail_a_time)
    TextView dArrageDetailATime;
    @ViewInject(R.id.d_arrage_detail_ing_time)
    TextView dArrageDetailIngTime;
    @ViewInject(R.id.d_arrage_detail_dot_number)
    TextView dArrageDetailDotNumber;
    @ViewInject(R.id.d_arrage_detail_quote)
    TextView dArrageDetailQuote;
    @ViewInject(R.id.d_listitem_odo)
    TextView tvMileage;
    @ViewInject(R.id.d_listitem_waste_time)
    TextView tvTotalTime;
    private String time;
    /**
     * Positions in this array are what onChangeCheckState indexes: 0 is leave, 1 is dismiss and 2
     * is feedback.
     */
    private CheckBox[] checkBoxes;
    /**
     * Comes from the intent extra; it is null if the activity was started without extras.
     */
    private String order_id;
    private String m_id;
    /**
     * Filled only from the orderDetail_o reply, so it is null until that reply arrives.
     */
    private String bis_id;
    /**
     * True in dismiss mode, which keeps one date and submits through editDetail; false in leave
     * mode, which allows several dates and submits through apply.
     */
    private boolean isChoiceModelSingle = false;
    private List<CalendarDate> mListDate = new ArrayList<>();
    /**
     * Holds the picked dates as a comma-joined string; null or empty blocks submission.
     */
    private String timeSpread;
    private Record record = new Record();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkBoxes = new CheckBox[]{dAtLeave, dAtDimiss, dAtFeedback};
        mActionBar.setTitle("任务详情");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");

        time = f.format(new Date());
        // The header text comes from CurrentTimeToApp, while the formatted time field above is not
        // read again in this class.
        dTvCurentTime.setText(CurrentTimeToApp.getInstance().currentYearMonthYearToApp());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_arrage_dtail;
    }

    @Override
    protected void initialized() {
        // Checking the extras first avoids reading the id when the activity was launched with
        // none; order_id then stays null.
        if (getIntent().getExtras() != null) {
            order_id = getIntent().getStringExtra("order_id");
        }
        // Cached for the apply and editDetail parameters.
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        LogUtil.e(order_id);
        // The progress view shown above stays up until onComplete passes the reply to super.
        record.orderDetail_o(this, order_id);
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        // One callback handles every Record reply and branches on a substring of the request URI.
        if (params.getUri().contains("orderDetail_o")) {
            // Unlike the list-style parse, this reads the data as a single map of field names to
            // strings.
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            // bis_id is kept for feedback and submits, alongside the order_id that came from the
            // intent.
            bis_id = map.get("bis_id");
            dArrageDetailName.setText(map.get("order_name"));
            dArrageDetailNumber.setText(map.get("order_sn"));
            dArrageDetailModel.setText(map.get("name"));
            dArrageDetailModelNumber.setText(map.get("plates_number"));
            dArrageDetailDName.setText(map.get("real_name"));
            dArrageDetailDPhone.setText(map.get("mobile"));
            dArrageDetailLocation.setText(map.get("address"));
            dArrageDetailWName.setText(map.get("contacts"));
            dArrageDetailWPhone.setText(map.get("s_mobile"));
            dArrageDetailHName.setText(map.get("partner"));
            dArrageDetailHPhone.setText(map.get("partner_tel"));
            dArrageDetailArea.setText(map.get("order_desc"));
            dArrageDetailATime.setText(map.get("arrive_time"));
            dArrageDetailDotNumber.setText(map.get("dis_point"));
            // A value of "1" selects the first wording; any other value, including a missing one,
            // selects the second.
            dArrageDetailQuote.setText(("1".equals(map.get("is_adj")) ? "限行配送" : "限行不配送"));
            // Order type "1" shows the long-term icon with one shipping time; any other type shows
            // the temporary icon with a start-to-end range.
            if ("1".equals(map.get("order_type"))) {
                dArrageDetailFlag.setImageResource(R.drawable.d_ic_long);
                dArrageDetailIngTime.setText(map.get("shipping_time"));
            } else {
                dArrageDetailFlag.setImageResource(R.drawable.d_ic_temporary);
                // If either end time is missing, string concatenation prints the word null in its
                // place.
                dArrageDetailIngTime.setText(map.get("start_use_time") + "至" + map.get("end_use_time"));
            }
            tvMileage.setText(map.get("mileage"));
            tvTotalTime.setText(map.get("total_time"));
        }
        // Any reply to either submit shows the server's message and closes the screen, with no
        // success check in this method.
        if (params.getUri().contains("apply") || params.getUri().contains
                ("editDetail")) {
            Map<String, String> map =
                    JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            finish();
        }
        // super is called last, after the views have been filled.
        super.onComplete(params, result);
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // The mode flag tells the new calendar whether it allows one date or many; the swap
        // happens after commit schedules it.
        Fragment fragment = CalendarViewPagerFragment.newInstance(isChoiceModelSingle);
        tx.replace(R.id.fl_content, fragment);
        tx.commit();
    }


    /**
     * Example: position 2 checks feedback and unchecks the other two; position 3 unchecks all
     * three.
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
        // This matches on the day of the month alone, which works because onPageChange clears the
        // list, so stored dates always share the month on screen.
        int count = mListDate.size();
        for (int i = 0; i < count; i++) {
            CalendarDate date = mListDate.get(i);
            if (date.getSolar().solarDay == calendarDate.getSolar().solarDay) {
                // Removing one entry and breaking at once keeps the loop from indexing past the
                // shortened list.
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

        // Single mode keeps only the newest click; multi mode appends it, so a repeated day is
        // stored twice.
        if (isChoiceModelSingle) {
            mListDate.clear();
            mListDate.add(calendarDate);
        } else {
            mListDate.add(calendarDate);
        }
        // The string is rebuilt after every change, so it always matches the list.
        timeSpread = listToString(mListDate);

    }

    @Override
    public void onPageChange(int year, int month) {
        // Turning the page drops the whole selection and writes an unpadded month, such as year-3
        // for month 3.
        mListDate.clear();
        timeSpread = null;
        dTvCurentTime.setText(year + "-" + month);

    }

    /**
     * Example: day 7 and then day 12 of month 3 become "year-3-7,year-3-12", in click order and
     * without zero padding.
     */
    private static String listToString(List<CalendarDate> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (CalendarDate date : list) {
            // An empty buffer marks the first entry, which is written with no leading comma.
            stringBuffer.append((TextUtils.isEmpty(stringBuffer) ? (date.getSolar().solarYear + "-" + date.getSolar().solarMonth + "-" + date.getSolar().solarDay) : ("," + date.getSolar().solarYear + "-" + date.getSolar().solarMonth + "-" + date.getSolar().solarDay)));
        }
        return stringBuffer.toString();
    }

    @Event({R.id.d_at_leave, R.id.d_at_dimiss, R.id.d_at_feedback, R.id.d_tv_back, R.id.d_tv_decide})
    private void onMyClickTab(View view) {
        switch (view.getId()) {
            case R.id.d_at_leave:
                // The mode must be set before initFragment below, because the new calendar is
                // built from it.
                isChoiceModelSingle = false;
                // The dialog only decides whether the calendar panel is shown; the fragment swap
                // and reset after it run either way.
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
                // Here the fragment is swapped before the list is cleared; both take effect before
                // the user can pick a new date.
                initFragment();
                mListDate.clear();
                timeSpread = null;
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
                initFragment();
                mListDate.clear();
                timeSpread = null;
                onChangeCheckState(checkBoxes, 1);
                break;
            case R.id.d_at_feedback:
                dAtCldvRelay.setVisibility(View.GONE);
                onChangeCheckState(checkBoxes, 2);
                Bundle bundle = new Bundle();
                // The flag value names the other screen class, and the ids may still be null if
                // the detail reply has not arrived.
                bundle.putString("flag", "ArragTaskingAty");
                bundle.putString("bis_id", bis_id);
                bundle.putString("title", "反馈信息");
                bundle.putString("order_id", order_id);
                startActivity(ReplyActionAty.class, bundle);
                break;
            case R.id.d_tv_back:
                // Back hides the panel, drops the selection and, through position 3, unchecks
                // every tab.
                dAtCldvRelay.setVisibility(View.GONE);
                mListDate.clear();
                timeSpread = null;
                onChangeCheckState(checkBoxes, 3);
                break;
            case R.id.d_tv_decide:
                // The panel closes and the tabs reset before validation, so an empty pick leaves
                // nothing open to choose from.
                onChangeCheckState(checkBoxes, 3);
                dAtCldvRelay.setVisibility(View.GONE);
                // Dismiss mode submits its single date through editDetail; leave mode submits the
                // list through apply.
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
}
