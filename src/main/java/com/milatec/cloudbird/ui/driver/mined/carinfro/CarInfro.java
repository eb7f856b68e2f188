/*
 * Shows the member's vehicle details from the cached user info and lets them change plate, type,
 * age and the three photos before submitting with Member.commitCarInfo. Type and photos come back
 * from TypesChooseAty and MinePaperAty through onActivityResult, which updates c_id and car_photo.
 * After the commit response, onComplete requests baseData, replaces the cached user info with it,
 * refreshes through initUserInfro, then finishes.
 */
package com.milatec.cloudbird.ui.driver.mined.carinfro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.milatec.cloudbird.ui.driver.index.TypesChooseAty;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.MinePaperAty;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Commonly;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 车辆信息：查看并修改车牌、车型、车龄和车辆照片
 */
public class CarInfro extends BaseAty {

    @ViewInject(R.id.d_car_state)
    TextView dCarState;
    @ViewInject(R.id.d_car_plates)
    EditText dCarPlates;
    @ViewInject(R.id.d_car_type)
    TextView dCarType;
    @ViewInject(R.id.d_car_age)
    EditText dCarAge;
    @ViewInject(R.id.d_car_photo1)
    ImageView dCarPhoto1;
    @ViewInject(R.id.d_car_photo2)
    ImageView dCarPhoto2;
    @ViewInject(R.id.d_car_photo3)
    ImageView dCarPhoto3;

    /**
     * Request codes that tell the two child screens apart in onActivityResult.
     */
    private static final int FLAG_TYPE_CAR_TYPE = 0X000b;//车类型
    private static final int FLAG_TYPE_CAR_PHOTO = 0x000c;//车辆照片

    private Member member = new Member();
    private ImageLoader imageLoader = new ImageLoader();
    private String m_id;
    private String c_id;
    // 已保存的照片地址
    private List<String> storedPhoto = new ArrayList<>();
    // 本次重新选择的照片，未选为空
    private List<String> car_photo = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_car_infro;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("车辆信息");
        Map<String, String> userInfo = application.getUserInfo();
        m_id = userInfo.get("m_id");
        c_id = userInfo.get("c_id");
        // is_car "1" 已认证，"0" 未认证，其余待审核
        if ("1".equals(userInfo.get("is_car"))) {
            dCarState.setText("车辆信息已认证");
        } else if ("0".equals(userInfo.get("is_car"))) {
            dCarState.setText("车辆信息未认证");
        } else {
            dCarState.setText("车辆信息待审核");
        }
        dCarPlates.setText(userInfo.get("plates_number"));
        dCarType.setText(userInfo.get("c_name"));
        dCarAge.setText(userInfo.get("c_age"));
        // The stored car_photo value is turned into a list by JsonArryToList.strList and shown in
        // slot order.
        storedPhoto = JsonArryToList.strList(userInfo.get("car_photo"));
        showPhotos(storedPhoto);
    }

    private void showPhotos(List<String> photos) {
        ImageView[] views = {dCarPhoto1, dCarPhoto2, dCarPhoto3};
        // Fills at most three image views in order and ignores extra entries; an empty entry
        // leaves its view unchanged, so with fewer photos the later slots keep what they showed.
        for (int i = 0; i < views.length && i < ListUtils.getSize(photos); i++) {
            if (!TextUtils.isEmpty(photos.get(i))) {
                imageLoader.disPlay(views[i], photos.get(i));
            }
        }
    }

    @Override
    protected void requestData() {

    }

    @Event({R.id.d_car_type_relay, R.id.d_car_photo_relay, R.id.d_car_fbtn})
    private void onMyClickTab(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.d_car_type_relay:
                bundle = new Bundle();
                bundle.putString("title", "车型");
                // The chosen type comes back in onActivityResult as buffer, stored in c_id, and
                // stringBuffer, shown as text.
                startActivityForResult(TypesChooseAty.class, bundle, FLAG_TYPE_CAR_TYPE);
                break;
            case R.id.d_car_photo_relay:
                bundle = new Bundle();
                bundle.putString("flag", "carPhonto");
                bundle.putString("title", "车辆照片");
                // These extras tell MinePaperAty which item to edit; it returns the photos as
                // image0 to image2.
                bundle.putString("flagInt", "3");
                startActivityForResult(MinePaperAty.class, bundle, FLAG_TYPE_CAR_PHOTO);
                break;
            case R.id.d_car_fbtn:
                String plates_number = Commonly.getViewText(dCarPlates);
                String age = Commonly.getViewText(dCarAge);
                if (TextUtils.isEmpty(plates_number)) {
                    showToast("车牌号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(age)) {
                    showToast("车龄不能为空");
                    return;
                }
                // c_id starts from the cached user info and changes only when a type is picked, so
                // this stops the submit only if neither supplied one.
                if (TextUtils.isEmpty(c_id)) {
                    showToast("请确认自己车类型");
                    return;
                }
                // 照片未重新选择时沿用已保存的三张，只提交空列表
                if (ListUtils.getSize(car_photo) != 3 && ListUtils.getSize(storedPhoto) != 3) {
                    showToast("车辆照片不完善");
                    return;
                }
                // The photo check above passes when either list holds exactly three entries; e.g.
                // one stored photo and no new pick (sizes 1 and 0) is rejected. car_photo is sent
                // as it is, so it stays empty unless the photo screen returned a result.
                showProgressDialog();
                member.commitCarInfo(this, m_id, plates_number, c_id, age, car_photo);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("commitCarInfo")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // 重新取基本信息，让个人中心显示新的车辆状态
            member.baseData(this, m_id);
        }
        // The screen stays open until the baseData response, requested after the commit, is
        // handled here.
        if (params.getUri().contains("baseData")) {
            application.setUserInfo(JSONUtils.parseDataToMap(result));
            initUserInfro(application.getUserInfo());
            finish();
        }
        super.onComplete(params, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored, leaving c_id and car_photo as they were.
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case FLAG_TYPE_CAR_TYPE:
                c_id = data.getStringExtra("buffer");
                dCarType.setText(data.getStringExtra("stringBuffer"));
                break;
            case FLAG_TYPE_CAR_PHOTO:
                // The list is cleared first so a repeated photo pick replaces rather than appends,
                // keeping its size at three.
                car_photo.clear();
                car_photo.add(data.getStringExtra("image0"));
                car_photo.add(data.getStringExtra("image1"));
                car_photo.add(data.getStringExtra("image2"));
                showPhotos(car_photo);
                break;
        }
    }
}
