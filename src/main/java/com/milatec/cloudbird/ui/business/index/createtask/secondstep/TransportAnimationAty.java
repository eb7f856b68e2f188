/*
 * Collects carrying conditions and returns them to the caller as intent extras: one of four level
 * labels, three yes/no flags and a free-text description. The level is chosen either by dragging
 * the seek bar, which snaps to one of four fixed positions on release, or by tapping a label,
 * which sets the same position directly. Both paths call onChanggeState, which highlights the
 * label and stores its text in carry_condition. The check boxes set is_self, is_load and is_unload
 * to "1" or "0". Nothing is loaded from the server; the confirm menu item packs the current state
 * into the result.
 */
package com.milatec.cloudbird.ui.business.index.createtask.secondstep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.ui.BaseAty;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @describe:搬运条件
 */
public class TransportAnimationAty extends BaseAty {

    @ViewInject(R.id.b_ta_seekbar)
    SeekBar bTaSeekbar;
    @ViewInject(R.id.b_ta_tv1)
    TextView bTaTv1;
    @ViewInject(R.id.b_ta_tv2)
    TextView bTaTv2;
    @ViewInject(R.id.b_ta_tv3)
    TextView bTaTv3;
    @ViewInject(R.id.b_ta_tv4)
    TextView bTaTv4;
    @ViewInject(R.id.b_ta_cb1)
    CheckBox bTaCb1;
    @ViewInject(R.id.b_ta_cb2)
    CheckBox bTaCb2;
    @ViewInject(R.id.b_ta_cb3)
    CheckBox bTaCb3;
    @ViewInject(R.id.b_ta_edt)
    EditText bTaEdt;
    @ViewInject(R.id.b_ta_lilay)
    LinearLayout bTaLilay;

    /**
     * Last progress reported by the seek bar, kept so onStopTrackingTouch can snap from where the
     * drag ended.
     */
    private int progessPosition = 0;
    /**
     * Each flag is "1" when its check box is ticked and "0" otherwise; all start unticked.
     */
    private String is_load = "0";
    private String is_unload = "0";
    private String is_self = "0";
    /**
     * Text of the highlighted label; null until onChanggeState first runs, which onCreate does
     * straight away with the first label.
     */
    private String carry_condition;
    private String carry_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs all four labels bound by now, since onChanggeState reads each of them; makes the
        // first label the default selection.
        onChanggeState(bTaTv1);
        // 设置滑动
        bTaSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progessPosition = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps to the nearest stop: 0..15 goes to 0, 16..49 to 35, 50..79 to 68, and 80
                // or more to 100, so a release at 40 lands on 35 and selects the second label.
                // Only the first stop hides bTaLilay.
                if (progessPosition <= 15) {
                    bTaSeekbar.setProgress(0);
                    bTaLilay.setVisibility(View.GONE);
                    onChanggeState(bTaTv1);
                } else if (progessPosition < 50) {
                    bTaSeekbar.setProgress(35);
                    bTaLilay.setVisibility(View.VISIBLE);
                    onChanggeState(bTaTv2);
                } else if (progessPosition < 80) {
                    bTaSeekbar.setProgress(68);
                    onChanggeState(bTaTv3);
                    bTaLilay.setVisibility(View.VISIBLE);
                } else {
                    bTaSeekbar.setProgress(100);
                    onChanggeState(bTaTv4);
                    bTaLilay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.b_aty_transport_animaotion;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_decision, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case R.id.menu_decision:
                // The description is read from the edit text whatever the current level and
                // whether bTaLilay is shown.
                carry_desc = bTaEdt.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("carry_condition", carry_condition);
                intent.putExtra("carry_desc", carry_desc);
                intent.putExtra("is_load", is_load);
                intent.putExtra("is_unload", is_unload);
                intent.putExtra("is_self", is_self);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initialized() {


    }

    @Override
    protected void requestData() {

    }

    @Event({R.id.b_ta_tv1, R.id.b_ta_tv2, R.id.b_ta_tv3, R.id.b_ta_tv4,
            R.id.b_ta_cb1, R.id.b_ta_cb2, R.id.b_ta_cb3})
    private void onTabClick(View view) {
        // Label taps mirror the seek bar stops, so both inputs leave the same progress, visibility
        // and carry_condition.
        switch (view.getId()) {
            case R.id.b_ta_tv1:
                bTaSeekbar.setProgress(0);
                bTaLilay.setVisibility(View.GONE);
                onChanggeState(bTaTv1);
                break;
            case R.id.b_ta_tv2:
                bTaSeekbar.setProgress(35);
                bTaLilay.setVisibility(View.VISIBLE);
                onChanggeState(bTaTv2);
                break;
            case R.id.b_ta_tv3:
                bTaSeekbar.setProgress(68);
                onChanggeState(bTaTv3);
                bTaLilay.setVisibility(View.VISIBLE);
                break;
            case R.id.b_ta_tv4:
                bTaSeekbar.setProgress(100);
                onChanggeState(bTaTv4);
                bTaLilay.setVisibility(View.VISIBLE);
                break;
            // The pairing is not in name order: the first box drives is_self, the second is_load
            // and the third is_unload. The state is read after the click, so it reflects the new
            // tick.
            case R.id.b_ta_cb1:
                if (bTaCb1.isChecked())
                    is_self = "1";
                else
                    is_self = "0";
                break;
            case R.id.b_ta_cb2:
                if (bTaCb2.isChecked())
                    is_load = "1";
                else
                    is_load = "0";
                break;
            case R.id.b_ta_cb3:
                if (bTaCb3.isChecked())
                    is_unload = "1";
                else
                    is_unload = "0";
                break;
            default:
                break;
        }
    }

    /**
     * Colours the label whose id matches view with m5b and the other three with m99, so exactly
     * one label looks selected, then records that label's text as carry_condition.
     */
    private void onChanggeState(TextView view) {
        bTaTv1.setTextColor(bTaTv1.getId() == view.getId() ?
                ContextCompat.getColor(this, R.color.m5b) :
                ContextCompat.getColor(this, R.color.m99));

        bTaTv2.setTextColor(bTaTv2.getId() == view.getId() ?
                ContextCompat.getColor(this, R.color.m5b) :
                ContextCompat.getColor(this, R.color.m99));

        bTaTv3.setTextColor(bTaTv3.getId() == view.getId() ?
                ContextCompat.getColor(this, R.color.m5b) :
                ContextCompat.getColor(this, R.color.m99));

        bTaTv4.setTextColor(bTaTv4.getId() == view.getId() ?
                ContextCompat.getColor(this, R.color.m5b) :
                ContextCompat.getColor(this, R.color.m99));

        carry_condition = view.getText().toString();
    }
}
