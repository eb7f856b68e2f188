/*
 * Collects a new, copied or edited task in two steps on one screen. Step 1 combines typed fields
 * and checkboxes with values returned by picker activities, which onActivityResult stores in
 * fields such as s_id, c_id and car_square. The next button sends them to createOrderOne, or to
 * editOrder when flag is "taskDetail". onComplete routes each reply by URI: a detail reply
 * prefills step 1, a createOrderOne reply swaps in the step 2 view, and an editOrder or
 * createOrderTwo reply sets the IndexChildFgt flag and closes the screen. Step 2 values live in
 * the SecondTaskData singleton, which initialized clears and the publish button sends through
 * createOrderTwo.
 */
package com.milatec.cloudbird.ui.business.index.createtask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.BackWaysAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.CopyTaskAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.DispatchRangeAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.DispatchTimeAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.MulitSelectAty;
import com.milatec.cloudbird.ui.business.index.createtask.firststep.SelectWareAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.TaskSuppltyAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.TransportAnimationAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.WelfareAty;
import com.milatec.cloudbird.ui.business.index.createtask.secondstep.WorkRequestAty;
import com.milatec.cloudbird.ui.business.index.createtask.utils.SecondTaskData;
import com.milatec.cloudbird.ui.business.index.indexchildfgt.IndexChildFgt;
import com.milatec.cloudbird.ui.driver.index.ProvinceCityChooseAty;
import com.milatec.cloudbird.ui.driver.index.TypesChooseAty;
import com.milatec.frame.tool.Commonly;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建任务。第一步 createOrderOne（flag "taskDetail" 时为 editOrder 修改后关闭），
 * 第二步在同一界面的第二个视图里填 SecondTaskData，createOrderTwo 发布。
 * flag "copyTask"（或从 CopyTaskAty 选回）时用 Order/detail 预填第一步。
 */
public class CreateTask1Aty extends BaseAty {
    /**
     * The two step views share this screen; onComplete hides bCtStep1 and shows bCtStep2 once
     * createOrderOne succeeds.
     */
    @ViewInject(R.id.b_ct_step1)
    ScrollView bCtStep1;
    @ViewInject(R.id.b_ct_step2)
    ScrollView bCtStep2;
    // 第一步
    @ViewInject(R.id.b_ct_copy)
    TextView bCtCopy;
    @ViewInject(R.id.b_ct_type)
    TextView bCtType;
    @ViewInject(R.id.b_ct_ware)
    TextView bCtWare;
    @ViewInject(R.id.b_ct_order_name)
    EditText bCtOrderName;
    @ViewInject(R.id.b_ct_order_desc)
    EditText bCtOrderDesc;
    @ViewInject(R.id.b_ct_dis_point)
    EditText bCtDisPoint;
    @ViewInject(R.id.b_ct_is_back)
    CheckBox bCtIsBack;
    @ViewInject(R.id.b_ct_mileage)
    EditText bCtMileage;
    /**
     * Visible only while order_type is "1"; showTypeViews toggles it.
     */
    @ViewInject(R.id.b_ct_long_lilay)
    LinearLayout bCtLongLilay;
    @ViewInject(R.id.b_ct_start_time)
    TextView bCtStartTime;
    @ViewInject(R.id.b_ct_shipping_time)
    TextView bCtShippingTime;
    /**
     * Visible only while order_type is "2"; showTypeViews toggles it.
     */
    @ViewInject(R.id.b_ct_temp_lilay)
    LinearLayout bCtTempLilay;
    @ViewInject(R.id.b_ct_start_use_time)
    TextView bCtStartUseTime;
    @ViewInject(R.id.b_ct_end_use_time)
    TextView bCtEndUseTime;
    @ViewInject(R.id.b_ct_arrive_time)
    TextView bCtArriveTime;
    @ViewInject(R.id.b_ct_finish_time)
    EditText bCtFinishTime;
    @ViewInject(R.id.b_ct_total_time)
    EditText bCtTotalTime;
    @ViewInject(R.id.b_ct_is_adj)
    CheckBox bCtIsAdj;
    @ViewInject(R.id.b_ct_car)
    TextView bCtCar;
    @ViewInject(R.id.b_ct_goods_type)
    EditText bCtGoodsType;
    @ViewInject(R.id.b_ct_car_square)
    TextView bCtCarSquare;
    @ViewInject(R.id.b_ct_car_weight)
    TextView bCtCarWeight;
    @ViewInject(R.id.b_ct_goods_num)
    TextView bCtGoodsNum;
    @ViewInject(R.id.b_ct_is_receipt)
    CheckBox bCtIsReceipt;
    @ViewInject(R.id.b_ct_receipt_type)
    TextView bCtReceiptType;
    @ViewInject(R.id.b_ct_receipt_contact)
    EditText bCtReceiptContact;
    @ViewInject(R.id.b_ct_receipt_account)
    EditText bCtReceiptAccount;
    @ViewInject(R.id.b_ct_expect_price)
    TextView bCtExpectPrice;
    @ViewInject(R.id.b_ct_expect_desc)
    EditText bCtExpectDesc;
    /**
     * In edit mode its label becomes the save text; the click handler chooses editOrder or
     * createOrderOne from flag, not from the label.
     */
    @ViewInject(R.id.b_ct_next)
    Button bCtNext;
    // 第二步
    @ViewInject(R.id.b_ct_reason)
    TextView bCtReason;
    @ViewInject(R.id.b_ct_experience)
    TextView bCtExperience;
    @ViewInject(R.id.b_ct_city)
    TextView bCtCity;
    @ViewInject(R.id.b_ct_offer_end_time)
    TextView bCtOfferEndTime;
    @ViewInject(R.id.b_ct_choose_end_time)
    TextView bCtChooseEndTime;
    @ViewInject(R.id.b_ct_carry)
    TextView bCtCarry;
    @ViewInject(R.id.b_ct_require)
    TextView bCtRequire;
    @ViewInject(R.id.b_ct_remark)
    TextView bCtRemark;
    @ViewInject(R.id.b_ct_weal)
    TextView bCtWeal;

