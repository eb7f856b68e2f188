/*
 * Shows a driver's profile and the actions a user can take on that driver, in one of three modes
 * chosen by the "flag" extra: "1" (代驾司机), "2" (代驾记录) or "3" (抢单司机). initialized reads the ids from
 * the intent. requestData and onResume call linkIntenet, which sends the profile request for the
 * current flag. onComplete parses the profile JSON into map, fills the views and sets which
 * buttons show and what they say for that flag. In modes 1 and 2 the four action buttons open
 * follow-up screens; in mode 3 three of them send capacityManager with a code and then reload the
 * profile. Phone calls need the CALL_PHONE permission, and onRequestPermissionsResult places the
 * call once it is granted.
 */
package com.milatec.cloudbird.ui.business.index.diverinfor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.linearlistview.LinearListView;
import cn.zero.android.common.view.shapeimageview.CircularImageView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Member;
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.eachquote.extraoperate.DispacthingReasonsAty;
import com.milatec.cloudbird.ui.business.index.createtask.CreateTask1Aty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.AssessbListAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.CVListAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.CarPhotoAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.PraiseAssessBAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.diverdetail.PraisebListAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.driveradapter.AssessAdapter;
import com.milatec.cloudbird.ui.business.index.diverinfor.driveradapter.HotAdapter;
import com.milatec.cloudbird.ui.business.index.diverinfor.driveradapter.PraiseAdapter;
import com.milatec.cloudbird.ui.business.index.diverinfor.utils.FullyGridLayoutManager;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.utils.GridSpacingItemDecorations;
import com.milatec.frame.image.ImageLoader;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class DriverInforAty extends BaseAty {
    @ViewInject(R.id.imageView)
    ImageView imageView;
    @ViewInject(R.id.b_di_age)
    TextView bDiAge;
    @ViewInject(R.id.b_di_d_name)
    TextView bDiDName;
    @ViewInject(R.id.b_di_d_upphone)
    TextView bDiDUpphone;
    @ViewInject(R.id.b_di_dc_score)
    TextView bDiDcScore;
    @ViewInject(R.id.b_di_praise)
    TextView bDiPraise;
    @ViewInject(R.id.b_di_d_score)
    TextView bDiDScore;
    @ViewInject(R.id.b_di_ds_number)
    TextView bDiDsNumber;
    @ViewInject(R.id.b_di_assess)
    TextView bDiAssess;
    @ViewInject(R.id.b_mine_head)
    CircularImageView bMineHead;//头像
    @ViewInject(R.id.b_di_c_number)
    TextView bDiCNumber;//车牌号
    @ViewInject(R.id.b_di_location)
    TextView bDiLocation;//籍贯
    @ViewInject(R.id.b_di_time)
    TextView bDiTime;//工作时间
    @ViewInject(R.id.b_di_price)
    TextView bDiPrice;//价格
    @ViewInject(R.id.b_di_dc_number)
    TextView bDiDcNumber;//代驾单数
    @ViewInject(R.id.b_di_e_detail)
    TextView bDiEDetail;//经验介绍
    @ViewInject(R.id.b_di_d_introdustion_sign)
    TextView tvIdefication;
    @ViewInject(R.id.b_di_sign)
    TextView bDiSign;//个性签名
    @ViewInject(R.id.lv_list_praise)
    LinearListView lvListPraise;//表扬
    @ViewInject(R.id.lv_list_assess)
    LinearListView lvListAssess;//评价
    @ViewInject(R.id.b_di_start_image)
    ImageView bDiStartImage;//评价星级
    @ViewInject(R.id.b_di_btn1)
    Button bDiBtn1;//评价
    @ViewInject(R.id.b_di_btn2)
    Button bDiBtn2;//表扬
    @ViewInject(R.id.b_di_btn3)
    Button bDiBtn3;//开除
    @ViewInject(R.id.b_di_btn4)
    FButton bDiBtn4;//无责任解约
    @ViewInject(R.id.b_d_image_state)
    ImageView bDImageState;
    @ViewInject(R.id.slv_list)
    RecyclerView recyclerView;
    @ViewInject(R.id.b_dr_headview)
    TextView bDrHeadview;
    @ViewInject(R.id.b_di_down_phone_lilay)
    LinearLayout bDiDownPhoneLilay;
    @ViewInject(R.id.tv_spare_telephone_dinfor_b)
    TextView tvSpareTelephone;//司机备用电话
    @ViewInject(R.id.tv_telephone_driver_infor_b)
    TextView tvTelephone;//司机手机号
    @ViewInject(R.id.d_mine_infor_red)
    TextView dMineInforRed;//身份认证
    @ViewInject(R.id.b_di_e_detail_tv)
    TextView tvExperienceTV;
    @ViewInject(R.id.relay_spare_telephone_dinfor_b)
    RelativeLayout relaySpareTelephone;

    /**
     * One Bundle is reused by every navigation branch in onTabClick, and each branch replaces it
     * with a new instance before filling it.
     */
    private Bundle bundle;
    /**
     * Sends the three profile requests (memberInfo, memberInfoS, memberInfoA). Their responses are
     * handled in the first branch of onComplete.
     */
    private Member member = new Member();
    /**
     * Sends the capacityManager request for mode 3. Its response is handled in the second branch
     * of onComplete.
     */
    private Record record = new Record();
    private ImageLoader imageLoader = new ImageLoader();
    private Intent intent;

    /**
     * The last parsed profile response. onComplete rebuilds it on every profile load and reads
     * every view value from it.
     */
    private Map<String, String> map;
    /**
     * Kept as the string "1", "2" or "3". linkIntenet and the button handlers parse it as an int,
     * while onComplete compares it as a string.
     */
    private String flag;//跳转标志

    //代驾司机/代驾记录 界面传来的参数
    private String record_id;//记录 id 【评论】时需传
    /**
     * Starts as the intent value and is overwritten by the "order_id" of each profile response.
     * The 开除 and 无责任解约 screens and the copy-task screen therefore receive the server's value once
     * a response has arrived.
     */
    private String order_id;//订单 id
    /**
     * Used only by the mode 1 request in linkIntenet.
     */
    private String details_id;

    //接单司机 请求数据时传的参数
    private String m_id;//【表扬】【评论】 和【开除】【无责任解约】请求时需传

    //抢单司机传的参数
    private String log_id;

    /**
     * Specialty tags shown in the five-column grid. The list is replaced only when the response
     * has a resume start_time; otherwise it keeps its earlier contents, which start out empty.
     */
    private List<String> list_cv = new ArrayList<>();
    private HotAdapter hotAdapter;
    /**
     * Guards the one-time setup of the grid's layout manager and spacing decoration in onComplete.
     */
    private boolean isFirstLoad = true;

    /**
     * Praise entries from the response's "praise_list". The size appears in the 表扬(n) label and
     * the list feeds PraiseAdapter.
     */
    private ArrayList<Map<String, String>> praiseList = new ArrayList<>();
    /**
     * Comment entries from "comment_list". They give the count in the 评价(n) header and feed
     * AssessAdapter when the list is not empty.
     */
    private ArrayList<Map<String, String>> commentList = new ArrayList<>();

    //拨打电话标记
    private static final int FLAG_TELEPHONE = 1;
    /**
     * Request codes for the CALL_PHONE permission prompt. onRequestPermissionsResult uses them to
     * tell which number to dial once the user answers.
     */
    private static final int FLAG_TELEPHONE_SPARE = 2;
    //电话号码
    private String telephoneStr = "119";
    /**
     * Both numbers start at a fixed value. Only mode 2 and mode 3 responses overwrite them, so in
     * mode 1 they keep that value.
     */
    private String telephoneStrSpare = "119";
    //主要用于【评价】【表扬】后刷新数据
    private boolean requestData = false;

    /**
     * Adds nothing to the base class setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_diverinfor;
    }

    /**
     * Reads every id extra in one pass, whatever the flag. Ids that the current entry point does
     * not send stay null, and only the request matching the flag uses them. The head image options
     * are then set once on the shared imageLoader, so every later disPlay call in onComplete uses
     * them.
     */
    @Override
    protected void initialized() {
        if (getIntent().getExtras() != null) {
            //这里因为界面间跳转的不一样所以特地获取其中一个的状态更方便
            flag = getIntent().getStringExtra("flag");//跳转标志(详见属性的定义)
            details_id = getIntent().getStringExtra("details_id");//代驾司机

            m_id = getIntent().getStringExtra("m_id");//接单司机

            record_id = getIntent().getStringExtra("record_id");//代驾记录

            order_id = getIntent().getStringExtra("order_id");//代驾记录

            log_id = getIntent().getStringExtra("log_id");//抢单司机
        }
        // The head image is a square with each side 140 percent-width units through AutoUtils. It
        // shows d_ic_head while loading and on failure, fades in, is stretched with FIT_XY and is
        // cached in memory.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(AutoUtils.getPercentWidthSize(140), AutoUtils.getPercentWidthSize(140))
                .setLoadingDrawableId(R.drawable.d_ic_head)
                .setFailureDrawableId(R.drawable.d_ic_head)
                .setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true).build();
        imageLoader.setImageOptions(options);
    }

    /**
     * The first load shows the progress content before sending the profile request for the current
     * flag.
     */
    @Override
    protected void requestData() {
        showProgressContent();
        linkIntenet();
    }

    //主要用于其他界面返回后返回刷新数据
    @Override
    protected void onResume() {
        // The first resume only sets requestData to true, so it does not send a second request on
        // top of the one from requestData(). Each later resume, such as a return from the praise,
        // comment or dismissal screens, reloads the profile so counts and statuses are current.
        // The mode 3 button handlers clear the flag before capacityManager, so a resume while that
        // call is pending does not reload; onComplete sets the flag again and reloads by itself.
        super.onResume();
        if (requestData) {
            linkIntenet();
        }
        requestData = true;
    }

    /**
     * Maps the flag to one of three requests. Mode 1 sends m_id and details_id; mode 2 sends m_id,
     * record_id and order_id; mode 3 sends log_id. Any other flag value sends nothing. Because
     * onComplete overwrites m_id and order_id, a reload sends the values from the previous
     * response instead of those from the intent.
     */
    private void linkIntenet() {
        switch (Integer.parseInt(flag)) {
            case 1://代驾司机
                member.memberInfo(this, m_id, details_id);
                break;
            case 2://代驾记录
                member.memberInfoS(this, m_id, record_id, order_id);
                break;
            case 3://抢单司机
                member.memberInfoA(this, log_id);
                break;
        }
    }

    /**
     * All ids listed here route to onTabClick. A clickable view missing from this list gets no
     * handler.
     */
    @Event({R.id.tv_telephone_clck_driver_infor_b
            , R.id.relay_spare_telephone_dinfor_b


            , R.id.b_di_cv_relay
            , R.id.b_di_c_infor
            , R.id.b_di_praise
            , R.id.b_di_assess_relay
            , R.id.b_di_btn1
            , R.id.b_di_btn2
            , R.id.b_di_btn3
            , R.id.b_di_btn4})
    private void onTabClick(View v) {
        switch (v.getId()) {
            // Without CALL_PHONE the permission is requested with FLAG_TELEPHONE, and the call is
            // placed later in onRequestPermissionsResult. With the permission, ACTION_CALL dials
            // at once. An empty number does nothing.
            case R.id.tv_telephone_clck_driver_infor_b://拨打手机
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //判断是否有这个权限  第一次发起请求
                    //GRANTED是授权的意思，DENIED是拒绝的意思
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, FLAG_TELEPHONE);
                } else {
                    //拥有直接拨打电话
                    if (!StringUtils.isEmpty(telephoneStr)) {
                        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneStr));
                        startActivity(intent);
                    }
                }
                break;
            // Same flow as the main number, but with FLAG_TELEPHONE_SPARE and the spare number.
            // The row is hidden whenever onComplete finds no spare number.
            case R.id.relay_spare_telephone_dinfor_b://拨打备用手机
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //判断是否有这个权限  第一次发起请求
                    //GRANTED是授权的意思，DENIED是拒绝的意思
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, FLAG_TELEPHONE_SPARE);
                } else {
                    //拥有直接拨打电话
                    if (!StringUtils.isEmpty(telephoneStrSpare)) {
                        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneStrSpare));
                        startActivity(intent);
                    }
                }
                break;
            // The CV, car photo, praise list and comment list screens are all keyed by m_id. After
            // the first response this is the m_id the server returned.
            case R.id.b_di_cv_relay://cv
                bundle = new Bundle();
                bundle.putString("m_id", m_id);
                startActivity(CVListAty.class, bundle);
                break;
            case R.id.b_di_c_infor://汽车信息
                bundle = new Bundle();
                bundle.putString("m_id", m_id);
                startActivity(CarPhotoAty.class, bundle);
                break;
            // The praise count TextView is itself the click target. It opens the praise list even
            // when it reads 暂无表扬.
            case R.id.b_di_praise://表扬
                bundle = new Bundle();
                bundle.putString("title", "表扬");
                bundle.putString("m_id", m_id);
                startActivity(PraisebListAty.class, bundle);
                break;
            case R.id.b_di_assess_relay://评论
                bundle = new Bundle();
                //需要司机 m_id
                bundle.putString("m_id", m_id);
                startActivity(AssessbListAty.class, bundle);
                break;
            // The first button's meaning depends on the flag. In modes 1 and 2 it opens
            // PraiseAssessBAty titled 评论 with record_id. In mode 3 it is labelled 忽略 and sends
            // capacityManager with code "3", and the reload happens when that response arrives.
            case R.id.b_di_btn1://评论
                switch (Integer.parseInt(flag)) {
                    case 1://代驾司机
                    case 2://代驾记录
                        bundle = new Bundle();
                        bundle.putString("title", "评论");
                        bundle.putString("record_id", record_id);
                        startActivity(PraiseAssessBAty.class, bundle);
                        break;
                    case 3://抢单司机  忽略
                        showProgressDialog();
                        requestData = false;
                        record.capacityManager(this, log_id, "3");
                        break;
                }
                break;
            // In modes 1 and 2 it opens the same screen as the first button, but titled 表扬. In
            // mode 3 it is labelled 拒绝 and sends capacityManager with code "1".
            case R.id.b_di_btn2://表扬
                switch (Integer.parseInt(flag)) {
                    case 1://代驾司机
                    case 2://代驾记录
                        bundle = new Bundle();
                        bundle.putString("title", "表扬");
                        bundle.putString("record_id", record_id);
                        startActivity(PraiseAssessBAty.class, bundle);
                        break;
                    case 3://抢单司机  拒绝
                        showProgressDialog();
                        requestData = false;
                        record.capacityManager(this, log_id, "1");
                        break;
                }
                break;
            // In modes 1 and 2 it opens DispacthingReasonsAty titled 开除, passing the current m_id
            // and order_id. In mode 3 it is labelled 同意 and sends capacityManager with code "2".
            case R.id.b_di_btn3://开除
                switch (Integer.parseInt(flag)) {
                    case 1://代驾司机
                    case 2://代驾记录
                        bundle = new Bundle();
                        bundle.putString("title", "开除");
                        bundle.putString("m_id", m_id);
                        bundle.putString("order_id", order_id);
                        startActivity(DispacthingReasonsAty.class, bundle);
                        break;
                    case 3://抢单司机  同意
                        showProgressDialog();
                        requestData = false;
                        record.capacityManager(this, log_id, "2");
                        break;
                }
                break;
            // In modes 1 and 2 it opens DispacthingReasonsAty titled 无责任解约. In mode 3 it is
            // labelled 招司机 and opens CreateTask1Aty in "copyTask" mode with this order_id.
            // finish() then closes this screen, so back navigation skips it.
            case R.id.b_di_btn4://无责任解约
                switch (Integer.parseInt(flag)) {
                    case 1://代驾司机
                    case 2://代驾记录
                        bundle = new Bundle();
                        bundle.putString("title", "无责任解约");
                        bundle.putString("m_id", m_id);
                        bundle.putString("order_id", order_id);
                        startActivity(DispacthingReasonsAty.class, bundle);
                        break;
                    case 3://抢单司机   招司机
                        bundle = new Bundle();
                        bundle.putString("order_id", order_id);
                        bundle.putString("flag", "copyTask");
                        bundle.putString("flagson", "flagson");
                        startActivity(CreateTask1Aty.class, bundle);
                        finish();
                        break;
                }
                break;

        }
    }

    /**
     * This is the shared callback for every request, and it branches on a substring of the request
     * URI. "memberInfo" is contained in "memberInfoS" and "memberInfoA", so all three profile
     * responses enter the first branch. The capacityManager branch is checked separately after it.
     * The base class handling runs last for every response.
     */
    @Override
    public void onComplete(RequestParams params, String result) {
        //司机信息
        if (params.getUri().contains("memberInfo") ||
                params.getUri().contains("memberInfoS") ||
                params.getUri().contains("memberInfoA")) {
            // m_id and order_id are refreshed from the response here, before any view is filled,
            // so navigation and later reloads use the server's ids.
            map = JSONUtils.parseDataToMap(result);
            m_id = map.get("m_id");
            order_id = map.get("order_id");
            bDiAge.setText(map.get("age") + "岁");//年龄
            tvIdefication.setText(map.get("dis_exp"));//司龄
            bDiDName.setText(map.get("real_name"));//名字

            bDiDUpphone.setText(map.get("account"));//手机号
            bDiDScore.setText(map.get("avg_level") + "分");//分数
            bDiDsNumber.setText("(" + map.get("comment_num") + ")");//评价个数

            // The car line joins three values with fixed separators. For example, plates "A1",
            // car_name "X" and car_age "3" give "A1   |X    |  车龄：3".
            bDiCNumber.setText(map.get("plates_number") + "   |" + map.get("car_name") + "    |  车龄：" + map.get("car_age"));//车辆信息
            bDiPrice.setText("￥" + map.get("price") + "趟");//价格

            // Only the exact value "0" selects the 未承诺 icon; any other value, or a missing one,
            // shows the promise icon. The identity label on the next line uses the same rule.
            if ("0".equals(map.get("sure_cred"))) {
                imageView.setImageResource(R.drawable.b_ic_dispromiss);
            } else {
                imageView.setImageResource(R.drawable.d_ic_promise);
            }
            dMineInforRed.setText("0".equals(map.get("sure_identity")) ? "身份没有认证" : "身份认证");
            bDiDcNumber.setText("被选 |   " + map.get("selected_num") + "    | 配送    " + map.get("shipping_num") + "  | 迟到    " + map.get("late_num"));//代驾单数
            //个性签名
            bDiSign.setText(map.get("desc"));
            //籍贯
            bDiLocation.setText(map.get("address"));
            //头像
            imageLoader.disPlay(bMineHead, map.get("head"));
            //时间、工作经验、描述
            Map<String, String> mapCV = JSONUtils.parseKeyAndValueToMap(map.get("resume_list"));
            //工作经验
            if (!TextUtils.isEmpty(mapCV.get("start_time"))) {//如果开始时间为空 三个同时不显示

                // When start_time is present, the time range reads "start - end" and the
                // description and specialty tags are filled. When it is empty, the time,
                // description and experience title views are all hidden.
                bDiTime.setText(mapCV.get("start_time") + " - " + mapCV.get("end_time"));//工作时间
                bDiEDetail.setText(mapCV.get("ship_desc"));//经验介绍
                list_cv = JsonArryToList.strList(mapCV.get("ship_industry"));
            } else {
                bDiTime.setVisibility(View.GONE);
                bDiEDetail.setVisibility(View.GONE);
                tvExperienceTV.setVisibility(View.GONE);
            }

            //特长
            hotAdapter = new HotAdapter(this, list_cv);
            // The adapter is rebuilt on every response, but the layout manager and spacing
            // decoration are attached only on the first load. A second addItemDecoration would add
            // its spacing on top of the first. The grid has five columns, and the spacing is 15
            // percent-width units.
            if (isFirstLoad) {
                FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 5);
                //设置为竖向滚动
                manager.setOrientation(OrientationHelper.VERTICAL);
                //设置滑动时稍微有点卡顿,解决办法
                manager.setSmoothScrollbarEnabled(false);
                //设置布局管理器
                recyclerView.setLayoutManager(manager);
                //设置间距
                recyclerView.addItemDecoration(new GridSpacingItemDecorations(5, AutoUtils.getPercentWidthSize(15), true));
            }
            recyclerView.setAdapter(hotAdapter);
            isFirstLoad = false;
            //表扬个数
            praiseList = JSONUtils.parseKeyAndValueToMapList(map.get("praise_list"));
            // An empty list reads 暂无表扬 and has no arrow. Otherwise the label shows the count with
            // a right arrow, for example two entries give 表扬(2).
            if (ListUtils.isEmpty(praiseList)) {
                bDiPraise.setText("暂无表扬");
                bDiPraise.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                bDiPraise.setText("表扬(" + praiseList.size() + ")");
                bDiPraise.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right, 0);
            }
            //表扬
            lvListPraise.setAdapter(new PraiseAdapter(this, praiseList));
            //评价列表
            commentList = JSONUtils.parseKeyAndValueToMapList(map.get("comment_list"));
            //星级
            int score = Integer.parseInt(map.get("avg_level"));
            // avg_level is parsed as a whole number. The values 3, 4 and 5 each pick a star image,
            // and any other value clears the image with resource 0. For example, "4" shows
            // d_ic_start_4 and the score text reads 4分.
            switch (score) {
                case 3:
                    bDiStartImage.setImageResource(R.drawable.d_ic_start_3);
                    break;
                case 4:
                    bDiStartImage.setImageResource(R.drawable.d_ic_start_4);
                    break;
                case 5:
                    bDiStartImage.setImageResource(R.drawable.d_ic_start_5);
                    break;
                default:
                    bDiStartImage.setImageResource(0);
                    break;
            }
            bDiDcScore.setText(score + "分");
            //评价
            bDiAssess.setText("评价(" + commentList.size() + ")");
            // With no comments the list is hidden, while the header still reads 评价(0). A reload
            // that brings comments shows it again.
            if (ListUtils.isEmpty(commentList)) {
                lvListAssess.setVisibility(View.GONE);
            } else {
                lvListAssess.setVisibility(View.VISIBLE);
                lvListAssess.setAdapter(new AssessAdapter(this, commentList));
            }
            //如果是当前任务的司机显示iv
            if ("1".equals(flag)) {
                // Mode 1 status badge: values 0 through 7 each set an image, with 0 clearing it. A
                // value outside that range leaves the previous badge. This mode shows the upper
                // phone number and hides the fixed header and the lower phone row. The first two
                // buttons are not changed here.
                switch (Integer.parseInt(map.get("m_status"))) {
                    case 0://无
                        bDImageState.setImageResource(0);
                        break;
                    case 1://已选
                        bDImageState.setImageResource(R.drawable.b_ic_selected_diver_task);
                        break;
                    case 2://被开除
                        bDImageState.setImageResource(R.drawable.b_ic_dismiss);
                        break;
                    case 3://无责任解约
                        bDImageState.setImageResource(R.drawable.b_ic_dismissed);
                        break;
                    case 4://辞退
                        bDImageState.setImageResource(R.drawable.b_ic_fire);
                        break;
                    case 5://已被解约
                        bDImageState.setImageResource(R.drawable.b_ic_cancle_constract);
                        break;
                    case 6://被选
                        bDImageState.setImageResource(R.drawable.b_ic_selected);
                        break;
                    case 7://工作中
                        bDImageState.setImageResource(R.drawable.b_ic_working);
                        break;
                }
                bDrHeadview.setVisibility(View.GONE);//显示或隐藏固定司机信息
                bDiDownPhoneLilay.setVisibility(View.GONE);//固定下面的手机号
                bDiDUpphone.setVisibility(View.VISIBLE);//人员界面手机号
                // Dismissal and no-fault termination are offered only while the driver is working
                // (status "7"), and hidden again once a reload shows another status.
                if ("7".equals(map.get("m_status"))) {
                    bDiBtn3.setVisibility(View.VISIBLE);
                    bDiBtn4.setVisibility(View.VISIBLE);
                    bDiBtn3.setText("开除");
                    bDiBtn4.setText("无责任解约");
                } else {
                    bDiBtn3.setVisibility(View.GONE);
                    bDiBtn4.setVisibility(View.GONE);
                }
            } else if ("2".equals(flag)) {
                //代驾记录
                bDrHeadview.setText(map.get("status"));
                // Mode 2 uses its own status codes, which differ from mode 1; for example, 1 here
                // shows the working icon and 4 the not-working icon. Values outside 1 through 7
                // leave the previous badge.
                switch (Integer.parseInt(map.get("m_status"))) {
                    case 1://完成
                        bDImageState.setImageResource(R.drawable.b_ic_working);
                        break;
                    case 2://被开除
                        bDImageState.setImageResource(R.drawable.b_ic_dismiss);
                        break;
                    case 3://申请评价
                        bDImageState.setImageResource(R.drawable.b_ic_ask_for_level);
                        break;
                    case 4://无
                        bDImageState.setImageResource(R.drawable.b_ic_diswork);
                        break;
                    case 5://无责任解约
                        bDImageState.setImageResource(R.drawable.b_ic_dismissed);
                        break;
                    case 6://辞退
                        bDImageState.setImageResource(R.drawable.b_ic_fire);
                        break;
                    case 7://已被解约
                        bDImageState.setImageResource(R.drawable.b_ic_cancle_constract);
                        break;
                }
                //固定司机信息  下面显示下面的 手机号
                bDrHeadview.setVisibility(View.VISIBLE);
                bDiDownPhoneLilay.setVisibility(View.VISIBLE);
                bDiDUpphone.setVisibility(View.GONE);
                // All four labels are reset on every load. This restores the mode 2 wording, and
                // the dismissal buttons are always shown in this mode.
                bDiBtn1.setText("评价");
                bDiBtn2.setText("表扬");
                bDiBtn3.setText("开除");
                bDiBtn4.setText("无责任解约");
                bDiBtn3.setVisibility(View.VISIBLE);
                bDiBtn4.setVisibility(View.VISIBLE);
                // The comment and praise buttons change only when record_status is "10". Each is
                // hidden once already done ("1"), and shown otherwise. For any other record_status
                // both keep their earlier visibility.
                if ("10".equals(map.get("record_status"))) {
                    //如果订单是结束状态显示评价表扬
                    if ("1".equals(map.get("comment_status"))) {//1已评论
                        bDiBtn1.setVisibility(View.GONE);
                    } else {
                        bDiBtn1.setVisibility(View.VISIBLE);
                    }
                    if ("1".equals(map.get("praise_status"))) {//1已表扬
                        bDiBtn2.setVisibility(View.GONE);
                    } else {
                        bDiBtn2.setVisibility(View.VISIBLE);
                    }
                }
                //填充电话
                tvTelephone.setText(map.get("account"));
                // The main number comes from "account". The spare number is the first entry of the
                // "second_phone" JSON array, or empty if the array has none, and an empty spare
                // hides its row. For example, an array of two numbers shows and dials only the
                // first.
                telephoneStr = map.get("account");
                telephoneStrSpare = ListUtils.isEmpty(JsonArryToList.strList(map.get("second_phone")))?"":JsonArryToList.strList(map.get("second_phone")).get(0);//备用手机列表只取第一个
                tvSpareTelephone.setText(telephoneStrSpare);
                if(!TextUtils.isEmpty(telephoneStrSpare)){
                    relaySpareTelephone.setVisibility(View.VISIBLE);
                }else{
                    relaySpareTelephone.setVisibility(View.GONE);
                }

            } else if ("3".equals(flag)) {
                //填充电话
                tvTelephone.setText(map.get("account"));
                // Mode 3 fills the phone numbers in the same way as mode 2, before the
                // status-dependent button setup.
                telephoneStr = map.get("account");
                telephoneStrSpare = ListUtils.isEmpty(JsonArryToList.strList(map.get("second_phone")))?"":JsonArryToList.strList(map.get("second_phone")).get(0);//备用手机列表只取第一个
                tvSpareTelephone.setText(telephoneStrSpare);
                if(!TextUtils.isEmpty(telephoneStrSpare)){
                    relaySpareTelephone.setVisibility(View.VISIBLE);
                }else{
                    relaySpareTelephone.setVisibility(View.GONE);
                }

                //抢单司机
                bDrHeadview.setText(map.get("status"));
                // Mode 3 statuses 1 and 2 show all four buttons, while status 3 leaves only 招司机.
                // Any other status keeps the previous visibility.
                switch (Integer.parseInt(map.get("m_status"))) {
                    case 1://申请评价
                        bDImageState.setImageResource(R.drawable.b_ic_ask_for_level);
                        bDiBtn1.setVisibility(View.VISIBLE);
                        bDiBtn2.setVisibility(View.VISIBLE);
                        bDiBtn3.setVisibility(View.VISIBLE);
                        bDiBtn4.setVisibility(View.VISIBLE);
                        break;
                    case 2://申请开除
                        bDImageState.setImageResource(R.drawable.b_ic_dismiss);
                        bDiBtn1.setVisibility(View.VISIBLE);
                        bDiBtn2.setVisibility(View.VISIBLE);
                        bDiBtn3.setVisibility(View.VISIBLE);
                        bDiBtn4.setVisibility(View.VISIBLE);
                        break;
                    case 3://申请解约
                        bDImageState.setImageResource(R.drawable.b_ic_dismissed);
                        bDiBtn1.setVisibility(View.GONE);
                        bDiBtn2.setVisibility(View.GONE);
                        bDiBtn3.setVisibility(View.GONE);
                        bDiBtn4.setVisibility(View.VISIBLE);
                        break;
                }
                //重新分配和已被开除不能进行操作
                if ("3".equals(map.get("capacity_status")) || "1".equals(map.get("capacity_status"))) {
                    // This check runs after the status switch, so capacity_status "1" or "3"
                    // always ends with only 招司机 visible, whatever m_status set.
                    bDiBtn1.setVisibility(View.GONE);
                    bDiBtn2.setVisibility(View.GONE);
                    bDiBtn3.setVisibility(View.GONE);
                    bDiBtn4.setVisibility(View.VISIBLE);
                }
                //固定司机信息  下面显示下面的 手机号
                bDrHeadview.setVisibility(View.VISIBLE);
                bDiDownPhoneLilay.setVisibility(View.VISIBLE);
                bDiDUpphone.setVisibility(View.GONE);

                // The mode 3 labels are set on every load. onTabClick maps these four buttons to
                // capacityManager codes "3", "1" and "2" and to the copy-task screen.
                bDiBtn1.setText("忽略");
                bDiBtn2.setText("拒绝");
                bDiBtn3.setText("同意");
                bDiBtn4.setText("招司机");

            }
        }
        // The server's message is shown as a toast. requestData is set again, since the button
        // handler cleared it, and the profile is reloaded so the status badge and buttons reflect
        // the change. The local map here hides the profile map field.
        if (params.getUri().contains("capacityManager")) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            requestData = true;
            linkIntenet();
        }
        super.onComplete(params, result);
    }

    /**
     * This finishes a call that was held back for the permission prompt. The request code chooses
     * which number to dial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FLAG_TELEPHONE:
                // If the main number is empty, nothing happens, not even the denial toast.
                // Otherwise a grant dials the number and a denial shows the toast.
                if (!StringUtils.isEmpty(telephoneStr)) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //请求的权限全部授权成功，此处可以做自己想做的事情
                        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneStr));
                        startActivity(intent);
                    } else {
                        //授权失败
                        showToast("你已拒绝电话权限，请手动开启");
                    }
                }
                break;
            case FLAG_TELEPHONE_SPARE:
                // The spare number is dialed only when both the spare and the main number are
                // non-empty. Otherwise nothing happens, in the same way as for the main number.
                if (!StringUtils.isEmpty(telephoneStrSpare) && !StringUtils.isEmpty(telephoneStr)) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //请求的权限全部授权成功，此处可以做自己想做的事情
                        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneStrSpare));
                        startActivity(intent);
                    } else {
                        //授权失败
                        showToast("你已拒绝电话权限，请手动开启");
                    }
                }
                break;
        }
    }
}
