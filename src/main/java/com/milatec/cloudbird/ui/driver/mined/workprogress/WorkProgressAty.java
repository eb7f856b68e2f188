package com.milatec.cloudbird.ui.driver.mined.workprogress;

import android.widget.TextView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 工作记录：加入天数、被选中次数、成功配送趟数（取自用户信息）
 */
public class WorkProgressAty extends BaseAty {

    @ViewInject(R.id.d_work_total_day)
    TextView dWorkTotalDay;
    @ViewInject(R.id.d_work_order_num)
    TextView dWorkOrderNum;
    @ViewInject(R.id.d_work_total_success)
    TextView dWorkTotalSuccess;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_work_progress;
    }

    @Override
    protected void initialized() {
        mActionBar.setTitle("工作记录");
        Map<String, String> userInfo = application.getUserInfo();
        dWorkTotalDay.setText(userInfo.get("total_day") + " 天");
        dWorkOrderNum.setText(userInfo.get("order_num") + " 次");
        dWorkTotalSuccess.setText(userInfo.get("total_success") + " 趟");
    }

    @Override
    protected void requestData() {

    }
}
