package com.milatec.frame.web;

import org.xutils.http.RequestParams;

import java.util.Map;

/**
 * 接口回调：ApiTool 按返回的 status 分发
 */
public interface ApiListener {

    // status 为 1：params 是发出去的那个请求，result 是原始 JSON
    void onComplete(RequestParams params, String result);

    // status 不为 1：顶层各键（含 "message"）转成字符串
    void onError(Map<String, String> error);

    // 请求失败或返回无法解析
    void onException(Throwable ex);
}
