/*
 * Shows a checkable list for one filter, chosen by the "title" intent extra, and returns the
 * checked rows to the caller as comma-joined codes and names. initialized() reads the title.
 * onCreate builds a header row above the list, sets up the adapter, and fills fixed lists for the
 * task-type and SOP titles. requestData() fetches rows for the four other titles, and onComplete
 * rebuilds listMap with every row unchecked. The shared listMap and the header flag isSelected are
 * changed by the header click, the row clicks and every bind. The confirm menu item joins the
 * checked rows, sets the activity result and finishes.
 */
package com.milatec.cloudbird.ui.business.index.createtask.firststep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.swipetoloadlayout.OnLoadMoreListener;
import cn.zero.android.common.view.swipetoloadlayout.OnRefreshListener;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfacesb.Member;
import com.milatec.cloudbird.interfacesb.Order;
import com.milatec.cloudbird.interfacesb.Record;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MulitSelectAty extends BaseAty implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener{

    /**
     * Filled by xUtils view injection, so it must be injected before onCreate reaches
     * addHeaderView below.
     */
    @ViewInject(R.id.slv_list)
    SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    //初始化头部
    TextView dQuoteHeadTv;

    private MyAdapter myAdapter;
    //车型类型对象
    private Order order;
    /**
     * record and member are used only by requestData to start the status and plate-number
     * requests.
     */
    private Record record=new Record();
    private Member member=new Member();
    private String title;
    /**
     * Each row map holds "name", "isSelected" ("1" checked, "0" not) and one code key: "car_id",
     * "value" or "state", depending on the title.
     */
    private ArrayList<Map<String, String>> listMap=new ArrayList<>();
    /**
     * true means the next tap on the select-all header checks every row; false means it clears
     * them. onBindViewHolder resets it from the real checked count.
     */
    boolean isSelected=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header branch below compares title, so title must already be set when super.onCreate
        // returns.
        View v= View.inflate(this,R.layout.d_head_quote_price, null);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        // The same params object is also given to the text view at 67, so both the header root and
        // the text view get the 20-pixel top margin.
        params.setMargins(0, 20, 0, 0);
        dQuoteHeadTv= (TextView) v.findViewById(R.id.d_quote_head_tv);
        dQuoteHeadTv.setMinHeight(AutoUtils.getPercentWidthSize(88));
        dQuoteHeadTv.setTextColor(ContextCompat.getColor(this,R.color.m5b));
        dQuoteHeadTv.setLayoutParams(params);
        dQuoteHeadTv.setBackgroundResource(R.drawable.normal_white_pressed_gray);
        // For the delivery-experience title the header works as a single requirement toggle, not
        // select-all. In the checked state its tap only swaps the icon. Otherwise it unchecks
        // every row.
        if("配送经验".equals(title)){
            dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_spare_time_normal, 0);
            dQuoteHeadTv.setText("要求司机有配送经验");
            dQuoteHeadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //全选后的反选
                    if(isSelected){
                        dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_spare_time_selected, 0);

                    }else {
                        for (int i=0;i<listMap.size();i++) {
                            listMap.get(i).put("isSelected","0");
                            myAdapter.notifyDataSetChanged();
                        }
                        dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_spare_time_normal, 0);
                    }
                    // The flag is flipped after either branch, but a later bind sets it again from
                    // the row count.
                    isSelected=!isSelected;
                }
            });
        }else {
            // The starting icon is replaced on the first bind according to how many rows are
            // checked.
            dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
            dQuoteHeadTv.setText("全选");
            dQuoteHeadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //全选后的反选
                    if(isSelected){
                        for (int i=0;i<listMap.size();i++) {
                            listMap.get(i).put("isSelected","1");
                        }
                        dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
                        isSelected=false;

                    }else {
                        for (int i=0;i<listMap.size();i++) {
                            listMap.get(i).put("isSelected","0");
                        }
                        dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        isSelected=true;
                    }
                    // Rebinding the rows also makes onBindViewHolder recompute the header icon and
                    // isSelected.
                    myAdapter.notifyDataSetChanged();
                }
            });
        }
        swipeToLoadRecyclerView.addHeaderView(v);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.setOnRefreshListener(this);
        swipeToLoadRecyclerView.setOnLoadMoreListener(this);
        myAdapter =new MyAdapter();
        swipeToLoadRecyclerView.setAdapter(myAdapter);
        // Fixed task-type rows use states "1" and "2", for example "临时司机任务" gets state "2". No
        // request is made for this title.
        if("任务类型".equals(title)){
            String[] arr={"主司机任务","临时司机任务"};
            for(int i=0;i<arr.length;i++){
                HashMap<String,String> map=new HashMap<>();
                map.put("state",(i+1)+"");
                map.put("name",arr[i]);
                map.put("isSelected","0");
                listMap.add(map);
            }
            myAdapter.notifyDataSetChanged();
        }
        // SOP rows count from zero, so "已实施" is "0" and "未实施" is "1".
        if("sop服务".equals(title)){
            String[] arr={"已实施","未实施"};
            for(int i=0;i<arr.length;i++){
                HashMap<String,String> map=new HashMap<>();
                map.put("state",i+"");
                map.put("name",arr[i]);
                map.put("isSelected","0");
                listMap.add(map);
            }
            myAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_withdraw_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * sumary adds 1 for each checked row, because only rows whose flag parses to 1 reach the
     * addition. At the end it is compared with the row count.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        StringBuffer codes=new StringBuffer();
        StringBuffer names=new StringBuffer();
        int sumary=0;

        switch (item.getItemId()) {
            // After finish() the case falls through to default, so super is still called.
            case R.id.menu_decision:
                //车型
                if("车型".equals(title)){
                    for(int i=0;i<listMap.size();i++){
                        if("1".equals(listMap.get(i).get("isSelected"))){
                            // The comma is decided by whether names is empty, so the id list
                            // and the name list always get their separators at the same rows and
                            // stay aligned.
                            codes.append(StringUtils.isEmpty(names.toString())?listMap.get(i).get("car_id"):(","+listMap.get(i).get("car_id")));
                            names.append(StringUtils.isEmpty(names.toString())?listMap.get(i).get("name"):(","+listMap.get(i).get("name")));
                            sumary+=Integer.parseInt(listMap.get(i).get("isSelected"));
                        }
                    }
                    // Returning before setResult leaves the screen open, so the user can still
                    // pick something.
                    if(StringUtils.isEmpty(codes.toString())){
                        showToast("请选择车型");
                        return super.onOptionsItemSelected(item);
                    }
                }else if("出车状态".equals(title) || "配送经验".equals(title)){
                    // Status and experience rows carry their code under "value", set in
                    // onComplete.
                    for(int i=0;i<listMap.size();i++){
                        if("1".equals(listMap.get(i).get("isSelected"))){
                            codes.append(StringUtils.isEmpty(names.toString())?listMap.get(i).get("value"):(","+listMap.get(i).get("value")));
                            names.append(StringUtils.isEmpty(names.toString())?listMap.get(i).get("name"):(","+listMap.get(i).get("name")));
                            sumary+=Integer.parseInt(listMap.get(i).get("isSelected"));
                        }
                    }
                    if(StringUtils.isEmpty(names.toString())) {
                        if("配送经验".equals(title)){
                            showToast("请选择配送经验");
                        }else if("出车状态".equals(title)){
                            showToast("请选择出车状态");
                        }
                        return super.onOptionsItemSelected(item);
                    }
                }else if("任务类型".equals(title) || "sop服务".equals(title) || "车牌".equals(title)){
                    // These titles carry their code under "state". Plate rows have an empty state,
                    // so their plates reach the caller through names.
                    for(int i=0;i<listMap.size();i++){
                        if("1".equals(listMap.get(i).get("isSelected"))){
                            codes.append(StringUtils.isEmpty(names.toString())?listMap.get(i).get("state"):(","+listMap.get(i).get("state")));
                            names.append(StringUtils.isEmpty(names.toString())?listMap.get(i).get("name"):(","+listMap.get(i).get("name")));
                            sumary+=Integer.parseInt(listMap.get(i).get("isSelected"));
                        }
                    }
                    if(StringUtils.isEmpty(names.toString())) {
                        showToast("请选择类型");
                        return super.onOptionsItemSelected(item);
                    }
                }
                Intent intent=new Intent();
                intent.putExtra("buffer",codes.toString());
                intent.putExtra("bufferStr",names.toString());
                // The extra is "sumary" only when every row is checked. For example, 3 of 3
                // checked gives "sumary", and 2 of 3 gives "".
                intent.putExtra("sumary",listMap.size()==sumary?"sumary":"");
                setResult(RESULT_OK, intent);
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates order here so requestData can call it. Without extras the title stays null, and no
     * list is seeded or fetched.
     */
    @Override
    protected void initialized() {
        order = new Order();
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            mActionBar.setTitle(title);
        }
    }

    /**
     * Only four titles hit the network. The task-type and SOP titles use the rows built in
     * onCreate. Only car and status requests show the progress view.
     */
    @Override
    protected void requestData() {
        if("车型".equals(title)){
            showProgressContent();
            order.getCar(this);
        }else if("出车状态".equals(title)){
            showProgressContent();
            record.getRecordStatus(this);
        }else if("配送经验".equals(title)){
           order.getExperience(this,null);
        }else if("车牌".equals(title)){
            member.getPlatesNumber(this);
        }
    }

    /**
     * Picks the parser from a substring of the request URI. Each branch keeps only the name, the
     * code key and a fresh "0" flag, dropping any other fields of the response.
     */
    @Override
    public void onComplete(RequestParams params, String result) {
        swipeToLoadRecyclerView.setVisibility(View.VISIBLE);
        if(params.getUri().contains("getCar")){
            // Replaces the listMap reference. The adapter reads the field directly, so it sees the
            // new list on the next notify.
            listMap= JSONUtils.parseDataToMapList(result);
            for(int i=0;i<listMap.size();i++){
                HashMap<String,String> map=new HashMap<>();
                map.put("car_id",listMap.get(i).get("car_id"));
                map.put("name",listMap.get(i).get("name"));
                map.put("isSelected","0");
                listMap.set(i,map);
            }
        }else if(params.getUri().contains("getRecordStatus")){
            listMap= JSONUtils.parseDataToMapList(result);
            for(int i=0;i<listMap.size();i++){
                HashMap<String,String> map=new HashMap<>();
                map.put("name",listMap.get(i).get("name"));
                map.put("value",listMap.get(i).get("value"));
                map.put("isSelected","0");
                listMap.set(i,map);
            }
        }else if(params.getUri().contains("getExperience")) {
            // The experience options are nested under "select_option" in the response data and are
            // converted to name/value pairs.
            Map<String, String> map = JSONUtils.parseDataToMap(result);
            //配送经验类型转换
            listMap = JSONUtils.parseKeyAndValueToMapList(map.get("select_option"));
            for(int i=0;i<listMap.size();i++){
                HashMap<String,String> mapSub=new HashMap<>();
                mapSub.put("name",listMap.get(i).get("name"));
                mapSub.put("value",listMap.get(i).get("value"));
                mapSub.put("isSelected","0");
                listMap.set(i,mapSub);
            }
        }else if(params.getUri().contains("getPlatesNumber")) {
            // Plate numbers come as a plain string array under "data". They are appended to the
            // existing listMap rather than replacing it.
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            //车牌类型转换
            List<String> list= JsonArryToList.strList(map.get("data"));
            for(int i=0;i<list.size();i++){
                HashMap<String,String> mapSub=new HashMap<>();
                mapSub.put("name",list.get(i));
                mapSub.put("state","");
                mapSub.put("isSelected","0");
                listMap.add(mapSub);
            }
        }
        // An empty result hides the whole recycler view, header included.
        if(ListUtils.isEmpty(listMap)){
            swipeToLoadRecyclerView.setVisibility(View.GONE);
        }
        myAdapter.notifyDataSetChanged();
        super.onComplete(params, result);
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        swipeToLoadRecyclerView.stopLoadMore();
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * Pull-to-refresh and load-more only stop their indicators at once. No data is reloaded.
     */
    @Override
    public void onRefresh() {
        swipeToLoadRecyclerView.stopRefreshing();
    }

    @Override
    public void onLoadMore() {
        swipeToLoadRecyclerView.stopLoadMore();
    }

    /**
     * Binds rows straight from the activity's listMap and also drives the header row's state.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.d_listitems_types, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Uses ListUtils.getSize so a null listMap counts as zero rows.
            return ListUtils.getSize(listMap);
        }

        /**
         * Besides drawing the row, each bind recounts the checked rows to keep the header in step.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            //第一行
            if(position!=0){
                holder.dListitemHeadView.setVisibility(View.GONE);
            }else {
                holder.dListitemHeadView.setVisibility(View.VISIBLE);
            }
            //最后一行
            if(position==listMap.size()-1){
                holder.dListitemFootView.setVisibility(View.GONE);
            }else {
                holder.dListitemFootView.setVisibility(View.VISIBLE);
            }


            final Map<String,String> map=listMap.get(position);
            holder.dListitemTypes.setText(map.get("name"));
            if("1".equals(map.get("isSelected"))){
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
            }else {
                holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The listener toggles the same map object that listMap holds, so the set call stores
            // it back in place. The notify below rebinds every row, which updates the header too.
            holder.dListitemTypes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("1".equals(map.get("isSelected"))){
                        holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        map.put("isSelected","0");
                        listMap.set(position, map);
                    }else {
                        holder.dListitemTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
                        map.put("isSelected","1");
                        listMap.set(position, map);
                    }
                    notifyDataSetChanged();
                }
            });

            //头部的状态控制
            int sumAdd=0;
            for(int i=0;i<listMap.size();i++){
                if("1".equals(listMap.get(i).get("isSelected"))){
                    sumAdd++;
                }
            }
            // For the experience title the header icon shows "selected" as soon as any row is
            // checked, instead of only when all rows are.
            if("配送经验".equals(title)){
                dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, sumAdd>0?R.drawable.d_spare_time_selected:R.drawable.d_spare_time_normal, 0);
            }
            if(sumAdd==listMap.size()){
                isSelected=false;
                if(!"配送经验".equals(title)) {
                    dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
                }
            }else {
                isSelected=true;
                if(!"配送经验".equals(title)) {
                    dQuoteHeadTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }

        /**
         * Holds the row's text view and its two divider views.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.d_listitem_types)
            TextView dListitemTypes;
            //listitem首个view
            @ViewInject(R.id.d_listitem_head_view)
            View dListitemHeadView;
            //listitem最后的view
            @ViewInject(R.id.d_listitem_foot_view)
            View dListitemFootView;

            /**
             * Injects the annotated fields from the item view, then scales the item with AutoUtils
             * to fit the screen.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                x.view().inject(ViewHolder.this, itemView);
                AutoUtils.autoSize(itemView);
            }
        }

    }
}
