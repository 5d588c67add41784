/*
 * Serializable holder for one purchase plan: code and plan name, coal type id and name, contact
 * id, name and phone, prices, planned amount, period bounds, expiry, remark, status, creator and
 * updator fields with their times, and a nested list of coal entries. Each method reads or writes
 * a single field directly, with no validation and no computed values. This class is also the
 * element type of MyPurchaseListBean's coalList, so each list entry carries its own coal list one
 * level further down.
 */
package com.ixraria.mpp.entity;

import com.ixraria.mpp.entity.CentralizedPurchasingBean.CoalListBean;
import java.io.Serializable;
import java.util.List;

public class PurchaseBean implements Serializable{

    /**
     * 序列化
     */
    private static final long serialVersionUID = 8085890068784007314L;
    private String coalIndexStr;
    /**
     * Elements are the nested CoalListBean type of CentralizedPurchasingBean. setCoalList keeps
     * the caller's list reference and getCoalList returns it, so both sides share one list.
     */
    private List<CoalListBean> coalList;
    private String coalTypeName;
    /**
     * coalTypes is an int here but a String in MyPurchaseListBean, so moving the value between the
     * two needs an explicit conversion.
     */
    private int coalTypes;
    private String code;
    /**
     * The three prices are Double wrappers and are null when unset, while planPurchaseAmount is a
     * primitive double that defaults to 0.0. Unboxing a null price throws NullPointerException.
     */
    private Double consultPrice;
    private int contractId;
    /**
     * The time, expiry and period values are primitive longs stored exactly as given, so an unset
     * value reads as 0. No ordering between periodMin and periodMax is applied here.
     */
    private long createTime;
    private int creator;
    private Double estimatedPurchasePrice;
    private long expirationDate;
    private Double finalPrice;
    private int id;
    /**
     * linkman holds an int id. The matching name and phone are separate strings, and nothing in
     * this class ties them to that id.
     */
    private int linkman;
    private String linkmanName;
    private String linkmanPhone;
    private long periodMax;
    private long periodMin;
    private String planName;
    private double planPurchaseAmount;
    private String remark;
    /**
     * status is a free String, and no allowed values are enforced here.
     */
    private String status;
    private long updateTime;
    private String updator;

    public Double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(Double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getCoalIndexStr() {
        return coalIndexStr;
    }

    public void setCoalIndexStr(String coalIndexStr) {
        this.coalIndexStr = coalIndexStr;
    }

    public Object getCoalTypeName() {
        return coalTypeName;
    }

    public void setCoalTypeName(String coalTypeName) {
        this.coalTypeName = coalTypeName;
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

    public Double getConsultPrice() {
        return consultPrice;
    }

    public void setConsultPrice(Double consultPrice) {
        this.consultPrice = consultPrice;
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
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

    public Double getEstimatedPurchasePrice() {
        return estimatedPurchasePrice;
    }

    public void setEstimatedPurchasePrice(Double estimatedPurchasePrice) {
        this.estimatedPurchasePrice = estimatedPurchasePrice;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLinkman() {
        return linkman;
    }

    public void setLinkman(int linkman) {
        this.linkman = linkman;
    }

    public Object getLinkmanName() {
        return linkmanName;
    }

    public void setLinkmanName(String linkmanName) {
        this.linkmanName = linkmanName;
    }

    public Object getLinkmanPhone() {
        return linkmanPhone;
    }

    public void setLinkmanPhone(String linkmanPhone) {
        this.linkmanPhone = linkmanPhone;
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

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public double getPlanPurchaseAmount() {
        return planPurchaseAmount;
    }

    public void setPlanPurchaseAmount(double planPurchaseAmount) {
        this.planPurchaseAmount = planPurchaseAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public List<CoalListBean> getCoalList() {
        return coalList;
    }

    public void setCoalList(List<CoalListBean> coalList) {
        this.coalList = coalList;
    }
}
