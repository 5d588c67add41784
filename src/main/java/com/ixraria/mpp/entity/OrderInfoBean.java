/*
 * Holds one participant's order on a supply or demand listing, read-only with getters only; the
 * weight is a boxed Double that may be null, while the time is a primitive long defaulting to 0.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 供求信息的参与订单
 */
public class OrderInfoBean implements Serializable {

    private static final long serialVersionUID = 231809488782602099L;
    /**
     * 参与方名称
     */
    private String name;
    /**
     * 订购数量
     */
    private Double orderWeight;
    /**
     * 参与时间
     */
    private long orderTime;

    public String getName() {
        return name;
    }

    public Double getOrderWeight() {
        return orderWeight;
    }

    public long getOrderTime() {
        return orderTime;
    }
}
