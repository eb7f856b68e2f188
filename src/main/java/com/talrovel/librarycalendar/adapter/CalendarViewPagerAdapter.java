/*
 * Keeps the parent adapter's page-to-month mapping and only changes the page fragment to a
 * CalendarViewFragment built with the same year, month and choice mode.
 */
package com.talrovel.librarycalendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talrovel.librarycalendar.fragment.CalendarViewFragment;

/**
 * 普通日历的 vp adapter：月份计算同 CalendarViewPagerSpecialAdapter，item 为 CalendarViewFragment
 */
public class CalendarViewPagerAdapter extends CalendarViewPagerSpecialAdapter {

    /**
     * Kept here because getItem passes the mode to every page it creates.
     */
    private boolean isChoiceModelSingle;

    public CalendarViewPagerAdapter(FragmentManager fm, boolean isChoiceModelSingle) {
        super(fm, isChoiceModelSingle);
        this.isChoiceModelSingle = isChoiceModelSingle;
    }

    @Override
    public Fragment getItem(int position) {
        return CalendarViewFragment.newInstance(getYearByPosition(position), getMonthByPosition(position), isChoiceModelSingle);
    }
}
