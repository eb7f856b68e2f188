/*
 * Loads three vehicle photos for the member given by the m_id extra. requestData first builds the
 * shared ImageLoader and its options, then sends Member.getCarPhoto, so the loader is in place by
 * the time onComplete uses it. onComplete parses the reply into one map and hands three URL fields
 * to the three ImageViews.
 */
package com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail;

import android.os.Bundle;
import android.widget.ImageView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.image.ImageLoader;
import com.zero.autolayout.utils.AutoUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述:查看车辆照片
 */
public class CarPhotoAty extends BaseAty {

    @ViewInject(R.id.image_car1_cp_b)
    ImageView imageCar1CpB;
    @ViewInject(R.id.image_car2_cp_b)
    ImageView imageCar2CpB;
    @ViewInject(R.id.image_car3_cp_b)
    ImageView imageCar3CpB;
    private ImageLoader imageLoader;

    private Member member = new Member();
    private String m_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_car_photo;
    }

    @Override
    protected void initialized() {
        m_id = getIntent().getStringExtra("m_id");
    }

    @Override
    protected void requestData() {
        imageLoader = new ImageLoader();

        // Both sides are scaled from the screen width, at 690 by 328 design units, so the frame
        // keeps its aspect ratio. The car drawable shows while a photo loads and also when it
        // fails, images are stretched with FIT_XY, and the memory cache is used.
        ImageOptions imageOptions = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(690), AutoUtils.getPercentWidthSize(328))
                .setLoadingDrawableId(R.drawable.b_ic_car).setFailureDrawableId(R.drawable.b_ic_car).setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(imageOptions);

        showProgressContent();
        member.getCarPhoto(this, m_id);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Each key feeds one view: car_photo_on goes to the first, car_photo_left to the second
        // and car_photo_in to the third.
        Map<String, String> map = JSONUtils.parseDataToMap(result);
        imageLoader.disPlay(imageCar1CpB, map.get("car_photo_on"));
        imageLoader.disPlay(imageCar2CpB, map.get("car_photo_left"));
        imageLoader.disPlay(imageCar3CpB, map.get("car_photo_in"));
        super.onComplete(params, result);
    }
}
