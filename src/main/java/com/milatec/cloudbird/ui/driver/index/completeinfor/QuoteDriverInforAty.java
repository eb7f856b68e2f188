/*
 * Walks a driver through a three-step profile form on one screen: personal details with a head
 * photo, then vehicle details with photos, then a completion panel. The step layouts are inflated
 * once and swapped in and out of a single container. The same submit button posts step one through
 * editBase or step two through commitCarInfo, depending on isThreeStep. Field values start from
 * the application's stored user info, are updated from picker screens through onActivityResult,
 * and are sent on submit. onComplete moves to the next step only after the matching request
 * reports back, and the keyboard callbacks hide the submit button while typing.
 */
package com.milatec.cloudbird.ui.driver.index.completeinfor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionFail;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.shapeimageview.CircularImageView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.milatec.cloudbird.ui.driver.MainDAty;
import com.milatec.cloudbird.ui.driver.index.TypesChooseAty;
import com.milatec.cloudbird.ui.driver.index.completeinfor.uitls.KeyboardLayout;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.MinePaperAty;
import com.milatec.frame.image.ImageLoader;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the KeyboardLayout listener so the submit button can be hidden while the soft
 * keyboard covers the form.
 */
public class QuoteDriverInforAty extends BaseAty implements KeyboardLayout.OnSoftKeyboardListener {

    @ViewInject(R.id.keyboard_d)
    KeyboardLayout keyboardLayout;
    @ViewInject(R.id.d_dirver_name)
    EditText dDirverName;
    @ViewInject(R.id.d_dirver_phone)
    EditText dDirverPhone;
    @ViewInject(R.id.d_dirver_age)
    TextView dDirverAge;
    @ViewInject(R.id.d_dirver_cd_id)
    TextView dDirverCdId;
    @ViewInject(R.id.d_dirver_sex)
    TextView dDirverSex;
    @ViewInject(R.id.d_dirver_cart_id)
    TextView dDirverCartId;
    @ViewInject(R.id.d_dirver_location)
    TextView dDirverLocation;
    @ViewInject(R.id.d_dirver_spare_phone)
    TextView dDirverSparePhone;
    @ViewInject(R.id.quote_fbtn)
    FButton quoteFbtn;
    @ViewInject(R.id.d_dot2)
    TextView dDot2;
    @ViewInject(R.id.d_dot3)
    TextView dDot3;
    @ViewInject(R.id.d_driver_head)
    CircularImageView dDriverHead;
    @ViewInject(R.id.d_quote_infor_lilay)
    LinearLayout dQuoteInforLilay;
    @ViewInject(R.id.d_dirver_cart_infor)
    EditText dDirverCartInfor;
    @ViewInject(R.id.d_dirver_cart_type_phone)
    TextView dDirverCartTypePhone;
    @ViewInject(R.id.d_dirver_cart_age)
    EditText dDirverCartAge;
    /**
     * view1 to view3 hold the personal, vehicle and completion layouts; only one of them is
     * attached to dQuoteInforLilay at a time.
     */
    private View view1;
    private View view2;
    private View view3;

    /**
     * Snapshot of the stored user info taken in initData; the step-two submit refills unchanged
     * car photos from this map.
     */
    private Map<String, String> userInfo;
    private ImageLoader imageLoader = new ImageLoader();
    private ArrayList<String> listPath;
    private Member member = new Member();

    private String m_id, real_name, mobile, age, head;
    private String id_number, sex, license_num, address, second_phone;
    private String plates_number, c_id, age_car;
    private List<String> car_photo = new ArrayList<>();
    /**
     * Stays true until a SELECT_IMAGE result arrives; while it is true, a stored head is withheld
     * from editBase, and onError restores a non-empty head.
     */
    private boolean isHeadUnchanged = true;
    /**
     * Stays true until new car photos come back from MinePaperAty with RESULT_OK.
     */
    private boolean isCarPhotoUnchanged = true;
    /**
     * False during step one; it is set once editBase completes, so the submit button then
     * validates and posts vehicle data instead.
     */
    private boolean isThreeStep = false;
    /**
     * Current step, from 1 to 3; onHidden reads it to keep the button hidden on step 3.
     */
    private int currentPosition = 1;
    /**
     * Request codes for the picker screens; each must be distinct so onActivityResult can route
     * the returned extras to the right field.
     */
    private static final int FLAG_TYPE_ID_CD = 0x0001;// 身份证
    private static final int FLAG_TYPE_SEX = 0x0002;// 性别
    private static final int FALG_TYPE_CARID = 0x0003;//驾驶证
    private static final int FLAG_TYPE_LOCATIN = 0x0004;//居住地址
    private static final int FLAG_TYPE_SPARE_PHONE = 0x0005;//备用电话
    private static final int FLAG_TYPE_CAR_TYPE = 0X000b;//车类型
    private static final int FLAG_TYPE_CAR_PHOTO = 0x000c;//车辆照片

