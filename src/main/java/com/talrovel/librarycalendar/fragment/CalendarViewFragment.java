/*
 * Shows one month as a grid: blank cells for the weekdays before the 1st, then one cell per day.
 * Year, month and choice mode come from arguments read in onCreateView. A tap on a day goes to
 * onDayClick, which updates the selected days and notifies the host from getListenerHost. It then
 * refreshes the adapter so getView redraws the selection. The host must implement
 * OnDateClickListener, and in multi-choice mode also OnDateCancelListener, or the cast fails.
 */
package com.talrovel.librarycalendar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talrovel.librarycalendar.R;
import com.talrovel.librarycalendar.data.CalendarDate;
import com.talrovel.librarycalendar.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月的日历，单选点击即选中，多选点击切换选中/取消；宿主 Activity 实现回调
 */
public class CalendarViewFragment extends Fragment {

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String CHOICE_MODE_SINGLE = "isChoiceModelSingle";

    protected int mYear;
    protected int mMonth;
    protected boolean isChoiceModelSingle;
    private int mOffset;//1号前的空格数
    private List<Integer> mSelected = new ArrayList<>();//已选中的日
    private BaseAdapter mAdapter;

    public static CalendarViewFragment newInstance(int year, int month, boolean isChoiceModelSingle) {
        CalendarViewFragment fragment = new CalendarViewFragment();
        fragment.setArguments(args(year, month, isChoiceModelSingle));
        return fragment;
    }

    /**
     * Subclass factories use this too, so every page stores the same argument keys.
     */
    static Bundle args(int year, int month, boolean isChoiceModelSingle) {
        Bundle bundle = new Bundle();
        bundle.putInt(YEAR, year);
        bundle.putInt(MONTH, month);
        bundle.putBoolean(CHOICE_MODE_SINGLE, isChoiceModelSingle);
        return bundle;
    }

    /**
     * 实现 OnDateClickListener / OnDateCancelListener 的宿主
     */
    protected Object getListenerHost() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mYear = getArguments().getInt(YEAR);
        mMonth = getArguments().getInt(MONTH);
        isChoiceModelSingle = getArguments().getBoolean(CHOICE_MODE_SINGLE);
        // A month whose 1st falls on a Wednesday gives an offset of 3, so cells 0 to 2 stay blank.
        mOffset = DateUtils.getFirstDayWeek(mYear, mMonth);
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_calendar, container, false);
        mAdapter = new DayAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the leading blank cells are ignored. Position mOffset maps to day 1, so
                // with offset 3, position 5 is day 3.
                if (position >= mOffset) {
                    onDayClick(position - mOffset + 1);
                }
            }
        });
        return gridView;
    }

    protected void onDayClick(int day) {
        CalendarDate date = new CalendarDate(mYear, mMonth, day);
        // In multi-choice mode a second tap on a selected day removes it and reports a cancel;
        // every other tap adds the day and reports a click.
        if (!isChoiceModelSingle && mSelected.contains(day)) {
            mSelected.remove(Integer.valueOf(day));
            ((OnDateCancelListener) getListenerHost()).onDateCancel(date);
        } else {
            if (isChoiceModelSingle) {
                // Clearing before the add keeps at most one selected day in single mode.
                mSelected.clear();
            }
            mSelected.add(day);
            ((OnDateClickListener) getListenerHost()).onDateClick(date);
        }
        mAdapter.notifyDataSetChanged();
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Offset 3 with a 31-day month gives 34 cells; no trailing cells are added to fill the
            // last week.
            return mOffset + DateUtils.getMonthDays(mYear, mMonth);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar, parent, false);
            }
            TextView tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            TextView tvLunarDay = (TextView) convertView.findViewById(R.id.tv_lunar_day);
            // Leading cells get day values of 0 or below, so they print as empty and never match a
            // selection, since only days from 1 up are stored.
            int day = position - mOffset + 1;
            boolean today = mYear == DateUtils.getYear() && mMonth == DateUtils.getMonth() && day == DateUtils.getDay();
            tvDay.setText(day > 0 ? String.valueOf(day) : "");
            tvLunarDay.setText(today ? "今天" : "");
            convertView.setSelected(mSelected.contains(day));
            return convertView;
        }
    }

    public interface OnDateClickListener {
        void onDateClick(CalendarDate calendarDate);
    }

    public interface OnDateCancelListener {
        void onDateCancel(CalendarDate calendarDate);
    }
}
