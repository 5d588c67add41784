/*
 * 替身（stand-in）：代替友盟推送 SDK（com.umeng.message）的 PushAgent。
 * 这里没有推送服务：调用被接受，不做任何事。
 */
package com.umeng.message;

import android.content.Context;

/**
 * 推送
 */
public class PushAgent {

    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /** 应用启动时统计推送到达 */
    public void onAppStart() {
    }
}
