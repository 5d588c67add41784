package com.ixraria.mpp.interfaces;

import android.view.View;

import com.ixraria.mpp.helper.BaseAdapterHelper;

/**
 * 数据显示接口
 * @param <T>显示的对象
 */
public interface IAdapter<T> {

    /**
     * 加载视图层
     * @param item  数据
     * @param position 数据位置
     * @return resId
     */
    int getLayoutResId(T item, int position);

    /**
     * 初始化控件，修改数据
     * @param helper view对象
     * @param item 数据
     * @param position 数据位置
     */
    void onUpdate(BaseAdapterHelper helper,T item,int position);

    /**
     * 初始化加载回调监听
     * @param mView view对象
     * @param item item 数据
     * @param helper 每个viewHolder对象
     * @param position 数据位置
     */
    void setListensers(View mView, T item, BaseAdapterHelper helper, int position);


}
