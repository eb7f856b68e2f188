/*
 * Hosts a ViewPager of month pages built by createAdapter and opens on the NUM_ITEMS_CURRENT page,
 * the current month. Each page change is turned back into a year and month and reported to the
 * host from getListenerHost, which must implement OnPageChangeListener. Subclasses swap both the
 * adapter and the host.
 */
package com.talrovel.librarycalendar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrovel.librarycalendar.R;
import com.talrovel.librarycalendar.adapter.CalendarViewPagerAdapter;
import com.talrovel.librarycalendar.utils.DateUtils;

/**
 * 可左右翻月的日历，打开时为当月；宿主 Activity 实现 OnPageChangeListener
 */
public class CalendarViewPagerFragment extends Fragment {

    private static final String CHOICE_MODE_SINGLE = "isChoiceModelSingle";

    protected boolean isChoiceModelSingle;

    public static CalendarViewPagerFragment newInstance(boolean isChoiceModelSingle) {
        CalendarViewPagerFragment fragment = new CalendarViewPagerFragment();
        fragment.setArguments(args(isChoiceModelSingle));
        return fragment;
    }

    static Bundle args(boolean isChoiceModelSingle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(CHOICE_MODE_SINGLE, isChoiceModelSingle);
        return bundle;
    }

    protected Object getListenerHost() {
        return getActivity();
    }

    protected PagerAdapter createAdapter() {
        return new CalendarViewPagerAdapter(getChildFragmentManager(), isChoiceModelSingle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must be read before createAdapter, which passes the mode to the adapter.
        isChoiceModelSingle = getArguments().getBoolean(CHOICE_MODE_SINGLE);
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.fragment_calendar_viewpager, container, false);
        viewPager.setAdapter(createAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //两个 adapter 的 NUM_ITEMS_CURRENT 页都是当月
                int idx = DateUtils.getYear() * 12 + DateUtils.getMonth() - 1 + position - CalendarViewPagerAdapter.NUM_ITEMS_CURRENT;
                ((OnPageChangeListener) getListenerHost()).onPageChange(idx / 12, idx % 12 + 1);
            }
        });
        viewPager.setCurrentItem(CalendarViewPagerAdapter.NUM_ITEMS_CURRENT);
        return viewPager;
    }

    public interface OnPageChangeListener {
        void onPageChange(int year, int month);
    }
}
