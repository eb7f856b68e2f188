/*
 * Filter screen for output records. It keeps one selected index for each of three tab groups
 * (driver type, extra run and dispatch status) plus a start and an end date, and returns them to
 * the caller as string extras. A tap goes through onTabClick to onChangeTabState, which recolors
 * the group and writes the index into the matching field. The date pickers write the chosen text
 * into startTime and endTime through callbacks. Confirm, or Enter in the number field, calls
 * onResultToFather, which sets RESULT_OK and closes; back just closes.
 */
package com.milatec.cloudbird.ui.business.minb.outputrecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchRecordTypeAty extends BaseAty{
	
	
	@ViewInject(R.id.b_sr_driver1)
	TextView bSrDriver1;
	@ViewInject(R.id.b_sr_driver2)
	TextView bSrDriver2;
	@ViewInject(R.id.b_sr_driver3)
	TextView bSrDriver3;

	@ViewInject(R.id.b_sr_running1)
	TextView bSrRunning1;
	@ViewInject(R.id.b_sr_running2)
	TextView bSrRunning2;
	@ViewInject(R.id.b_sr_running3)
	TextView bSrRunning3;

	@ViewInject(R.id.b_sr_dispatch1)
	TextView bSrDispatch1;
	@ViewInject(R.id.b_sr_dispatch2)
	TextView bSrDispatch2;
	@ViewInject(R.id.b_sr_dispatch3)
	TextView bSrDispatch3;
	@ViewInject(R.id.b_sr_dispatch4)
	TextView bSrDispatch4;

	@ViewInject(R.id.b_sr_dispatch5)
	TextView bSrDispatch5;
	@ViewInject(R.id.b_sr_dispatch6)
	TextView bSrDispatch6;

	@ViewInject(R.id.b_sr_time_display)
	TextView bSrTimeDisplay;
	@ViewInject(R.id.b_sr_time_selected)
	TextView bSrTimeSelected;
	@ViewInject(R.id.b_search_number)
	EditText bSearchNumber;

	/**
	 * Tab groups in screen order. A tab's array index is the value stored in the matching filter
	 * field.
	 */
	private TextView[] bSrDrivers;
	private TextView[] bSrRunnings;
	private TextView[] bSrDispatchs;

	/** 司机类型*/
	private int driverType = 0;
	/** 加运*/
	private int addRunning = 0;
	/** 出车状态*/
	private int recordtype = 3;
	/**
	 * Empty until a date is picked and null after a reset; either is sent back as it stands.
	 */
	private String startTime = "";
	private String endTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lines use the injected views, so they rely on them being set once super.onCreate
		// returns. The three calls below set the starting selection to 0, 0 and 3, the same as
		// reset.
		bSrDrivers = new TextView[] {  bSrDriver1, bSrDriver2, bSrDriver3 };
		bSrRunnings = new TextView[] {  bSrRunning1, bSrRunning2, bSrRunning3 };
		bSrDispatchs = new TextView[] {  bSrDispatch1, bSrDispatch2, bSrDispatch3, bSrDispatch4, bSrDispatch5, bSrDispatch6 };
		onChangeTabState(bSrDrivers, 0, 1);
		onChangeTabState(bSrRunnings, 0, 2);
		onChangeTabState(bSrDispatchs, 3, 3);

		bSearchNumber.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是回车键
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (inputmanger.isActive()) {
						inputmanger.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					onResultToFather();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.b_aty_search_record;
	}

	@Override
	protected void initialized() {
		mActionBar.hide();
	}

	@Override
	protected void requestData() {

	}
	
	
	@Event({R.id.b_sr_driver1, R.id.b_sr_driver2, R.id.b_sr_driver3, R.id.b_sr_running1, R.id.b_sr_running2, R.id.b_sr_running3, R.id.b_sr_dispatch1,
		R.id.b_sr_dispatch2, R.id.b_sr_dispatch3, R.id.b_sr_dispatch4, R.id.b_sr_dispatch5, R.id.b_sr_dispatch6, R.id.b_sr_time_display, R.id.b_sr_time_selected,
		R.id.b_sr_reset, R.id.b_sr_decide, R.id.b_sr_back })
	private void onTabClick(View v) {
		switch (v.getId()) {
		case R.id.b_sr_back:
			finish();
			break;
		 // 司机类型
		case R.id.b_sr_driver1:
			onChangeTabState(bSrDrivers, 0, 1);
			break;
		case R.id.b_sr_driver2:
			onChangeTabState(bSrDrivers, 1, 1);
			break;
		case R.id.b_sr_driver3:
			onChangeTabState(bSrDrivers, 2, 1);
			break;
		//加运状态  
		case R.id.b_sr_running1:
			onChangeTabState(bSrRunnings, 0, 2);
			break;
		case R.id.b_sr_running2:
			onChangeTabState(bSrRunnings, 1, 2);
			break;
		case R.id.b_sr_running3:
			onChangeTabState(bSrRunnings, 2, 2);
			break;

		case R.id.b_sr_dispatch1:
			onChangeTabState(bSrDispatchs, 0, 3);
			break;
		case R.id.b_sr_dispatch2:
			onChangeTabState(bSrDispatchs, 1, 3);
			break;
		case R.id.b_sr_dispatch3:
			onChangeTabState(bSrDispatchs, 2, 3);
			break;
		case R.id.b_sr_dispatch4:
			onChangeTabState(bSrDispatchs, 3, 3);
			break;
		case R.id.b_sr_dispatch5:
			onChangeTabState(bSrDispatchs, 4, 3);
			break;
		case R.id.b_sr_dispatch6:
			onChangeTabState(bSrDispatchs, 5, 3);
			break;
		case R.id.b_sr_time_display: // 显示开始时间
			// The callback copies the label's text into startTime, so the field follows what the
			// picker wrote into bSrTimeDisplay.
			selecteDateTime(bSrTimeDisplay, new CallbackSpecialOK() {
				@Override
				public void tvOk() {
					startTime = bSrTimeDisplay.getText().toString();
				}
			});
			break;
		case R.id.b_sr_time_selected: // 显示结束时间
			// The start label's current text is passed in along with the end label, and endTime is
			// read back from the end label in the callback.
			selecteDateTime(bSrTimeDisplay.getText().toString(), bSrTimeSelected, new CallbackSpecialOK() {
				@Override
				public void tvOk() {
					endTime = bSrTimeSelected.getText().toString();
				}
			});
			break;
		case R.id.b_sr_reset: // 重置
			onChangeTabState(bSrDrivers, 0, 1);
			onChangeTabState(bSrRunnings, 0, 2);
			onChangeTabState(bSrDispatchs, 3, 3);
			// Reset sets the dates to null rather than the empty string they start as, and puts
			// back the placeholder labels.
			startTime = null;
			endTime = null;
			bSrTimeDisplay.setText("开始日期");
			bSrTimeSelected.setText("结束日期");
			break;
		case R.id.b_sr_decide: // 确定
			onResultToFather();
			break;

		default:
			break;
		}
	}
	/**
	 * 将筛选结果返回给父页面
	 */
	private void onResultToFather(){
		Intent intent = new Intent();
		// Indexes go out as strings. For example, the fifth dispatch tab gives recordtype 4 and
		// the extra "4".
		intent.putExtra("driverType", String.valueOf(driverType));
		intent.putExtra("addRunning", String.valueOf(addRunning));
		intent.putExtra("recordtype", String.valueOf(recordtype));
		intent.putExtra("bSrTimeDisplay", startTime);
		intent.putExtra("bSrTimeSelected", endTime);
		intent.putExtra("bSearchNumber", Commonly.getViewText(bSearchNumber));
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * 改变筛选条件的状态
	 * 
	 * @param tv
	 *            -需要改变状态的TextView组
	 * @param position
	 *            -选中的位置
	 * @param type
	 *            -筛选条件类型
	 */
	private void onChangeTabState(TextView[] tv, int position, int type) {
		// Every tab in the group is repainted: the tab at position gets the highlight colors, and
		// the others get the default drawable and text color. A position outside the array
		// highlights none and leaves the field unchanged. A type other than 1, 2 or 3 only changes
		// colors.
		for (int i = 0; i < tv.length; i++) {
			if (position == i) {
				tv[i].setBackgroundColor(ContextCompat.getColor(this, R.color.mdisorange));
				tv[i].setTextColor(ContextCompat.getColor(this, R.color.morange));
				switch (type) {
				case 1://司机类型
					driverType = position;
					break;
				case 2://加运
					addRunning = position;
					break;
				case 3://出车状态
					recordtype = position;
					break;
				default:
					break;
				}
			} else {
				tv[i].setBackgroundResource(R.drawable.tv_c5_soild_w_disorange_stroke_g_disorange);
				tv[i].setTextColor(ContextCompat.getColor(this, R.color.m5b));
			}
		}
	}
}
