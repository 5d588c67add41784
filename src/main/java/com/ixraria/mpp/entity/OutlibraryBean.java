/*
 * Holds one warehouse outbound record as read-only data with getters only. The weight is a boxed
 * Double that reads null when absent, and the date a primitive long that reads 0.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 出库记录
 */
public class OutlibraryBean implements Serializable {

    private static final long serialVersionUID = -412674164595076202L;
    /**
     * 计划名称
     */
    private String planName;
    /**
     * 提货单编号
     */
    private String takeBillNo;
    /**
     * 提货库房
     */
    private String warehouse;
    /**
     * 提货人
     */
    private String takePersonName;
    /**
     * 提货重量
     */
    private Double outNum;
    /**
     * 出库日期
     */
    private long outDate;
    /**
     * 出库人
     */
    private String outUserName;
    /**
     * 状态
     */
    private String statusName;

    public String getPlanName() {
        return planName;
    }

    public String getTakeBillNo() {
        return takeBillNo;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public String getTakePersonName() {
        return takePersonName;
    }

    /**
     * Returns the boxed weight; unboxing it into a double throws NullPointerException when the
     * value is absent.
     */
    public Double getOutNum() {
        return outNum;
    }

    public long getOutDate() {
        return outDate;
    }

    public String getOutUserName() {
        return outUserName;
    }

    public String getStatusName() {
        return statusName;
    }
}
