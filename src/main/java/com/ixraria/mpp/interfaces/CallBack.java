/*
 * Single-method listener that its owner invokes to signal that something should refresh.
 */
package com.ixraria.mpp.interfaces;

public interface CallBack {

    /**
     * 通知刷新
     */
    void doEvent();
}
