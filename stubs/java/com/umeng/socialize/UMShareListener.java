/*
 * 替身（stand-in）：代替友盟分享 SDK（com.umeng.socialize）的 UMShareListener。
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享过程的回调
 */
public interface UMShareListener {

    /** 开始分享 */
    void onStart(SHARE_MEDIA platform);

    /** 分享成功 */
    void onResult(SHARE_MEDIA platform);

    /** 分享失败 */
    void onError(SHARE_MEDIA platform, Throwable t);

    /** 取消分享 */
    void onCancel(SHARE_MEDIA platform);
}
