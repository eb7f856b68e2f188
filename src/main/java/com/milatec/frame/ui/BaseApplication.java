/*
 * Keeps a process-wide reference to the application and a string map of user info that survives
 * restarts because it is stored as one JSON string in private preferences. getInstance returns
 * null until onCreate has run, and onCreate also records the screen width into Settings. The map
 * is loaded lazily on first read, and both setters write it back through save.
 */
package com.milatec.frame.ui;

import android.app.Application;
import android.content.SharedPreferences;

import com.milatec.frame.config.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 框架 Application：保存用户信息（重启后仍在），供无 Context 的类取到应用
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private Map<String, String> userInfo;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Settings.displayWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The first call parses the stored JSON and skips keys whose value is JSON null. A parse
     * failure still caches an empty map.
     */
    public Map<String, String> getUserInfo() {
        if (userInfo == null) {
            userInfo = new HashMap<String, String>();
            try {
                JSONObject json = new JSONObject(prefs().getString("userInfo", "{}"));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!json.isNull(key)) userInfo.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public void setUserInfo(Map<String, String> userInfo) {
        this.userInfo = new HashMap<String, String>(userInfo);
        save();
    }

    public void setUserInfoItem(String key, String value) {
        getUserInfo().put(key, value);
        save();
    }

    private void save() {
        prefs().edit().putString("userInfo", new JSONObject(userInfo).toString()).apply();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("frame_user", MODE_PRIVATE);
    }
}
