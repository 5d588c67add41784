package com.ixraria.mpp.interfaces;

import java.util.List;

/**
 * 数据处理接口，处理数据的常用方法
 */

public interface IData<T> {
    /**
     * 批量添加数据
     */
    public void addAll(List<T> elem);

    /**
     * 添加单条记录
     */
    public void add(T elem);

    /**
     * 批量替换数据
     */
    public void replaceAll(List<T> items);

    /**
     * 删除数据
     */
    public void remove(int position);

    /**
     * 删除单条数据
     */
    public void remove(T elem);

    /**
     * 清除数据
     */
    public void clear();

    /**
     * 判断是否包含数据
     */
    public boolean contains(T elem);

    /**
     *  替换item项
     */
    public void set(T oldElem, T newElem);

    /**
     *  替换指定位置的item项
     */
    void set(int index, T elem);

}