    // 选择页的请求码
    private static final int FLAG_COPY = 1;
    /**
     * Request codes run 1 to 18 and must stay distinct, because onActivityResult routes each
     * returned Intent by this code alone.
     */
    private static final int FLAG_TYPE = 2;
    private static final int FLAG_WARE = 3;
    private static final int FLAG_SHIPPING_TIME = 4;
    private static final int FLAG_ARRIVE_TIME = 5;
    private static final int FLAG_CAR = 6;
    private static final int FLAG_CAR_SQUARE = 7;
    private static final int FLAG_CAR_WEIGHT = 8;
    private static final int FLAG_GOODS_NUM = 9;
    private static final int FLAG_RECEIPT_TYPE = 10;
    private static final int FLAG_EXPECT_PRICE = 11;
    private static final int FLAG_REASON = 12;
    private static final int FLAG_EXPERIENCE = 13;
    private static final int FLAG_CITY = 14;
    private static final int FLAG_CARRY = 15;
    private static final int FLAG_REQUIRE = 16;
    private static final int FLAG_REMARK = 17;
    private static final int FLAG_WEAL = 18;

    /**
     * Request helper; this activity is the listener, so the detail, createOrderOne, editOrder and
     * createOrderTwo replies all come back to onComplete.
     */
    private Order order = new Order();
    /**
     * A singleton, so its values outlive this activity; initialized clears it before any step 2
     * value is picked.
     */
    private SecondTaskData secondTaskData = SecondTaskData.getInstance();
    private String bis_id;
    /**
     * "taskDetail" 修改 order_id 这个任务；"copyTask" 复制 order_id 成新任务；空为新建
     */
    private String flag;
    /**
     * The task whose detail is loaded, set from the launching intent or from a copy pick; in edit
     * mode it is also the task editOrder changes.
     */
    private String order_id;

