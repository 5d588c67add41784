/*
 * Holds one delivery address with its id and default flag, read-only with getters only. The int
 * fields read 0 when never assigned, which counts as not default.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class SelectAddressBean implements Serializable {

    private static final long serialVersionUID = -3953284750641054892L;
    /**
     * 地址id
     */
    private int id;
    /**
     * 地址
     */
    private String address;
    /**
     * 是否默认地址（非0为默认）
     */
    private int isDefault;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
