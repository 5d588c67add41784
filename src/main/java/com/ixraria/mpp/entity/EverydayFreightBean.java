/*
 * Read-only serializable freight quote for one route: transport type, start and end place, price,
 * date and change. Price and change are boxed and may be null.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 每日运价（一条线路的运价）
 */
public class EverydayFreightBean implements Serializable {

    private static final long serialVersionUID = -536609693263414014L;
    /**
     * 运输方式
     */
    private String transportTypeStr;
    /**
     * 运价
     */
    private Double price;
    /**
     * 发布日期
     */
    private long priceDate;
    /**
     * 起点
     */
    private String startPlace;
    /**
     * 终点
     */
    private String endPlace;
    /**
     * 涨跌
     */
    private Double diffPrice;

    public String getTransportTypeStr() {
        return transportTypeStr;
    }

    public Double getPrice() {
        return price;
    }

    public long getPriceDate() {
        return priceDate;
    }

    public String getStartPlace() {
        return startPlace;
    }

    public String getEndPlace() {
        return endPlace;
    }

    /**
     * diffPrice is a boxed Double; a missing change reads as null, not 0.
     */
    public Double getDiffPrice() {
        return diffPrice;
    }
}
