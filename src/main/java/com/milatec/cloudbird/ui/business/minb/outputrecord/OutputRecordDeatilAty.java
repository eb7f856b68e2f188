/*
 * Shows the details of one output record. The record id arrives as an intent extra, and
 * requestData shows a progress view and asks Record for the detail, passing this activity along.
 * onComplete parses the JSON reply into a string map and writes each field into its TextView.
 * record_id is the only state carried from initialized to requestData, so the request uses
 * whatever that extra held.
 */
package com.milatec.cloudbird.ui.business.minb.outputrecord;

import android.os.Bundle;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class OutputRecordDeatilAty extends BaseAty{

	@ViewInject(R.id.tv_out_time_rd_b)
	TextView tvOutTimeRdB;
	@ViewInject(R.id.tv_ware_line_rd_b)
	TextView tvWareLineRdB;
	@ViewInject(R.id.tv_dname_rd_b)
	TextView tvDnameRdB;
	@ViewInject(R.id.tv_diver_type_rd_b)
	TextView tvDiverTypeRdB;
	@ViewInject(R.id.tv_dphone_rd_b)
	TextView tvDphoneRdB;
	@ViewInject(R.id.tv_car_type_rd_b)
	TextView tvCarTypeRdB;
	@ViewInject(R.id.tv_car_number_rd_b)
	TextView tvCarNumberRdB;
	@ViewInject(R.id.tv_add_run_rd_b)
	TextView tvAddRunRdB;
	@ViewInject(R.id.tv_write_time_rd_b)
	TextView tvWriteTimeRdB;
	@ViewInject(R.id.tv_out_ware_time_rd_b)
	TextView tvOutWareTimeRdB;
	@ViewInject(R.id.tv_dispatch_time_rd_b)
	TextView tvDispatchTimeRdB;
	@ViewInject(R.id.tv_record_type_rd_b)
	TextView tvRecordTypeRdB;
	@ViewInject(R.id.tv_price_rd_b)
	TextView tvPriceRdB;
	@ViewInject(R.id.tv_dispatch_number_rd_b)
	TextView tvDispatchNumberRdB;
	@ViewInject(R.id.tv_dipatch_account_rd_b)
	TextView tvDipatchAccountRdB;
	@ViewInject(R.id.tv_account_price_rd_b)
	TextView tvAccountPriceRdB;
	
	/**
	 * Stays null when the intent has no extras, and is then passed to recordDetail unchanged.
	 */
	private String record_id;
	private Record record = new Record();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.b_aty_record_detail;
	}

	@Override
	protected void initialized() {
		if (getIntent().getExtras() != null) {
			record_id = getIntent().getStringExtra("record_id");
		}
	}

	@Override
	protected void requestData() {
		showProgressContent();
		record.recordDetail(this, record_id);
	}
	
	@Override
	public void onComplete(RequestParams params, String result) {
		Map<String, String> map = JSONUtils.parseDataToMap(result);
		tvOutTimeRdB.setText(map.get("out_time"));
		// Store and order names are joined with one space, so "A" and "B" show as "A B".
		tvWareLineRdB.setText(map.get("store_name") + " " + map.get("order_name"));
		tvDnameRdB.setText(map.get("real_name"));
		tvDiverTypeRdB.setText(map.get("m_type"));
		tvDphoneRdB.setText(map.get("account"));
		tvCarTypeRdB.setText(map.get("car_name"));
		tvCarNumberRdB.setText(map.get("plates_number"));
		// Only the exact string "0" reads as 否. Any other value, a missing key included, reads as
		// 是.
		tvAddRunRdB.setText("0".equals(map.get("is_more")) ? "否" : "是");
		tvWriteTimeRdB.setText(map.get("reach_time"));
		tvOutWareTimeRdB.setText(map.get("leave_time"));
		tvDispatchTimeRdB.setText(map.get("finish_time"));
		tvRecordTypeRdB.setText(map.get("status"));
		// The yuan sign is put in front of the raw string, so "12.5" shows as "￥12.5".
		tvPriceRdB.setText("￥" + map.get("single_money"));
		tvDispatchNumberRdB.setText(map.get("give_point"));
		tvDipatchAccountRdB.setText(map.get("point"));
		tvAccountPriceRdB.setText("￥"+map.get("amount"));
		
		// The base handler runs only after every view has been filled.
		super.onComplete(params, result);
	}

}
