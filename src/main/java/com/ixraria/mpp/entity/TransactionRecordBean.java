/*
 * Holds one account transaction as read-only data with getters only. The direction marker is a
 * primitive int that reads 0 when unset, and the amount is a boxed Double that can be null, so the
 * caller must handle both sign and null.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 交易流水
 */
public class TransactionRecordBean implements Serializable {

    private static final long serialVersionUID = 4941867877668212607L;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 日期
     */
    private long createTime;
    /**
     * 交易类型
     */
    private String tranType;
    /**
     * 交易时间
     */
    private long tranTime;
    /**
     * 交易状态
     */
    private String tranStatus;
    /**
     * 收支标识（-1为支出）
     */
    private int tranMark;
    /**
     * 交易金额
     */
    private Double tranAmt;

    public String getOrderNo() {
        return orderNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTranType() {
        return tranType;
    }

    public long getTranTime() {
        return tranTime;
    }

    public String getTranStatus() {
        return tranStatus;
    }

    public int getTranMark() {
        return tranMark;
    }

    public Double getTranAmt() {
        return tranAmt;
    }
}
