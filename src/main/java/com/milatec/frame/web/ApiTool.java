/*
 * Wraps xUtils GET and POST calls and turns replies into the three ApiListener outcomes.
 * ApiCallback reads the body's top-level keys as strings. Status "1" calls onComplete with the
 * request and the raw text, and any other status calls onError with the map. An unparsable body or
 * a transport failure calls onException.
 */
package com.milatec.frame.web;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求：返回 {"status":1,"message":"...","data":...}，status 1 为成功
 */
public class ApiTool {

    public void getApi(RequestParams params, ApiListener listener) {
        x.http().get(params, new ApiCallback(params, listener));
    }

    public void postApi(RequestParams params, ApiListener listener) {
        // 先定方法，否则取参数时 xUtils 会把 body 参数挪进 query
        params.setMethod(HttpMethod.POST);
        // 带文件时走 multipart（只有一个文件时 xUtils 默认发裸文件）
        if (!params.getFileParams().isEmpty()) {
            params.setMultipart(true);
        }
        x.http().post(params, new ApiCallback(params, listener));
    }

    private static class ApiCallback implements Callback.CommonCallback<String> {
        private final RequestParams params;
        private final ApiListener listener;

        ApiCallback(RequestParams params, ApiListener listener) {
            this.params = params;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String result) {
            Map<String, String> map = new HashMap<String, String>();
            try {
                JSONObject json = new JSONObject(result);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values become strings, so a numeric status 1 also reads as "1". Keys holding
                    // JSON null stay in the map with a null value.
                    map.put(key, json.isNull(key) ? null : json.getString(key));
                }
            } catch (JSONException e) {
                listener.onException(e);
                return;
            }
            // A reply with no status key is treated as an error.
            if ("1".equals(map.get("status"))) {
                listener.onComplete(params, result);
            } else {
                listener.onError(map);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Only logging here means a failure raised by the listener itself is not handed back
            // to that same listener as onException.
            if (isOnCallback) {
                // 回调自己抛的异常，不算网络错误
                LogUtil.e("ApiListener failed: " + params.getUri(), ex);
                return;
            }
            listener.onException(ex);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
