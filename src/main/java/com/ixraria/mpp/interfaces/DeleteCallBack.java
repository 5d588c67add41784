package com.ixraria.mpp.interfaces;

/**
 * 删除监听
 */
public interface DeleteCallBack {

    /**
     * 删除
     */
    public void doDelete();

}
