/*
 * 替身（stand-in）：代替 Banner 库（com.youth.banner）的 listener.OnBannerClickListener。
 */
package com.youth.banner.listener;

/**
 * 轮播图点击监听；position 从 1 开始（第一张为 1）
 */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
