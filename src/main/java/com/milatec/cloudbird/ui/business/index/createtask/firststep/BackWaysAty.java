/*
 * Lets the user pick one return way from four options and, for the third, who bears the cost from
 * two more options, marking each choice with a tick drawable on the right. A tap calls
 * changetTabDrawRignt or changetTabDrawRignt1, which move the tick and keep backWay and costBearer
 * in step with the view texts. Confirming from the options menu returns both, joined by a comma,
 * in the buffer extra with RESULT_OK and closes the screen.
 */
package com.milatec.cloudbird.ui.business.index.createtask.firststep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.BaseAty;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BackWaysAty extends BaseAty {
    @ViewInject(R.id.b_bw01)
    TextView bBw01;
    @ViewInject(R.id.b_bw02)
    TextView bBw02;
    @ViewInject(R.id.b_bw03)
    TextView bBw03;
    @ViewInject(R.id.b_bw04)
    TextView bBw04;
    @ViewInject(R.id.b_bw05)
    TextView bBw05;
    @ViewInject(R.id.b_bw06)
    TextView bBw06;
    @ViewInject(R.id.b_bw_lilay)
    LinearLayout bBwLilay;
    /**
     * costBearer holds the cost bearer text and backWay the chosen way text. costBearer is emptied
     * whenever a way other than bBw03 is chosen.
     */
    private String costBearer = "(司机承担)";
    private String backWay="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call order sets the defaults: the first call selects bBw03, shows the cost options
        // and sets backWay, then the second ticks bBw05 and overwrites costBearer with its text.
        // Confirming without any tap therefore returns bBw03's text, a comma and bBw05's text.
        changetTabDrawRignt(bBw03);
        changetTabDrawRignt1(bBw05);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_back_ways;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /**
         * 获取解析菜单文件的渲染器对象
         */
        MenuInflater menuInflater = getMenuInflater();
        /**
         * 获取到菜单文件中定义的菜单项(界面)
         */

        menuInflater.inflate(R.menu.menu_decision, menu);

        // Inflation adds the confirm item that onOptionsItemSelected handles.
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the confirm item sets a result; any other item goes straight to
            // super.onOptionsItemSelected, which also runs after this case because finish() does
            // not end the method.
            case R.id.menu_decision:// 确定
            {
                Intent intent = new Intent();
                // Example: backWay "A" with costBearer "" gives "A"; with costBearer "B" it gives
                // "A,B".
                intent.putExtra("buffer", TextUtils.isEmpty(costBearer) ? backWay : (backWay + "," + costBearer));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Event({R.id.b_bw01, R.id.b_bw02, R.id.b_bw03, R.id.b_bw04, R.id.b_bw05, R.id.b_bw06})
    private void onTabClick(View view) {
        // Taps on bBw01 to bBw04 change the way; taps on bBw05 and bBw06 change only the cost
        // bearer and leave backWay as it was.
        switch (view.getId()) {
            case R.id.b_bw01:
                changetTabDrawRignt(bBw01);
                break;
            case R.id.b_bw02:
                changetTabDrawRignt(bBw02);
                break;
            case R.id.b_bw03:
                changetTabDrawRignt(bBw03);
                break;
            case R.id.b_bw04:
                changetTabDrawRignt(bBw04);
                break;
            case R.id.b_bw05:
                // changetTabDrawRignt1 then overwrites costBearer with the tapped view's text.
                costBearer = "(司机承担)";
                changetTabDrawRignt1(bBw05);
                break;
            case R.id.b_bw06:
                costBearer = "(客户承担)";
                changetTabDrawRignt1(bBw06);
                break;
        }
    }

    /**
     * Moves the tick among bBw01 to bBw04 by giving the right drawable to the view whose id
     * matches tv and clearing the other three, so with tv among them exactly one carries it; bBw05
     * and bBw06 are not touched here.
     */
    private void changetTabDrawRignt(TextView tv) {
        if (tv.getId() == bBw01.getId()) {
            bBw01.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
        } else {
            bBw01.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (tv.getId() == bBw02.getId()) {
            bBw02.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
        } else {
            bBw02.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The cost options in bBwLilay are visible only while bBw03 is selected. Choosing bBw03
        // again restores costBearer from the cost option whose tick still shows.
        if (tv.getId() == bBw03.getId()) {
            bBw03.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
            bBwLilay.setVisibility(View.VISIBLE);
            // Index 2 of getCompoundDrawables is the right drawable, and bBw05 is the fallback
            // whenever bBw06 has no tick.
            costBearer = (bBw06.getCompoundDrawables()[2] != null ? bBw06 : bBw05).getText().toString();
        } else {
            costBearer = "";
            bBw03.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            bBwLilay.setVisibility(View.GONE);
        }
        if (tv.getId() == bBw04.getId()) {
            bBw04.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
        } else {
            bBw04.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // backWay always takes the tapped view's text.
        backWay=tv.getText().toString();
    }

    /**
     * Same tick logic for the two cost options: the one matching tv gets the drawable, the other
     * is cleared, and the tapped view's text replaces costBearer.
     */
    private void changetTabDrawRignt1(TextView tv) {
        if (tv.getId() == bBw05.getId()) {
            bBw05.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
        } else {
            bBw05.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (tv.getId() == bBw06.getId()) {
            bBw06.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.d_flag_right_selected, 0);
        } else {
            bBw06.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        costBearer=tv.getText().toString();
    }
}
