/*
 * Shows six pages of IndexChildFgt in a ViewPager under six tab labels, with buttons that open
 * search and new-task screens. onActivityCreated gathers the injected labels into tabs, builds the
 * pager adapter from that array and colours the first label. After that, a tab tap moves the pager
 * and the page-change listener recolours the labels, so taps and swipes go through the same path.
 */
package com.milatec.cloudbird.ui.business.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.business.index.createtask.CreateTask1Aty;
import com.milatec.cloudbird.ui.business.index.indechild.SearchIndexAty;
import com.milatec.cloudbird.ui.business.index.indexchildfgt.IndexChildFgt;
import com.milatec.frame.ui.BaseFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 线路任务：按状态分页显示任务（IndexChildFgt 0..5），搜索和新建任务的入口
 */
public class IndexBFgt extends BaseFragment {
    @ViewInject(R.id.b_index_pager)
    ViewPager bIndexPager;
    @ViewInject(R.id.b_index_tab0)
    TextView bIndexTab0;
    @ViewInject(R.id.b_index_tab1)
    TextView bIndexTab1;
    @ViewInject(R.id.b_index_tab2)
    TextView bIndexTab2;
    @ViewInject(R.id.b_index_tab3)
    TextView bIndexTab3;
    @ViewInject(R.id.b_index_tab4)
    TextView bIndexTab4;
    @ViewInject(R.id.b_index_tab5)
    TextView bIndexTab5;

    private TextView[] tabs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Array order is page order, and its length is the page count, so a new tab needs an entry
        // here and in the click annotation.
        tabs = new TextView[]{bIndexTab0, bIndexTab1, bIndexTab2, bIndexTab3, bIndexTab4, bIndexTab5};
        // 页 i 就是 IndexChildFgt 的状态 i（0 为全部）
        bIndexPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page i passes i to getInstance; nothing is cached here, and the adapter asks for
                // a page whenever it needs one.
                return new IndexChildFgt().getInstance(position);
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        bIndexPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }
        });
        // Colours the labels for the starting page 0 when the screen is built.
        changeTab(0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_fgt_index;
    }

    @Override
    protected int getTitlebarResId() {
        return R.id.b_index_title;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

    @Event({R.id.b_index_tab0, R.id.b_index_tab1, R.id.b_index_tab2, R.id.b_index_tab3,
            R.id.b_index_tab4, R.id.b_index_tab5, R.id.b_index_search, R.id.b_index_add})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.b_index_search://搜索
                startActivity(SearchIndexAty.class, null);
                break;
            case R.id.b_index_add://新建任务
                startActivity(CreateTask1Aty.class, null);
                break;
            default:
                // Finds the tapped label's index and moves the pager there; the label colours are
                // left to the page-change listener.
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i].getId() == view.getId()) {
                        bIndexPager.setCurrentItem(i);
                    }
                }
                break;
        }
    }

    /**
     * The label at position gets R.color.business, every other label R.color.m5b.
     */
    private void changeTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.business : R.color.m5b));
        }
    }
}
