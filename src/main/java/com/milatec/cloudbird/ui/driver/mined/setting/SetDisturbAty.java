/*
 * Edits when new-task notifications are blocked: either the default state with no blocked period,
 * or a start and end time picked with TimePicker. requestData loads the stored times through
 * OrderInfo.getMtime and onComplete selects the matching tab. The menu action checks that both
 * times are set in free-time mode, saves through Member.setSend, then shows the returned message
 * and closes the screen 500 ms later.
 */
package com.milatec.cloudbird.ui.driver.mined.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;
import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.interfaced.OrderInfo;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetDisturbAty extends BaseAty {

    @ViewInject(R.id.d_cv_start_time)
    TextView dCvStartTime;
    @ViewInject(R.id.d_set_free_time_relay)
    RelativeLayout dSetFreeTimeRelay;
    @ViewInject(R.id.d_cv_end_time)
    TextView dCvEndTime;
    @ViewInject(R.id.d_set_default)
    TextView dSetDefault;//默认
    @ViewInject(R.id.d_set_free)
    TextView dSetFree;//空闲
    /**
     * arrive_time is the start and finish_time the end of the blocked period, both as "HH:mm"
     * text.
     */
    private String finish_time = null, arrive_time = null, m_id;
    private int type;//type :  0 : defalut    1 : freetime

    /**
     * Tab labels in order, so index 0 is the default tab and 1 the free-time tab.
     */
    private TextView[] textViews;
    private OrderInfo orderInfo = new OrderInfo();
    private Member member = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array is built after super.onCreate, when the injected text views are available.
        textViews = new TextView[]{dSetDefault, dSetFree};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_set_disturb;
    }

    @Override
    protected void initialized() {
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_decision:
                // Free-time mode needs both ends of the period; without them a toast is shown and
                // nothing is sent.
                if (type != 0) {
                    if (TextUtils.isEmpty(arrive_time) || TextUtils.isEmpty(finish_time)) {
                        showToast("请核对屏蔽时间段是否选择");
                        return super.onOptionsItemSelected(item);
                    }
                }
                member = new Member();
                showProgressDialog();
                if (type == 0) {
                    // Empty strings are sent as the two times to save the default state.
                    member.setSend(this, m_id, null, null, null, "", "");
                } else {
                    member.setSend(this, m_id, null, null, null, arrive_time, finish_time);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void requestData() {
        // Shows the content progress view until the time request completes or fails.
        showProgressContent();
        orderInfo.getMtime(this, m_id);
    }

    @Event({R.id.d_cv_start_time, R.id.d_cv_end_time, R.id.d_set_default_relay, R.id.d_set_free_relay})
    private void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.d_cv_start_time:
                // Picking a start time also clears the end time, so the end must be picked again
                // after it.
                selecteTime(dCvStartTime, arrive_time);
                break;
            case R.id.d_set_default_relay:
                changeTabState(textViews, 0);
                dSetFreeTimeRelay.setVisibility(View.GONE);
                type = 0;
                break;
            case R.id.d_set_free_relay:
                type = 1;
                changeTabState(textViews, 1);
                dSetFreeTimeRelay.setVisibility(View.VISIBLE);
                break;
            case R.id.d_cv_end_time:
                // The current start time is passed, but the end picker does not read it.
                selecteTime(arrive_time, dCvEndTime, finish_time);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // an empty close_time_a means the default state, otherwise a free time range is set
        if (params.getUri().contains("getMtime")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            // The tab is chosen from close_time_a alone; close_time_b is only shown and stored.
            if (TextUtils.isEmpty(map.get("close_time_a"))) {
                changeTabState(textViews, 0);
                type = 0;
                dSetFreeTimeRelay.setVisibility(View.GONE);
            } else {
                changeTabState(textViews, 1);
                type = 1;
                dSetFreeTimeRelay.setVisibility(View.VISIBLE);
                dCvStartTime.setText(map.get("close_time_a"));
                dCvEndTime.setText(map.get("close_time_b"));
                arrive_time = map.get("close_time_a");
                finish_time = map.get("close_time_b");
            }
        }
        super.onComplete(params, result);

        // Runs after super.onComplete; the screen closes 500 ms after the message toast.
        if (params.getUri().contains("setSend")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }

    }

    @Override
    public void onError(Map<String, String> error) {
        // Any failure falls back to the default tab and removes both progress views.
        changeTabState(textViews, 0);
        type = 0;
        dSetFreeTimeRelay.setVisibility(View.GONE);
        removeProgressContent();
        removeProgressDialog();
    }

    /**
     * Start-time picker covering 00:00 to 23:59; the callers ignore the returned value.
     */
    private String selecteTime(final TextView tv, String strTime) {
        TimePicker picker = new TimePicker(this, 3);
        picker.setRangeStart(00, 00);
        picker.setRangeEnd(23, 59);
        // A stored value such as "08:30" is split at ":" and preselects hour 8, minute 30.
        if (!TextUtils.isEmpty(strTime)) {
            if (strTime.contains(":")) {
                String[] strTimes = strTime.split(":");
                picker.setSelectedItem(Integer.parseInt(strTimes[0]), Integer.parseInt(strTimes[1]));
            }

        }
        picker.setTopLineVisible(false);
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                tv.setText(hour + ":" + minute);
                // The picked start is kept as "hour:minute" and the end label and value are reset.
                arrive_time = (hour + ":" + minute);
                dCvEndTime.setText("结束时间");
                finish_time = "";
            }
        });
        picker.show();
        return arrive_time;
    }

    /**
     * End-time picker with the same range and preselection as the start picker; only finish_time
     * and the given text view change.
     */
    private String selecteTime(String startTime, final TextView tv, String strTime) {
        TimePicker picker = new TimePicker(this, 3);
        picker.setRangeStart(00, 00);
        picker.setRangeEnd(23, 59);
        if (!TextUtils.isEmpty(strTime)) {
            if (strTime.contains(":")) {
                String[] strTimes = strTime.split(":");
                picker.setSelectedItem(Integer.parseInt(strTimes[0]), Integer.parseInt(strTimes[1]));
            }
        }
        picker.setTopLineVisible(false);
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                try {
                    tv.setText(hour + ":" + minute);
                    finish_time = hour + ":" + minute;
                } catch (Exception e) {
                    showToast("请先选择到仓时间");
                }
            }
        });
        picker.show();
        // Returns finish_time as it is when the picker opens; the caller ignores it.
        return finish_time;
    }

}
