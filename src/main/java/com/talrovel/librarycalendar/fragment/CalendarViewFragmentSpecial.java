/*
 * A month page whose date callbacks go to its grandparent: the page's parent is the pager
 * fragment, and that fragment's parent receives the events. In single-choice mode, the page for
 * the current month selects today once when it is first created.
 */
package com.talrovel.librarycalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrovel.librarycalendar.utils.DateUtils;

/**
 * 宿主为 Fragment 的月日历：回调给 CalendarViewPagerFragmentSpecial 的父 Fragment。
 * 单选时当月默认选中今天并回调一次 onDateClick
 */
public class CalendarViewFragmentSpecial extends CalendarViewFragment {

    public static CalendarViewFragmentSpecial newInstance(int year, int month, boolean isChoiceModelSingle) {
        CalendarViewFragmentSpecial fragment = new CalendarViewFragmentSpecial();
        fragment.setArguments(args(year, month, isChoiceModelSingle));
        return fragment;
    }

    @Override
    protected Object getListenerHost() {
        return getParentFragment().getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // savedInstanceState 不为空是翻页后重建的页，不再回调
        if (savedInstanceState == null && isChoiceModelSingle
                && mYear == DateUtils.getYear() && mMonth == DateUtils.getMonth()) {
            // This runs inside onCreateView, so the host gets onDateClick for today and the cell
            // is already marked when the grid first draws.
            onDayClick(DateUtils.getDay());
        }
        return view;
    }
}
