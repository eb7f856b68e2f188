/*
 * Loads, edits and saves the current business's contact details: name, mobile, service phone,
 * address, postcodes and up to three alternate phones. requestData sends messageInfo, and
 * onComplete fills the edit fields and the phone list before creating the swipe-list adapter.
 * Phones are added with the add button, removed through a swipe-out delete item and edited in
 * place, and every step works on the shared field list. The save menu item collects all fields and
 * sends editInfo; its response updates the stored contacts and mobile and closes the screen after
 * 500 ms.
 */
package com.milatec.cloudbird.ui.business.minb.minecenter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.StringBufferUtil;
import com.milatec.cloudbird.ui.driver.mined.withdraw.adapter.OnItemClickListener;
import com.milatec.frame.tool.Commonly;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加我的联系信息
 */
public class AddMineInfor extends BaseAty {

    /**
     * Static, so a single Business instance is shared by every instance of this activity.
     */
    private static Business business = new Business();
    /**
     * Alternate phone strings, one per row. The messageInfo response replaces the list, the add
     * button grows it, the delete item shrinks it, the row watchers overwrite entries, and save
     * joins it.
     */
    private List<String> list;
    @ViewInject(R.id.b_am_telep_relay)
    RelativeLayout bAmTelepRelay;
    /**
     * isFirst stays false until the add button is tapped, and row watchers write text back to list
     * only after that.
     */
    private boolean requeste = false, isFirst = false;
    private MenuItem menuItem;
    @ViewInject(R.id.slv_list)
    SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private MenuAdapter mMenuAdapter;
    @ViewInject(R.id.edt_name_addm_b)
    EditText edtNameAddmB;
    @ViewInject(R.id.edt_mphone_addm_b)
    EditText edtMphoneAddmB;
    @ViewInject(R.id.edt_cphone_addm_b)
    EditText edtCphoneAddmB;
    @ViewInject(R.id.edt_address_addm_b)
    EditText edtAddressAddmB;
    @ViewInject(R.id.edt_email_addm_b)
    EditText edtEmailAddmB;

    /**
     * Used by both messageInfo and editInfo.
     */
    private String bis_id;
    /**
     * Filled by parmsInterface just before editInfo is sent. contacts and mobile are reused after
     * a successful save.
     */
    private String contacts, mobile, address, postcodes, service_phone, alt_phone;

    /**
     * 菜单创建器。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The delete button is item_height wide and spans the full row height.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // 添加菜单到右侧。
            SwipeMenuItem deleteItem = new SwipeMenuItem(AddMineInfor.this)
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);

            // This is the only right-side item, so its menuPosition is 0.
            swipeRightMenu.addMenuItem(deleteItem);

        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // Menu index 0 removes the row at adapterPosition. For example, deleting the last
            // remaining phone empties list and hides bAmTelepRelay.
            if (menuPosition == 0) {
                list.remove(adapterPosition);// 在list中删除。
                if (ListUtils.getSize(list) == 0) {
                    list.clear();
                }
                mMenuAdapter.notifyDataSetChanged();
                showBAmTelepRelay();
            }
        }
    };

    /**
     * RecyclerView的Item点击监听。
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts empty and is replaced when the messageInfo response arrives.
        list = new ArrayList<>();


        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        mSwipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator); // 菜单创建器。
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener); // 菜单Item点击事件。
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_add_mineinfor;
    }

    @Override
    protected void initialized() {
        // Reads the business id from the logged-in user's info.
        bis_id = application.getUserInfo().get("bis_id");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        menuItem = menu.findItem(R.id.menu_save);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_save:
                // parmsInterface must run first: it fills contacts, mobile, address, service_phone
                // and postcodes, and returns the alternate phones joined by
                // StringBufferUtil.bufferToString.
                alt_phone = parmsInterface();
                showProgressDialog();

                // Argument order matters: alt_phone comes before service_phone, and postcodes
                // comes last.
                business.editInfo(this,
                        bis_id,
                        contacts,
                        mobile,
                        address,
                        alt_phone,
                        service_phone,
                        postcodes
                );
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void requestData() {
        showProgressContent();
        business.messageInfo(this, bis_id);
    }

    @Event(value = R.id.b_am_telep)
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.b_am_telep:
                isFirst = true;
                // Caps the list at three phones. A fourth tap only shows the toast.
                if (list.size() == 3) {
                    showToast("最多添加三个备注电话");
                    break;
                }
                // A new row starts as an empty string until 11 characters are typed into it.
                list.add("");
                mMenuAdapter.notifyDataSetChanged();
                bAmTelepRelay.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("messageInfo")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            edtNameAddmB.setText(map.get("contacts"));
            edtMphoneAddmB.setText(map.get("mobile"));
            edtCphoneAddmB.setText(map.get("service_phone"));
            edtAddressAddmB.setText(map.get("address"));
            edtEmailAddmB.setText(map.get("postcodes"));
            // The alt_phone value is parsed into a string list that replaces list. The adapter
            // reads the field, so it sees this new list.
            list = JsonArryToList.strList(map.get("alt_phone"));
            showBAmTelepRelay();
            // The adapter is created only here, after list has been filled.
            mMenuAdapter = new MenuAdapter();
            mMenuAdapter.setOnItemClickListener(onItemClickListener);
            mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);
        }
        super.onComplete(params, result);
        // On a save response, shows the server's message, stores contacts and mobile in the user
        // info, then finishes the activity after a 500 ms delay.
        if (params.getUri().contains("editInfo")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            application.setUserInfoItem("contacts", contacts);
            application.setUserInfoItem("mobile", mobile);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AddMineInfor.this.finish();
                }
            }, 500);
        }
    }

    /**
     * Reads the five edit fields into the matching fields; postcodes comes from edtEmailAddmB.
     * Returns the phone list in joined form.
     */
    private String parmsInterface() {
        contacts = Commonly.getViewText(edtNameAddmB);
        mobile = Commonly.getViewText(edtMphoneAddmB);
        address = Commonly.getViewText(edtAddressAddmB);
        service_phone = Commonly.getViewText(edtCphoneAddmB);
        postcodes = Commonly.getViewText(edtEmailAddmB);
        // list is joined as it stands. A row holding other than 11 characters keeps its earlier
        // value, which is "" for a newly added row.
        return StringBufferUtil.bufferToString(list);

    }

