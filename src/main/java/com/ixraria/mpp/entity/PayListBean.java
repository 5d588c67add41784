/*
 * Holds one payment or redemption record as read-only data with getters only. Its quantities and
 * amount are boxed Double values that can be null, and its times primitive long values that read 0
 * when unset.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 付款（赎货）记录
 */
public class PayListBean implements Serializable {

    private static final long serialVersionUID = 5963011520470080872L;
    /**
     * 申请时间
     */
    private long applyTime;
    /**
     * 支付时间
     */
    private long payTime;
    /**
     * 数量
     */
    private Double num;
    /**
     * 金额
     */
    private Double amount;
    /**
     * 赎货数量
     */
    private Double redeemNum;
    /**
     * 是否已支付（"1"已支付）
     */
    private String isPay;

    public long getApplyTime() {
        return applyTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public Double getNum() {
        return num;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getRedeemNum() {
        return redeemNum;
    }

    /**
     * The paid flag is a string, so it must be compared with equals rather than ==.
     */
    public String getIsPay() {
        return isPay;
    }
}
