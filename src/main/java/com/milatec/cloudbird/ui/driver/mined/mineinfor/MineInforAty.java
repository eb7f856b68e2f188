/*
 * Shows the driver's profile from the application's cached user-info map, maps each certification
 * code to a status label, and opens an editing screen for the tapped row. From the second resume
 * onward, onResume asks Member for fresh base data. onComplete stores a "baseData" response as the
 * new user info and redraws the screen. Changing the avatar goes from a storage-permission request
 * (code 112) to image selection, then to onActivityResult, which uploads the path through
 * editBase. The path field and the requestData flag carry state between these steps.
 */
package com.milatec.cloudbird.ui.driver.mined.mineinfor;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionFail;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.shapeimageview.CircularImageView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.driver.UserInfor;
import com.milatec.cloudbird.ui.driver.index.completeinfor.LocationAty;
import com.milatec.cloudbird.ui.driver.index.completeinfor.PaperAty;
import com.milatec.frame.image.ImageLoader;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineInforAty extends BaseAty {

    @ViewInject(R.id.d_driver_head)
    CircularImageView dDriverHead;
    /**
     * 认证状态
     **/
    @ViewInject(R.id.d_mine_cart_id)
    TextView dMineCartId;
    /**
     * Experience status label; unlike the other status rows it has only two states, set from
     * whether dis_exp is empty.
     */
    @ViewInject(R.id.d_mine_ex)
    TextView dMineEx;
    @ViewInject(R.id.d_mine_promise)
    TextView dMinePromise;
    @ViewInject(R.id.d_mine_route)
    TextView dMineRoute;
    @ViewInject(R.id.d_mine_health)
    TextView dMineHealth;
    /**
     * 真实姓名
     **/
    @ViewInject(R.id.d_dirver_name)
    TextView dDirverName;
    /**
     * 手机号码
     **/
    @ViewInject(R.id.d_dirver_phone)
    TextView dDirverPhone;
    /**
     * 身份证号
     **/
    @ViewInject(R.id.d_dirver_cd_id)
    TextView dDirverCdId;
    /**
     * 性别
     **/
    @ViewInject(R.id.d_dirver_sex)
    TextView dDirverSex;
    /**
     * 年龄
     **/
    @ViewInject(R.id.d_dirver_age)
    TextView dDirverAge;
    /**
     * 驾驶证号
     **/
    @ViewInject(R.id.d_dirver_cart_id)
    TextView dDirverCartId;

    @ViewInject(R.id.d_dirver_location)
    TextView dDirverLocation;
    @ViewInject(R.id.d_dirver_spare_phone)
    TextView dDirverSparePhone;
    @ViewInject(R.id.d_mine_introduce)
    TextView dMineIntroduce;
    @ViewInject(R.id.d_mine_situation)
    TextView dMineSituation;

    /**
     * Shared by initData and onActivityResult so both use the options set in initialized.
     */
    private ImageLoader imageLoader = new ImageLoader();
    /**
     * Paths returned by the image selector; only the first entry is used.
     */
    private ArrayList<String> listPath;
    /**
     * Avatar path the user picked on this screen; when set, initData shows it in place of the
     * cached "head" value.
     */
    private String path;
    private Member member = new Member();
    /**
     * False until the first onResume has run, and reset to false before the avatar flow, so that
     * one resume skips the server refresh.
     */
    private boolean requestData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the views at once from the cached map, so the screen shows content before any
        // refresh.
        initData();
    }

    private void initData() {
        Map<String, String> userInfo = application.getUserInfo();
        // A newly picked local image wins over the cached URL, so a later refresh does not bring
        // back the old avatar.
        if (!TextUtils.isEmpty(path)) {
            imageLoader.disPlay(dDriverHead, path);
        } else {
            imageLoader.disPlay(dDriverHead, userInfo.get("head"));
        }

        dDirverName.setText(userInfo.get("real_name"));
        dDirverPhone.setText(userInfo.get("account"));
        dDirverCdId.setText(userInfo.get("id_number"));
        dDirverSex.setText(userInfo.get("sex_value"));
        dDirverAge.setText(userInfo.get("age"));
        dDirverCartId.setText(userInfo.get("license_num"));
        dDirverLocation.setText(userInfo.get("address"));
        dDirverSparePhone.setText(userInfo.get("second_phone"));
        // Each status code maps "1" to verified and "0" to not verified. Any other value,
        // including a missing key (null), shows pending review, because "1".equals(null) and
        // "0".equals(null) are both false.
        if ("1".equals(userInfo.get("sure_identity"))) {
            dMineCartId.setText("已认证");
        } else if ("0".equals(userInfo.get("sure_identity"))) {
            dMineCartId.setText("未认证");
        } else {
            dMineCartId.setText("待审核");
        }

        // Null or "" reads as not verified; any non-empty text reads as verified, and there is no
        // pending state.
        dMineEx.setText(TextUtils.isEmpty(userInfo.get("dis_exp")) ? "未认证" : "已认证");

        if ("1".equals(userInfo.get("sure_cred"))) {
            dMinePromise.setText("已认证");
        } else if ("0".equals(userInfo.get("sure_cred"))) {
            dMinePromise.setText("未认证");
        } else {
            dMinePromise.setText("待审核");
        }

        if ("1".equals(userInfo.get("sure_trans"))) {
            dMineRoute.setText("已认证");
        } else if ("0".equals(userInfo.get("sure_trans"))) {
            dMineRoute.setText("未认证");
        } else {
            dMineRoute.setText("待审核");
        }

        if ("1".equals(userInfo.get("sure_health"))) {
            dMineHealth.setText("已认证");
        } else if ("0".equals(userInfo.get("sure_health"))) {
            dMineHealth.setText("未认证");
        } else {
            dMineHealth.setText("待审核");
        }

        dMineIntroduce.setText(userInfo.get("introduce"));
        dMineSituation.setText(userInfo.get("mobile_case"));
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_mine_infor;
    }

    @Override
    protected void initialized() {
        // Square 100-unit avatar scaled with AutoUtils, stretched with FIT_XY, memory-cached, and
        // showing the default head drawable while loading or on failure.
        ImageOptions options = new ImageOptions.Builder().setSize(AutoUtils.getPercentWidthSize(100), AutoUtils.getPercentWidthSize(100))
                .setLoadingDrawableId(R.drawable.d_ic_head).setFailureDrawableId(R.drawable.d_ic_head).setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after creation the flag is false, so nothing is fetched and the flag
        // becomes true. On a later resume, for example after returning from an edit screen, base
        // data is requested with the cached m_id.
        if (requestData) {
            member.baseData(this, application.getUserInfo().get("m_id"));
        }
        requestData = true;
    }

    @Override
    protected void requestData() {

    }


    @Event({R.id.d_mine_route_relay, R.id.d_mine_health_relay, R.id.d_mine_introduce_relay, R.id.d_mine_situation_relay,
            2131559265, R.id.relay_driver_head, R.id.d_dirver_sex_relay, R.id.d_dirver_cd_id_relay, R.id.d_dirver_name_relay,
            2131559089, R.id.d_dirver_cart_id_relay, R.id.d_dirver_location_relay, R.id.d_dirver_spare_phone_relay,
            R.id.d_mine_ex_relay, R.id.d_mine_promise_relay, R.id.d_mine_cv_relay, R.id.d_mine_cart_id_relay})
    private void myClickTab(View v) {

        // Each branch builds a Bundle with a "title" and, for the shared editors, a "flag" and
        // "flagInt" pair. MinePaperAty gets "3" for identity and "2" for promise, route and
        // health. PaperAty gets 1 for name, 4 for sex, 6 for license and 7 for the spare phone.
        switch (v.getId()) {
            case R.id.d_mine_cart_id_relay:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "cdid");
                bundle.putString("title", "身份认证");
                bundle.putString("flagInt", "3");
                startActivity(MinePaperAty.class, bundle);
                break;
            case R.id.d_mine_ex_relay:
                // The bundle declared in the first case stays in scope for the whole switch, so
                // later cases only assign it. Each case must assign it before use.
                bundle = new Bundle();
                bundle.putString("title", "经验认证");
                startActivity(ExperienceChckAty.class, bundle);
                break;
            case R.id.d_mine_promise_relay:
                bundle = new Bundle();
                bundle.putString("title", "承诺认证");
                bundle.putString("flag", "promise");
                bundle.putString("flagInt", "2");
                startActivity(MinePaperAty.class, bundle);
                break;
            case R.id.d_mine_route_relay:
                bundle = new Bundle();
                bundle.putString("flag", "route");
                bundle.putString("title", "运输资格");
                bundle.putString("flagInt", "2");
                startActivity(MinePaperAty.class, bundle);
                break;
            case R.id.d_mine_health_relay:
                bundle = new Bundle();
                bundle.putString("flag", "health");
                bundle.putString("title", "健康证");
                bundle.putString("flagInt", "2");
                startActivity(MinePaperAty.class, bundle);
                break;
            case R.id.d_mine_cv_relay:
                bundle = new Bundle();
                bundle.putString("title", "司机简历");
                startActivity(CVListDAty.class, bundle);
                break;
            case R.id.d_mine_introduce_relay:
                bundle = new Bundle();
                bundle.putString("title", "自我介绍");
                bundle.putString("flag", "1");
                startActivity(MineWritePagerAty.class, bundle);
                break;
            case R.id.d_mine_situation_relay:
                bundle = new Bundle();
                bundle.putString("title", "手机情况");
                bundle.putString("flag", "2");
                startActivity(MineWritePagerAty.class, bundle);
                break;
            case R.id.relay_driver_head:
                //修改头像
                requestData = false;
                // 112 must match the requestCode on requestSuccess and requestFailure.
                requestPermissions(112, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.d_dirver_name_relay:
                bundle = new Bundle();
                bundle.putString("flag", "mineInforUpdate");
                bundle.putString("flagInt", "1");
                bundle.putString("title", "真实姓名");
                startActivity(PaperAty.class, bundle);
                break;
            case R.id.d_dirver_sex_relay:
                bundle = new Bundle();
                bundle.putString("flag", "mineInforUpdate");
                bundle.putString("flagInt", "4");
                bundle.putString("title", "性别");
                startActivity(PaperAty.class, bundle);
                break;
            case R.id.d_dirver_cart_id_relay:
                bundle = new Bundle();
                bundle.putString("flag", "mineInforUpdate");
                bundle.putString("flagInt", "6");
                bundle.putString("title", "驾驶证号");
                startActivity(PaperAty.class, bundle);
                break;
            case R.id.d_dirver_location_relay:
                // The address editor gets no flagInt; only the flag and the title.
                bundle = new Bundle();
                bundle.putString("flag", "mineInforUpdate");
                bundle.putString("title", "居住地址");
                startActivity(LocationAty.class, bundle);
                break;
            case R.id.d_dirver_spare_phone_relay:
                bundle = new Bundle();
                bundle.putString("flag", "mineInforUpdate");
                bundle.putString("flagInt", "7");
                bundle.putString("title", "备用电话");
                startActivity(PaperAty.class, bundle);
                break;
            // Ids listed on the annotation that have no case here do nothing when tapped.
            default:
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Both checks match by substring on the request URI and are independent, so each response
        // is tested against both.
        if (params.getUri().contains("editBase")) {
            showToast("修改成功!");
            // The upload succeeded, so the picked path becomes the stored head in both the
            // singleton and the application map.
            UserInfor.getInstance().setHead(path);
            application.setUserInfoItem("head", path);
        }

        if (params.getUri().contains("baseData")) {
            // Replaces the whole cached map with the parsed response, then redraws every view from
            // it.
            application.setUserInfo(JSONUtils.parseDataToMap(result));
            initData();
        }

        super.onComplete(params, result);
        // Closes the dialog that onActivityResult opened before the avatar upload.
        removeProgressDialog();
    }


    @Override
    @PermissionSuccess(requestCode = 112)
    public void requestSuccess() {
        // With read access granted, opens image selection for the new avatar.
        startSelectSignImageAty(1, 1);
    }

    @Override
    @PermissionFail(requestCode = 112)
    public void requestFailure() {
        // Tells the user that storage read permission was refused and must be turned on by hand.
        showToast("你已拒绝读取手机存储使用权限，请手动开启");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case SELECT_IMAGE:
                if (data != null) {
                    listPath = getSelectImagePath(data);
                    // An empty first path is ignored, so no upload starts.
                    if (!TextUtils.isEmpty(listPath.get(0))) {
                        // Shows the picked image at once and records it, so a later initData keeps
                        // showing it.
                        imageLoader.disPlay(dDriverHead, listPath.get(0));
                        path = listPath.get(0);
                        UserInfor.getInstance().setHead(path);
                        showProgressDialog();
                        // Sends the member id and the picked path, leaves the other arguments null
                        // and ends with "2". The result comes back through onComplete under
                        // "editBase".
                        member.editBase(this, application.getUserInfo().get("m_id"), null, null, null, null, null, null, null, null, listPath.get(0), null, null, "2");
                    }
                }
                break;


        }
    }
}
