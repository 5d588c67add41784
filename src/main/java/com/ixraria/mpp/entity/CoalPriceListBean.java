/*
 * Carries one price entry (coal name and type, price, price date, creator and update fields) as a
 * serializable value. The accessors store and return fields unchanged, with no checks between
 * them.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class CoalPriceListBean implements Serializable {

    private static final long serialVersionUID = -5782788064105556858L;
    private String cname;
    private String coalType;
    private int coalId;
    /**
     * createTime and priceDate are Long wrappers, so they may be null, unlike the primitive long
     * dates in the other beans here.
     */
    private Long createTime;
    private int creator;
    /**
     * eDate and sDate are typed Object and accept any value. Their accessors are getEDate/setEDate
     * and getSDate/setSDate. java.beans.Introspector keeps a name that starts with two capitals as
     * it is, so bean-based tools see properties EDate and SDate, while field-based tools see eDate
     * and sDate.
     */
    private Object eDate;
    private int id;
    /**
     * A Double price may be null; unboxing it without a check throws NullPointerException.
     */
    private Double price;
    private Long priceDate;
    private Object sDate;
    private Object uname;
    /**
     * An Integer, so it may be null; no values for it are defined in this class.
     */
    private Integer up;
    private Object updateTime;
    private Object updator;
    private Object userId;

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCoalType() {
        return coalType;
    }

    public void setCoalType(String coalType) {
        this.coalType = coalType;
    }

    public int getCoalId() {
        return coalId;
    }

    public void setCoalId(int coalId) {
        this.coalId = coalId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public Object getEDate() {
        return eDate;
    }

    public void setEDate(Object eDate) {
        this.eDate = eDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(Long priceDate) {
        this.priceDate = priceDate;
    }

    public Object getSDate() {
        return sDate;
    }

    public void setSDate(Object sDate) {
        this.sDate = sDate;
    }

    public Object getUname() {
        return uname;
    }

    public void setUname(Object uname) {
        this.uname = uname;
    }

    public Integer getUp() {
        return up;
    }

    public void setUp(Integer up) {
        this.up = up;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public Object getUpdator() {
        return updator;
    }

    public void setUpdator(Object updator) {
        this.updator = updator;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }
}
