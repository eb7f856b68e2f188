/*
 * Creates or edits one work-experience entry made of a start date, an end date, a description and
 * a set of checked industry tags. getExp supplies the tag names, which are shown as a four-column
 * checkbox grid whose checked state lives in a boolean list kept parallel to the names. When the
 * intent carries r_id, dates and description, as CVListDAty sends for a tapped row, the fields are
 * prefilled; with no extras the form starts blank. The create button joins the checked names,
 * sends everything through addResume, and the screen closes once that call completes.
 */
package com.milatec.cloudbird.ui.driver.mined.mineinfor;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.interfaced.Member;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.cloudbird.ui.business.index.diverinfor.utils.FullyGridLayoutManager;
import com.milatec.cloudbird.ui.business.minb.minecenter.utils.JsonArryToList;
import com.milatec.cloudbird.ui.driver.capacityarrage.utils.CurrentTimeToApp;
import com.milatec.cloudbird.ui.driver.mined.bussinessperform.utils.GridSpacingItemDecorations;
import com.zero.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CVCreateAty extends BaseAty {
    /**
     * Stays null when the screen opens without extras, as it does from CVListDAty's add menu, and
     * is passed to addResume as is.
     */
    private String r_id;
    private String m_id;
    private Member member = new Member();

    private String start_time;
    private String end_time;
    private String ship_industry;
    private String ship_desc;
    @ViewInject(R.id.b_dipath_reason_edt)
    EditText bDipathReasonEdt;

    @ViewInject(R.id.b_ap_edt_number)
    TextView bApEdtNumber;

    @ViewInject(R.id.d_cv_start_time)
    TextView tvStartTime;

    @ViewInject(R.id.d_cv_end_time)
    TextView dCvEndTime;

    @ViewInject(R.id.lv_list)
    RecyclerView recyclerView;
    /**
     * Tag names from the getExp response; index i here pairs with index i in list.
     */
    private List<String> mapList;
    private CVCreateAdapter cvCreateAdapter;
    /**
     * Checked flag per tag, rebuilt as all false each time getExp completes, so from then on its
     * size equals mapList's.
     */
    private List<Boolean> list = new ArrayList<>();

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length over 200, for example 37 typed characters give "37/200"; it
            // only displays the count.
            bApEdtNumber.setText(bDipathReasonEdt.getText().toString().length() + "/200");
        }
    };

    @Override
    public String toString() {
        return "CVCreateAty{" +
                "r_id='" + r_id + '\'' +
                ", m_id='" + m_id + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", ship_industry='" + ship_industry + '\'' +
                ", ship_desc='" + ship_desc + '\'' +
                '}';
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults end_time to today's date; initialized overwrites it whenever extras are
        // present, with null if the end_time extra itself is absent.
        end_time = CurrentTimeToApp.getInstance().currentYearMonthDayToApp();
        super.onCreate(savedInstanceState);
        bDipathReasonEdt.addTextChangedListener(textWatcher);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.d_aty_cv_create;
    }

    @Override
    protected void initialized() {
        m_id = application.getUserInfo().get("m_id");

        // Without extras the text fields stay empty and start_time stays null until a start date
        // is picked.
        if (getIntent().getExtras() != null) {
            r_id = getIntent().getStringExtra("r_id");
            start_time = getIntent().getStringExtra("start_time");
            end_time = getIntent().getStringExtra("end_time");
            ship_desc = getIntent().getStringExtra("ship_desc");
            bDipathReasonEdt.setText(ship_desc);
            tvStartTime.setText(start_time);
            dCvEndTime.setText(end_time);
        }
    }

    @Override
    protected void requestData() {
        showProgressContent();
        member.getExp(this);
    }

    @Event({R.id.d_cv_start_time, R.id.d_cv_end_time,})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.d_cv_start_time:
                // The picker writes the chosen date into the view, and the callback copies that
                // text into start_time, the value addResume sends.
                selecteDateTime(tvStartTime, new CallbackSpecialOK() {
                    @Override
                    public void tvOk() {
                        start_time = tvStartTime.getText().toString();
                    }
                });
                break;
            case R.id.d_cv_end_time:
                // This overload also receives the start-date text currently shown; end_time is
                // only updated from the view when the picker confirms.
                selecteDateTime(tvStartTime.getText().toString(), dCvEndTime, new CallbackSpecialOK() {
                    @Override
                    public void tvOk() {
                        end_time = dCvEndTime.getText().toString();
                    }
                });
                break;
        }

    }

    @Event({R.id.fbtn_cv_create_d})
    private void onTabClcik(View view) {
        switch (view.getId()) {
            case R.id.fbtn_cv_create_d:
                String strEdt = bDipathReasonEdt.getText().toString();
                // An empty description stops the submit with a toast and no request is sent.
                if (TextUtils.isEmpty(strEdt)) {
                    showToast("描述不能为空");
                    break;
                }
                ship_desc = strEdt;
                StringBuilder stringBuilder = new StringBuilder();
                // Joins the checked names with commas and no leading comma: names [A, B, C] with
                // flags [true, false, true] give "A,C", and no checks give "". Before getExp
                // completes, list is empty and ship_industry becomes "".
                for (int i = 0; i < ListUtils.getSize(list); i++) {
                    if (list.get(i)) {
                        stringBuilder.append(TextUtils.isEmpty(stringBuilder.toString()) ? mapList.get(i) : ("," + mapList.get(i)));
                    }
                }

                ship_industry = stringBuilder.toString();
                LogUtil.e(toString());
                showProgressDialog();
                member.addResume(this, m_id, start_time, end_time, ship_industry, ship_desc, r_id);

                break;
        }
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("getExp")) {
            mapList = JsonArryToList.strList(JSONUtils.parseKeyAndValueToMap(result).get("data"));

            // Every completed getExp clears all checks, so no tag starts checked, even when an
            // existing entry is being edited.
            list.clear();
            for (int i = 0; i < ListUtils.getSize(mapList); i++) {
                list.add(false);
            }
            cvCreateAdapter = new CVCreateAdapter();
            FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(CVCreateAty.this, 4);
            fullyGridLayoutManager.setOrientation(FullyGridLayoutManager.VERTICAL);
            fullyGridLayoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(fullyGridLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingItemDecorations(4, AutoUtils.getPercentWidthSize(20), false));
            recyclerView.setAdapter(cvCreateAdapter);

        }
        if (params.getUri().contains("addResume")) {
            // A completed save closes the screen; CVListDAty reloads page 1 when it resumes.
            finish();
        }
        super.onComplete(params, result);
    }


    /**
     * Reads the activity's mapList and list directly, so it is only attached after getExp has
     * filled both.
     */
    public class CVCreateAdapter extends RecyclerView.Adapter<CVCreateAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return ListUtils.getSize(mapList);
        }

        @Override
        public CVCreateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CVCreateAty.this).inflate(R.layout.d_cb_g_y, parent, false);
            return new CVCreateAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CVCreateAdapter.ViewHolder holder, final int position) {

            holder.checkboxNormal.setText(mapList.get(position));
            // The check is restored from list on every bind, so a recycled row never keeps the
            // tick of the row it showed before.
            holder.checkboxNormal.setChecked(list.get(position));
            holder.checkboxNormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click has already toggled the box, so its new state is what gets stored
                    // at this row's position.
                    if (holder.checkboxNormal.isChecked()) {
                        list.set(position, true);
                    } else {
                        list.set(position, false);
                    }
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(R.id.checkbox_normal)
            CheckBox checkboxNormal;


            public ViewHolder(View itemView) {
                super(itemView);
                // xUtils injection binds checkboxNormal from the row layout; AutoUtils then scales
                // the row.
                x.view().inject(this, itemView);
                AutoUtils.autoSize(itemView);

            }
        }


    }


}
