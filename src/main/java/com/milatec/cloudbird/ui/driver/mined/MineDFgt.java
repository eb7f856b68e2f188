/*
 * Shows a delivery driver's personal-centre screen and routes taps on its rows to other
 * activities. init() reads the profile from the UserInfor singleton and the application's
 * user-info map, then fills the labels, status badges and highlighted contact numbers. It relies
 * on imageLoader, which initialized() creates, and it runs again on later resumes and after each
 * refresh. A pull-to-refresh waits two seconds, then calls member.baseData with this fragment as
 * the callback. onComplete stores the parsed result in the application, passes it to the host
 * activity through OnArticleSelectedListener, redraws and stops the spinner. init() stores the
 * manager's phone in tel, which the call handler dials once CALL_PHONE is granted.
 */
package com.milatec.cloudbird.ui.driver.mined;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.permission.PermissionSuccess;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.shapeimageview.CircularImageView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.driver.UserInfor;
import com.milatec.cloudbird.ui.driver.index.taskdetail.ProtocolDAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.AssessDListAty;
import com.milatec.cloudbird.ui.driver.mined.assessnews.NewsDAty;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.AssessListBDetailAty;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.ReplyCustomerAty;
import com.milatec.cloudbird.ui.driver.mined.carinfro.CarInfro;
import com.milatec.cloudbird.ui.driver.mined.mineinfor.MineInforAty;
import com.milatec.cloudbird.ui.driver.mined.setting.SettingDAty;
import com.milatec.cloudbird.ui.driver.mined.withdraw.WithdrawFormerDisplayAty;
import com.milatec.cloudbird.ui.driver.mined.workprogress.WorkProgressAty;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;
import com.zero.autolayout.utils.AutoUtils;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心
 * 
 */
