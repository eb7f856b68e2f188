/*
 * Lists the user's stores in a swipe-menu RecyclerView, fetched with order.getStore for the bis_id
 * in the user info, with edit and delete buttons revealed by swiping a row. Responses arrive in
 * onComplete. A getStore response rebuilds listMap as maps holding only store_id, name and
 * isSelected, then installs a fresh MenuAdapter that reads listMap directly. Tapping a row's text
 * acts on the flag extra: "mineBFgt" opens WareDetailAty for that store_id, while "crateTask"
 * hands store_id and name back to the caller and finishes. The list is fetched again on every
 * resume after the first, so changes made in other screens are reloaded on return.
 */
package com.milatec.cloudbird.ui.business.index.createtask.firststep;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.driver.mined.withdraw.adapter.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择仓库
 */
public class SelectWareAty extends BaseAty {
    /**
     * Shown in place of the list when the store list is empty; hidden in onCreate and again at the
     * start of every response.
     */
    @ViewInject(R.id.d_relay_empty)
    RelativeLayout dRelayEmpty;
    @ViewInject(R.id.slv_list)
    SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private MenuAdapter mMenuAdapter;
    /**
     * Backing list shared by MenuAdapter and the swipe-menu listener; null until the first
     * getStore response is parsed.
     */
    private ArrayList<Map<String, String>> listMap;
    private Order order;
    /**
     * Mode taken from the "flag" extra; it decides what tapping a row does, and any other value,
     * or null, makes the tap do nothing.
     */
    private String flag;
    private Business business = new Business();
    /**
     * Stays false through the first onResume, so that resume sends no getStore request; every
     * later resume reloads the list.
     */
    private boolean requeste = false;


    /**
     * Builds the same two right-side buttons for every row whatever its viewType; the order they
     * are added gives edit position 0 and delete position 1, which is the numbering
     * menuItemClickListener switches on.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 菜单项高度与 item 一致
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            // Each button is as wide as item_height and fills the row's full height.
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                SwipeMenuItem editItem = new SwipeMenuItem(SelectWareAty.this)
                        .setBackgroundDrawable(R.drawable.selector_orange)
                        .setText("编辑")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(editItem); // 添加一个按钮到右侧侧菜单。

                SwipeMenuItem deleteItem = new SwipeMenuItem(SelectWareAty.this)
                        .setBackgroundDrawable(R.drawable.selector_red)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem); // 添加一个按钮到右侧菜单。
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept hidden until a response decides whether the list is empty.
        dRelayEmpty.setVisibility(View.GONE);

        // 设置布局管理器。
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeMenuRecyclerView.setHasFixedSize(true);
        // 设置Item的动画，可以设置也可以不设置。
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置菜单创建器。
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 设置菜单Item点击监听。
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    }

    /**
     * adapterPosition is used directly as an index into listMap, so this relies on the adapter
     * showing listMap in order with no extra rows.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * Item的菜单被点击的时候调用。
         * @param closeable       closeable. 用来关闭菜单。
         * @param adapterPosition adapterPosition. 这个菜单所在的item在Adapter中的position。
         * @param menuPosition    menuPosition. 这个菜单的position：0 为编辑，1 为删除。
         * @param direction       菜单所在的一侧。
         */
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            Bundle bundle = new Bundle();

            switch (menuPosition) {
                case 0:
                    // Edit opens CreateWareAty in "selectWare" mode with this store_id; when the
                    // user comes back, onResume fetches the list again.
                    bundle.putString("flag", "selectWare");
                    bundle.putString("store_id", listMap.get(adapterPosition).get("store_id"));
                     startActivity(CreateWareAty.class,bundle);
                    break;
                case 1:
                    LogUtil.e(listMap.get(adapterPosition).toString());
                    // Delete sends the request and removes the row from listMap straight away; the
                    // deleteStore response only supplies the toast message in onComplete.
                    business.deleteStore(SelectWareAty.this, listMap.get(adapterPosition).get("store_id"));
                    listMap.remove(adapterPosition);
                    // A full refresh rebinds every row, so the rule that hides the last row's
                    // footer is applied again to the new last row.
                    mMenuAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_warelist_select;
    }

    @Override
    protected void initialized() {
        // flag is read only when the intent carries extras; otherwise it stays null.
        if (getIntent().getExtras() != null) {
            flag = getIntent().getStringExtra("flag");
        }

        order = new Order();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (requeste) {
            linkIntenet();
        }
        requeste = true;


    }

