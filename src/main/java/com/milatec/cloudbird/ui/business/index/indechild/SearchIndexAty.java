/*
 * A full-screen search box. It colours the status bar and title bar by Constant.STATUSBAR_STATE.
 * When Enter is pressed, it hides the keyboard, broadcasts the typed text under the extra "search"
 * with action "com.milatec.mainbaty", and closes. IndexChildFgt registers a receiver for that
 * action and reloads its order list from the text.
 */
package com.milatec.cloudbird.ui.business.index.indechild;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.zero.android.common.util.StatusBarUtil;

import com.milatec.cloudbird.R;
import com.milatec.cloudbird.config.Constant;
import com.zero.autolayout.AutoLayoutActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述: 全局搜索界面
 */
public class SearchIndexAty extends AutoLayoutActivity {
    @ViewInject(R.id.b_search_number)
    EditText bSearchNumber;
    @ViewInject(R.id.d_index_title)
    RelativeLayout dIndexTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_aty_search_index);
        // Injection has to follow setContentView so the annotated fields find their views. They
        // are used right below.
        x.view().inject(this);

        // 0 selects the business colour, and any other value selects the mdriver colour, for both
        // bars.
        if (Constant.STATUSBAR_STATE == 0) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.business), 0);
            dIndexTitle.setBackgroundColor(getResources().getColor(R.color.business));
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.mdriver), 0);
            dIndexTitle.setBackgroundColor(getResources().getColor(R.color.mdriver));
        }
        bSearchNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of Enter acts, so one key press sends a single broadcast.
                // The matching up event returns false.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //先隐藏虚拟键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    Intent intent = new Intent();
                    intent.setAction("com.milatec.mainbaty");
                    intent.putExtra("search", bSearchNumber.getText().toString());
                    // The text is sent as typed, even when it is empty.
                    sendBroadcast(intent);
                    finish();
                    // Returning true consumes the Enter event, so the EditText does not handle it
                    // as well.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Both views close the screen without sending a search.
     */
    @Event({R.id.b_index_search_lilay, R.id.b_search_dis})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.b_index_search_lilay:
            case R.id.b_search_dis:
                finish();
                break;
        }
    }
}
