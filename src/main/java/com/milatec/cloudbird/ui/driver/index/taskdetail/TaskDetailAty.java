/*
 * Shows one delivery task order to a driver, lets the driver go on to quote for it, and lets them
 * phone the expansion manager. initialized reads the intent extras and the user's member and
 * driver status. requestData then calls orderInfo.orderDetail, and onComplete handles the reply
 * whose URI contains "orderDetail": it parses the reply into map, fills every view and stores
 * is_off and exp_manager_tel. The click handler reads those fields, so the quote and phone actions
 * need the detail to have loaded first. Phoning goes through callPhone, a permission request with
 * code 112, and then requestSuccess, which dials.
 */
package com.milatec.cloudbird.ui.driver.index.taskdetail;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionFail;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.FButton;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.OrderInfo;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.utils.FullyGridLayoutManager;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.utils.GridSpacingItemDecorations;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskDetailAty extends BaseAty {
    @ViewInject(R.id.d_task_e_request)
    TextView dTaskERequest;
    @ViewInject(R.id.slv_list1)
    RecyclerView recyclerView_require;
    @ViewInject(R.id.slv_list2)
    RecyclerView recyclerView_introduce;//备注
    @ViewInject(R.id.slv_list3)
    RecyclerView recyclerView_weal;
    @ViewInject(R.id.d_task_telephone)
    TextView dTaskExtraName;
    @ViewInject(R.id.d_task_telephones_lilay)
    LinearLayout lilayTaskTelephone;
    /**
     * Carries the number from callPhone to requestSuccess across the asynchronous permission
     * request; it holds the last number asked for.
     */
    private String strPhone;
    @ViewInject(R.id.d_task_fbtn)
    FButton dTaskFbtn;
    @ViewInject(R.id.tv_weal_spare_td_d)
    TextView tvWealSpare;
    @ViewInject(R.id.tv_telephone_extra_td_d)
    TextView tvTelephoneExtra;
    @ViewInject(R.id.d_task_e_request6)
    TextView tvRequest6;

    @ViewInject(R.id.d_task_work_data_tv)
    TextView tvTaskWorkDateTV;
    @ViewInject(R.id.d_task_time_ing_tv)
    TextView tvTaskTimeTV;
    /**
     * Sends the order-detail request; passing this activity as the first argument lets the reply
     * reach onComplete.
     */
    private OrderInfo orderInfo = new OrderInfo();
    /**
     * flag, oi_id, price, m_status and add_num come from intent extras in initialized; is_off
     * comes from the reply, and stays null before the reply arrives, so the quote button then
     * shows the deadline toast.
     */
    private String oi_id, is_off, flag, price, m_status, add_num;
    /**
     * Filled from the reply and dialled when the phone row is tapped; it is null until orderDetail
     * has completed.
     */
    private String exp_manager_tel;

    /**
     * Flat key/value form of the whole detail reply, kept so the quote button can copy order
     * fields into the next screen.
     */
    private Map<String, String> map;
    @ViewInject(R.id.d_task_bacic_name)
    TextView dTaskBacicName;
    @ViewInject(R.id.d_task_assess)
    TextView dTaskAssess;
    @ViewInject(R.id.d_task_model)
    TextView dTaskModel;

    @ViewInject(R.id.d_task_price)
    TextView dTaskPrice;
    @ViewInject(R.id.d_task_pc_introduce)
    TextView dTaskPcIntroduce;
    @ViewInject(R.id.d_task_line_name)
    TextView dTaskLineName;
    @ViewInject(R.id.d_task_ware_name)
    TextView dTaskWareName;
    @ViewInject(R.id.d_task_arrive_area)
    TextView dTaskArriveArea;
    @ViewInject(R.id.d_task_back_ware)
    TextView dTaskBackWare;
    @ViewInject(R.id.d_task_odo)
    TextView dTaskOdo;
    @ViewInject(R.id.d_task_dispatching_number)
    TextView dTaskDispatchingNumber;
    @ViewInject(R.id.d_task_arrive_ware_time)
    TextView dTaskArriveWareTime;
    @ViewInject(R.id.d_task_over_time)
    TextView dTaskOverTime;
    @ViewInject(R.id.d_task_waste_time)
    TextView dTaskWasteTime;
    @ViewInject(R.id.d_task_work_data)
    TextView dTaskWorkData;
    @ViewInject(R.id.d_task_time_ing)
    TextView dTaskTimeIng;
    @ViewInject(R.id.d_task_time_arrange)
    TextView dTaskTimeArrange;
    @ViewInject(R.id.d_task_back_order)
    TextView dTaskBackOrder;
    @ViewInject(R.id.d_task_good_name)
    TextView dTaskGoodName;
    @ViewInject(R.id.d_task_cart_type)
    TextView dTaskCartType;
    @ViewInject(R.id.d_task_cart_weight)
    TextView dTaskCartWeight;
    @ViewInject(R.id.d_task_cart_degree)
    TextView dTaskCartDegree;
    @ViewInject(R.id.d_task_cart_bring_hepler)
    TextView dTaskCartBringHepler;
    @ViewInject(R.id.d_task_cart_loading)
    TextView dTaskCartLoading;
    @ViewInject(R.id.d_task_cart_unloading)
    TextView dTaskCartUnloading;
    @ViewInject(R.id.d_task_cart_introduce)
    TextView dTaskCartIntroduce;
    @ViewInject(R.id.d_task_error)
    TextView dTaskError;
    //报价
    @ViewInject(R.id.d_task_pc_price_state_relay)
    RelativeLayout dTaskPcPriceStateRelay;
    @ViewInject(R.id.d_task_pc_price_state_tv)
    TextView dTaskPcPriceStateTv;
    @ViewInject(R.id.d_task_pc_myprice_relay)
    RelativeLayout dTaskPcMypriceRelay;
    @ViewInject(R.id.d_task_pc_price_to_me_tv)
    TextView dTaskPcPriceToMeTv;
    @ViewInject(R.id.d_task_pc_price_numbers_relay)
    RelativeLayout dTaskPcPriceNumbersRelay;
    @ViewInject(R.id.d_task_pc_price_numbers_tv)
    TextView dTaskPcPriceNumbersTv;
    /**
     * Set true only when user info has both is_member and is_car equal to "1"; it gates the quote
     * button and hides the warning banner.
     */
    private boolean isCompleted = false;//信息是否完善

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alpha runs from 0 to 255, so 180 and 220 leave the banner and phone row backgrounds
        // about 71% and 86% opaque.
        dTaskError.getBackground().setAlpha(180);
        lilayTaskTelephone.getBackground().setAlpha(220);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_task_detail;
    }

    @Override
    protected void initialized() {
        // Extras are optional; without them oi_id stays null and is passed to orderDetail as it
        // is.
        if (getIntent().getExtras() != null) {
            flag = getIntent().getStringExtra("flag");
            oi_id = getIntent().getStringExtra("oi_id");
            price = getIntent().getStringExtra("price");
            m_status = getIntent().getStringExtra("m_status");
            add_num = getIntent().getStringExtra("add_num");
            // When opened with flag "QuotedPrceDFgt", the driver's own quote is shown: selected
            // when m_status is "1", their price per trip (price "300" shows "300元/趟") and how many
            // have quoted.
            if ("QuotedPrceDFgt".equals(flag)) {
                dTaskPcPriceStateTv.setText("1".equals(m_status) ? "已选中" : "未选中");
                dTaskPcPriceToMeTv.setText(price + "元/趟");
                dTaskPcPriceNumbersTv.setText("已有" + add_num + "人报价");
                dTaskPcPriceStateRelay.setVisibility(View.VISIBLE);
                dTaskPcMypriceRelay.setVisibility(View.VISIBLE);
                dTaskPcPriceNumbersRelay.setVisibility(View.VISIBLE);
            }
        }
        // Both flags must be "1"; a missing key reads as null and leaves isCompleted false.
        Map<String, String> userInfo = application.getUserInfo();
        //        is_member 1已会员 0未 is_car 0未认证司机 1已认证
        if ("1".equals(userInfo.get("is_member")) && "1".equals(userInfo.get("is_car")))
            isCompleted = true;

    }

    @Override
    protected void requestData() {
        // Progress is shown before the request, and the reply is handled in onComplete.
        showProgressContent();
        linkInternet();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void linkInternet() {
        orderInfo.orderDetail(this, oi_id);
    }

    /**
     * One handler serves all three views, which xUtils binds through the annotation's id list.
     */
    @Event(value = {R.id.d_task_fbtn, R.id.d_task_introductions, R.id.d_task_telephones_lilay})
    private void onMyClickTab(View view) {
        switch (view.getId()) {
            case R.id.d_task_fbtn:
                // Three checks, in order: the profile is complete, quoting is still open (is_off
                // "1"), and only then are the order fields forwarded to MyQuoetPriceAty.
                if (isCompleted) {
                    if ("1".equals(is_off)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", map.get("order_id"));
                        bundle.putString("order_sn", map.get("order_sn"));
                        bundle.putString("is_adj", map.get("is_adj"));
                        // order_type "1" sends the single shipping_time; any other type sends a
                        // range joined as "start 至 end" from start_use_time and end_use_time.
                        if ("1".equals(map.get("order_type")))
                            bundle.putString("shipping_time", map.get("shipping_time"));
                        else
                            bundle.putString("shipping_time", map.get("start_use_time") + " 至 " + map.get("end_use_time"));
                        startActivity(MyQuoetPriceAty.class, bundle);
                    } else showToast("报价时间已经截止");
                } else showToast("请在主页面完善信息");
                break;
            //注意说明
            case R.id.d_task_introductions:
                // Opens ProtocolDAty with flag "TaskDetail" and the station protocol string as its
                // title.
                Bundle bundel = new Bundle();
                bundel.putString("flag", "TaskDetail");
                bundel.putString("title", getResources().getString(R.string.dirver_station_protocol));
                startActivity(ProtocolDAty.class, bundel);
                break;
            case R.id.d_task_telephones_lilay:
                LogUtil.e("12222222222222");
                // Goes through the permission check in callPhone instead of dialling directly.
                callPhone(exp_manager_tel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only the order-detail reply fills the screen; every other reply goes straight to super.
        if (params.getUri().contains("orderDetail")) {
            // The banner and phone row appear only while the profile is incomplete.
            if (isCompleted) {
                dTaskError.setVisibility(View.GONE);
                lilayTaskTelephone.setVisibility(View.GONE);
            } else {
                dTaskError.setVisibility(View.VISIBLE);
                lilayTaskTelephone.setVisibility(View.VISIBLE);
            }
            // These settings override the ones made from isCompleted, and they also hide the quote
            // button for this entry point.
            if ("QuotedPrceDFgt".equals(flag)) {
                dTaskError.setVisibility(View.GONE);
                lilayTaskTelephone.setVisibility(View.GONE);
                dTaskFbtn.setVisibility(View.GONE);
            }
            // Each reply replaces the previous map; keys absent from the reply read as null.
            map = JSONUtils.parseDataToMap(result);
            // order_type "1" gives the long-term label and any other value the short-term one,
            // followed by order_sn.
            mActionBar.setTitle(("1".equals(map.get("order_type")) ? "长期任务" : "短期任务") + " : " + map.get("order_sn"));
            dTaskBacicName.setText(map.get("account"));
            dTaskAssess.setText(map.get("comtent"));
            dTaskModel.setText(map.get("c_id"));
            dTaskERequest.setText(map.get("experience"));
            dTaskPrice.setText(map.get("expect_price") + "元/趟");
            dTaskPcIntroduce.setText(map.get("expect_desc"));
            dTaskLineName.setText(map.get("order_name"));
            dTaskWareName.setText(map.get("store_name"));
            dTaskArriveArea.setText(map.get("order_desc"));
            dTaskBackWare.setText("1".equals(map.get("is_back")) ? "需要返仓" : "不需要返仓");
            dTaskOdo.setText(map.get("mileage"));
            dTaskDispatchingNumber.setText(map.get("dis_point"));
            dTaskArriveWareTime.setText(map.get("arrive_time"));
            dTaskOverTime.setText(map.get("finish_time"));
            dTaskWasteTime.setText(map.get("total_time"));
            // Long-term orders keep the layout's row labels and show start_time and shipping_time;
            // other orders relabel the two rows as start and end of vehicle use.
            if ("1".equals(map.get("order_type"))) {
                dTaskWorkData.setText(map.get("start_time"));
                dTaskTimeIng.setText(map.get("shipping_time"));
            } else {
                tvTaskWorkDateTV.setText("开始用车时间");
                tvTaskTimeTV.setText("结束用车时间");
                dTaskWorkData.setText(map.get("start_use_time"));
                dTaskTimeIng.setText(map.get("end_use_time"));
            }
            // Only "0" shows no; any other value, including a missing key, shows yes. The same
            // rule holds for the flags below.
            dTaskTimeArrange.setText("0".equals(map.get("is_adj")) ? "否" : "是");
            // When a receipt is needed, its type, contact and account are joined with single
            // spaces.
            dTaskBackOrder.setText("0".equals(map.get("is_receipt")) ? "否"
                    : map.get("receipt_type") + " " + map.get("receipt_contact") + " " + map.get("receipt_account"));
            dTaskGoodName.setText(map.get("goods_type"));
            dTaskCartType.setText(map.get("car_square") + "立方米");
            dTaskCartWeight.setText(map.get("car_weight") + "吨");
            dTaskCartDegree.setText(map.get("carry_condition") + " " + map.get("carry_desc"));
            dTaskCartBringHepler.setText("0".equals(map.get("is_self")) ? "否" : "是");
            dTaskCartLoading.setText("0".equals(map.get("is_load")) ? "否" : "是");
            dTaskCartUnloading.setText("0".equals(map.get("is_unload")) ? "否" : "是");
            dTaskCartIntroduce.setText(map.get("carry_desc"));
            // The require, remark and weal lists are built the same way: a key/value list goes
            // into a HotAdapter on a vertical two-column grid, with spacing of 15 scaled to the
            // screen width by AutoUtils.
            ArrayList<Map<String, String>> requireList = JSONUtils.parseKeyAndValueToMapList(map.get("require"));
            HotAdapter adapter = new HotAdapter(requireList);
            FullyGridLayoutManager linearLayoutManager = new FullyGridLayoutManager(TaskDetailAty.this, 2);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.setSmoothScrollbarEnabled(false);
            recyclerView_require.setLayoutManager(linearLayoutManager);
            recyclerView_require.addItemDecoration(new GridSpacingItemDecorations(2, AutoUtils.getPercentWidthSize(15), true));
            recyclerView_require.setAdapter(adapter);
            tvRequest6.setText(map.get("require_other"));
            //备注
            ArrayList<Map<String, String>> remarkList = JSONUtils.parseKeyAndValueToMapList(map.get("remark"));
            HotAdapter adapter1 = new HotAdapter(remarkList);
            FullyGridLayoutManager linearLayoutManager1 = new FullyGridLayoutManager(TaskDetailAty.this, 2);
            linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager1.setSmoothScrollbarEnabled(false);
            recyclerView_introduce.setLayoutManager(linearLayoutManager1);
            recyclerView_introduce.addItemDecoration(new GridSpacingItemDecorations(2, AutoUtils.getPercentWidthSize(15), true));
            recyclerView_introduce.setAdapter(adapter1);
            //福利
            ArrayList<Map<String, String>> wealList = JSONUtils.parseKeyAndValueToMapList(map.get("weal"));
            HotAdapter adapter2 = new HotAdapter(wealList);
            FullyGridLayoutManager linearLayoutManager2 = new FullyGridLayoutManager(TaskDetailAty.this, 2);
            linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager2.setSmoothScrollbarEnabled(false);
            recyclerView_weal.setLayoutManager(linearLayoutManager2);
            recyclerView_weal.addItemDecoration(new GridSpacingItemDecorations(2, AutoUtils.getPercentWidthSize(15), true));
            recyclerView_weal.setAdapter(adapter2);
            tvWealSpare.setText(map.get("weal_other"));
            // Saved for the phone-row tap and shown after the manager's name.
            exp_manager_tel = map.get("exp_manager_tel");
            dTaskExtraName.setText("如有疑问请联系拓展经理  " + map.get("exp_manager") + ": ");
            tvTelephoneExtra.setText(exp_manager_tel);
            // is_off is read last, and the quote button checks it on its next press.
            is_off = map.get("is_off");
        }
        // The base class handles every reply, whether or not it matched orderDetail.
        super.onComplete(params, result);
    }

    @Override
    public void callPhone(String phone) {
        // The number is stored first because the permission result arrives later through the
        // annotated callbacks, not as a return value.
        strPhone = phone;
        // Code 112 ties this request to requestSuccess and requestFailure, whose annotations carry
        // the same code.
        requestPermissions(112, Manifest.permission.CALL_PHONE);
    }

    private Intent intent;

    @PermissionSuccess(requestCode = 112)
    @Override
    public void requestSuccess() {
        // ACTION_CALL places the call without showing the dialer first, which is why the
        // CALL_PHONE permission is requested.
        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhone));
        startActivity(intent);
    }

    @PermissionFail(requestCode = 112)
    @Override
    public void requestFailure() {
        // On denial no call is made; the user is told to enable the permission by hand.
        showToast("你已拒绝打电话使用权限，请手动开启");
    }

    /**
     * Shows each entry's "string" text with a checked icon when its "value" is "1", and the plain
     * icon for anything else.
     */
    public class HotAdapter extends RecyclerView.Adapter<HotAdapter.ViewHolder> {
        ArrayList<Map<String, String>> mapList;

        public HotAdapter(ArrayList<Map<String, String>> mapList) {
            this.mapList = mapList;
        }

        @Override
        public int getItemCount() {
            // The count comes from ListUtils.getSize over the list given at construction.
            return ListUtils.getSize(mapList);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated with attachToRoot false, because RecyclerView attaches the view
            // itself.
            View view = LayoutInflater.from(TaskDetailAty.this).inflate(R.layout.d_tv_task_detail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final Map<String, String> map = mapList.get(position);
            holder.listitemTv.setText(map.get("string"));
            // Only the left drawable is set; the zeros clear the top, right and bottom slots.
            holder.listitemTv.setCompoundDrawablesWithIntrinsicBounds("1".equals(map.get("value")) ? R.drawable.d_ic_choose_checkeed : R.drawable.d_ic_choose_normal, 0, 0, 0);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.d_task_benefits)
            TextView listitemTv;

            public ViewHolder(View itemView) {
                super(itemView);
                // xUtils binds listitemTv from the item view, and AutoUtils then scales the item's
                // sizes to the screen.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }
    }
}
