/*
 * Wraps Glide requests that load a URL or a drawable resource into an ImageView, with an optional
 * placeholder and error image.
 */
package com.ixraria.mpp.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class ImageLoadManager {

    /**
     * 加载网络图片
     *
     * @param imageView     显示的控件
     * @param url           图片地址
     * @param placeholderId 加载中显示的图片
     * @param errorId       加载失败显示的图片
     */
    public static void loadImage(ImageView imageView, String url, int placeholderId, int errorId) {
        // Each request takes the view's own context, so Glide ties it to the lifecycle of whatever
        // hosts the view and callers pass no context.
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeholderId)
                .error(errorId)
                .into(imageView);
    }

    /**
     * 加载网络图片，加载失败时显示errorId
     */
    public static void loadImage(ImageView imageView, String url, int errorId) {
        Glide.with(imageView.getContext())
                .load(url)
                .error(errorId)
                .into(imageView);
    }

    /**
     * 加载本地资源图片
     */
    public static void loadImage(ImageView imageView, int resId) {
        Glide.with(imageView.getContext())
                .load(resId)
                .into(imageView);
    }
}
