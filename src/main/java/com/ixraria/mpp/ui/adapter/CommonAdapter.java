/*
 * Generic ListView adapter backed by a List that it holds by reference. getView gets a row holder
 * from BaseAdapterHelper using the layout chosen for that row. It then hands the holder to the
 * subclass's onUpdate to bind data, and to setListensers to wire listeners, in that order. Every
 * mutator except setData changes the shared list and then calls notifyDataSetChanged. Callers that
 * edit the list they passed in must refresh the adapter themselves.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.interfaces.IAdapter;
import com.ixraria.mpp.interfaces.IData;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类只需实现onUpdate（绑定数据）和setListensers（设置监听）
 *
 * @param <T> 每一行的数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter implements IAdapter<T>, IData<T> {

    protected Context context;

    /**
     * 行布局id
     */
    protected int layoutResId;

    /**
     * 列表数据，直接使用传入的集合（不复制）
     */
    protected List<T> mData;

    public CommonAdapter(Context context, int layoutResId, List<T> mData) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list becomes an empty ArrayList, so getCount and the mutators never see null; a
        // non-null list is kept as the same object, so outside edits to it show up here.
        this.mData = mData == null ? new ArrayList<T>() : mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // convertView is passed through so BaseAdapterHelper can reuse a recycled row; the layout
        // id is asked for per item, which lets subclasses mix row layouts.
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, getLayoutResId(item, position));
        onUpdate(helper, item, position);
        setListensers(helper.getView(), item, helper, position);
        return helper.getView();
    }

    /**
     * 默认所有行使用构造时传入的布局，多种布局时子类重写
     */
    @Override
    public int getLayoutResId(T item, int position) {
        return layoutResId;
    }

    /**
     * 更换列表数据（直接使用传入的集合），需调用notifyDataSetChanged刷新
     */
    public void setData(List<T> data) {
        // Precondition: data must not be null, because this skips the constructor's null check and
        // getCount reads the list directly; it also does not notify.
        this.mData = data;
    }

    @Override
    public void addAll(List<T> elem) {
        mData.addAll(elem);
        notifyDataSetChanged();
    }

    @Override
    public void add(T elem) {
        mData.add(elem);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<T> items) {
        // 传入的就是当前数据集合时，清空后会丢失内容，先复制一份
        List<T> newItems = new ArrayList<>(items);
        mData.clear();
        mData.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void remove(int position) {
        // Index-based removal; an index outside 0..size-1 throws from the List.
        mData.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void remove(T elem) {
        // Removes only the first element equal to elem; when none matches, the list is unchanged
        // but a refresh still happens.
        mData.remove(elem);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean contains(T elem) {
        return mData.contains(elem);
    }

    /**
     * indexOf finds the first equal element; when oldElem is absent it yields -1, and the List's
     * set then throws.
     */
    @Override
    public void set(T oldElem, T newElem) {
        set(mData.indexOf(oldElem), newElem);
    }

    @Override
    public void set(int index, T elem) {
        mData.set(index, elem);
        notifyDataSetChanged();
    }
}
