/*
 * Shows one document-photo screen whose mode comes from the "flag" extra. For four document modes
 * it sets texts, sample images and a verification type, then loads stored photos through
 * Member.getPhoto; for "carPhonto" it fills the slots from the user info's car_photo and loads
 * through getCarPhoto. Tapping slot d_photo_2, d_photo_4 or d_photo_6 records a position and asks
 * for storage read permission; once granted, image selection starts, and the picked path is shown
 * in that slot and stored in list at position minus one. The submit button requires every entry of
 * list to be filled, then either commits list to the server or returns three paths to the caller.
 */
package com.milatec.cloudbird.ui.driver.mined.mineinfor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionFail;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.milatec.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 证件照片上传
 */
public class MinePaperAty extends BaseAty {

    @ViewInject(R.id.d_mine_paper_post)
    TextView dMinePaperPost;
    @ViewInject(R.id.d_mine_paper_introdudtion)
    TextView dMinePaperIntrodudtion;
    @ViewInject(R.id.d_photo_2)
    ImageView dPhoto2;
    @ViewInject(R.id.d_photo_4)
    ImageView dPhoto4;
    @ViewInject(R.id.d_photo_6)
    ImageView dPhoto6;
    @ViewInject(R.id.d_photo_1)
    ImageView dPhoto1;
    @ViewInject(R.id.d_photo_3)
    ImageView dPhoto3;
    @ViewInject(R.id.d_photo_5)
    ImageView dPhoto5;
    @ViewInject(R.id.d_mine_photo_lilay3)
    LinearLayout dMinePhotoLilay3;

