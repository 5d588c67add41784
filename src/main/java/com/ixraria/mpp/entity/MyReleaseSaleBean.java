/*
 * Holds one sale listing the user has published, as read-only data with getters only; the quantity
 * is kept as text, not a number, and createTime is a primitive long that reads 0 when unset.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 我发布的销售
 */
public class MyReleaseSaleBean implements Serializable {

    private static final long serialVersionUID = 7026084183392418943L;
    /**
     * 销售id
     */
    private int id;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 煤种
     */
    private String cargoType;
    /**
     * 销售数量
     */
    private String cargoWeight;
    /**
     * 发布日期
     */
    private long createTime;
    /**
     * 联系人
     */
    private String linkmanContacts;
    /**
     * 联系电话
     */
    private String phone;

    public int getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCargoType() {
        return cargoType;
    }

    /**
     * Returns the quantity exactly as stored text, so any numeric use needs parsing by the caller.
     */
    public String getCargoWeight() {
        return cargoWeight;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLinkmanContacts() {
        return linkmanContacts;
    }

    public String getPhone() {
        return phone;
    }
}
