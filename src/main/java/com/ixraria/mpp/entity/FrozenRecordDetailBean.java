/*
 * Read-only serializable record of one frozen payment: plan and order identifiers, payment type,
 * time and two amounts. All numeric fields are boxed, so any of them may be null.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 冻结记录详情
 */
public class FrozenRecordDetailBean implements Serializable {

    /**
     * transTime is a boxed Long, unlike the primitive long times in other beans, so formatting it
     * needs a null check.
     */
    private static final long serialVersionUID = -4903257407508072863L;
    /**
     * 计划名称
     */
    private String planName;
    /**
     * 计划编号
     */
    private String planOrder;
    /**
     * 订单编号
     */
    private String transOrder;
    /**
     * 支付方式
     */
    private String transType;
    /**
     * 支付时间
     */
    private Long transTime;
    /**
     * 支付金额
     */
    private Double amount;
    /**
     * 冻结金额
     */
    private Double frozenAmount;

    public String getPlanName() {
        return planName;
    }

    public String getPlanOrder() {
        return planOrder;
    }

    public String getTransOrder() {
        return transOrder;
    }

    public String getTransType() {
        return transType;
    }

    public Long getTransTime() {
        return transTime;
    }

    public Double getAmount() {
        return amount;
    }

    /**
     * frozenAmount and amount are separate values; nothing here relates the two.
     */
    public Double getFrozenAmount() {
        return frozenAmount;
    }
}
