/*
 * Carries one purchase-plan record (deadlines, money amounts and flags, contact details, status
 * and a list of coal rows) as a serializable value. Each accessor returns or stores its field
 * unchanged, so nothing ties the deadlines, amounts or flag fields to one another; callers that
 * fill the object decide which combinations are valid. The coal rows are CoalListBean objects held
 * in coalList, and serializing the outer object also writes each of those rows.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.List;

public class CentralizedPurchasingBean implements Serializable {

    /**
     * Read back on deserialization; a changed value rejects previously written objects with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -9004777453208260971L;
    /**
     * This field and the other long fields (createTime, earnestMoneyEndDate, expirationDate,
     * periodMax, periodMin, updateTime) cannot be null. Each reads 0 until set, so an unset value
     * cannot be told apart from an explicit zero.
     */
    private long advanceChargeEndDate;
    /**
     * Stored as any int with no range check; as an int it cannot hold a fractional value.
     */
    private int advanceChargeProportion;
    private String cname;
    /**
     * One of many Object-typed fields here (also condiction, ctype, dname, payStatus,
     * payStatusStr, period, phone, statusStr, uname, updator). Any value fits, so readers must
     * test the runtime type before casting.
     */
    private Object coalIndexStr;
    private String coalTypeName;
    private int coalTypes;
    private String code;
    private String comName;
    /**
     * Identifiers such as this one, contractId, creator, id and linkman are primitive ints, so an
     * unset one reads 0 rather than null.
     */
    private int companyId;
    private Object condiction;
    /**
     * Prices mix types: consultPrice and estimatedPurchasePrice are int while finalPrice is
     * Double. Storing 12.5 here needs a cast, and (int) 12.5 keeps only 12.
     */
    private int consultPrice;
    private int contractId;
    private long createTime;
    private int creator;
    private Object ctype;
    private Object dname;
    private int earnestMoney;
    private long earnestMoneyEndDate;
    private int estimatedPurchasePrice;
    private long expirationDate;
    private Double finalPrice;
    private int id;
    private int linkman;
    private String linkmanName;
    private String linkmanPhone;
    /**
     * minAmount and planPurchaseAmount are ints with no check that the minimum stays at or below
     * the planned amount.
     */
    private int minAmount;
    /**
     * Like needEarnestMoney, an int stored as given. The setter does not check it against
     * advanceChargeProportion or advanceChargeEndDate, so callers must keep them consistent.
     */
    private int needAdvanceCharge;
    private int needEarnestMoney;
    private Object payStatus;
    private Object payStatusStr;
    private Object period;
    /**
     * Nothing checks that periodMin is not greater than periodMax; either setter accepts any long.
     */
    private long periodMax;
    private long periodMin;
    /**
     * Typed Object here, while linkmanPhone is a String. They are separate fields, and setting one
     * leaves the other untouched.
     */
    private Object phone;
    private String placeOrigin;
    private String planName;
    private int planPurchaseAmount;
    private String remark;
    private String settleAccountsCoalDesc;
    /**
     * A String, unlike the int status in BasicInfoBean. statusStr is kept as a separate Object
     * that no accessor derives from it.
     */
    private String status;
    private Object statusStr;
    /**
     * Stored as given; nothing here counts coalList entries or other records to keep it in step.
     */
    private int takeCount;
    private String transactionAddr;
    private Object uname;
    private long updateTime;
    private Object updator;
    /**
     * Null until setCoalList is called; the getter hands back the stored list itself, not a copy.
     */
    private List<CoalListBean> coalList;
    private String pcRemark;

    /**
     * Returns null when finalPrice was never set, so unboxing it to double without a check throws
     * NullPointerException.
     */
    public Double getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(Double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public long getAdvanceChargeEndDate() {
        return advanceChargeEndDate;
    }

    public void setAdvanceChargeEndDate(long advanceChargeEndDate) {
        this.advanceChargeEndDate = advanceChargeEndDate;
    }

    public int getAdvanceChargeProportion() {
        return advanceChargeProportion;
    }

    public void setAdvanceChargeProportion(int advanceChargeProportion) {
        this.advanceChargeProportion = advanceChargeProportion;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public Object getCoalIndexStr() {
        return coalIndexStr;
    }

    public void setCoalIndexStr(Object coalIndexStr) {
        this.coalIndexStr = coalIndexStr;
    }

    public String getCoalTypeName() {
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

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public Object getCondiction() {
        return condiction;
    }

    public void setCondiction(Object condiction) {
        this.condiction = condiction;
    }

    public int getConsultPrice() {
        return consultPrice;
    }

    public void setConsultPrice(int consultPrice) {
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

    public Object getCtype() {
        return ctype;
    }

    public void setCtype(Object ctype) {
        this.ctype = ctype;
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

    public long getEarnestMoneyEndDate() {
        return earnestMoneyEndDate;
    }

    public void setEarnestMoneyEndDate(long earnestMoneyEndDate) {
        this.earnestMoneyEndDate = earnestMoneyEndDate;
    }

    public int getEstimatedPurchasePrice() {
        return estimatedPurchasePrice;
    }

    public void setEstimatedPurchasePrice(int estimatedPurchasePrice) {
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

    public String getLinkmanName() {
        return linkmanName;
    }

    public void setLinkmanName(String linkmanName) {
        this.linkmanName = linkmanName;
    }

    public String getLinkmanPhone() {
        return linkmanPhone;
    }

    public void setLinkmanPhone(String linkmanPhone) {
        this.linkmanPhone = linkmanPhone;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public int getNeedAdvanceCharge() {
        return needAdvanceCharge;
    }

    public void setNeedAdvanceCharge(int needAdvanceCharge) {
        this.needAdvanceCharge = needAdvanceCharge;
    }

    public int getNeedEarnestMoney() {
        return needEarnestMoney;
    }

    public void setNeedEarnestMoney(int needEarnestMoney) {
        this.needEarnestMoney = needEarnestMoney;
    }

    public Object getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(Object payStatus) {
        this.payStatus = payStatus;
    }

    public Object getPayStatusStr() {
        return payStatusStr;
    }

    public void setPayStatusStr(Object payStatusStr) {
        this.payStatusStr = payStatusStr;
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

    public Object getPhone() {
        return phone;
    }

    public void setPhone(Object phone) {
        this.phone = phone;
    }

    public String getPlaceOrigin() {
        return placeOrigin;
    }

    public void setPlaceOrigin(String placeOrigin) {
        this.placeOrigin = placeOrigin;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getPlanPurchaseAmount() {
        return planPurchaseAmount;
    }

    public void setPlanPurchaseAmount(int planPurchaseAmount) {
        this.planPurchaseAmount = planPurchaseAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSettleAccountsCoalDesc() {
        return settleAccountsCoalDesc;
    }

    public void setSettleAccountsCoalDesc(String settleAccountsCoalDesc) {
        this.settleAccountsCoalDesc = settleAccountsCoalDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(Object statusStr) {
        this.statusStr = statusStr;
    }

    public int getTakeCount() {
        return takeCount;
    }

    public void setTakeCount(int takeCount) {
        this.takeCount = takeCount;
    }

    public String getTransactionAddr() {
        return transactionAddr;
    }

    public void setTransactionAddr(String transactionAddr) {
        this.transactionAddr = transactionAddr;
    }

    public Object getUname() {
        return uname;
    }

    public void setUname(Object uname) {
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
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through getCoalList.
     */
    public void setCoalList(List<CoalListBean> coalList) {
        this.coalList = coalList;
    }

    public String getPcRemark() {
        return pcRemark;
    }

    public void setPcRemark(String pcRemark) {
        this.pcRemark = pcRemark;
    }

    /**
     * A static nested class, so rows hold no reference to an enclosing CentralizedPurchasingBean
     * and can be created on their own. It must stay Serializable: writing the outer object writes
     * each row in a serializable coalList, and a row that is not serializable would make that fail
     * with NotSerializableException.
     */
    public static class CoalListBean implements Serializable {

        private int id;
        /**
         * id and pid are primitive ints that read 0 when unset; no code here links pid to any
         * other row or object.
         */
        private int pid;
        /**
         * tit and val are Strings while unit is Object, so unit may hold any type and readers must
         * check it before use.
         */
        private String tit;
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