public class MineDFgt extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private ImageLoader imageLoader = null;
	private Member member;
	/**
	 * Host activity, cast from the Context in onAttach; onComplete pushes refreshed user info to
	 * it.
	 */
	private OnArticleSelectedListener mListener;
	private int flag = 1;
	/**
	 * Stays false until the first onResume, so that resume does not repeat the init() already run
	 * in onActivityCreated.
	 */
	private boolean requestData = false;

	@ViewInject(R.id.img_promiss_fgt_mine_d)
	ImageView imgPromiseMine;
	@ViewInject(R.id.d_mine_name)
	TextView dMineName;
	@ViewInject(R.id.d_mine_no)
	TextView dMineNo;
	@ViewInject(R.id.d_ming_head)
	CircularImageView dMingHead;
	@ViewInject(R.id.d_min_tips1)
	TextView dMinTips1;
	@ViewInject(R.id.d_min_tips2)
	TextView dMinTips2;
	@ViewInject(R.id.d_mine_withdrawal)
	TextView tvMineWithdrawal;
	@ViewInject(R.id.d_mine_cart_infor_red)
	TextView dMineCartInforRed;
	@ViewInject(R.id.d_mine_cart_infor)
	TextView dMineCartInfor;
	@ViewInject(R.id.d_mine_infor_red)
	TextView dMineInforRed;
	@ViewInject(R.id.d_mine_praise)
	TextView dMinePraise;
	@ViewInject(R.id.d_mine_complain)
	TextView dMineComplain;
	@ViewInject(R.id.d_mine_dismiss)
	TextView dMineDismiss;
	@ViewInject(R.id.d_mine_notes_fbtn)
	FButton dMineNotesFbtn;
	@ViewInject(R.id.d_mine_assess_score)
	TextView d_mine_assess_score;
	@ViewInject(R.id.d_mine_h_phone)
	TextView dMineHPhone;
	@ViewInject(R.id.d_mine_something)
	TextView dMineSomething;

	@ViewInject(R.id.tv_telpehone_ceo_mfg_d)
	TextView tvTelpehoneCeoMfgD;

	@ViewInject(R.id.tv_weixin_ceo_mfg_d)
	TextView tvWeixinCeoMfgD;
	@ViewInject(R.id.srfLay_reflesh_d)
	SwipeRefreshLayout srfLayRefles;
	private Intent intent;
	/**
	 * Phone number of the manager on the help line, copied in init() and dialled by
	 * requestSuccess().
	 */
	private String tel;
	// 实例用户模型类

	private UserInfor instance;

	/**
	 * 标签点击事件
	 * 
	 */
	@Event({ R.id.d_mine_setting, R.id.d_mine_head_relay,
			R.id.d_mine_cart_infor_relay, R.id.d_mine_work_progress,
			R.id.d_mine_withdrawal, R.id.d_mine_assess_score_lilay,
			R.id.d_mine_praise_lilay, R.id.d_mine_complain_lilay,
			R.id.d_mine_dismiss_lilay, R.id.d_mine_visit,
			R.id.d_mine_notes_relay, R.id.d_mine_notes_fbtn, R.id.d_mine_assess,
			R.id.d_mine_h_phone, R.id.d_mine_provision1, R.id.d_mine_provision2 })
	private void onMyClickTab(View view) {
		// Each case maps a clicked view id to the activity it opens; ids with no case do nothing.
		switch (view.getId()) {
		case R.id.d_mine_setting:
			startActivity(SettingDAty.class, null);
			break;
		case R.id.d_mine_head_relay:
			startActivity(MineInforAty.class, null);
			break;
		case R.id.d_mine_cart_infor_relay:
			startActivity(CarInfro.class, null);
			break;
		case R.id.d_mine_work_progress:
			startActivity(WorkProgressAty.class, null);
			break;
		case R.id.d_mine_withdrawal:
			startActivity(WithdrawFormerDisplayAty.class, null);
			break;
		case R.id.d_mine_assess_score_lilay:
			startActivity(AssessListBDetailAty.class, null);
			break;
		// Praise, complaint and dismissal all open ReplyCustomerAty and differ only in the title
		// and the flag string "1", "2" or "3".
		case R.id.d_mine_praise_lilay:
			Bundle b1 = new Bundle();
			b1.putString("title", "客户表扬");
			b1.putString("flag", "1");
			startActivity(ReplyCustomerAty.class, b1);
			break;
		case R.id.d_mine_complain_lilay:
			Bundle b2 = new Bundle();
			b2.putString("title", "客户投诉");
			b2.putString("flag", "2");
			startActivity(ReplyCustomerAty.class, b2);
			break;
		case R.id.d_mine_dismiss_lilay:
			Bundle b3 = new Bundle();
			b3.putString("title", "客户开除");
			b3.putString("flag", "3");
			startActivity(ReplyCustomerAty.class, b3);
			break;
		case R.id.d_mine_visit:
			startActivity(UpdateAty.class, null);
			break;
		// The notes row and its button both open the same news screen.
		case R.id.d_mine_notes_relay:
			startActivity(NewsDAty.class, null);
			break;
		case R.id.d_mine_notes_fbtn:
			startActivity(NewsDAty.class, null);
			break;
		case R.id.d_mine_assess:
			startActivity(AssessDListAty.class, null);
			break;
		case R.id.d_mine_h_phone:
			// Request code 112 must match the @PermissionSuccess annotation on requestSuccess(),
			// which places the call.
			requestPermissions(112, Manifest.permission.CALL_PHONE);
			break;

		// Both provision rows open ProtocolDAty, passing a flag string and a title taken from
		// string resources.
		case R.id.d_mine_provision1:
			Bundle b4 = new Bundle();
			b4.putString("flag", "TaskDetail");
			b4.putString("title", getResources().getString(R.string.dirver_station_protocol));
			startActivity(ProtocolDAty.class, b4);
			break;

		case R.id.d_mine_provision2:
			Bundle b5 = new Bundle();
			b5.putString("flag", "app_name_dangerous_pay_money_tv");
			b5.putString("title", getResources().getString(R.string.app_name_dangerous_pay_money_tv));
			startActivity(ProtocolDAty.class, b5);
			break;

		default:
			break;
		}
	}

	public interface OnArticleSelectedListener {
		public void onArticleSelected(Map<String, String> userInfo);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement the listener fails here at attach time, not later in
			// onComplete.
			mListener = (OnArticleSelectedListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement IndexListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the views from the cached profile straight away, before any network refresh.
		init();

		srfLayRefles.setColorSchemeColors(getResources().getColor(android.R.color.holo_orange_light),
				getResources().getColor(android.R.color.holo_red_light), getResources().getColor(android.R.color.holo_blue_dark), getResources().getColor(android.R.color.black));
		// Pulling down triggers onRefresh() below.
		srfLayRefles.setOnRefreshListener(this);

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.d_fgt_mine;
	}

	@Override
	protected int getTitlebarResId() {
		return R.id.d_mine_title;
	}

	@Override
	protected void initialized() {

		member = new Member();

		imageLoader = new ImageLoader();
		// Avatar is decoded at 140 percent-width units square, shows d_ic_head while loading and
		// on failure, and is kept in the memory cache.
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setSize(AutoUtils.getPercentWidthSize(140),
						AutoUtils.getPercentWidthSize(140))
				.setLoadingDrawableId(R.drawable.d_ic_head)
				.setFailureDrawableId(R.drawable.d_ic_head).setFadeIn(true)
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setUseMemCache(true).build();
		imageLoader.setImageOptions(imageOptions);

	}

	/**
	 * Left empty; the screen's data comes from UserInfor in init() and from the pull-to-refresh
	 * request.
	 */
	@Override
	protected void requestData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repaints on every resume after the first, so edits made in the activities opened above
		// show up on return.
		if (requestData) {
			init();
		}
		requestData = true;
	}

	@PermissionSuccess(requestCode = 112)
	public void requestSuccess() {
		// ACTION_CALL dials at once instead of opening the dialer, which is why it runs only after
		// CALL_PHONE is granted.
		intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	private void init() {

		// 实例用户模型类
		instance = UserInfor.getInstance();

		// Everything below is skipped when the real name is empty, so the views keep their layout
		// defaults or earlier values.
		if (!TextUtils.isEmpty(instance.getReal_name())) {
			dMineName.setText(instance.getReal_name());
			dMineNo.setText("(编号" + instance.getNumber() + ")");
			imageLoader.disPlay(dMingHead, instance.getHead());
			dMinTips1.setText("您在" + getResources().getString(R.string.app_name)
					+ "工赚了 " + instance.getTotal_money() + " 元，目前可提现 "
					+ instance.getUse_money() + " 元");
			dMinTips2.setText("你加入 " + instance.getTotal_day()
					+ " 天,被选中 " + instance.getOrder_num() + " 次，成功配送 "
					+ instance.getTotal_success() + " 趟");
			tvMineWithdrawal.setText(instance.getUse_money());
			d_mine_assess_score.setText(instance.getComent_num() + "分");
			dMinePraise.setText(instance.getBy_num() + "次");
			dMineComplain.setText(instance.getTs_num() + "次");
			dMineDismiss.setText(instance.getKc_num() + "次");
			dMineNotesFbtn.setText("有 " + instance.getMsg_num() + " 条新消息");
			// is_car has three states: "1" verified, "0" unverified and shows the extra car-info
			// prompt, and any other value, null included, counts as pending review.
			if ("1".equals(instance.getIs_car())) {
				dMineCartInforRed.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.d_ic_user_red, 0, 0, 0);
				dMineCartInforRed.setText("车辆信息已认证");
				dMineCartInfor.setVisibility(View.GONE);
			} else if ("0".equals(instance.getIs_car())) {
				dMineCartInforRed.setText("车辆信息未认证");
				dMineCartInforRed.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.d_ic_user_disred, 0, 0, 0);
				dMineCartInfor.setVisibility(View.VISIBLE);
			} else {
				dMineCartInforRed.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.d_ic_user_red, 0, 0, 0);
				dMineCartInforRed.setText("车辆信息待审核");
				dMineCartInfor.setVisibility(View.GONE);
			}
			// Same three-way rule for identity: "0" unverified, "1" verified, anything else
			// pending.
			if ("0".equals(instance.getSure_identity())) {
				dMineInforRed.setText("身份信息未认证");
				dMineInforRed.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.d_ic_user_disred, 0, 0, 0);
			} else if ("1".equals(instance.getSure_identity())) {
				dMineInforRed.setText("身份信息已认证");
				dMineInforRed.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.d_ic_user_red, 0, 0, 0);
			} else {
				dMineInforRed.setText("身份信息待审核");
				dMineInforRed.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.d_ic_user_red, 0, 0, 0);
			}
			// Only "1" gets the promise badge; every other value gets the unpromised image.
			if ("1".equals(instance.getSure_cred())) {
				imgPromiseMine.setImageResource(R.drawable.d_ic_promise);
			} else {
				imgPromiseMine.setImageResource(R.drawable.b_ic_dispromiss);
			}
			dMineHPhone.setText("需要咨询如何投标，或对标书有疑问，请联系拓展经理： "
					+ instance.getT_name() + " " + instance.getT_tel());
			tel = instance.getT_tel();

			// 高亮末尾 11 位手机号
			if (!TextUtils.isEmpty(instance.getT_tel())) {
				// Colours the last 11 characters, meant to be the phone number at the end; for a
				// 40-character text the span runs from 29 to 40.
				SpannableStringBuilder spannableString = new SpannableStringBuilder(
						dMineHPhone.getText().toString());
				spannableString.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.mblue)), dMineHPhone.getText()
						.toString().length() - 11, dMineHPhone.getText()
						.toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				dMineHPhone.setText(spannableString);
			}
			// The "art" entry of the application's user-info map is rendered as HTML rather than
			// plain text.
			dMineSomething
					.setText(Html
							.fromHtml(application.getUserInfo().get(
									"art")));

			// The CEO phone is highlighted the same way, as the final 11 characters.
			tvTelpehoneCeoMfgD.setText("请发短信至：" + instance.getCeo_tel());
			if (!TextUtils.isEmpty(instance.getCeo_tel())) {
				SpannableStringBuilder spannableString = new SpannableStringBuilder(
						tvTelpehoneCeoMfgD.getText().toString());
				spannableString.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.mblue)), tvTelpehoneCeoMfgD.getText()
						.toString().length() - 11, tvTelpehoneCeoMfgD.getText()
						.toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvTelpehoneCeoMfgD.setText(spannableString);
			}
			// The prefix "，或加微信：" is six characters, so a span starting at 6 covers exactly the
			// WeChat id.
			tvWeixinCeoMfgD.setText("，或加微信：" + instance.getCeo_weixin());
			// 从前缀之后开始高亮微信号
			if (!TextUtils.isEmpty(instance.getCeo_weixin())) {
				SpannableStringBuilder spannableString = new SpannableStringBuilder(
						tvWeixinCeoMfgD.getText().toString());
				spannableString.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.mblue)), 6, tvWeixinCeoMfgD.getText()
						.toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvWeixinCeoMfgD.setText(spannableString);
			}
		}
	}

	@Override
	public void onRefresh() {
		// The request starts two seconds after the pull; the spinner keeps turning until one of
		// the callbacks below stops it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Passing this fragment makes onComplete, onError or onException receive the
				// response.
				member.baseData(MineDFgt.this,
						application.getUserInfo().get("m_id"));
			}
		}, 2000);
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		super.onComplete(params, result);
		// Replaces the application's user-info map with the parsed JSON before the host and init()
		// read it.
		application.setUserInfo(JSONUtils.parseDataToMap(result));
		mListener.onArticleSelected(application.getUserInfo());
		// Repaints from UserInfor and the new "art" entry once the map is stored.
		init();
		// Stops the refresh indicator on success; the error and exception handlers below stop it
		// too, so a failed request does not leave it spinning.
		srfLayRefles.setRefreshing(false);
	}

	@Override
	public void onError(Map<String, String> errorMap) {
		super.onError(errorMap);
		srfLayRefles.setRefreshing(false);
	}

	@Override
	public void onException(Throwable ex) {
		super.onException(ex);
		srfLayRefles.setRefreshing(false);
	}
}