    /**
     * Swipe-menu adapter whose rows are editable phone fields backed by the field list.
     */
    class MenuAdapter extends SwipeMenuAdapter<MenuAdapter.DefaultViewHolder> {

        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            return ListUtils.getSize(list);
        }

        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            // 这里要注意，不要给parent设置点击事件哦！
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.b_listitems_tv, parent, false);
        }

        @Override
        public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            // 这个方法最重要。请注意它的View参数，这是你上一个步骤即onCreateContentView()中创建的。
            return new DefaultViewHolder(realContentView);
        }


        /**
         * Sets the stored phone and clears focus. Each bind replaces the row's text watcher with one
         * that writes back to the given position.
         */
        @Override
        public void onBindViewHolder(DefaultViewHolder holder, final int position) {

            // 先移除上次绑定的监听，旧位置的监听不再改写列表
            holder.editText.removeTextChangedListener(holder.textWatcher);
            // Setting the text while no watcher is attached keeps this bind from writing back to
            // list.
            holder.editText.setText(list.get(position));
            holder.editText.clearFocus();
            // 单击事件自己处理。
            holder.setOnItemClickListener(mOnItemClickListener);
            // The watcher is stored in the holder so that the next bind can remove it.
            holder.editText.addTextChangedListener(holder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes back only when the field holds exactly 11 characters and the add
                    // button has set isFirst. For example, an 11-digit number replaces
                    // list[position], while 10 or 12 characters leave the entry unchanged.
                    if (Commonly.getViewText(holder.editText).length() == 11 && isFirst) {
                        list.set(position, Commonly.getViewText(holder.editText));
                        LogUtil.e(list.toString() + "-------------");
                    }
                }
            });
        }

        /**
         * 所有的item被封装在这里的contentView里面
         */
        class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            OnItemClickListener mOnItemClickListener;
            private EditText editText;
            /**
             * The watcher added at the last bind, removed at the start of the next one.
             */
            private TextWatcher textWatcher;

            public DefaultViewHolder(View itemView) {
                super(itemView);
                // A click anywhere on the row is forwarded, with its adapter position, to the
                // listener set at bind time.
                itemView.setOnClickListener(this);
                editText = (EditText) itemView.findViewById(R.id.edt_phone_item_b);
            }

            public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
                this.mOnItemClickListener = onItemClickListener;
            }

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * 判断备注电话linerlaout是否显示
     */
    private void showBAmTelepRelay() {
        // The alternate-phone area is hidden when there are no phones and shown otherwise.
        if (ListUtils.isEmpty(list)) {
            bAmTelepRelay.setVisibility(View.GONE);
        } else {
            bAmTelepRelay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call the default handling. Only the dialog's OK finishes the screen, and
        // tvNo keeps the user editing.
        showDilogNoOk(AddMineInfor.this, "是否放弃已经编辑的内容", false, new CallbackOK() {
            @Override
            public void tvOk() {
                AddMineInfor.this.finish();
            }

            @Override
            public void tvNo() {

            }
        });
    }
}
