/*
 * Holds one pickup record for a warehouse view: address, order number, plan name, pickup time,
 * weight, person, pickup type and user id. Each field has a plain getter and setter. The field
 * names match the keys of the sample object quoted in the comment above addr.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class MyWarehouseBean implements Serializable{

    /**
     * 序列化
     */
    private static final long serialVersionUID = -4156949324500382839L;

    /**
     * "addr":"河北","orderNo":"MPP0100201830466431","planName":"台2台2","statistics":null,"statisticsType":null,"takeGoodTime":1520406105000,"takeGoodwWeight":"4","takeType":"1","userId":100032
     */
    private String addr;
    private String orderNo;
    private String planName;
    /**
     * These two are typed as Object, so they can hold a value of any type, including null as in
     * the sample. Callers must check the runtime type before casting.
     */
    private Object statistics;
    private Object statisticsType;
    /**
     * This is a primitive long, so an absent value reads as 0 rather than null.
     */
    private long takeGoodTime;
    /**
     * The weight is kept as text, as in the sample. Arithmetic on it needs parsing first, and
     * parsing throws NumberFormatException on non-numeric input.
     */
    private String takeGoodwWeight;
    private String takePersonName;
    private String takeType;
    private int userId;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Object getStatistics() {
        return statistics;
    }

    public void setStatistics(Object statistics) {
        this.statistics = statistics;
    }

    public Object getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(Object statisticsType) {
        this.statisticsType = statisticsType;
    }

    public long getTakeGoodTime() {
        return takeGoodTime;
    }

    public void setTakeGoodTime(long takeGoodTime) {
        this.takeGoodTime = takeGoodTime;
    }

    public String getTakeGoodwWeight() {
        return takeGoodwWeight;
    }

    public void setTakeGoodwWeight(String takeGoodwWeight) {
        this.takeGoodwWeight = takeGoodwWeight;
    }

    public String getTakePersonName() {
        return takePersonName;
    }

    public void setTakePersonName(String takePersonName) {
        this.takePersonName = takePersonName;
    }

    public String getTakeType() {
        return takeType;
    }

    public void setTakeType(String takeType) {
        this.takeType = takeType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }



}
