/*
 * Carries a flat set of fields plus a list of nested CoalListBean rows as a mutable, Serializable
 * JavaBean. Every method is a plain getter or setter, with no validation, defaults or derived
 * values. A caller fills the object through its setters and reads it back through its getters.
 * Fields typed Object accept values of any runtime type, so a reader must check and cast before
 * using them. The class and its nested type can be written with Java serialization only while
 * every object they reference, including whatever sits in the Object fields, is itself
 * serializable.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.List;

public class AgentSaleBean implements Serializable {

    /**
     * Fixed so that Java serialization keeps accepting previously written instances after
     * recompiling; changing this value makes those streams fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -9221743482741601885L;
    /**
     * Typed Object, like several fields below, so any value or null can be stored here; callers
     * must test the runtime type before treating it as a number or string.
     */
    private Object asoId;
    private int chargePerson;
    private Object coalIndexStr;
    private int coalTypes;
    private String code;
    private Object conname;
    private long createTime;
    private int creator;
    private String ctype;
    private long declareDate;
    private long deliveryDate;
    private Object dname;
    private int earnestMoney;
    private String earnestMoneyDate;
    private int formatTime;
    private int id;
    private String indexFine;
    private Object intenOrderWeight;
    private String linkmanPhone;
    private Object marginOvertime;
    /**
     * Boxed Double rather than double, so an unset amount stays null and stays distinct from 0.0;
     * unboxing it while null throws NullPointerException.
     */
    private Double minAmount;
    private Object period;
    /**
     * Primitive longs default to 0 when never set, and nothing here requires periodMin to be at
     * most periodMax, so any range check belongs to the caller.
     */
    private long periodMax;
    private long periodMin;
    private Double planConsignmentAmount;
    private String planName;
    private long publishTime;
    private String remark;
    private Double sellingPrice;
    private Object settlementNum;
    private int settlementType;
    private String status;
    /**
     * Boxed Long, so it can be null; unlike the primitive long time fields around it, absence is
     * visible to the reader instead of collapsing to 0.
     */
    private Long surplusWeight;
    private String transactionAddr;
    private String uname;
    private long updateTime;
    private Object updator;
    /**
     * Null until setCoalList is called; the getter returns the stored reference directly, so code
     * that iterates it must handle null.
     */
    private List<CoalListBean> coalList;

    public Object getAsoId() {
        return asoId;
    }

    public void setAsoId(Object asoId) {
        this.asoId = asoId;
    }

    public int getChargePerson() {
        return chargePerson;
    }

    public void setChargePerson(int chargePerson) {
        this.chargePerson = chargePerson;
    }

    public Object getCoalIndexStr() {
        return coalIndexStr;
    }

    public void setCoalIndexStr(Object coalIndexStr) {
        this.coalIndexStr = coalIndexStr;
    }

    public int getCoalTypes() {
        return coalTypes;
    }

    public void setCoalTypes(int coalTypes) {
        this.coalTypes = coalTypes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getConname() {
        return conname;
    }

    public void setConname(Object conname) {
        this.conname = conname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public long getDeclareDate() {
        return declareDate;
    }

    public void setDeclareDate(long declareDate) {
        this.declareDate = declareDate;
    }

    public long getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(long deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Object getDname() {
        return dname;
    }

    public void setDname(Object dname) {
        this.dname = dname;
    }

    public int getEarnestMoney() {
        return earnestMoney;
    }

    public void setEarnestMoney(int earnestMoney) {
        this.earnestMoney = earnestMoney;
    }

    public String getEarnestMoneyDate() {
        return earnestMoneyDate;
    }

    public void setEarnestMoneyDate(String earnestMoneyDate) {
        this.earnestMoneyDate = earnestMoneyDate;
    }

    public int getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(int formatTime) {
        this.formatTime = formatTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIndexFine() {
        return indexFine;
    }

    public void setIndexFine(String indexFine) {
        this.indexFine = indexFine;
    }

    public Object getIntenOrderWeight() {
        return intenOrderWeight;
    }

    public void setIntenOrderWeight(Object intenOrderWeight) {
        this.intenOrderWeight = intenOrderWeight;
    }

    public String getLinkmanPhone() {
        return linkmanPhone;
    }

    public void setLinkmanPhone(String linkmanPhone) {
        this.linkmanPhone = linkmanPhone;
    }

    public Object getMarginOvertime() {
        return marginOvertime;
    }

    public void setMarginOvertime(Object marginOvertime) {
        this.marginOvertime = marginOvertime;
    }

    public Double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Double minAmount) {
        this.minAmount = minAmount;
    }

    public Object getPeriod() {
        return period;
    }

    public void setPeriod(Object period) {
        this.period = period;
    }

    public long getPeriodMax() {
        return periodMax;
    }

    public void setPeriodMax(long periodMax) {
        this.periodMax = periodMax;
    }

    public long getPeriodMin() {
        return periodMin;
    }

    public void setPeriodMin(long periodMin) {
        this.periodMin = periodMin;
    }

    public Double getPlanConsignmentAmount() {
        return planConsignmentAmount;
    }

    public void setPlanConsignmentAmount(Double planConsignmentAmount) {
        this.planConsignmentAmount = planConsignmentAmount;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public Object getSettlementNum() {
        return settlementNum;
    }

    public void setSettlementNum(Object settlementNum) {
        this.settlementNum = settlementNum;
    }

    public int getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(int settlementType) {
        this.settlementType = settlementType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getSurplusWeight() {
        return surplusWeight;
    }

    public void setSurplusWeight(Long surplusWeight) {
        this.surplusWeight = surplusWeight;
    }

    public String getTransactionAddr() {
        return transactionAddr;
    }

    public void setTransactionAddr(String transactionAddr) {
        this.transactionAddr = transactionAddr;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Object getUpdator() {
        return updator;
    }

    public void setUpdator(Object updator) {
        this.updator = updator;
    }

    public List<CoalListBean> getCoalList() {
        return coalList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list through either the
     * caller or getCoalList show up in this bean.
     */
    public void setCoalList(List<CoalListBean> coalList) {
        this.coalList = coalList;
    }

    /**
     * Declares no serialVersionUID, so Java serialization derives one from this class's structure;
     * adding, removing or retyping a member changes that identifier and breaks reading previously
     * serialized rows. This is a separate type from
     * AgentSaleDetailBean.AgentSalesBean.CoalListBean even though the members match, so lists of
     * one cannot be passed where the other is expected.
     */
    public static class CoalListBean implements Serializable {

        private int id;
        private int pid;
        private String tit;
        /**
         * Typed Object, unlike the String members beside it, so any value or null can land here
         * and readers must cast it themselves.
         */
        private Object unit;
        private String val;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getTit() {
            return tit;
        }

        public void setTit(String tit) {
            this.tit = tit;
        }

        public Object getUnit() {
            return unit;
        }

        public void setUnit(Object unit) {
            this.unit = unit;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
