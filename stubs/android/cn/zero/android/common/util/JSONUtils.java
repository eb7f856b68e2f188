/*
 * Stand-in for the cn.zero common library's JSONUtils: small working replacement written from its
 * callers. Values come back as strings; nested arrays and objects are kept as their JSON text, and
 * JSON null as null. Unparsable input gives null.
 */
package cn.zero.android.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONUtils {

    /** The "data" object of a reply envelope. */
    public static Map<String, String> parseDataToMap(String json) {
        Map<String, String> map = parseKeyAndValueToMap(json);
        return map == null ? null : parseKeyAndValueToMap(map.get("data"));
    }

    /** The "data" array of a reply envelope. */
    public static ArrayList<Map<String, String>> parseDataToMapList(String json) {
        Map<String, String> map = parseKeyAndValueToMap(json);
        return map == null ? null : parseKeyAndValueToMapList(map.get("data"));
    }

    /** A JSON object as a map of its keys to string values. */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        if (json == null) return null;
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** A JSON array of objects as a list of maps. */
    public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String json) {
        if (json == null) return null;
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toMap(array.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            map.put(key, value == null || value == JSONObject.NULL ? null : value.toString());
        }
        return map;
    }
}
