package com.ixraria.mpp.interfaces;

/**
 * 修改监听
 */
public interface EditCallBack {

    /**
     * 修改
     */
    public void doEdit();

}
