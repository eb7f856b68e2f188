/*
 * Adds a bank card for the user. The holder name comes from the stored real_name. Each time the
 * typed card number reaches 16 or 19 characters, a bankInfo lookup runs, and its reply fills
 * card_name and the bank-type label. Submitting checks the fields in order, then sends addBankCard
 * with m_id, holder, number, bank name and phone. The reply's message is toasted and the screen
 * closes.
 */
package com.milatec.cloudbird.ui.driver.mined.withdraw;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.PayLog;
import com.milatec.cloudbird.ui.BaseAty;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/** 新增银行卡 */
public class AddBankCardAty extends BaseAty {
	@ViewInject(R.id.d_add_bc_u_name)
	TextView dAddBcUName;
	@ViewInject(R.id.d_add_bc_number)
	EditText dAddBcNumber;
	@ViewInject(R.id.d_add_bc_phone)
	EditText dAddBcPhone;
	@ViewInject(R.id.d_add_bc_type)
	TextView dAddBcType;

	/**
	 * The lookup and the submit share this object, and both replies return through onComplete,
	 * where they are told apart by URI.
	 */
	private PayLog payLog = new PayLog();

	private String m_id;

	/**
	 * card_name is set only by a successful bankInfo response and cleared when a new lookup starts.
	 * Submit requires it, so a lookup of the current number must have returned a name first.
	 */
	private String card_holder;
	private String card_no;
	private String card_name;
	private String card_mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dAddBcNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// At 16 or 19 characters the old bank is dropped and a new lookup starts. At any
				// other length only the label is cleared and card_name stays set, but submit still
				// fails on the length check, which runs before the card_name check. Typing back to
				// a valid length starts a fresh lookup.
				if (dAddBcNumber.getText().toString().length() == 16
						|| dAddBcNumber.getText().toString().length() == 19) {
					card_no = dAddBcNumber.getText().toString();
					// The bank of the previous number no longer holds.
					card_name = null;
					dAddBcType.setText("");
					payLog.bankInfo(AddBankCardAty.this, card_no);
				} else {
					dAddBcType.setText("");
				}
			}

		});
		
		dAddBcUName.setText(application.getUserInfo().get("real_name"));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.d_aty_add_bank_card;
	}

	@Override
	protected void initialized() {
		m_id = application.getUserInfo().get("m_id");
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		if (params.getUri().contains("addBankCard")) {
			Map<String, String> entity = JSONUtils
					.parseKeyAndValueToMap(result);
			showToast(entity.get("message"));
			finish();
		}
		if (params.getUri().contains("bankInfo")) {
			Map<String, String> entity = JSONUtils
					.parseKeyAndValueToMap(result);
			// The bank name arrives under "data". It is both displayed and kept for submission.
			card_name = entity.get("data");
			dAddBcType.setText(card_name);
		}
		super.onComplete(params, result);
	}

	@Event(value = R.id.d_add_bc_fbtn)
	private void onTabClcik(View view) {
		switch (view.getId()) {
		case R.id.d_add_bc_fbtn:
			String strEdtName = dAddBcUName.getText().toString();
			if (TextUtils.isEmpty(strEdtName)) {
				showToast("持卡人不能为空");
				return;
			}
			String strEdtNumber = dAddBcNumber.getText().toString();
			if (TextUtils.isEmpty(strEdtNumber)) {
				showToast("卡号不能为空");
				return;
			}
			// Only 16- or 19-character numbers pass, which are the same lengths that trigger the
			// lookup.
			if (strEdtNumber.length() != 16 & strEdtNumber.length() != 19) {
				showToast("请输入有效的银行卡");
				return;
			}
			String strEdtPhone = dAddBcPhone.getText().toString();
			if (TextUtils.isEmpty(strEdtPhone)) {
				showToast("银行预留电话不能为空");
				return;
			}
			// The reserved phone must be exactly 11 characters. Its content is not checked.
			if (strEdtPhone.length() != 11) {
				showToast("请输入有效的预留手机号");
				return;
			}
			if (TextUtils.isEmpty(card_name)) {
				showToast("请核对银行卡类型");
				return;
			}
			card_mobile = strEdtPhone;
			card_no = strEdtNumber;
			card_holder = strEdtName;

			showProgressDialog();
			payLog.addBankCard(this, m_id,
					card_holder, card_no, card_name, card_mobile);
			break;

		default:
			break;
		}

	}
}
