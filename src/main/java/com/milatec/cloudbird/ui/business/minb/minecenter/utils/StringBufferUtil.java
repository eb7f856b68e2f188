/*
 * Joins a list of strings into one comma-separated string, e.g. [a, b, c] gives a,b,c.
 */
package com.milatec.cloudbird.ui.business.minb.minecenter.utils;

import java.util.List;

/**
 * List 用逗号拼接成字符串
 */
public class StringBufferUtil {

    public static String bufferToString(List<String> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : list) {
            // A comma goes before every item except while the buffer is still empty.
            stringBuffer.append(stringBuffer.length() == 0 ? str : ("," + str));
        }
        return stringBuffer.toString();
    }
}
