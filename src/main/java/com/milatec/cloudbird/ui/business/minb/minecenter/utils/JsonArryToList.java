/*
 * Turns a JSON array string into a list of its elements as strings, e.g. ["a","b"] gives a, b.
 */
package com.milatec.cloudbird.ui.business.minb.minecenter.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * json 数组字符串转 List<String>，空或解析失败返回空 list
 */
public class JsonArryToList {

    public static List<String> strList(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optString converts each element, so numbers and other non-string values come
                // back as their text.
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            // 非数组时返回空 list
        }
        return list;
    }
}
