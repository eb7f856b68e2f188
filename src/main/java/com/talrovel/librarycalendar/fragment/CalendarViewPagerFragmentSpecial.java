/*
 * A pager variant meant to be added through a parent fragment's child manager. It reports page
 * changes to that parent and builds its pages with CalendarViewPagerSpecialAdapter.
 */
package com.talrovel.librarycalendar.fragment;

import android.support.v4.view.PagerAdapter;

import com.talrovel.librarycalendar.adapter.CalendarViewPagerSpecialAdapter;

/**
 * 宿主为 Fragment 的翻月日历（用 getChildFragmentManager 添加），回调给父 Fragment
 */
public class CalendarViewPagerFragmentSpecial extends CalendarViewPagerFragment {

    public static CalendarViewPagerFragmentSpecial newInstance(boolean isChoiceModelSingle) {
        CalendarViewPagerFragmentSpecial fragment = new CalendarViewPagerFragmentSpecial();
        fragment.setArguments(args(isChoiceModelSingle));
        return fragment;
    }

    @Override
    protected Object getListenerHost() {
        // The parent fragment must implement OnPageChangeListener.
        return getParentFragment();
    }

    @Override
    protected PagerAdapter createAdapter() {
        return new CalendarViewPagerSpecialAdapter(getChildFragmentManager(), isChoiceModelSingle);
    }
}
