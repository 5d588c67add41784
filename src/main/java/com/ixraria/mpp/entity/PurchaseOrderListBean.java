/*
 * Holds one group-purchase subscription order as read-only data with getters only. Every numeric
 * field, the id and the time included, is a boxed type, so any of them can be null.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 集采认购订单
 */
public class PurchaseOrderListBean implements Serializable {

    private static final long serialVersionUID = 9011087105101470223L;
    /**
     * 订单id
     */
    private Integer id;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 集采编号
     */
    private String code;
    /**
     * 集采名称
     */
    private String planName;
    /**
     * 煤种
     */
    private String cname;
    /**
     * 认购公司
     */
    private String companyName;
    /**
     * 预估采购价
     */
    private Double estimatedPurchasePrice;
    /**
     * 最终价格
     */
    private Double finalPrice;
    /**
     * 认购数量
     */
    private Double intenOrderWeight;
    /**
     * 订单数量
     */
    private Double orderWeight;
    /**
     * 认购时间
     */
    private Long intenOrderTime;
    /**
     * 定金
     */
    private Double earnestMoney;
    /**
     * 下单用户id
     */
    private Integer userId;

    /**
     * Returns a boxed Integer; assigning it to an int unboxes it and throws NullPointerException
     * when the id is absent.
     */
    public Integer getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCode() {
        return code;
    }

    public String getPlanName() {
        return planName;
    }

    public String getCname() {
        return cname;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Double getEstimatedPurchasePrice() {
        return estimatedPurchasePrice;
    }

    public Double getFinalPrice() {
        return finalPrice;
    }

    public Double getIntenOrderWeight() {
        return intenOrderWeight;
    }

    public Double getOrderWeight() {
        return orderWeight;
    }

    /**
     * Returns a boxed Long, so a missing time comes back null rather than 0 and must be checked
     * before formatting.
     */
    public Long getIntenOrderTime() {
        return intenOrderTime;
    }

    public Double getEarnestMoney() {
        return earnestMoney;
    }

    public Integer getUserId() {
        return userId;
    }
}
