/*
 * Carries one flat record of trade fields (coal type, unit price, weights, contact, dates, trade
 * location, status) as a serializable value. Every getter returns its field and every setter
 * stores its argument as given, with no validation, defaults or derived values. No field is kept
 * consistent with another: remainWeight, orderWeight and orderTotalWeight are independent numbers
 * that whoever fills the object must keep in step.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class BasicInfoBean implements Serializable {

    /**
     * Java serialization checks this value on read. Changing it makes objects written under the
     * old value fail with InvalidClassException, while adding a field is a compatible change whose
     * value reads as its default.
     */
    private static final long serialVersionUID = 6833427084958690663L;
    private String coalType;
    /**
     * Integer rather than int, so it is null until set. In that case unboxing it, as in int p =
     * getCoalUnitPrice(), throws NullPointerException.
     */
    private Integer coalUnitPrice;
    private Double coalWeight;
    private String contactor;
    /**
     * A primitive long, like pubDate and orderTime, so it reads 0 when never set and cannot signal
     * absence with null.
     */
    private long endDate;
    /**
     * Typed Object, as are maxPrice, minPrice and userId, so any value fits; readers need an
     * instanceof check before casting.
     */
    private Object enterpriseId;
    private String enterpriseName;
    private int id;
    private Object maxPrice;
    private Object minPrice;
    private int orderNum;
    private long orderTime;
    private Double orderTotalWeight;
    /**
     * Long, while orderTotalWeight and coalWeight are Double. Moving a value between them needs an
     * explicit conversion, and longValue() on 12.7 yields 12.
     */
    private Long orderWeight;
    private String phone;
    private long pubDate;
    private String settlementType;
    /**
     * Like type, a plain int with no constants or range check in this class; any value is stored,
     * and the default 0 is read when it is unset.
     */
    private int status;
    private String tradeAddress;
    private String tradeCity;
    private String tradeCounty;
    private String tradeProvince;
    private String transferType;
    private int type;
    private Object userId;
    //剩余库存
    private Double remainWeight;

    public String getCoalType() {
        return coalType;
    }

    public void setCoalType(String coalType) {
        this.coalType = coalType;
    }

    public Integer getCoalUnitPrice() {
        return coalUnitPrice;
    }

    public void setCoalUnitPrice(Integer coalUnitPrice) {
        this.coalUnitPrice = coalUnitPrice;
    }

    public Double getCoalWeight() {
        return coalWeight;
    }

    public void setCoalWeight(Double coalWeight) {
        this.coalWeight = coalWeight;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public Object getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Object enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(Object maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Object getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Object minPrice) {
        this.minPrice = minPrice;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public Double getOrderTotalWeight() {
        return orderTotalWeight;
    }

    public void setOrderTotalWeight(Double orderTotalWeight) {
        this.orderTotalWeight = orderTotalWeight;
    }

    public Long getOrderWeight() {
        return orderWeight;
    }

    public void setOrderWeight(Long orderWeight) {
        this.orderWeight = orderWeight;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(String settlementType) {
        this.settlementType = settlementType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTradeAddress() {
        return tradeAddress;
    }

    public String getTradeCity() {
        return tradeCity;
    }

    public void setTradeCity(String tradeCity) {
        this.tradeCity = tradeCity;
    }

    public void setTradeAddress(String tradeAddress) {
        this.tradeAddress = tradeAddress;
    }

    public String getTradeCounty() {
        return tradeCounty;
    }

    public void setTradeCounty(String tradeCounty) {
        this.tradeCounty = tradeCounty;
    }

    public String getTradeProvince() {
        return tradeProvince;
    }

    public void setTradeProvince(String tradeProvince) {
        this.tradeProvince = tradeProvince;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    /**
     * Returns null, not 0.0, when remainWeight was never set, so comparing it with a number needs
     * a null check first.
     */
    public Double getRemainWeight() {
        return remainWeight;
    }

    public void setRemainWeight(Double remainWeight) {
        this.remainWeight = remainWeight;
    }
}
