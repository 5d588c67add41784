/*
 * 替身（stand-in）：代替百度移动统计 SDK（com.baidu.mobstat）的 StatService。
 * 这里没有统计服务：各调用接受参数，不做任何事。
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * 统计：启动、页面进出和自定义事件
 */
public class StatService {

    private StatService() {
    }

    /** 开始统计 */
    public static void start(Context context) {
    }

    /** 页面开始 */
    public static void onPageStart(Context context, String pageName) {
    }

    /** 页面结束 */
    public static void onPageEnd(Context context, String pageName) {
    }

    /** 自定义事件 */
    public static void onEvent(Context context, String eventId, String label) {
    }

    /** 自定义事件，带次数 */
    public static void onEvent(Context context, String eventId, String label, int acc) {
    }
}
