/*
 * Wraps one list row: it inflates the row layout, stores itself as the row view's tag so a
 * recycled row can hand the same helper back, and caches child views by id so repeated lookups of
 * a found child skip findViewById. Adapters call get for each position, then chain the set
 * methods, each of which fetches its child through the cache and returns this.
 */
package com.ixraria.mpp.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.ixraria.mpp.interfaces.ImageLoad;

/**
 * 列表每一行的ViewHolder：缓存行内控件，并提供链式设置方法
 */
public class BaseAdapterHelper {

    /**
     * Child views already found in this row, keyed by view id.
     */
    private final SparseArray<View> mViews;

    private final Context mContext;

    private final View mConvertView;

    /**
     * 行布局id，复用行时用来判断布局是否相同
     */
    private final int mLayoutId;

    private ImageLoad mImageLoad;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the helper as the tag is what lets get recover it from a recycled convertView.
        mConvertView.setTag(this);
    }

    /**
     * 取得一行的helper：convertView为空或布局不同时新建，否则复用
     *
     * @param context     上下文
     * @param convertView 可复用的行
     * @param parent      列表
     * @param layoutId    行布局id
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        // Assumes the recycled row was inflated by this class; any other tag object makes this
        // cast throw ClassCastException.
        BaseAdapterHelper existingHelper = (BaseAdapterHelper) convertView.getTag();
        // A recycled row of another layout is not reused and a fresh row is inflated instead, for
        // example when a list mixes two row layouts.
        if (existingHelper.mLayoutId != layoutId) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        return existingHelper;
    }

    /**
     * 整行的View
     */
    public View getView() {
        return mConvertView;
    }

    /**
     * 按id取行内的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id is stored as null and searched for again on the next call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view;
    }

    /**
     * 设置文字
     */
    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * 设置文字，非文字类型的值显示其字符串
     */
    public BaseAdapterHelper setText(int viewId, Object value) {
        // value.toString() yields a String, so this call goes to the CharSequence overload; String
        // arguments pick that overload directly, while numbers and other objects come here.
        return setText(viewId, value == null ? null : value.toString());
    }

    /**
     * 设置文字颜色
     *
     * @param textColorRes 颜色资源id
     */
    public BaseAdapterHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        view.setTextColor(mContext.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * 设置背景
     *
     * @param backgroundRes 背景资源id
     */
    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 设置选中状态（CheckBox、RadioButton等）
     */
    public BaseAdapterHelper setChecked(int viewId, boolean checked) {
        // Throws ClassCastException if the view does not implement Checkable.
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * 设置点击监听
     */
    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置本行加载图片所用的图片加载器
     */
    public BaseAdapterHelper setImageLoad(ImageLoad imageLoad) {
        this.mImageLoad = imageLoad;
        return this;
    }
}
