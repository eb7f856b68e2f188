/*
 * Runs a 60-second countdown that ticks once a second and shows the whole seconds left on a bound
 * TextView. When it ends it puts back the text the view had when play was called and re-enables
 * the view. play must be called before the timer is started, because onTick and onFinish both use
 * the bound view.
 */
package com.milatec.cloudbird.config;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时 60s
 */
public class AppCountdown extends CountDownTimer {
    private TextView textView;
    private CharSequence text;

    public AppCountdown() {
        super(60 * 1000, 1000);
    }

    /**
     * 绑定倒计时显示的控件
     */
    public void play(TextView textView) {
        this.textView = textView;
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        //恢复原文字，可再次获取
        textView.setText(text);
        textView.setEnabled(true);
    }
}