    /**
     * Dumps the form state for the log after a submit; car_photo is reduced to its size rather
     * than its paths.
     */
    @Override
    public String toString() {
        return "QuoteDriverInforAty{" +
                "m_id='" + m_id + '\'' +
                ", real_name='" + real_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", age='" + age + '\'' +
                ", id_number='" + id_number + '\'' +
                ", sex='" + sex + '\'' +
                ", license_num='" + license_num + '\'' +
                ", address='" + address + '\'' +
                ", second_phone='" + second_phone + '\'' +
                ", head='" + head + '\'' +
                ", plates_number='" + plates_number + '\'' +
                ", c_id='" + c_id + '\'' +
                ", age_car='" + age_car + '\'' +
                ", car_photo=" + ListUtils.getSize(car_photo) +
                '}';
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the injected keyboardLayout and other view fields, so they must already be injected
        // by the time super.onCreate returns.
        keyboardLayout.setOnSoftKeyboardListener(this);
        // Touching the age field hides the submit button at once; returning false leaves the touch
        // unconsumed, so the view still handles it normally.
        dDirverAge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                quoteFbtn.setVisibility(View.GONE);
                return false;
            }
        });
        initData();
    }

    /**
     * Copies stored user info both into the fields that submit sends and into the views. Age is
     * not copied into its field here; it is read back from the view on submit.
     */
    private void initData() {
        userInfo = application.getUserInfo();
        head = userInfo.get("head");
        real_name = userInfo.get("real_name");
        mobile = userInfo.get("account");
        sex = userInfo.get("sex");
        id_number = userInfo.get("id_number");
        license_num = userInfo.get("license_num");
        address = userInfo.get("address");
        second_phone = userInfo.get("second_phone");
        imageLoader.disPlay(dDriverHead, application.getUserInfo().get("head"));
        dDirverName.setText(application.getUserInfo().get("real_name"));
        dDirverPhone.setText(application.getUserInfo().get("account"));
        dDirverAge.setText(application.getUserInfo().get("age"));
        dDirverCdId.setText(application.getUserInfo().get("id_number"));
        // Shows 男 only for the exact string "1"; any other value, null included, shows 女.
        dDirverSex.setText("1".equals(application.getUserInfo().get("sex")) ? "男" : "女");
        dDirverCartId.setText(application.getUserInfo().get("license_num"));
        dDirverLocation.setText(application.getUserInfo().get("address"));
        dDirverSparePhone.setText(application.getUserInfo().get("second_phone"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_quote_driver;
    }

    @Override
    protected void initialized() {
        // Only view1 is attached now; view2 and view3 are injected up front so their view fields
        // exist before onComplete attaches them.
        view1 = View.inflate(this, R.layout.d_driver_head_infor, null);
        dQuoteInforLilay.addView(view1);
        x.view().inject(this, view1);
        view2 = View.inflate(this, R.layout.d_driver_cart, null);
        x.view().inject(this, view2);
        view3 = View.inflate(this, R.layout.d_driver_complete, null);
        x.view().inject(this, view3);
        // Head images load into a square 140 units wide, scaled with the screen width, and show
        // the default head while loading and on failure.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(140), AutoUtils.getPercentWidthSize(140))
                .setLoadingDrawableId(R.drawable.d_ic_head)
                .setFailureDrawableId(R.drawable.d_ic_head)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        imageLoader.setImageOptions(options);
        // m_id identifies the member in both editBase and commitCarInfo.
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {

    }

    @Event({R.id.quote_fbtn, R.id.relay_driver_head, R.id.d_driver_completed, R.id.d_dirver_cd_id_relay,
            R.id.d_dirver_sex_relay, R.id.d_dirver_cart_id_relay, R.id.d_dirver_location_relay,
            R.id.d_dirver_spare_phone_relay, R.id.d_dirver_cart_speical_type_relay, R.id.d_dirver_cart_photo})
    private void myClickTab(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.relay_driver_head:
                // Request code 112 ties this call to the @PermissionSuccess and @PermissionFail
                // handlers below; on success the image picker opens and its result arrives as
                // SELECT_IMAGE.
                requestPermissions(112, Manifest.permission.READ_EXTERNAL_STORAGE);


                break;
            case R.id.d_driver_completed:
                // Switches the main screen to its first tab before this screen closes.
                MainDAty.tabs[0].performClick();
                finish();
                break;
            //身份证号
            case R.id.d_dirver_cd_id_relay:
                bundle = new Bundle();
                bundle.putString("title", "身份证号");
                // The "myAge" flag matches the extra read back for FLAG_TYPE_ID_CD, which fills
                // the age view along with the ID number.
                bundle.putString("flag", "myAge");
                startActivityForResult(PaperAty.class, bundle, FLAG_TYPE_ID_CD);
                break;
            //性别
            case R.id.d_dirver_sex_relay:
                bundle = new Bundle();
                bundle.putString("title", "性别");
                startActivityForResult(PaperAty.class, bundle, FLAG_TYPE_SEX);
                break;
            //驾驶证号
            case R.id.d_dirver_cart_id_relay:
                bundle = new Bundle();
                bundle.putString("title", "驾驶证号");
                startActivityForResult(PaperAty.class, bundle, FALG_TYPE_CARID);
                break;
            //居住地址
            case R.id.d_dirver_location_relay:
                bundle = new Bundle();
                bundle.putString("title", "居住地址");
                startActivityForResult(LocationAty.class, bundle, FLAG_TYPE_LOCATIN);
                break;
            //备用电话
            case R.id.d_dirver_spare_phone_relay:
                bundle = new Bundle();
                bundle.putString("title", "备用电话");
                startActivityForResult(PaperAty.class, bundle, FLAG_TYPE_SPARE_PHONE);
                break;
            case R.id.quote_fbtn:
                if (!isThreeStep) {
                    // Only name, phone and age are read from views; the other six values come from
                    // stored info or from picker results.
                    real_name = dDirverName.getText().toString();
                    mobile = dDirverPhone.getText().toString();
                    age = dDirverAge.getText().toString();
                    String[] strEdt = {real_name, mobile, age};
                    // Labels line up with strEdt followed by strTv, so a gap in strTv at index i
                    // uses label i + 3. For example, an empty sex (i = 1) shows label 4, 性别.
                    String[] strEdtToast = {"姓名", "电话", "年龄", "身份证号", "性别", "驾驶证号", "地址", "备用电话", "头像"};
                    int i;
                    for (i = 0; i < strEdt.length; i++) {
                        if (TextUtils.isEmpty(strEdt[i])) {
                            showToast(strEdtToast[i] + "不能为空");
                            return;
                        }
                    }
                    String[] strTv = {id_number, sex, license_num, address, second_phone, head};
                    for (i = 0; i < strTv.length; i++) {
                        if (TextUtils.isEmpty(strTv[i])) {
                            showToast(strEdtToast[i + strEdt.length] + "不能为空");
                            return;
                        }
                    }
                    // If the server already has a head and no new one was picked (isHeadUnchanged
                    // still true), head is sent as null instead of the stored value. Only a newly
                    // picked path from the SELECT_IMAGE result is sent.
                    if (!TextUtils.isEmpty(application.getUserInfo().get("head"))) {
                        if (isHeadUnchanged) {
                            head = null;
                        }
                    }
                    showProgressDialog();
                    // The outcome comes back through onComplete, matched by the editBase URI, or
                    // through onError.
                    member.editBase(this, m_id, real_name, mobile, age, id_number, sex, license_num, address, second_phone, head, null, null, "1");
                } else {
                    // isCarPhotoUnchanged stays true until FLAG_TYPE_CAR_PHOTO delivers newly picked
                    // photos. Until then the list is refilled with the stored photos from userInfo so
                    // the size check below can pass.
                    if (isCarPhotoUnchanged) {
                        car_photo.clear();
                        List<String> car_photo1 = JsonArryToList.strList(userInfo.get("car_photo"));
                        for (int i = 0; i < car_photo1.size(); i++) {
                            car_photo.add(car_photo1.get(i));
                        }
                    }
                    // Plate number, car age, car type and three photos are all required; the first
                    // gap found stops with a toast and sends no request.
                    plates_number = dDirverCartInfor.getText().toString();
                    age_car = dDirverCartAge.getText().toString();
                    if (TextUtils.isEmpty(plates_number)) {
                        showToast("车牌号不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(age_car)) {
                        showToast("车龄不能为空");
                        return;
                    }
                    // c_id is set only from stored info in onComplete or from the TypesChooseAty
                    // result.
                    if (TextUtils.isEmpty(c_id)) {
                        showToast("请确认自己车类型");
                        return;
                    }
                    // Exactly three photos are required, matching the "flagInt" of "3" sent to
                    // MinePaperAty and the image0 to image2 extras read back for FLAG_TYPE_CAR_PHOTO.
                    if (ListUtils.getSize(car_photo) != 3) {
                        showToast("车辆照片不完善");
                        return;
                    }
                    // When the photos were not replaced (isCarPhotoUnchanged still true), the list
                    // is emptied here, so commitCarInfo is sent an empty list rather than the stored
                    // photos.
                    if (!TextUtils.isEmpty(car_photo.get(1))) {
                        if (isCarPhotoUnchanged) {
                            car_photo.clear();
                        }
                    }

                    showProgressDialog();
                    member.commitCarInfo(this, m_id, plates_number, c_id, age_car, car_photo);
                }
                // Reached only after a request was sent, since every failed check returns early.
                LogUtil.e(toString());
                break;
            case R.id.d_dirver_cart_speical_type_relay:
                bundle = new Bundle();
                bundle.putString("title", "车型");
                // The chosen type comes back as an id and a display name, handled under
                // FLAG_TYPE_CAR_TYPE.
                startActivityForResult(TypesChooseAty.class, bundle, FLAG_TYPE_CAR_TYPE);
                break;
            case R.id.d_dirver_cart_photo:
                bundle = new Bundle();
                bundle.putString("flag", "carPhonto");
                bundle.putString("title", "车辆照片");
                bundle.putString("flagInt", "3");
                startActivityForResult(MinePaperAty.class, bundle, FLAG_TYPE_CAR_PHOTO);

                break;
        }
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies are told apart by a substring of the request URI; a reply that matches neither
        // goes straight to the base handler.
        if (params.getUri().contains("editBase")) {
            final Map<String, String> data = JSONUtils.parseKeyAndValueToMap(result);
            showToast(data.get("message"));

            // Any completed editBase reply moves the form to step 2; the reply's message is shown
            // as a toast.
            currentPosition = 2;

            dQuoteInforLilay.removeView(view1);
            dQuoteInforLilay.addView(view2);
            isThreeStep = true;
            dDot2.setTextColor(ContextCompat.getColor(this, R.color.mred));
            dDot2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_2_selected, 0, 0, 0);
            // Vehicle fields are filled from stored info, so a driver with saved car data can
            // resubmit without typing it again.
            plates_number = application.getUserInfo().get("plates_number");
            c_id = application.getUserInfo().get("c_id");
            age_car = application.getUserInfo().get("c_age");

            dDirverCartInfor.setText(plates_number);
            dDirverCartAge.setText(age_car);
            dDirverCartTypePhone.setText(application.getUserInfo().get("c_name"));
            // car_photo is replaced by a new list parsed from the stored JSON; while the photos
            // are unchanged, the submit path refills it again anyway.
            car_photo = JsonArryToList.strList(application.getUserInfo().get("car_photo"));

        }
        if (params.getUri().contains("commitCarInfo")) {
            // Step 3 has no submit; the button is hidden here, and onHidden keeps it hidden on
            // later keyboard changes.
            currentPosition = 3;

            quoteFbtn.setVisibility(View.GONE);
            dQuoteInforLilay.removeView(view2);
            dQuoteInforLilay.addView(view3);
            dDot3.setTextColor(ContextCompat.getColor(this, R.color.mred));
            dDot3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.d_3_selected, 0, 0, 0);

        }
        // Base handling runs after the step change, for every reply.
        super.onComplete(params, result);
    }

    @Override
    public void onError(Map<String, String> error) {
        // Runs after any failed request. With isHeadUnchanged still true, a request can only have
        // been sent if head was nulled to withhold a stored head. This line gives head a non-empty
        // value again, so the next step-one submit passes the head check and nulls it once more.
        // Without it, that submit would stop with 头像不能为空.
        if (isHeadUnchanged) {
            head = "aaaa";
        }
        super.onError(error);
    }

    @Override
    @PermissionSuccess(requestCode = 112)
    public void requestSuccess() {
        // Opens the image picker; its result is handled under SELECT_IMAGE.
        startSelectSignImageAty(1, 1);
    }

    @Override
    @PermissionFail(requestCode = 112)
    public void requestFailure() {
        // Only a toast is shown; the picker is not opened.
        showToast("你已拒绝读取手机存储使用权限，请手动开启");
    }

    /**
     * Returns true only when v is an EditText and the touch point lies outside its bounds, taken
     * from getLocationInWindow. Points exactly on an edge count as outside, and any other view
     * returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * A null token does nothing; otherwise the submit button is shown again before the keyboard is
     * asked to hide.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            quoteFbtn.setVisibility(View.VISIBLE);
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断软键盘是否弹出
     */
    private boolean isHideKeyBoard() {
        // The result is InputMethodManager.isActive() with no view argument, which is true when
        // the input method has some active view.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return im.isActive();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from cancelled pickers are ignored, so every field keeps its value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FLAG_TYPE_CAR_PHOTO:
                    // Newly picked photos replace the list. Clearing isCarPhotoUnchanged keeps the
                    // stored photos from being appended or cleared on submit.
                    car_photo.clear();
                    isCarPhotoUnchanged = false;
                    // A missing extra is added as null, so the list still holds three entries for
                    // the size check on submit.
                    car_photo.add(data.getStringExtra("image0"));
                    car_photo.add(data.getStringExtra("image1"));
                    car_photo.add(data.getStringExtra("image2"));
                    LogUtil.e(car_photo.toString() + "__________" + car_photo.size());
                    break;
                case FLAG_TYPE_CAR_TYPE:
                    // c_id takes the "buffer" extra, while the view shows the "stringBuffer"
                    // extra.
                    c_id = data.getStringExtra("buffer");
                    dDirverCartTypePhone.setText(data.getStringExtra("stringBuffer"));
                    break;
                case FLAG_TYPE_ID_CD:
                    id_number = data.getStringExtra("strSpread");
                    // The age view is overwritten from the ID result; the age sent on submit is
                    // read from this view.
                    dDirverAge.setText(data.getStringExtra("myAge"));
                    dDirverCdId.setText(id_number);
                    break;
                case FLAG_TYPE_SEX:
                    sex = data.getStringExtra("strSpread");
                    // Same rule as initData: only "1" shows 男, and any other value shows 女.
                    dDirverSex.setText("1".equals(sex) ? "男" : "女");
                    break;
                case FALG_TYPE_CARID:
                    license_num = data.getStringExtra("strSpread");
                    dDirverCartId.setText(license_num);
                    break;
                case FLAG_TYPE_LOCATIN:
                    address = data.getStringExtra("address");
                    dDirverLocation.setText(data.getStringExtra("address"));
                    break;
                case FLAG_TYPE_SPARE_PHONE:
                    second_phone = data.getStringExtra("strSpread");
                    dDirverSparePhone.setText(second_phone);
                    break;
                case SELECT_IMAGE:
                    // isHeadUnchanged is cleared even when no image comes back, so a stored head is
                    // then sent as is rather than nulled.
                    isHeadUnchanged = false;
                    if (data != null) {
                        listPath = getSelectImagePath(data);
                        // An empty first path keeps the current head value and picture.
                        if (!TextUtils.isEmpty(listPath.get(0))) {
                            imageLoader.disPlay(dDriverHead, listPath.get(0));
                            head = listPath.get(0);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onShown() {
        // Hidden whenever the keyboard shows, at every step.
        quoteFbtn.setVisibility(View.GONE);
    }

    @Override
    public void onHidden() {
        // The button comes back on steps 1 and 2 only; on step 3 it stays hidden.
        if (currentPosition == 3) {
            quoteFbtn.setVisibility(View.GONE);
        } else {
            quoteFbtn.setVisibility(View.VISIBLE);
        }
    }
}
