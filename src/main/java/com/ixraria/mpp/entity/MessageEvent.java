/*
 * Carries one message between pages as a mutable event object: a required message string, plus an
 * optional type, Bundle and int code that are set afterwards through setters.
 */
package com.ixraria.mpp.entity;

import android.os.Bundle;

/**
 * EventBus 事件：页面之间传递消息（切换主页tab、供求类型、采购管理筛选、签署验证码等）
 */
public class MessageEvent {

    /**
     * 消息内容，如 "tab0"~"tab3"、"entrust_purchase_commit"、"comsignment_commit"
     */
    private String message;
    /**
     * 消息类型，如 "sell"、"buy"、"purchaseManage"、"modify"、"commit"
     */
    private String type;
    /**
     * 随消息传递的数据
     */
    private Bundle bundle;
    /**
     * 签署短信验证码
     */
    private int signCode;

    /**
     * Only the message is set here; type and bundle stay null and signCode stays 0 until their
     * setters run, so receivers must handle those defaults.
     */
    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getSignCode() {
        return signCode;
    }

    public void setSignCode(int signCode) {
        this.signCode = signCode;
    }
}