    @Override
    protected void requestData() {
        showProgressContent();

        linkIntenet();
    }

    /**
     * Asks for the stores of the current user's bis_id; the reply comes back through onComplete
     * with a URI containing getStore.
     */
    private void linkIntenet() {
        order.getStore(this, application.getUserInfo().get("bis_id"));
    }

    @Event(value = {R.id.d_quote_head_tv})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.d_quote_head_tv:
                // Starts CreateWareAty with no extras, so it gets neither a flag nor a store_id.
                startActivity(CreateWareAty.class, null);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Every response first shows the list; the empty check below may hide it again.
        dRelayEmpty.setVisibility(View.GONE);
        mSwipeMenuRecyclerView.setVisibility(View.VISIBLE);
        if (params.getUri().contains("getStore")) {
            // Each parsed store is replaced by a new map with only three keys, e.g. {store_id:"7",
            // name:"A", other keys} becomes {store_id:"7", name:"A", isSelected:"0"}.
            listMap = JSONUtils.parseDataToMapList(result);
            for (int i = 0; i < listMap.size(); i++) {
                Map<String, String> storeMap = new HashMap<>();
                storeMap.put("store_id", listMap.get(i).get("store_id"));
                storeMap.put("name", listMap.get(i).get("name"));
                storeMap.put("isSelected", "0");
                listMap.set(i, storeMap);
            }
            // Each getStore response gets a new adapter rather than a notify on the old one; its
            // item listener is set before it is attached.
            mMenuAdapter = new MenuAdapter();
            mMenuAdapter.setOnItemClickListener(onItemClickListener);
            mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);
        }

        // Checked for every response, deleteStore included: once the last row has been deleted
        // locally, the delete response switches the screen to the empty view.
        if (ListUtils.isEmpty(listMap)){
            dRelayEmpty.setVisibility(View.VISIBLE);
            mSwipeMenuRecyclerView.setVisibility(View.GONE);
        }

        if (params.getUri().contains("deleteStore")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
        }
        super.onComplete(params, result);
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(int adapterPosition) {
        }
    };

    /**
     * Row count and contents come straight from listMap, so any change to that list needs a notify
     * call or a new adapter before the view matches it.
     */
    class MenuAdapter extends SwipeMenuAdapter<MenuAdapter.DefaultViewHolder> {
        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(listMap);
        }

        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.d_listitems_types, parent, false);
        }

        @Override
        public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            return new DefaultViewHolder(realContentView);
        }

        @Override
        public void onBindViewHolder(DefaultViewHolder holder, int position) {
            holder.setOnItemClickListener(mOnItemClickListener);
            // Only the last row hides its footer view: with 3 stores, rows 0 and 1 show it and row
            // 2 hides it.
            if (position == listMap.size() - 1) {
                holder.footview.setVisibility(View.GONE);
            } else {
                holder.footview.setVisibility(View.VISIBLE);
            }
            final Map<String, String> map = listMap.get(position);
            // isSelected "1" adds the selected marker to the right of the warehouse icon; any
            // other value shows the icon alone, clearing a marker left on a recycled view.
            if ("1".equals(map.get("isSelected"))) {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b_ic_warehouse, 0, R.drawable.d_flag_right_selected, 0);
            } else
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.b_ic_warehouse, 0, 0, 0);
            // A new listener is attached on each bind and captures this row's map, so a recycled
            // view always acts on the store it currently shows.
            holder.dListitemTypes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("mineBFgt".equals(flag)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("store_id", map.get("store_id"));
                        startActivity(WareDetailAty.class,bundle);
                    } else if ("crateTask".equals(flag)) {
                        Intent intent = new Intent();
                        intent.putExtra("store_id", map.get("store_id"));
                        intent.putExtra("name", map.get("name"));
                        // Hands the chosen store back to the activity that started this one for a
                        // result, as RESULT_OK with store_id and name extras.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            holder.dListitemTypes.setText(map.get("name"));
        }

        /**
         * Clicks on the whole row go to the listener passed in by the adapter, with the row's
         * current adapter position; taps on the text view are handled by the listener set in
         * onBindViewHolder.
         */
        class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView dListitemTypes;
            View footview;
            OnItemClickListener mOnItemClickListener;

            public DefaultViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                dListitemTypes = (TextView) itemView.findViewById(R.id.d_listitem_types);
                footview = itemView.findViewById(R.id.d_listitem_foot_view);
            }

            public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
                mOnItemClickListener = onItemClickListener;
            }

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(getAdapterPosition());
                }
            }
        }
    }
}
