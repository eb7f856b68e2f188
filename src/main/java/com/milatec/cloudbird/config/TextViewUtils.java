/*
 * Builds styled text in which one range is coloured.
 */
package com.milatec.cloudbird.config;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * @TODO  改变字体属性
 */
public class TextViewUtils {
    /**
     * Wraps sample and colours the chars from start up to, but not including, finsh. For example,
     * sample "Total 12" with start 6 and finsh 8 colours "12". EXCLUSIVE_EXCLUSIVE keeps text
     * later inserted at either edge uncoloured.
     */
    public static SpannableStringBuilder displayDifferTvView( int color,String sample,int start ,int finsh ){
        ForegroundColorSpan foregroundColorSpan =  new ForegroundColorSpan(color);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sample);
        spannableStringBuilder.setSpan(foregroundColorSpan,start,finsh,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
