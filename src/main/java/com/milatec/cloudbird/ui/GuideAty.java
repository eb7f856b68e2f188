/*
 * Shows a four-page swipeable introduction with a row of dots and a separate indicator dot that
 * slides with the swipe. The dot spacing is measured once after the first layout and then scaled
 * by the ViewPager's scroll position. The start button is shown when the last page is selected and
 * replaces this screen with IdentityAty. On create the screen also stores the IsSecondInTo
 * preference as true.
 */
package com.milatec.cloudbird.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.PreferencesUtils;
import cn.zero.android.common.view.FButton;

import com.milatec.cloudbird.R;
import com.zero.autolayout.AutoLayoutActivity;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideAty extends AutoLayoutActivity{
    private ViewPager viewPager;
    private LinearLayout linearLayout;
    /**
     * Pixel distance between neighbouring dots; it stays 0 until the first layout pass finishes,
     * so the indicator does not move before then.
     */
    private int myWidth;
    private View point;
    private FButton fbtn;
    /**
     * The page images; the array's length also sets the number of dots and which page shows the
     * start button.
     */
    private int[] id = new int[]{R.drawable.lead1, R.drawable.lead2, R.drawable.lead3, R.drawable.lead4};
    /**
     * One ImageView per page, created once in onCreate and reused by the adapter.
     */
    private List<ImageView> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_guide);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        linearLayout = (LinearLayout) findViewById(R.id.guide_lilay);
        point = findViewById(R.id.guide_point);
        fbtn = (FButton) findViewById(R.id.guide_fb);
        fbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideAty.this, IdentityAty.class));
                finish();
            }
        });

        // 圆点个数 Java实现
        for (int i = 0; i < id.length; i++) {
            View view = new View(this);
            // Every dot after the first gets a left margin of the same scaled size as its width,
            // so the dots are evenly spaced.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AutoUtils.getPercentWidthSize(20), AutoUtils.getPercentHeightSize(20));
            if (i != 0) {
                lp.leftMargin = AutoUtils.getPercentWidthSize(20);
            }
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.shao_around);
            linearLayout.addView(view);
        }
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the distance is measured only
                // once. It needs child 1 to exist, which the four dots guarantee.
                linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 初始化完成之后获取距离
                myWidth = linearLayout.getChildAt(1).getLeft() - linearLayout.getChildAt(0).getLeft();

            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) point.getLayoutParams();
        layoutParams.leftMargin = AutoUtils.getPercentWidthSize(0);
        point.setLayoutParams(layoutParams);
        // 轮播添加数据
        list = new ArrayList<>();
        for (int i = 0; i < id.length; i++) {
            ImageView imageView = new ImageView(this);

            imageView.setBackgroundResource(id[i]);
            list.add(imageView);

        }
        viewPager.setAdapter(new Myadapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator offset is myWidth times the position plus the fraction. Example:
                // with myWidth 40, halfway from page 1 to page 2 gives 40 + 20 = 60 pixels.
                int swipeWidth = (int) (myWidth * positionOffset) + myWidth * position;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) point.getLayoutParams();
                layoutParams.leftMargin = swipeWidth;
                point.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                if (position == id.length - 1) {
                    fbtn.setVisibility(View.VISIBLE);
                } else {
                    fbtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Written on every creation, before any page is viewed, so the flag is set even if the
        // user leaves without pressing the start button.
        PreferencesUtils.putBoolean(this, "IsSecondInTo", true);
    }

    class Myadapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ListUtils.getSize(list);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view so instantiateItem can add the same instance again later,
            // since a view can have only one parent.
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is what isViewFromObject compares
            // against.
            container.addView(list.get(position));
            return list.get(position);
        }
    }
}
