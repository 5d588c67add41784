/*
 * Holds one settlement record as read-only data with getters only. Its weight, price and total are
 * boxed Double values that read null when absent, so callers must check them before unboxing or
 * doing arithmetic.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 金额结算
 */
public class MoneySettlementsBean implements Serializable {

    private static final long serialVersionUID = -4696820023085706424L;
    /**
     * 结算周期
     */
    private String payCycle;
    /**
     * 结算重量
     */
    private Double settlementWeight;
    /**
     * 结算单价
     */
    private Double settlementPrice;
    /**
     * 总金额
     */
    private Double totalMoney;

    public String getPayCycle() {
        return payCycle;
    }

    public Double getSettlementWeight() {
        return settlementWeight;
    }

    public Double getSettlementPrice() {
        return settlementPrice;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }
}
