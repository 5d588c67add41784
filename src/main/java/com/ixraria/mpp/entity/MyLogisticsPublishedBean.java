/*
 * Holds one of the user's own logistics orders as read-only data with getters only. The timestamps
 * are primitive long values and the id a primitive int, all reading 0 when never assigned, while
 * the cargo weight is kept as text rather than a number.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 我的物流订单
 */
public class MyLogisticsPublishedBean implements Serializable {

    private static final long serialVersionUID = 65831006637868884L;
    /**
     * 订单id
     */
    private int id;
    /**
     * 发布时间
     */
    private long createTime;
    /**
     * 发货地点
     */
    private String loadingSite;
    /**
     * 发货时间
     */
    private long loadingDate;
    /**
     * 到货地点
     */
    private String unloadingSite;
    /**
     * 到货时间
     */
    private long unloadingDate;
    /**
     * 货物类型
     */
    private String cargoType;
    /**
     * 货物重量
     */
    private String cargoWeight;
    /**
     * 联系人
     */
    private String linkmanContacts;
    /**
     * 联系电话
     */
    private String phone;
    /**
     * 订单状态（F09001 受理中，F09002 已完成）
     */
    private String status;

    public int getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLoadingSite() {
        return loadingSite;
    }

    public long getLoadingDate() {
        return loadingDate;
    }

    public String getUnloadingSite() {
        return unloadingSite;
    }

    public long getUnloadingDate() {
        return unloadingDate;
    }

    public String getCargoType() {
        return cargoType;
    }

    public String getCargoWeight() {
        return cargoWeight;
    }

    public String getLinkmanContacts() {
        return linkmanContacts;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the raw status code string; mapping it to a label is left to the caller, and a
     * missing status reads null.
     */
    public String getStatus() {
        return status;
    }
}
