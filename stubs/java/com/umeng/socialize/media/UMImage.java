/*
 * 替身（stand-in）：代替友盟分享 SDK（com.umeng.socialize）的 media.UMImage。
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享用的缩略图（资源图片）；这里没有分享平台可送，只接受参数
 */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