    private ImageLoader imageLoader = new ImageLoader();
    /**
     * Slot number 1, 2 or 3 for d_photo_2, d_photo_4 and d_photo_6; it is set before the
     * permission request and read when the picked image comes back.
     */
    private int currentPosition = 1;
    private String flag; // 表示是哪个标识图标
    private String flagInt; // 表示几张图片
    private String m_id;
    /**
     * sure_type and type are set per mode in initialized and sent with commitMemberInfo; type is
     * also the getPhoto argument.
     */
    private String sure_type;
    private String type;
    /**
     * One picked path per slot, with "" meaning not yet chosen; initialized sizes it from flagInt,
     * and set never grows it, so flagInt must be at least the highest slot position tapped.
     */
    private List<String> list = new ArrayList<>();
    private Member member = new Member();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_mine_paper;
    }

    @Override
    protected void initialized() {
        // Without extras, flag and flagInt stay null, so no mode is set up, requestData sends
        // nothing and list stays empty.
        if (getIntent().getExtras() != null) {

            String title = getIntent().getStringExtra("title");
            mActionBar.setTitle(title);
            flag = getIntent().getStringExtra("flag");
            flagInt=getIntent().getStringExtra("flagInt");
            // Each document mode pairs a sure_type with a type code, e.g. "route" gives sure_trans
            // and "2".
            if ("cdid".equals(flag)) {
                sure_type="sure_identity";
                type="7";
                dMinePaperPost.setText(getResources().getString(R.string.cdidhead));
                dMinePaperIntrodudtion.setText(getResources().getString(R.string.cdiddetail));
            } else if ("route".equals(flag)) {
                sure_type="sure_trans";
                type="2";
                dMinePaperPost.setText(getResources().getString(R.string.routehead));
                dMinePaperIntrodudtion.setText(getResources().getString(R.string.routedetail));
                // The route, health and promise modes hide the third photo row and swap in their
                // own sample images.
                dMinePhotoLilay3.setVisibility(View.GONE);
                dPhoto1.setImageDrawable(getResources().getDrawable(R.drawable.d_route_1));
                dPhoto2.setImageDrawable(getResources().getDrawable(R.drawable.d_route_2));
                dPhoto3.setImageDrawable(getResources().getDrawable(R.drawable.d_route_3));
                dPhoto4.setImageDrawable(getResources().getDrawable(R.drawable.d_route_4));
            } else if ("health".equals(flag)) {
                sure_type="sure_health";
                type="3";
                dMinePaperPost.setText(getResources().getString(R.string.heathhead));
                dMinePaperIntrodudtion.setText(getResources().getString(R.string.heathdetail));
                dMinePhotoLilay3.setVisibility(View.GONE);
                dPhoto1.setImageDrawable(getResources().getDrawable(R.drawable.d_health_1));
                dPhoto2.setImageDrawable(getResources().getDrawable(R.drawable.d_health_2));
                dPhoto3.setImageDrawable(getResources().getDrawable(R.drawable.d_health_3));
                dPhoto4.setImageDrawable(getResources().getDrawable(R.drawable.d_route_4));
            } else if ("promise".equals(flag)) {
                sure_type="sure_cred";
                type="1";
                dMinePaperPost.setText(getResources().getString(R.string.promiseHead));
                dMinePaperIntrodudtion.setText(getResources().getString(R.string.promise));
                dMinePhotoLilay3.setVisibility(View.GONE);
                dPhoto1.setImageDrawable(getResources().getDrawable(R.drawable.d_promise_picture1));
                dPhoto2.setImageDrawable(getResources().getDrawable(R.drawable.d_promise_picture2));
                dPhoto3.setImageDrawable(getResources().getDrawable(R.drawable.d_promise_picture3));
                dPhoto4.setImageDrawable(getResources().getDrawable(R.drawable.d_promise_picture4));
            } else if ("carPhonto".equals(flag)) {
                dMinePaperPost.setText(getResources().getString(R.string.postCarPhoto));
                dMinePaperIntrodudtion.setVisibility(View.GONE);
                dPhoto1.setImageDrawable(getResources().getDrawable(R.drawable.d_driver_photo_left1));
                // The stored car photos come from the user info entry car_photo, parsed into a
                // list of strings.
                List<String> car_photo = JsonArryToList.strList(application.getUserInfo().get("car_photo"));
                // A slot with no stored photo shows its placeholder. get(0) throws when car_photo is
                // empty, and the catch then resets all three slots to placeholders.
                try {
                    if (!TextUtils.isEmpty(car_photo.get(0))) {
                        imageLoader.disPlay(dPhoto2, car_photo.get(0));
                    } else {
                        dPhoto2.setImageDrawable(getResources().getDrawable(R.drawable.d_driver_photo1));
                    }
                    if (car_photo.size() > 1 && !TextUtils.isEmpty(car_photo.get(1))) {
                        imageLoader.disPlay(dPhoto4, car_photo.get(1));
                    } else {
                        dPhoto4.setImageDrawable(getResources().getDrawable(R.drawable.d_driver_photo2));
                    }
                    if (car_photo.size() > 2 && !TextUtils.isEmpty(car_photo.get(2))) {
                        imageLoader.disPlay(dPhoto6, car_photo.get(2));
                    } else {
                        dPhoto6.setImageDrawable(getResources().getDrawable(R.drawable.d_driver_photo3));
                    }
                } catch (Exception e) {
                    dPhoto2.setImageDrawable(getResources().getDrawable(R.drawable.d_driver_photo1));
                    dPhoto4.setImageDrawable(getResources().getDrawable(R.drawable.d_driver_photo2));
                    dPhoto6.setImageDrawable(getResources().getDrawable(R.drawable.d_driver_photo3));
                }
                dPhoto3.setImageDrawable(getResources().getDrawable(R.drawable.d_driver_photo_left2));
                dPhoto5.setImageDrawable(getResources().getDrawable(R.drawable.d_driver_photo_left3));
            }
        }
        // m_id is read whether or not extras exist, and every request and commit uses it.
        m_id=application.getUserInfo().get("m_id");
        if (!TextUtils.isEmpty(flagInt)){
            // flagInt "3" yields ["", "", ""]; a non-numeric value makes parseInt throw.
            for (int i = 0; i < Integer.parseInt(flagInt); i++) {
                list.add("");
            }
        }
    }

    @Override
    protected void requestData() {
        // The four document modes all call getPhoto with the type from initialized, e.g. route
        // calls getPhoto(this, m_id, "2"); an unmatched flag sends no request.
        showProgressContent();
        if ("cdid".equals(flag)) {
            member.getPhoto(this,m_id,type);
        } else if ("route".equals(flag)) {
            member.getPhoto(this,m_id,type);
        } else if ("health".equals(flag)) {
            member.getPhoto(this,m_id,type);
        } else if ("promise".equals(flag)) {
            member.getPhoto(this,m_id,type);
        } else if ("carPhonto".equals(flag)) {
            member.getCarPhoto(this,m_id);
        }
    }

    /**
     * Bound through the xUtils Event annotation to the three tap slots and the submit button.
     */
    @Event({R.id.d_photo_2, R.id.d_photo_4, R.id.d_photo_6, R.id.d_mine_photo_fbtn})
    private void onTabClick(View v) {
        switch (v.getId()) {
            case R.id.d_photo_2:
                currentPosition = 1;
                // Request code 112 links this call to requestSuccess and requestFailure, which
                // carry the same code.
                requestPermissions(112, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.d_photo_4:
                currentPosition = 2;
                requestPermissions(112, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.d_photo_6:
                currentPosition = 3;
                requestPermissions(112, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.d_mine_photo_fbtn:
                // Any empty entry blocks submission with a toast; an empty list passes this check.
                for (int i = 0; i < ListUtils.getSize(list); i++) {
                    LogUtil.e(list.get(i));
                    if (TextUtils.isEmpty(list.get(i))) {
                        showToast("请核对照片是否都选择了");
                        return;
                    }
                }
                // The four document modes send list to the server; any other flag, such as
                // carPhonto, hands the paths back to the caller instead.
                if ("promise".equals(flag)||"health".equals(flag)||"route".equals(flag)||"cdid".equals(flag)){
                    showProgressDialog();
                    member.commitMemberInfo(this,m_id,sure_type,type,list);
                }  else {
                    Intent intent = new Intent();
                    // Reading indices 0 to 2 needs at least three entries, so this branch relies
                    // on flagInt being 3 or more.
                    intent.putExtra("image0", list.get(0));
                    intent.putExtra("image1", list.get(1));
                    intent.putExtra("image2", list.get(2));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onComplete(RequestParams params, String result) {
        // Responses are told apart by a substring of the request URI; a commit shows the server's
        // message and closes the screen.
        if (params.getUri().contains("commitMemberInfo")){
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        if (params.getUri().contains("getPhoto")){
            // The photo URLs come from the "photo" field of the response's data map.
            List<String> photoList = JsonArryToList.strList(JSONUtils.parseDataToMap(result).get("photo"));
            // Each stored photo is shown in its slot; a shorter list leaves the later slots as
            // they are.
            if (!ListUtils.isEmpty(photoList)){
                if ("cdid".equals(flag)) {
                    imageLoader.disPlay(dPhoto2, photoList.get(0));
                    if (photoList.size() > 1) imageLoader.disPlay(dPhoto4, photoList.get(1));
                    if (photoList.size() > 2) imageLoader.disPlay(dPhoto6, photoList.get(2));
                } else if ("route".equals(flag)) {
                    imageLoader.disPlay(dPhoto2,photoList.get(0));
                    if (photoList.size() > 1) imageLoader.disPlay(dPhoto4,photoList.get(1));
                } else if ("health".equals(flag)) {
                    imageLoader.disPlay(dPhoto2,photoList.get(0));
                    if (photoList.size() > 1) imageLoader.disPlay(dPhoto4,photoList.get(1));
                } else if ("promise".equals(flag)) {
                    imageLoader.disPlay(dPhoto2,photoList.get(0));
                    if (photoList.size() > 1) imageLoader.disPlay(dPhoto4,photoList.get(1));
                }
            }
        }
        if (params.getUri().contains("getCarPhoto")){
            // Car photos fill the same three slots as the cdid mode; a shorter list leaves later
            // slots unchanged.
            List<String> photoList = JsonArryToList.strList(JSONUtils.parseDataToMap(result).get("photo"));
            if (!ListUtils.isEmpty(photoList)){
                imageLoader.disPlay(dPhoto2, photoList.get(0));
                if (photoList.size() > 1) imageLoader.disPlay(dPhoto4, photoList.get(1));
                if (photoList.size() > 2) imageLoader.disPlay(dPhoto6, photoList.get(2));
            }
        }
        // The base handling runs after this screen's own handling of the response.
        super.onComplete(params,result);
    }
    /**
     * 获取权限成功
     */
    @Override
    @PermissionSuccess(requestCode = 112)
    public void requestSuccess() {
        // The picked image is expected back in onActivityResult under SELECT_IMAGE.
        startSelectSignImageAty(1, 1);
    }

    /**
     * 获取权限失败
     */
    @Override
    @PermissionFail(requestCode = 112)
    public void requestFailure() {
        showToast("你已拒绝读取手机存储使用权限，请手动开启");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_IMAGE:
                    if (data != null) {
                        ArrayList<String> listPath = getSelectImagePath(data);
                        // Only the first returned path is used; an empty path leaves both the slot
                        // and list unchanged.
                        if (!TextUtils.isEmpty(listPath.get(0))) {
                            switch (currentPosition) {
                                case 1:
                                    imageLoader.disPlay(dPhoto2, listPath.get(0));
                                    break;
                                case 2:
                                    imageLoader.disPlay(dPhoto4, listPath.get(0));
                                    break;
                                case 3:
                                    imageLoader.disPlay(dPhoto6, listPath.get(0));
                                    break;
                                default:
                                    break;
                            }
                            // Picking again for a slot overwrites its entry, e.g. tapping
                            // d_photo_4 sets position 2 and the path goes to index 1.
                            list.set(currentPosition - 1, listPath.get(0));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
