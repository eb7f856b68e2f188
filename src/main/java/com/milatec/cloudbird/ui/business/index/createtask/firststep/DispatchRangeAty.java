/*
 * Lets the user enter a minimum and a maximum for one dispatch criterion and returns both to the
 * calling screen. The caller passes a "title" extra, and initialized matches it against four fixed
 * titles to set the field labels and units: volume in cubic metres, weight in tons, piece count,
 * or single-trip price in yuan. Confirming from the options menu checks the pair. If it is valid,
 * the screen sets RESULT_OK with both strings and finishes; otherwise it shows a toast and stays
 * open.
 */
package com.milatec.cloudbird.ui.business.index.createtask.firststep;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import cn.zero.android.common.util.StringUtils;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.BaseAty;
import com.milatec.frame.tool.Commonly;

import org.xutils.view.annotation.ViewInject;

public class DispatchRangeAty extends BaseAty {

    @ViewInject(R.id.b_r_mine_tv)
    TextView bRMineTv;
    @ViewInject(R.id.b_r_mine_edt)
    EditText bRMineEdt;
    @ViewInject(R.id.b_r_mine_unit)
    TextView bRMineUnit;
    @ViewInject(R.id.b_r_max_tv)
    TextView bRMaxTv;
    @ViewInject(R.id.b_r_max_edt)
    EditText bRMaxEdt;
    @ViewInject(R.id.b_r_max_unit)
    TextView bRMaxUnit;


    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_dispatch_range;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_decision:
                // Either field left empty stops here with a toast before any parsing, so the
                // number check below only ever sees non-empty text.
                if(StringUtils.isEmpty(Commonly.getViewText(bRMineEdt)) || StringUtils.isEmpty(Commonly.getViewText(bRMaxEdt))){
                    showToast("输入不能为空");
                }else {
                    // The minimum must be strictly below the maximum. Equal values such as 5 and 5
                    // are rejected the same way as an inverted range, and so is text that is no
                    // number, such as a lone ".".
                    try {
                        if(Double.parseDouble(Commonly.getViewText(bRMineEdt)) < Double.parseDouble(Commonly.getViewText(bRMaxEdt))){
                            Intent intent = new Intent();
                            // The raw text is returned, not the parsed number, so an entry such as
                            // "5.0" reaches the caller exactly as typed; "edttop" carries the
                            // minimum and "edtdown" the maximum.
                            intent.putExtra("edttop",bRMineEdt.getText().toString());
                            intent.putExtra("edtdown",bRMaxEdt.getText().toString());
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            showToast("请输入有效范围");
                        }
                    } catch (NumberFormatException e) {
                        showToast("请输入有效范围");
                    }
                }
                return super.onOptionsItemSelected(item);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initialized() {
        // Without any extras, the action bar title, labels and units all keep the defaults from
        // the layout.
        if (this.getIntent().getExtras()!= null){
           title = getIntent().getStringExtra("title");
            mActionBar.setTitle(title);
            // A title that matches none of the four branches still sets the action bar title, but
            // it leaves the labels and units as the layout defines them.
            if ("整车体积".equals(title)){
                bRMineTv.setText("最小体积");
                bRMaxTv.setText("最大体积");
                bRMineUnit.setText("立方米");
                bRMaxUnit.setText("立方米");
            }else if("整车重量".equals(title)){
                bRMineTv.setText("最小重量");
                bRMaxTv.setText("最大重量");
                bRMineUnit.setText("吨");
                bRMaxUnit.setText("吨");
            }else if("整车件数".equals(title)){
                bRMineTv.setText("最小件数");
                bRMaxTv.setText("最大件数");
                bRMineUnit.setText("个/件/箱/捆");
                bRMaxUnit.setText("个/件/箱/捆");
            }else if("预计单趟价格".equals(title)){
                bRMineTv.setText("最小价格");
                bRMaxTv.setText("最大价格");
                bRMineUnit.setText("元");
                bRMaxUnit.setText("元");
            }
        }

    }

    /**
     * Nothing is loaded from the network; the screen works only from the intent extras.
     */
    @Override
    protected void requestData() {

    }
}