    // 第一步中由选择页得到的值
    private String order_type, s_id, start_time, shipping_time, start_use_time, end_use_time, arrive_time,
            c_id, car_square, car_weight, goods_num, receipt_type, expect_price;

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_create_task;
    }

    @Override
    protected void initialized() {
        // Business id from the logged-in user's info; used by createOrderOne and createOrderTwo
        // but not by editOrder.
        bis_id = application.getUserInfo().get("bis_id");
        // Extras are read only when the intent has any; without them flag and order_id stay null,
        // which means plain create mode.
        if (getIntent().getExtras() != null) {
            order_id = getIntent().getStringExtra("order_id");
            flag = getIntent().getStringExtra("flag");
        }
        // Edit mode is fixed here from the launching flag; the title and disabled views are not
        // updated if a later copy pick changes flag.
        if ("taskDetail".equals(flag)) {
            mActionBar.setTitle("修改任务");
            bCtCopy.setVisibility(View.GONE);
            bCtNext.setText("保存");
            // editOrder 不带任务类型和价格：修改时这几项只显示
            bCtType.setEnabled(false);
            bCtExpectPrice.setEnabled(false);
            bCtExpectDesc.setEnabled(false);
        } else {
            mActionBar.setTitle("创建任务");
        }
        // SecondTaskData 是单例，上一次建任务留下的值先清掉
        clearSecondTaskData();
    }

    @Override
    protected void requestData() {
        // Only edit and copy launches carry an order_id; the detail reply prefills step 1 through
        // fillStepOne.
        if (!TextUtils.isEmpty(order_id)) {
            showProgressContent();
            order.detail(this, order_id);
        }
    }

    @Event({R.id.b_ct_copy, R.id.b_ct_type, R.id.b_ct_ware, R.id.b_ct_start_time, R.id.b_ct_shipping_time,
            R.id.b_ct_start_use_time, R.id.b_ct_end_use_time, R.id.b_ct_arrive_time, R.id.b_ct_car,
            R.id.b_ct_car_square, R.id.b_ct_car_weight, R.id.b_ct_goods_num, R.id.b_ct_receipt_type,
            R.id.b_ct_expect_price, R.id.b_ct_next, R.id.b_ct_reason, R.id.b_ct_experience, R.id.b_ct_city,
            R.id.b_ct_offer_end_time, R.id.b_ct_choose_end_time, R.id.b_ct_carry, R.id.b_ct_require,
            R.id.b_ct_remark, R.id.b_ct_weal, R.id.b_ct_publish})
    private void onTabClick(View view) {
        // One bundle per click; cases that need no extras pass null instead.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.b_ct_copy://复制已有任务
                // The chosen task's order_id and flag come back under FLAG_COPY and start a detail
                // load.
                startActivityForResult(CopyTaskAty.class, null, FLAG_COPY);
                break;
            case R.id.b_ct_type:
                bundle.putString("title", "任务类型");
                startActivityForResult(TypesChooseAty.class, bundle, FLAG_TYPE);
                break;
            case R.id.b_ct_ware:
                bundle.putString("flag", "crateTask");
                // The warehouse id and name come back as store_id and name.
                startActivityForResult(SelectWareAty.class, bundle, FLAG_WARE);
                break;
            case R.id.b_ct_start_time:
                // The picker writes into the label; tvOk copies that text into start_time, so the
                // field changes only when tvOk runs.
                selecteDateTime(bCtStartTime, new CallbackSpecialOK() {
                    @Override
                    public void tvOk() {
                        start_time = bCtStartTime.getText().toString();
                    }
                });
                break;
            case R.id.b_ct_shipping_time:
                // Returns buffer as the value to send and bufferStr as the label.
                startActivityForResult(DispatchTimeAty.class, null, FLAG_SHIPPING_TIME);
                break;
            case R.id.b_ct_start_use_time:
                selecteDateTime(bCtStartUseTime, new CallbackSpecialOK() {
                    @Override
                    public void tvOk() {
                        start_use_time = bCtStartUseTime.getText().toString();
                    }
                });
                break;
            case R.id.b_ct_end_use_time:
                selecteDateTime(bCtEndUseTime, new CallbackSpecialOK() {
                    @Override
                    public void tvOk() {
                        end_use_time = bCtEndUseTime.getText().toString();
                    }
                });
                break;
            case R.id.b_ct_arrive_time:
                bundle.putString("title", "到仓时间");
                // Arrival-time picker; only its stringBuffer is kept, and it serves as both value
                // and label.
                startActivityForResult(TypesChooseAty.class, bundle, FLAG_ARRIVE_TIME);
                break;
            case R.id.b_ct_car:
                bundle.putString("title", "车型");
                startActivityForResult(TypesChooseAty.class, bundle, FLAG_CAR);
                break;
            case R.id.b_ct_car_square:
                bundle.putString("title", "整车体积");
                // Volume, weight, count and expected price all use DispatchRangeAty; each returns
                // a lower and upper bound that range joins.
                startActivityForResult(DispatchRangeAty.class, bundle, FLAG_CAR_SQUARE);
                break;
            case R.id.b_ct_car_weight:
                bundle.putString("title", "整车重量");
                startActivityForResult(DispatchRangeAty.class, bundle, FLAG_CAR_WEIGHT);
                break;
            case R.id.b_ct_goods_num:
                bundle.putString("title", "整车件数");
                startActivityForResult(DispatchRangeAty.class, bundle, FLAG_GOODS_NUM);
                break;
            case R.id.b_ct_receipt_type:
                // Return-method picker; its buffer is used as both value and label.
                startActivityForResult(BackWaysAty.class, null, FLAG_RECEIPT_TYPE);
                break;
            case R.id.b_ct_expect_price:
                bundle.putString("title", "预计单趟价格");
                startActivityForResult(DispatchRangeAty.class, bundle, FLAG_EXPECT_PRICE);
                break;
            case R.id.b_ct_next:
                showProgressDialog();
                // Edit sends order_id in place of bis_id and leaves out order_type, expected price
                // and its description; picker-backed fields go as stored, so any never picked or
                // prefilled are sent as null.
                if ("taskDetail".equals(flag)) {
                    order.editOrder(this, order_id, s_id, Commonly.getViewText(bCtOrderName), Commonly.getViewText(bCtOrderDesc),
                            Commonly.getViewText(bCtDisPoint), checked(bCtIsBack), Commonly.getViewText(bCtMileage),
                            start_time, shipping_time, arrive_time, Commonly.getViewText(bCtFinishTime), Commonly.getViewText(bCtTotalTime),
                            checked(bCtIsAdj), c_id, Commonly.getViewText(bCtGoodsType), car_square, car_weight, goods_num,
                            checked(bCtIsReceipt), receipt_type, Commonly.getViewText(bCtReceiptContact), Commonly.getViewText(bCtReceiptAccount),
                            start_use_time, end_use_time);
                } else {
                    // Create sends bis_id and order_type, passes null as the argument after the
                    // mileage, and adds expected price and description; a successful reply moves
                    // the screen to step 2.
                    order.createOrderOne(this, bis_id, order_type, Commonly.getViewText(bCtOrderName), s_id, Commonly.getViewText(bCtOrderDesc),
                            Commonly.getViewText(bCtDisPoint), checked(bCtIsBack), Commonly.getViewText(bCtMileage), null,
                            start_time, shipping_time, arrive_time, Commonly.getViewText(bCtFinishTime), Commonly.getViewText(bCtTotalTime),
                            checked(bCtIsAdj), c_id, Commonly.getViewText(bCtGoodsType), car_square, car_weight, goods_num,
                            checked(bCtIsReceipt), receipt_type, Commonly.getViewText(bCtReceiptContact), Commonly.getViewText(bCtReceiptAccount),
                            expect_price, Commonly.getViewText(bCtExpectDesc), start_use_time, end_use_time);
                }
                break;
            case R.id.b_ct_reason:
                // Single-choice picker; only the readable stringBuffer is kept as the reason.
                bundle.putString("title", "招司机原因");
                startActivityForResult(TypesChooseAty.class, bundle, FLAG_REASON);
                break;
            case R.id.b_ct_experience:
                // Multi-select picker: buffer is stored as the value, bufferStr only labels the
                // row.
                bundle.putString("title", "配送经验");
                startActivityForResult(MulitSelectAty.class, bundle, FLAG_EXPERIENCE);
                break;
            case R.id.b_ct_city:
                // Returns province and city ids together; FLAG_CITY in onActivityResult splits
                // them.
                bundle.putString("title", "省份列表");
                startActivityForResult(ProvinceCityChooseAty.class, bundle, FLAG_CITY);
                break;
            case R.id.b_ct_offer_end_time:
                selecteDateTime(bCtOfferEndTime, new CallbackSpecialOK() {
                    @Override
                    public void tvOk() {
                        // Step 2 dates go straight into the singleton; no field of this activity
                        // holds them.
                        secondTaskData.setOffer_end_time(bCtOfferEndTime.getText().toString());
                    }
                });
                break;
            case R.id.b_ct_choose_end_time:
                selecteDateTime(bCtChooseEndTime, new CallbackSpecialOK() {
                    @Override
                    public void tvOk() {
                        secondTaskData.setChoose_end_time(bCtChooseEndTime.getText().toString());
                    }
                });
                break;
            case R.id.b_ct_carry:
                // Returns five carry extras, all stored under FLAG_CARRY.
                startActivityForResult(TransportAnimationAty.class, null, FLAG_CARRY);
                break;
            case R.id.b_ct_require:
                startActivityForResult(WorkRequestAty.class, null, FLAG_REQUIRE);
                break;
            case R.id.b_ct_remark:
                startActivityForResult(TaskSuppltyAty.class, null, FLAG_REMARK);
                break;
            case R.id.b_ct_weal:
                startActivityForResult(WelfareAty.class, null, FLAG_WEAL);
                break;
            case R.id.b_ct_publish:
                showProgressDialog();
                // Publishing sends bis_id plus the singleton's values only; province_id is the
                // last argument.
                SecondTaskData d = secondTaskData;
                order.createOrderTwo(this, bis_id, d.getReason(), d.getExperience(), d.getCity_id(),
                        d.getOffer_end_time(), d.getChoose_end_time(), d.getCarry_condition(), d.getCarry_desc(),
                        d.getIs_load(), d.getIs_unload(), d.getIs_self(), d.getRequire(), d.getRequire_other(),
                        d.getRemark(), d.getRemark_other(), d.getWeal(), d.getWeal_other(), d.getProvince_id());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one that returns no data leaves the earlier value and label in
        // place.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case FLAG_COPY:
                // 复制选中的任务：用它的详情预填
                order_id = data.getStringExtra("order_id");
                // flag is replaced by the value the copy picker returns, and that value decides
                // later whether next edits or creates.
                flag = data.getStringExtra("flag");
                showProgressContent();
                order.detail(this, order_id);
                break;
            case FLAG_TYPE:
                // buffer is the type code sent to the server, stringBuffer the label;
                // showTypeViews then shows the time section that matches the type.
                order_type = data.getStringExtra("buffer");
                bCtType.setText(data.getStringExtra("stringBuffer"));
                showTypeViews();
                break;
            case FLAG_WARE:
                // s_id is the warehouse id later passed to createOrderOne or editOrder.
                s_id = data.getStringExtra("store_id");
                bCtWare.setText(data.getStringExtra("name"));
                break;
            case FLAG_SHIPPING_TIME:
                // buffer is the value sent, bufferStr the text shown.
                shipping_time = data.getStringExtra("buffer");
                bCtShippingTime.setText(data.getStringExtra("bufferStr"));
                break;
            case FLAG_ARRIVE_TIME:
                // The readable picker text itself is what gets sent as arrive_time.
                arrive_time = data.getStringExtra("stringBuffer");
                bCtArriveTime.setText(arrive_time);
                break;
            case FLAG_CAR:
                c_id = data.getStringExtra("buffer");
                bCtCar.setText(data.getStringExtra("stringBuffer"));
                break;
            case FLAG_CAR_SQUARE:
                // Example: bounds "10" and "20" store "10-20" and show it with the volume unit
                // appended; the stored value has no unit.
                car_square = range(data);
                bCtCarSquare.setText(car_square + "立方米");
                break;
            case FLAG_CAR_WEIGHT:
                car_weight = range(data);
                bCtCarWeight.setText(car_weight + "吨");
                break;
            case FLAG_GOODS_NUM:
                goods_num = range(data);
                // Counts are shown without a unit, unlike volume, weight and price.
                bCtGoodsNum.setText(goods_num);
                break;
            case FLAG_RECEIPT_TYPE:
                receipt_type = data.getStringExtra("buffer");
                bCtReceiptType.setText(receipt_type);
                break;
            case FLAG_EXPECT_PRICE:
                expect_price = range(data);
                bCtExpectPrice.setText(expect_price + "元");
                break;
            case FLAG_REASON:
                // The label is read back from the singleton, so the screen shows exactly what will
                // be published.
                secondTaskData.setReason(data.getStringExtra("stringBuffer"));
                bCtReason.setText(secondTaskData.getReason());
                break;
            case FLAG_EXPERIENCE:
                // buffer is stored for publishing, while bufferStr only labels the row.
                secondTaskData.setExperience(data.getStringExtra("buffer"));
                bCtExperience.setText(data.getStringExtra("bufferStr"));
                break;
            case FLAG_CITY: {
                // buffer 为 "省id,市id"，stringBuffer 为 "省-市"
                String[] ids = data.getStringExtra("buffer").split(",");
                secondTaskData.setProvince_id(ids[0]);
                secondTaskData.setCity_id(ids.length > 1 ? ids[1] : null);
                secondTaskData.setCity_name(data.getStringExtra("stringBuffer"));
                bCtCity.setText(secondTaskData.getCity_name());
                break;
            }
            case FLAG_CARRY:
                // All five carry extras go to the singleton; only carry_condition is shown on the
                // row.
                secondTaskData.setCarry_condition(data.getStringExtra("carry_condition"));
                secondTaskData.setCarry_desc(data.getStringExtra("carry_desc"));
                secondTaskData.setIs_load(data.getStringExtra("is_load"));
                secondTaskData.setIs_unload(data.getStringExtra("is_unload"));
                secondTaskData.setIs_self(data.getStringExtra("is_self"));
                bCtCarry.setText(secondTaskData.getCarry_condition());
                break;
            case FLAG_REQUIRE:
                // require_other is stored for publishing but not displayed.
                secondTaskData.setRequire(data.getStringExtra("require"));
                secondTaskData.setRequire_other(data.getStringExtra("require_other"));
                bCtRequire.setText(secondTaskData.getRequire());
                break;
            case FLAG_REMARK:
                secondTaskData.setRemark(data.getStringExtra("remark"));
                bCtRemark.setText(secondTaskData.getRemark());
                break;
            case FLAG_WEAL:
                // weal_other is stored for publishing; only weal is shown.
                secondTaskData.setWeal(data.getStringExtra("weal"));
                secondTaskData.setWeal_other(data.getStringExtra("weal_other"));
                bCtWeal.setText(secondTaskData.getWeal());
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Replies are routed by substring of the request URI, checked in this order, so a URI
        // matching more than one name goes to the first branch that matches.
        if (params.getUri().contains("detail")) {
            fillStepOne(JSONUtils.parseDataToMap(result));
        } else if (params.getUri().contains("createOrderOne")) {
            // The server's message is shown before the view switches; bis_id and the singleton
            // carry the context into step 2.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // 进入第二步
            bCtStep1.setVisibility(View.GONE);
            bCtStep2.setVisibility(View.VISIBLE);
        } else if (params.getUri().contains("editOrder") || params.getUri().contains("createOrderTwo")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // The IndexChildFgt flag is set before this screen closes, after both an edit and a
            // publish.
            IndexChildFgt.isRequestDataIndexChildFgty = true;
            finish();
        }
        // The base class's handling runs after this activity's own routing, for every reply.
        super.onComplete(params, result);
    }

    /**
     * 用任务详情预填第一步
     */
    private void fillStepOne(Map<String, String> map) {
        // Fills both the stored fields and their labels, so submitting without re-picking sends
        // the loaded values unchanged.
        order_type = map.get("order_type");
        // "1" is labelled as a main-line task and "2" as a temporary task; any other value leaves
        // the label empty.
        bCtType.setText("1".equals(order_type) ? "主线任务" : "2".equals(order_type) ? "临时任务" : "");
        // Must follow the order_type assignment, because showTypeViews reads that field.
        showTypeViews();
        s_id = map.get("s_id");
        bCtWare.setText(map.get("store_name"));
        bCtOrderName.setText(map.get("order_name"));
        bCtOrderDesc.setText(map.get("order_desc"));
        bCtDisPoint.setText(map.get("dis_point"));
        bCtIsBack.setChecked("1".equals(map.get("is_back")));
        bCtMileage.setText(map.get("mileage"));
        start_time = map.get("start_time");
        bCtStartTime.setText(start_time);
        shipping_time = map.get("shipping_time");
        bCtShippingTime.setText(shipping_time);
        start_use_time = map.get("start_use_time");
        bCtStartUseTime.setText(start_use_time);
        end_use_time = map.get("end_use_time");
        bCtEndUseTime.setText(end_use_time);
        arrive_time = map.get("arrive_time");
        bCtArriveTime.setText(arrive_time);
        bCtFinishTime.setText(map.get("finish_time"));
        bCtTotalTime.setText(map.get("total_time"));
        bCtIsAdj.setChecked("1".equals(map.get("is_adj")));
        c_id = map.get("c_id");
        bCtCar.setText(map.get("car_name"));
        bCtGoodsType.setText(map.get("goods_type"));
        // Range values are shown as received, without the unit the picker path appends.
        car_square = map.get("car_square");
        bCtCarSquare.setText(car_square);
        car_weight = map.get("car_weight");
        bCtCarWeight.setText(car_weight);
        goods_num = map.get("goods_num");
        bCtGoodsNum.setText(goods_num);
        bCtIsReceipt.setChecked("1".equals(map.get("is_receipt")));
        receipt_type = map.get("receipt_type");
        bCtReceiptType.setText(receipt_type);
        bCtReceiptContact.setText(map.get("receipt_contact"));
        bCtReceiptAccount.setText(map.get("receipt_account"));
        // Shown and kept for createOrderOne even in edit mode, where editOrder does not send it.
        expect_price = map.get("expect_price");
        bCtExpectPrice.setText(expect_price);
        bCtExpectDesc.setText(map.get("expect_desc"));
    }

    /**
     * 主线任务填上岗日期和配送时间，临时任务填用车起止时间
     */
    private void showTypeViews() {
        // For any other value, including null before a type is chosen, both sections stay hidden.
        bCtLongLilay.setVisibility("1".equals(order_type) ? View.VISIBLE : View.GONE);
        bCtTempLilay.setVisibility("2".equals(order_type) ? View.VISIBLE : View.GONE);
    }

    /**
     * DispatchRangeAty 返回的范围，写成 "最小-最大"
     */
    private String range(Intent data) {
        // Example: "5" and "10" give "5-10"; a missing extra appears as the word null on its side,
        // as Java string concatenation does.
        return data.getStringExtra("edttop") + "-" + data.getStringExtra("edtdown");
    }

    private String checked(CheckBox checkBox) {
        // Checkbox state as the "1" or "0" flags the requests carry.
        return checkBox.isChecked() ? "1" : "0";
    }

    private void clearSecondTaskData() {
        // Every step 2 field in the singleton is reset to null, so nothing from an earlier task
        // reaches createOrderTwo.
        secondTaskData.setReason(null);
        secondTaskData.setExperience(null);
        secondTaskData.setCity_id(null);
        secondTaskData.setCity_name(null);
        secondTaskData.setProvince_id(null);
        secondTaskData.setOffer_end_time(null);
        secondTaskData.setChoose_end_time(null);
        secondTaskData.setCarry_condition(null);
        secondTaskData.setCarry_desc(null);
        secondTaskData.setIs_load(null);
        secondTaskData.setIs_unload(null);
        secondTaskData.setIs_self(null);
        secondTaskData.setRequire(null);
        secondTaskData.setRequire_other(null);
        secondTaskData.setRemark(null);
        secondTaskData.setRemark_other(null);
        secondTaskData.setWeal(null);
        secondTaskData.setWeal_other(null);
    }
}
