/*
 * Lists the user's bound bank cards from the bankCard request in a swipe-menu RecyclerView.
 * Swiping a card reveals a delete item. Deleting asks for confirmation, records the row in
 * currentPosition, sends delBankCard, and removes that row when the response completes. When
 * started with flag "WithdrawAty", tapping a card returns its id, bank name and masked number to
 * the caller and closes. An empty view appears whenever the list is empty or a load fails, and
 * tapping it reloads. The add menu item opens AddBankCardAty, and later resumes reload the list.
 */
package com.milatec.cloudbird.ui.driver.mined.withdraw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.PayLog;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.driver.mined.withdraw.adapter.OnItemClickListener;
import com.milatec.cloudbird.ui.driver.mined.withdraw.utils.ListViewDecoration;
import com.milatec.frame.image.ImageLoader;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 我的银行卡 */
public class MyBankCardAty extends BaseAty {
	@ViewInject(R.id.d_relay_empty)
	RelativeLayout dRelayEmpty;
	@ViewInject(R.id.d_tv_empty)
	TextView dTvEmpty;

	@ViewInject(R.id.slv_list)
	SwipeMenuRecyclerView mSwipeMenuRecyclerView;
	private MenuAdapter mMenuAdapter;

	private PayLog payLog = new PayLog();
	private ImageLoader imageLoader = new ImageLoader();
	private ArrayList<Map<String, String>> mapList;

	private String flag;

	private String m_id;
	/**
	 * Stays false until the first onResume. The first load is done by requestData(), which also
	 * shows the progress content. Each later resume, such as after returning from AddBankCardAty,
	 * reloads.
	 */
	private boolean requestData = false;
	/**
	 * Adapter position of the card whose delBankCard request is pending. It is set on confirmation
	 * and read when that response arrives, to remove the right row.
	 */
	private int currentPosition;

