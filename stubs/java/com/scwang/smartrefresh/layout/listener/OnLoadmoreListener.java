/*
 * 替身（stand-in）：代替 SmartRefreshLayout 库（com.scwang.smartrefresh.layout）的上拉加载监听接口。
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载监听
 */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
