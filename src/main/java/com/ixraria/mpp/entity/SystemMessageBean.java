/*
 * Holds one system message as data with getters; every field is read-only except the checked flag,
 * which starts false and is changed through setChecked.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemMessageBean implements Serializable {

    private static final long serialVersionUID = -7861088048615433297L;
    /**
     * 消息id
     */
    private int id;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 发布时间
     */
    private long sendTime;
    /**
     * 状态（F38001、F38002）
     */
    private String status;
    /**
     * 列表中是否选中
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getStatus() {
        return status;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes only this instance, so a freshly built object for the same message starts unchecked
     * again.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
