/*
 * Shows one store's details, using the store_id extra to request them with business.storeInfo.
 * When the storeInfo response arrives, onComplete fills the text fields from the parsed map and
 * parses its alt_contact value into listPhone. MyAdapter shows that list in a LinearListView as
 * rows of name and tel. The adapter is created only after listPhone has been set, so its count
 * matches the response.
 */
package com.milatec.cloudbird.ui.business.index.createtask.firststep;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Business;
import com.milatec.cloudbird.ui.BaseAty;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 仓库详情
 */
public class WareDetailAty extends BaseAty {

    @ViewInject(R.id.tv_wname_wdetail_b)
    TextView tvWnameWdetailB;
    @ViewInject(R.id.tv_myname_wdetail_b)
    TextView tvMynameWdetailB;
    @ViewInject(R.id.tv_phone_number_wdetail_b)
    TextView tvPhoneNumberWdetailB;
    @ViewInject(R.id.tv_area_wdetail_b)
    TextView tvAreaWdetailB;
    @ViewInject(R.id.tv_address_detail_wdetail_b)
    TextView tvAddressDetailWdetailB;
    @ViewInject(R.id.tv_address_decribe_wdetail_b)
    TextView tvAddressDecribeWdetailB;
    @ViewInject(R.id.lv_list)
    LinearListView lvList;
    private Business business = new Business();
    @ViewInject(R.id.tv_signwdetail_b)
    TextView tvSignwdetailB;
    @ViewInject(R.id.tv_remark_wdetail_b)
    TextView tvRemarkWdetailB;
    /**
     * Read from the intent in initialized and sent with the storeInfo request; null if the extra
     * is missing.
     */
    private String store_id;
    private ArrayList<Map<String, String>> listPhone;

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_ware_detail;
    }

    @Override
    protected void initialized() {
            store_id = getIntent().getStringExtra("store_id");

    }

    @Override
    protected void requestData() {
        showProgressContent();

        business.storeInfo(this, store_id);
    }


    @Override
    public void onComplete(RequestParams params, String result) {
        // Only the storeInfo response fills the screen; any other response goes straight to super.
        if (params.getUri().contains("storeInfo")) {
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            // alt_contact holds a nested list of extra contacts, each with name and tel keys,
            // parsed apart from the top-level fields.
            listPhone = JSONUtils.parseKeyAndValueToMapList(map.get("alt_contact"));
            tvWnameWdetailB.setText(map.get("name"));
            tvMynameWdetailB.setText(map.get("contacts"));
            tvPhoneNumberWdetailB.setText(map.get("mobile"));

            // 直辖市省名与市名相同，只显示市
            if (map.get("province").equals(map.get("city"))) {
                // With province "P", city "C" and area "A" the else branch shows "P省C市A"; when
                // province and city are both "C" this branch shows only "C市A".
                tvAreaWdetailB.setText(map.get("city") + "市" + map.get("area"));
            } else {
                tvAreaWdetailB.setText(map.get("province") + "省" + map.get("city") + "市" + map.get("area"));
            }

            tvAddressDetailWdetailB.setText(map.get("address"));
            tvAddressDecribeWdetailB.setText(map.get("s_desc"));
            tvSignwdetailB.setText(map.get("guide"));
            tvRemarkWdetailB.setText(map.get("remark"));

            // A new adapter is set on each storeInfo response so the list is rebuilt from the new
            // listPhone.
            lvList.setAdapter(new MyAdapter());
        }
        super.onComplete(params, result);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ListUtils.getSize(listPhone);
        }

        @Override
        public Object getItem(int i) {
            return listPhone.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = null;
            // The holder's views are injected only once, when a row view is first inflated; it is
            // kept as the view's tag, and AutoUtils.auto runs only on new views.
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(WareDetailAty.this).inflate(R.layout.b_listitem_prepare_telephone_detail, viewGroup, false);
                x.view().inject(holder, view);
                view.setTag(holder);
                AutoUtils.auto(view);

            } else {
                // A recycled view reuses its stored holder, and both text fields are overwritten
                // below, so no value from an earlier row stays.
                holder = (Holder) view.getTag();
            }

            Map<String, String> map = listPhone.get(i);
            holder.edtNameItemPtB.setText(map.get("name"));
            holder.edtPhoneItemPtB.setText(map.get("tel"));
            return view;
        }

        class Holder {
            @ViewInject(R.id.edt_name_item_pt_b)
            TextView edtNameItemPtB;
            @ViewInject(R.id.edt_phone_item_pt_b)
            TextView edtPhoneItemPtB;
        }
    }
}
