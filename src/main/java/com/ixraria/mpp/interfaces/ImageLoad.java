/*
 * Abstraction for loading an image from a path string into an ImageView, given a Context.
 */
package com.ixraria.mpp.interfaces;

import android.content.Context;
import android.widget.ImageView;

/**
 * <pre>
 *     项目所有图片加载接口
 * </pre>
 */
public interface ImageLoad {

    void load(Context context, ImageView imageView, String path);

}
