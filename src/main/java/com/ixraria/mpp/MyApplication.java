/*
 * Keeps the application context in a static field at startup and hands it to the preference store,
 * so static helpers elsewhere can reach both. It also builds one shared AsyncHttpClient on first
 * request and reuses it afterwards, sending it through a proxy when both JVM proxy properties are
 * set.
 */
package com.ixraria.mpp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.ixraria.mpp.utils.PreferenceUtil;

/**
 * 全局Application
 */
public class MyApplication extends Application {

    private static Context context;

    /**
     * 启动后要直接跳转的页面id，为空时不跳转（首页onResume时读取，跳转后清空）
     */
    public static String goPageId = "";

    /**
     * 启动后要直接跳转的页面类型：S011 集结号详情，S012 资讯详情
     */
    public static String goType = "";

    private AsyncHttpClient mAsyncHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Preference reads elsewhere depend on this init, so it runs in onCreate before any
        // activity or fragment code.
        PreferenceUtil.init(context);
    }

    /**
     * 获取全局的Context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 全局唯一的网络请求客户端，设置了代理（系统属性http.proxyHost、http.proxyPort）时经代理请求
     */
    public AsyncHttpClient httpRequest() {
        // The client is built once and then reused, so headers that callers add to it stay on it
        // for later requests until they are removed.
        if (mAsyncHttpClient == null) {
            mAsyncHttpClient = new AsyncHttpClient();
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
                // Both properties must be non-empty; a port that is not a plain integer makes
                // parseInt throw NumberFormatException here.
                mAsyncHttpClient.setProxy(proxyHost, Integer.parseInt(proxyPort));
            }
        }
        return mAsyncHttpClient;
    }
}
