/*
 * 替身（stand-in）：代替 SmartRefreshLayout 库（com.scwang.smartrefresh.layout）的下拉刷新监听接口。
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新监听
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