	/** 菜单创建器 */
	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu,
				SwipeMenu swipeRightMenu, int viewType) {
			// The menu has one item on the right side, so a delete tap always arrives with
			// menuPosition 0. Its width reuses the item_height dimension, and it fills the row's
			// height.
			int width = getResources().getDimensionPixelSize(
					R.dimen.item_height);
			int height = ViewGroup.LayoutParams.MATCH_PARENT;

			SwipeMenuItem deleteItem = new SwipeMenuItem(MyBankCardAty.this)
					.setBackgroundDrawable(R.drawable.selector_red)
					.setText("删除").setTextColor(Color.WHITE).setWidth(width)
					.setHeight(height);
			swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
		}
	};

	/** RecyclerView的Item的菜单点击监听。 */
	private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
		@Override
		public void onItemClick(Closeable closeable, final int adapterPosition,
				final int menuPosition, int direction) {
			// The menu is closed first, before the confirmation dialog appears.
			closeable.smoothCloseMenu();// 关闭被点击的菜单。

			if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
				Toast.makeText(
						MyBankCardAty.this,
						"list第" + adapterPosition + "; 左侧菜单第" + menuPosition,
						Toast.LENGTH_SHORT).show();
			}
			showDilogNoOk(MyBankCardAty.this, "","解除银行卡绑定就不能使用该卡提现了，确定解绑？","取消","解除绑定",new CallbackOK() {
                 
	              @Override
		          public void tvOk() {
                     // Nothing is sent unless the first item was used. The position is saved
                     // before the request so that onComplete knows which row to drop.
                     if (menuPosition == 0) {
						currentPosition = adapterPosition;
						showProgressDialog();
						
						// The card is identified by the b_id in that row's map.
						payLog.delBankCard(
								MyBankCardAty.this,mapList.get(adapterPosition).get("b_id"));
					}
				}
                 
	              @Override
		          public void tvNo() {
		          }
	       	});
		}
	};

	/** 创建Adapter。 */
	public class MenuAdapter extends
			SwipeMenuAdapter<MenuAdapter.DefaultViewHolder> {

		private OnItemClickListener mOnItemClickListener;

		@Override
		public int getItemCount() {
			// The row count follows mapList, which onComplete replaces on each load.
			return ListUtils.getSize(mapList);
		}

		@Override
		public View onCreateContentView(ViewGroup parent, int viewType) {
			// 这里要return一个Content的View，当然，可以用LayoutInflater动态加载出来。
			return LayoutInflater.from(parent.getContext()).inflate(
					R.layout.d_listitems_mycard, parent, false);
		}

		@Override
		public DefaultViewHolder onCompatCreateViewHolder(View realContentView,
				int viewType) {
			// 这里直接创建一个ViewHolder，将上面Content的View传进去，这里会使用这个View。这样做省去了再获取itemView。
			return new DefaultViewHolder(realContentView);
		}

		@Override
		public void onBindViewHolder(DefaultViewHolder holder, int position) {
			// The listener is set on each bind, so recycled holders also pass their taps on.
			holder.setOnItemClickListener(mOnItemClickListener);

			Map<String, String> map = mapList.get(position);

			imageLoader.disPlay(holder.dItemMycardImage, map.get("icon"));
			holder.tvNameCardListMcC.setText(map.get("bank_name"));
			// Number and type are joined with no separator, so card_no "1234" and card_type "X"
			// show "1234X".
			holder.tvNumberCardListMcC.setText(map.get("card_no")
					+ map.get("card_type"));
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.mOnItemClickListener = onItemClickListener;
		}

		class DefaultViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			@ViewInject(R.id.tv_name_card_list_mc_c)
			TextView tvNameCardListMcC;
			@ViewInject(R.id.tv_number_card_list_mc_c)
			TextView tvNumberCardListMcC;
			@ViewInject(R.id.d_item_mycard_image)
			ImageView dItemMycardImage;

			OnItemClickListener mOnItemClickListener;

			public DefaultViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// Injection binds the annotated fields to views inside itemView.
				x.view().inject(this, itemView);
				AutoUtils.autoSize(itemView);
			}

			public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
				this.mOnItemClickListener = onItemClickListener;
			}

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// getAdapterPosition() gives the row's current position, which can differ from
					// the bound one after a removal.
					mOnItemClickListener.onItemClick(getAdapterPosition());
				}
			}
		}
	}
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(int position) {
			// Row taps act only when the screen was opened for withdrawal. With any other flag, or
			// with none, they do nothing.
			if ("WithdrawAty".equals(flag)) {
				Intent intent = new Intent();
				intent.putExtra("bank_id", mapList.get(position).get("b_id"));
				intent.putExtra("bank_name", mapList.get(position)
						.get("bank_name"));
				// The number is returned with a leading "*", so "1234" becomes "*1234".
				intent.putExtra("card_no", "*" + mapList.get(position).get("card_no"));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			// Tapping the empty area reloads. Tapping its text also shows a progress dialog first.
			dRelayEmpty.setOnClickListener(new View.OnClickListener() {
										
											@Override
											public void onClick(View v) {
												linkInternet();
											}
										});
			dTvEmpty.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showProgressDialog();
											linkInternet();
										}
									});

		
			
							
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.d_aty_bank_card;
	}

	@Override
	protected void initialized() {
		mActionBar.setTitle("我的银行卡");
		m_id = application.getUserInfo().get("m_id");

		// Without extras, flag stays null, which disables selecting a card.
		if (getIntent().getExtras() != null) {
			flag = getIntent().getStringExtra("flag");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add:
			startActivity(AddBankCardAty.class, null);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (requestData) {
			linkInternet();
		}
		requestData = true;

	}

	private void linkInternet() {
		payLog.bankCard(this,m_id);
	}

	@Override
	protected void requestData() {
		showProgressContent();
		linkInternet();
	}

	@Override
	public void onComplete(RequestParams params, String result) {
		// The lowercase "bankCard" does not match within "delBankCard", which has a capital B, so
		// deletion replies skip this branch.
		if (params.getUri().contains("bankCard")) {
			mSwipeMenuRecyclerView.setVisibility(View.VISIBLE);
			dRelayEmpty.setVisibility(View.GONE);	
		// Each load replaces the list, and a new adapter is installed below.
		mapList = JSONUtils.parseDataToMapList(result);
			/* RecyclerView */
			mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(
					this));
			mSwipeMenuRecyclerView.setHasFixedSize(true);
			mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
			// Only the first load adds the divider. Without this check, each reload would stack
			// another one.
			if (mSwipeMenuRecyclerView.getItemDecorationCount() == 0)
				mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());// 添加分割线。

			mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
			mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

			mMenuAdapter = new MenuAdapter();
			mMenuAdapter.setOnItemClickListener(onItemClickListener);
			mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);
		}
		if (params.getUri().contains("delBankCard")) {
			// Removing by currentPosition keeps the list and the adapter in step.
			// notifyItemRemoved updates only that row.
			mapList.remove(currentPosition); // 移除数据。
			mMenuAdapter.notifyItemRemoved(currentPosition);// 更新RecyclerView。
		}
		// This runs after either branch, so deleting the last card also switches to the empty
		// view.
		if(ListUtils.isEmpty(mapList)){
			mSwipeMenuRecyclerView.setVisibility(View.GONE);
			dRelayEmpty.setVisibility(View.VISIBLE);
		}
		super.onComplete(params, result);
	}
	@Override
	public void onError(Map<String, String> map) {
		// A failure shows the empty view only when no cards are loaded, and a list that is already
		// shown stays visible.
		if(ListUtils.isEmpty(mapList)){
			mSwipeMenuRecyclerView.setVisibility(View.GONE);
			dRelayEmpty.setVisibility(View.VISIBLE);
		}
		removeProgressContent();
		removeProgressContent();
	}
}
