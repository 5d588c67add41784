/*
 * Read-only serializable row of quantity settlement for one pay cycle. carCount is a primitive
 * that defaults to 0, while weight, needWeight and price are boxed Doubles that stay null when
 * missing.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 数量结算（按结算周期）
 */
public class CountSettlementsBean implements Serializable {

    private static final long serialVersionUID = 124897725934269305L;
    /**
     * 结算周期
     */
    private String payCycle;
    /**
     * 车次
     */
    private int carCount;
    /**
     * 实际重量
     */
    private Double weight;
    /**
     * 应收重量
     */
    private Double needWeight;
    /**
     * 单价
     */
    private Double price;

    public String getPayCycle() {
        return payCycle;
    }

    public int getCarCount() {
        return carCount;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getNeedWeight() {
        return needWeight;
    }

    /**
     * Callers doing arithmetic must null-check these Double getters, because unboxing null throws.
     */
    public Double getPrice() {
        return price;
    }
}
