/*
 * Shows one created task's details, read from a single order record, and offers actions on it.
 * initialized takes order_id from the launching intent. requestData shows a progress view and asks
 * Order.detail for that id. onComplete parses the detail reply into map, fills every label from it
 * and decides which of the change and delete buttons shows. Clicks either open follow-up screens
 * with order_id or with values copied from map, or call Order.orderDel; a reply whose URI contains
 * order but not detail shows its message and closes the screen.
 */
package com.milatec.cloudbird.ui.business.index.createtask.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.index.createtask.CreateTask1Aty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.TaskSuppltyAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.WelfareAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.WorkRequestAty;
import com.milatec.cloudbird.ui.business.index.indexchildfgt.IndexChildFgt;

import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TaskDetailAty extends BaseAty {

    @ViewInject(R.id.tv_dirver_type_tdeatil_B)
    TextView tvDirverTypeTdeatilB;
    @ViewInject(R.id.tv_ware_name_tdeatil_B)
    TextView tvWareNameTdeatilB;
    @ViewInject(R.id.tv_line_name_tdeatil_B)
    TextView tvLineNameTdeatilB;
    @ViewInject(R.id.tv_area_describe_tdeatil_B)
    TextView tvAreaDescribeTdeatilB;
    @ViewInject(R.id.tv_diapatch_point_tdeatil_B)
    TextView tvDiapatchPointTdeatilB;
    @ViewInject(R.id.tv_is_back_ware_tdeatil_B)
    TextView tvIsBackWareTdeatilB;
    @ViewInject(R.id.tv_dispatch_account_distance_tdeatil_B)
    TextView tvDispatchAccountDistanceTdeatilB;
    @ViewInject(R.id.tv_working_date_tdeatil_B)
    TextView tvWorkingDateTdeatilB;
    @ViewInject(R.id.tv_arrive_ware_time_tdeatil_B)
    TextView tvArriveWareTimeTdeatilB;
    @ViewInject(R.id.tv_complete_timee_tdeatil_B)
    TextView tvCompleteTimeeTdeatilB;
    @ViewInject(R.id.tv_must_dispatch_tdeatil_B)
    TextView tvMustDispatchTdeatilB;
    @ViewInject(R.id.tv_car_type_tdeatil_B)
    TextView tvCarTypeTdeatilB;
    @ViewInject(R.id.tv_goods_type_tdeatil_B)
    TextView tvGoodsTypeTdeatilB;
    @ViewInject(R.id.tv_car_heather_tdeatil_B)
    TextView tvCarHeatherTdeatilB;
    @ViewInject(R.id.tv_car_weight_tdeatil_B)
    TextView tvCarWeightTdeatilB;
    @ViewInject(R.id.tv_is_back_order_tdeatil_B)
    TextView tvIsBackOrderTdeatilB;
    @ViewInject(R.id.tv_price_introduce_tdeatil_B)
    TextView tvPriceIntroduceTdeatilB;
    @ViewInject(R.id.tv_reasons_tdeatil_B)
    TextView tvReasonsTdeatilB;
    @ViewInject(R.id.tv_diapatch_experience_tdeatil_B)
    TextView tvDiapatchExperienceTdeatilB;
    @ViewInject(R.id.tv_city_tdeatil_B)
    TextView tvCityTdeatilB;
    @ViewInject(R.id.tv_price_end_time_tdeatil_B)
    TextView tvPriceEndTimeTdeatilB;
    @ViewInject(R.id.tv_select_diver_end_time_tdeatil_B)
    TextView tvSelectDiverEndTimeTdeatilB;
    @ViewInject(R.id.tv_dipatch_time_tdeatil_B)
    TextView tvDipatchTimeTdeatilB;
    @ViewInject(R.id.btn_delete_task_tdetaail_b)
    Button btnDeleteTaskTdetaailB;
    @ViewInject(R.id.btn_change_task_tdetaail_b)
    Button btnChangeTaskTdetaailB;
    @ViewInject(R.id.tv_working_use_start_time_tdeatil_B)
    TextView tVUserStartTime;
    @ViewInject(R.id.tv_working_use_end_time_tdeatil_B)
    TextView tVUserEndTime;
    /**
     * order_id comes only from the intent extra and stays null when the intent has no extras;
     * every request and child screen below receives this value.
     */
    private String order_id;
    /**
     * One Order instance issues both the detail and the delete requests, and each call is given
     * this activity.
     */
    private Order order = new Order();
    /**
     * map is null until the detail reply is parsed, and the transport case of onClck reads from
     * it, so that case relies on the reply having arrived.
     */
    private Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_taskdetail;
    }

    @Override
    protected void initialized() {
        if (getIntent().getExtras() != null) {
            order_id = getIntent().getStringExtra("order_id");
        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // The reply is matched in onComplete by the word detail in its URI.
        order.detail(this, order_id);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // The detail test runs first, so a URI holding both detail and order is treated as a
        // detail reply; a URI with neither word only reaches super.onComplete.
        if (params.getUri().contains("detail")) {
            map = JSONUtils.parseDataToMap(result);
            // Only order_type "1" picks the first driver label; any other value, including a
            // missing key, picks the second.
            tvDirverTypeTdeatilB.setText("1".equals(map.get("order_type")) ? "主司机" : "临时司机");
            tvWareNameTdeatilB.setText(map.get("store_name"));
            tvLineNameTdeatilB.setText(map.get("order_name"));
            tvAreaDescribeTdeatilB.setText(map.get("order_desc"));
            tvDiapatchPointTdeatilB.setText(map.get("dis_point"));
            // This flag and the ones below show "否" only for "0"; any other value, or a missing
            // key read as null, shows "是". For example "0" gives "否" and "1" gives "是".
            tvIsBackWareTdeatilB.setText("0".equals(map.get("is_back")) ? "否" : "是");
            // String concatenation appends the unit to whatever the map holds, so a missing
            // mileage shows as null followed by the unit; car_square and car_weight below behave
            // the same.
            tvDispatchAccountDistanceTdeatilB.setText(map.get("mileage") + "公里");
            // Type "1" fills the two time rows from start_time and shipping_time; any other type
            // fills them from start_use_time and end_use_time and also renames both row captions,
            // which the first branch leaves at their layout text.
            if ("1".equals(map.get("order_type"))) {
                tvWorkingDateTdeatilB.setText(map.get("start_time") + "上岗");
                tvDipatchTimeTdeatilB.setText(map.get("shipping_time"));
            } else {
                tvWorkingDateTdeatilB.setText(map.get("start_use_time"));
                tvDipatchTimeTdeatilB.setText(map.get("end_use_time"));
                tVUserStartTime.setText("开始用车时间");
                tVUserEndTime.setText("结束用车时间");
            }
            tvArriveWareTimeTdeatilB.setText(map.get("arrive_time"));
            tvCompleteTimeeTdeatilB.setText(map.get("total_time"));
            tvMustDispatchTdeatilB.setText("0".equals(map.get("is_adj")) ? "否" : "是");
            tvCarTypeTdeatilB.setText(map.get("car_name"));
            tvGoodsTypeTdeatilB.setText(map.get("goods_type"));
            tvCarHeatherTdeatilB.setText(map.get("car_square") + "立方米");
            tvCarWeightTdeatilB.setText(map.get("car_weight") + "吨");
            tvIsBackOrderTdeatilB.setText("0".equals(map.get("is_receipt")) ? "否" : "是");
            tvPriceIntroduceTdeatilB.setText(map.get("expect_desc"));
            tvReasonsTdeatilB.setText(map.get("reason"));
            tvDiapatchExperienceTdeatilB.setText(map.get("experience"));
            tvCityTdeatilB.setText(map.get("address"));
            tvPriceEndTimeTdeatilB.setText(map.get("offer_end_time"));
            tvSelectDiverEndTimeTdeatilB.setText(map.get("choose_end_time"));
            LogUtil.e(map.get("o_status"));
            // Exactly one of the change and delete buttons is visible: o_status "4" shows change
            // and hides delete, and every other status, including a missing one, does the reverse.
            if ("4".equals(map.get("o_status"))) {
                btnChangeTaskTdetaailB.setVisibility(View.VISIBLE);
                btnDeleteTaskTdetaailB.setVisibility(View.GONE);
            } else {
                btnChangeTaskTdetaailB.setVisibility(View.GONE);
                btnDeleteTaskTdetaailB.setVisibility(View.VISIBLE);
            }
        } else if (params.getUri().contains("order")) {
            // Shows the reply's message field, sets the static flag on IndexChildFgt and closes
            // this screen.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            IndexChildFgt.isRequestDataIndexChildFgty = true;
            finish();
        }

        // super.onComplete runs after both branches for every reply, even after finish() in the
        // second branch, since finish does not end this method.
        super.onComplete(params, result);
    }

    @Event({R.id.tv_tansport_introdections_tdeatil_B, R.id.tv_request_tdeatil_B,
            R.id.tv_remark_tdeatil_B, R.id.tv_weal_tdeatil_B, R.id.btn_delete_task_tdetaail_b, R.id.btn_copy_task_tdetaail_b, R.id.btn_change_task_tdetaail_b})
    private void onClck(View view) {
        // Each case builds its own Bundle; the copy button has no field here and is reached only
        // through this event binding.
        switch (view.getId()) {
            case R.id.tv_tansport_introdections_tdeatil_B: {
                // These five keys must match the names TransportDeatilAty reads from its intent,
                // and map must already hold the detail reply.
                Bundle bundle = new Bundle();
                bundle.putString("carry_desc", map.get("carry_desc"));
                bundle.putString("carry_condition", map.get("carry_condition"));
                bundle.putString("is_load", map.get("is_load"));
                bundle.putString("is_unload", map.get("is_unload"));
                bundle.putString("is_self", map.get("is_self"));
                startActivity(TransportDeatilAty.class, bundle);
            }
            break;
            case R.id.tv_request_tdeatil_B: {
                Bundle bundle = new Bundle();
                // The request, remark and welfare screens get only order_id, not the parsed map.
                bundle.putString("order_id", order_id);
                startActivity(WorkRequestAty.class, bundle);
            }
            break;
            case R.id.tv_remark_tdeatil_B: {
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order_id);
                startActivity(TaskSuppltyAty.class, bundle);
            }
            break;
            case R.id.tv_weal_tdeatil_B: {
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order_id);
                startActivity(WelfareAty.class, bundle);
            }
            break;
            case R.id.btn_delete_task_tdetaail_b: {
                // The dialog is shown before orderDel; the matching reply is handled by the second
                // branch of onComplete, which finishes the screen.
                showProgressDialog();
                order.orderDel(this, order_id);
            }
            break;
            case R.id.btn_copy_task_tdetaail_b: {
                Bundle bundle = new Bundle();
                // Copy and change open the same CreateTask1Aty with the same order_id; only the
                // flag value, copyTask or taskDetail, tells them apart.
                bundle.putString("order_id", order_id);
                bundle.putString("flag", "copyTask");
                startActivity(CreateTask1Aty.class, bundle);
            }
            break;
            case R.id.btn_change_task_tdetaail_b: {
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order_id);
                bundle.putString("flag", "taskDetail");
                startActivity(CreateTask1Aty.class, bundle);
            }
            break;

        }

    }
}
