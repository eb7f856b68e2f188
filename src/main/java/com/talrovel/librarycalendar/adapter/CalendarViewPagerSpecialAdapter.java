/*
 * Feeds a ViewPager one month page per position, 200 positions in all. Positions map to an
 * absolute month count, offset so that position 100 is the current month. getItem turns a position
 * into a year and month and builds a CalendarViewFragmentSpecial with the choice mode given at
 * construction.
 */
package com.talrovel.librarycalendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talrovel.librarycalendar.fragment.CalendarViewFragmentSpecial;
import com.talrovel.librarycalendar.utils.DateUtils;

public class CalendarViewPagerSpecialAdapter extends FragmentStatePagerAdapter {

    public static final int NUM_ITEMS = 200;//设置vp切换的item的数量
    public static final int NUM_ITEMS_CURRENT = 100;//设置vp启动位置的item的数量，左右>=NUM_ITEMS_CURRENT切换可以发现有新的月份

    /**
     * Absolute month index, computed once when the adapter is created; it does not follow a month
     * change while the adapter lives.
     */
    private int mThisMonthPosition = DateUtils.getYear() * 12 + DateUtils.getMonth() - 1;//获取当前月份idx
    /**
     * Subtracting 100 makes number + position equal mThisMonthPosition at position 100.
     */
    private int number = mThisMonthPosition - NUM_ITEMS_CURRENT;//计算该数值用于后面计算实际时间时用到

    private boolean isChoiceModelSingle;

    public CalendarViewPagerSpecialAdapter(FragmentManager fm, boolean isChoiceModelSingle) {
        super(fm);
        this.isChoiceModelSingle = isChoiceModelSingle;
    }

    @Override
    public Fragment getItem(int position) {
        int year = getYearByPosition(position);//获取item对应年份
        int month = getMonthByPosition(position);//获取item对应月份
        return CalendarViewFragmentSpecial.newInstance(year, month, isChoiceModelSingle);//返回CalendarViewFragmentSpecial的实例
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    /**
     * 根据position获取年份
     *
     * @param position
     * @return
     */
    public int getYearByPosition(int position) {
        return (number + position) / 12;
    }

    /**
     * 根据position获取月份
     *
     * @param position
     * @return
     */
    public int getMonthByPosition(int position) {
        // With DateUtils giving year Y and month M, position 100 gives month M for M from 1 to 12.
        // Position 101 with M = 12 gives Y*12 + 12, so year Y + 1 and month 1.
        return ((number + position) % 12) + 1;
    }

}
