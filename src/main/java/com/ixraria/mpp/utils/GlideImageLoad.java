/*
 * Implements the app's ImageLoad interface by having Glide load a path into an ImageView, bound to
 * the given context's lifecycle.
 */
package com.ixraria.mpp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixraria.mpp.interfaces.ImageLoad;

/**
 * 用Glide实现的图片加载
 */
public class GlideImageLoad implements ImageLoad {

    @Override
    public void load(Context context, ImageView imageView, String path) {
        Glide.with(context).load(path).into(imageView);
    }
}
