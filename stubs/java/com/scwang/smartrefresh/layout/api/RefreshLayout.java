/*
 * 替身（stand-in）：代替 SmartRefreshLayout 库（com.scwang.smartrefresh.layout）的 RefreshLayout 接口，
 * 只含本项目调用的方法。
 */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 下拉刷新、上拉加载的容器
 */
public interface RefreshLayout {

    /** 设置下拉刷新监听 */
    void setOnRefreshListener(OnRefreshListener listener);

    /** 设置上拉加载监听 */
    void setOnLoadmoreListener(OnLoadmoreListener listener);

    /** 列表滚到底部时是否自动加载更多 */
    void setEnableAutoLoadmore(boolean enable);

    /** 结束刷新 */
    void finishRefresh();

    /** 结束加载 */
    void finishLoadmore();

    /** 结束加载，并标记没有更多数据：之后不再触发加载更多 */
    void finishLoadmoreWithNoMoreData();

    /** 清除“没有更多数据”的标记，恢复加载更多 */
    void resetNoMoreData();

    /** 是否正在刷新 */
    boolean isRefreshing();

    /** 是否正在加载 */
    boolean isLoading();

    /** 容器本身（调用者用它 postDelayed） */
    ViewGroup getLayout();
}
