/*
 * Asks a version endpoint whether a newer build exists and, if so, offers it on the top activity.
 * checkUpdate sends a GET through ApiTool, and the success callback compares version codes. It
 * then either calls showUpdate or, for a manual check, toasts that the app is current. JSON and
 * package-lookup failures go to the same onException as network failures; it only logs, as onError
 * does.
 */
package com.milatec.frame.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.milatec.frame.tool.AppManager;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 版本更新：data 为 {"version":"<versionCode>","version_name":"...","url":"<下载地址>","content":"<更新内容>"}
 */
public class UpdateManager {

    /**
     * @param url        版本接口
     * @param showLatest 手动检查：已是最新时也提示
     */
    public static void checkUpdate(String url, final boolean showLatest) {
        new ApiTool().getApi(new RequestParams(url), new ApiListener() {
            @Override
            public void onComplete(RequestParams params, String result) {
                try {
                    // This throws if data, version or url is missing, while version_name and
                    // content fall back to empty strings through optString.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    Context app = x.app();
                    int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
                    // For example, server version 12 against installed 11 shows the dialog; 11
                    // against 11 only toasts when showLatest is true.
                    if (data.getInt("version") > current) {
                        showUpdate(data.optString("version_name"), data.optString("content"), data.getString("url"));
                    } else if (showLatest) {
                        Toast.makeText(app, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    onException(e);
                }
            }

            @Override
            public void onError(Map<String, String> error) {
                LogUtil.e("checkUpdate: " + error.get("message"));
            }

            @Override
            public void onException(Throwable ex) {
                LogUtil.e("checkUpdate", ex);
            }
        });
    }

    // 在栈顶页面弹出更新提示，确定后用浏览器打开下载地址
    private static void showUpdate(String versionName, String content, final String url) {
        final Activity activity = AppManager.getInstance().currentActivity();
        // With no activity on the stack the update offer is dropped without notice.
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW leaves the choice of app for the download URL to the system.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
