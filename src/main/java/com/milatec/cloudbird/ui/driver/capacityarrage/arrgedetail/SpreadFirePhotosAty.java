/*
 * Lets a driver attach up to three proof photos to a record and send them with Record.deliverLog.
 * The order details come from the launching intent. Tapping a photo slot records its index and
 * asks for storage permission; on grant the image picker opens, and its first path is stored in
 * paths and displayed in that slot. Submit collects the filled slots and uploads them, and the
 * reply closes the screen.
 */
package com.milatec.cloudbird.ui.driver.capacityarrage.arrgedetail;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionFail;
import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单妥投：上传发货凭证照片
 */
public class SpreadFirePhotosAty extends BaseAty {

    @ViewInject(R.id.d_spread_order_name)
    TextView dSpreadOrderName;
    @ViewInject(R.id.d_spread_order_sn)
    TextView dSpreadOrderSn;
    @ViewInject(R.id.d_spread_time)
    TextView dSpreadTime;
    @ViewInject(R.id.d_spread_arrive_time)
    TextView dSpreadArriveTime;
    @ViewInject(R.id.d_spread_photo1)
    ImageView dSpreadPhoto1;
    @ViewInject(R.id.d_spread_photo2)
    ImageView dSpreadPhoto2;
    @ViewInject(R.id.d_spread_photo3)
    ImageView dSpreadPhoto3;

    private ImageLoader imageLoader = new ImageLoader();
    private Record record = new Record();
    private String record_id;
    /**
     * Built in initialized from the three injected views, in the same order as paths, so one index
     * addresses both.
     */
    private ImageView[] photos;
    // 三个位置各自选中的本地路径，未选为 ""
    private String[] paths = {"", "", ""};
    // 正在选择的位置 0..2
    private int currentPosition = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_spread_fire_photos;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("订单妥投");
        // Must run before any photo click, since onActivityResult indexes this array.
        photos = new ImageView[]{dSpreadPhoto1, dSpreadPhoto2, dSpreadPhoto3};
        if (getIntent().getExtras() != null) {
            record_id = getIntent().getStringExtra("record_id");
            dSpreadOrderName.setText(getIntent().getStringExtra("order_name"));
            // An order_type of "1" reads as a long-term task, and any other value, a missing one
            // included, as short-term.
            dSpreadOrderSn.setText(("1".equals(getIntent().getStringExtra("order_type")) ? "长期任务" : "短期任务")
                    + "  编号：" + getIntent().getStringExtra("order_sn"));
            dSpreadTime.setText("日期：" + getIntent().getStringExtra("time"));
            dSpreadArriveTime.setText("到仓时间：" + getIntent().getStringExtra("arrive_time"));
        }
    }

    @Override
    protected void requestData() {

    }

    @Event({R.id.d_spread_photo1, R.id.d_spread_photo2, R.id.d_spread_photo3, R.id.d_spread_fbtn})
    private void onMyClickTab(View view) {
        switch (view.getId()) {
            case R.id.d_spread_photo1:
                // The slot index is saved before the permission request because the picked path
                // only arrives later in onActivityResult, where it is written to whatever slot is
                // current then.
                currentPosition = 0;
                // 112 links this request to the @PermissionSuccess and @PermissionFail handlers
                // below.
                requestPermissions(112, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.d_spread_photo2:
                currentPosition = 1;
                requestPermissions(112, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.d_spread_photo3:
                currentPosition = 2;
                requestPermissions(112, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.d_spread_fbtn:
                List<String> deliver = new ArrayList<>();
                // Only non-empty slots are sent, in slot order: choosing photos 1 and 3 sends two
                // paths.
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        deliver.add(path);
                    }
                }
                // With no photo chosen the toast is shown, and no progress dialog or request is
                // started.
                if (deliver.isEmpty()) {
                    showToast("请选择妥投凭证照片");
                    return;
                }
                showProgressDialog();
                record.deliverLog(this, record_id, deliver);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("deliverLog")) {
            // Reached only for the deliverLog reply; the message is shown and the screen closes
            // whatever the message says.
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            finish();
        }
        super.onComplete(params, result);
    }

    @Override
    @PermissionSuccess(requestCode = 112)
    public void requestSuccess() {
        startSelectSignImageAty(1, 1);
    }

    @Override
    @PermissionFail(requestCode = 112)
    public void requestFailure() {
        showToast("你已拒绝读取手机存储使用权限，请手动开启");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == SELECT_IMAGE && data != null) {
            ArrayList<String> listPath = getSelectImagePath(data);
            // Only the first returned path is used; an empty or missing result leaves the slot
            // unchanged.
            if (listPath != null && !listPath.isEmpty() && !TextUtils.isEmpty(listPath.get(0))) {
                paths[currentPosition] = listPath.get(0);
                imageLoader.disPlay(photos[currentPosition], listPath.get(0));
            }
        }
    }
}
