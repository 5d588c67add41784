package com.ixraria.mpp.interfaces;

/**
 * 选择监听
 */
public interface CheckCallBack {

    /**
     * 选择框选中
     */
    public void doCheck(int position);

}
