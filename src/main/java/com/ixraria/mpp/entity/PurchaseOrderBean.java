/*
 * Holds one purchase order record as plain mutable state: each private field has a matching getter
 * and setter that read or write it directly, with no checks, conversion or side effects, so no
 * call order is required. Primitive fields read as zero until set, while boxed and Object-typed
 * fields read as null and their setters accept null. Several amounts and weights are kept as text,
 * so callers parse them. PurchaseVo extends this class without adding members, and the fixed
 * serialVersionUID keeps serialized instances readable while field changes stay compatible.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class PurchaseOrderBean implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes earlier serialized instances
	 * fail with InvalidClassException, while adding a field keeps them readable with that field at
	 * its default.
	 */
	private static final long serialVersionUID = 1974293282193709424L;

	/**
	 * Boxed Long, so null means "not set" and is distinct from an amount of 0.
	 */
	private Long actualSettlementAmt;
	private Long advanceChargeEndDate;
	/**
	 * Held as text; any arithmetic on it needs parsing by the caller, and nothing here checks the
	 * format.
	 */
	private String advanceChargeProportion;
	/**
	 * Typed as Object, so any value can be stored and readers must cast it to whatever type the
	 * writer used.
	 */
	private Object beforePayStatus;
	private Integer canTakeGoods;
	private String cancelOrderReason;
	private String cancelReason;
	private Integer cenPurchaseId;
	private String cenStatus;
	private Object cid;
	private String cname;
	/**
	 * Also untyped; a list or any other object placed here is stored as the same reference, not
	 * copied.
	 */
	private Object coalList;
	private Integer coalTypes;
	private String code;
	/**
	 * Weight kept as a string, unlike intenOrderWeight, which is a Double.
	 */
	private String comOrderWeight;
	private String companyName;
	private String condition;
	/**
	 * Primitive double: an unset price reads as 0.0, so "no price" cannot be told apart from a
	 * real zero.
	 */
	private double consultPrice;
	private String contacts;
	private Integer contractId;
	/**
	 * Primitive long, so it reads 0 until set, while updateTime is a Long and reads null.
	 */
	private long createTime;
	private int creator;
	/**
	 * Money held as text; see also needEarnestMoney, which is a separate Integer.
	 */
	private String earnestMoney;
	private Long earnestMoneyEndDate;
	private Double estimatedPurchasePrice;
	private Long expirationDate;
	/**
	 * Integer, so only whole values fit; assigning an unset value to an int unboxes null and
	 * throws NullPointerException.
	 */
	private Integer finalPrice;
	/**
	 * Null until assigned, which lets callers tell a record without an id from one with id 0.
	 */
	private Integer id;
	private Object ids;
	/**
	 * Primitive, so it defaults to 0.0, while the related intenOrderWeight below is nullable.
	 */
	private double intenAmount;
	private Long intenOrderTime;
	private Double intenOrderWeight;
	private String intenStatus;
	private String invoiceAmount;
	private String linkmanName;
	private String linkmanPhone;
	private String logisticsStatus;
	private Integer needEarnestMoney;
	private Integer orderCount;
	private String orderNo;
	private String orderSumWeight;
	private String payStatus;
	private String payStatusName;
	/**
	 * Untyped, unlike the String payStatus; callers must cast whatever value was stored.
	 */
	private Object payStatuses;
	private Object payType;
	/**
	 * periodMax and periodMin are set independently; no setter checks that the minimum stays at or
	 * below the maximum.
	 */
	private Long periodMax;
	private Long periodMin;
	private String phoneNumber;
	private String placeOrigin;
	private String planName;
	private double planPurchaseAmount;
	/**
	 * Same independent pair as the period bounds, so a minimum of 500 and a maximum of 100 are
	 * both accepted.
	 */
	private Long purchaseMax;
	private Long purchaseMin;
	private Long settlementDate;

	private String statusStr;
	private Long updateTime;
	/**
	 * Primitive double, so an unset value reads as 0.0, while creator is an int.
	 */
	private double updator;
	private Integer userId;


	public Long getActualSettlementAmt() {
		return actualSettlementAmt;
	}

	public void setActualSettlementAmt(Long actualSettlementAmt) {
		this.actualSettlementAmt = actualSettlementAmt;
	}

	public Long getAdvanceChargeEndDate() {
		return advanceChargeEndDate;
	}

	public void setAdvanceChargeEndDate(Long advanceChargeEndDate) {
		this.advanceChargeEndDate = advanceChargeEndDate;
	}

	public String getAdvanceChargeProportion() {
		return advanceChargeProportion;
	}

	public void setAdvanceChargeProportion(String advanceChargeProportion) {
		this.advanceChargeProportion = advanceChargeProportion;
	}

	/**
	 * Returns the stored reference itself, so mutating a mutable object obtained here changes the
	 * bean's state.
	 */
	public Object getBeforePayStatus() {
		return beforePayStatus;
	}

	public void setBeforePayStatus(Object beforePayStatus) {
		this.beforePayStatus = beforePayStatus;
	}

	public Integer getCanTakeGoods() {
		return canTakeGoods;
	}

	public void setCanTakeGoods(Integer canTakeGoods) {
		this.canTakeGoods = canTakeGoods;
	}

	public String getCancelOrderReason() {
		return cancelOrderReason;
	}

	public void setCancelOrderReason(String cancelOrderReason) {
		this.cancelOrderReason = cancelOrderReason;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public Integer getCenPurchaseId() {
		return cenPurchaseId;
	}

	public void setCenPurchaseId(Integer cenPurchaseId) {
		this.cenPurchaseId = cenPurchaseId;
	}

	public String getCenStatus() {
		return cenStatus;
	}

	public void setCenStatus(String cenStatus) {
		this.cenStatus = cenStatus;
	}

	public Object getCid() {
		return cid;
	}

	public void setCid(Object cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public Object getCoalList() {
		return coalList;
	}

	public void setCoalList(Object coalList) {
		this.coalList = coalList;
	}

	public Integer getCoalTypes() {
		return coalTypes;
	}

	public void setCoalTypes(Integer coalTypes) {
		this.coalTypes = coalTypes;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getComOrderWeight() {
		return comOrderWeight;
	}

	public void setComOrderWeight(String comOrderWeight) {
		this.comOrderWeight = comOrderWeight;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * Returns 0.0 when setConsultPrice was never called.
	 */
	public double getConsultPrice() {
		return consultPrice;
	}

	public void setConsultPrice(double consultPrice) {
		this.consultPrice = consultPrice;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public Integer getContractId() {
		return contractId;
	}

	public void setContractId(Integer contractId) {
		this.contractId = contractId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns 0 for an unset creator, since the field is a primitive int.
	 */
	public int getCreator() {
		return creator;
	}

	public void setCreator(int creator) {
		this.creator = creator;
	}

	public String getEarnestMoney() {
		return earnestMoney;
	}

	public void setEarnestMoney(String earnestMoney) {
		this.earnestMoney = earnestMoney;
	}

	public Long getEarnestMoneyEndDate() {
		return earnestMoneyEndDate;
	}

	public void setEarnestMoneyEndDate(Long earnestMoneyEndDate) {
		this.earnestMoneyEndDate = earnestMoneyEndDate;
	}

	public Double getEstimatedPurchasePrice() {
		return estimatedPurchasePrice;
	}

	public void setEstimatedPurchasePrice(Double estimatedPurchasePrice) {
		this.estimatedPurchasePrice = estimatedPurchasePrice;
	}

	public Long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Long expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * For example, int p = getFinalPrice() throws NullPointerException while the field is still
	 * null.
	 */
	public Integer getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(Integer finalPrice) {
		this.finalPrice = finalPrice;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * Accepts null, which puts the bean back to the unassigned state.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public Object getIds() {
		return ids;
	}

	public void setIds(Object ids) {
		this.ids = ids;
	}

	public double getIntenAmount() {
		return intenAmount;
	}

	public void setIntenAmount(double intenAmount) {
		this.intenAmount = intenAmount;
	}

	public Long getIntenOrderTime() {
		return intenOrderTime;
	}

	public void setIntenOrderTime(Long intenOrderTime) {
		this.intenOrderTime = intenOrderTime;
	}

	public Double getIntenOrderWeight() {
		return intenOrderWeight;
	}

	public void setIntenOrderWeight(Double intenOrderWeight) {
		this.intenOrderWeight = intenOrderWeight;
	}

	public String getIntenStatus() {
		return intenStatus;
	}

	public void setIntenStatus(String intenStatus) {
		this.intenStatus = intenStatus;
	}

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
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

	public String getLogisticsStatus() {
		return logisticsStatus;
	}

	public void setLogisticsStatus(String logisticsStatus) {
		this.logisticsStatus = logisticsStatus;
	}

	public Integer getNeedEarnestMoney() {
		return needEarnestMoney;
	}

	public void setNeedEarnestMoney(Integer needEarnestMoney) {
		this.needEarnestMoney = needEarnestMoney;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderSumWeight() {
		return orderSumWeight;
	}

	public void setOrderSumWeight(String orderSumWeight) {
		this.orderSumWeight = orderSumWeight;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getPayStatusName() {
		return payStatusName;
	}

	public void setPayStatusName(String payStatusName) {
		this.payStatusName = payStatusName;
	}

	public Object getPayStatuses() {
		return payStatuses;
	}

	public void setPayStatuses(Object payStatuses) {
		this.payStatuses = payStatuses;
	}

	public Object getPayType() {
		return payType;
	}

	public void setPayType(Object payType) {
		this.payType = payType;
	}

	public Long getPeriodMax() {
		return periodMax;
	}

	public void setPeriodMax(Long periodMax) {
		this.periodMax = periodMax;
	}

	public Long getPeriodMin() {
		return periodMin;
	}

	public void setPeriodMin(Long periodMin) {
		this.periodMin = periodMin;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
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

	public double getPlanPurchaseAmount() {
		return planPurchaseAmount;
	}

	public void setPlanPurchaseAmount(double planPurchaseAmount) {
		this.planPurchaseAmount = planPurchaseAmount;
	}

	public Long getPurchaseMax() {
		return purchaseMax;
	}

	public void setPurchaseMax(Long purchaseMax) {
		this.purchaseMax = purchaseMax;
	}

	public Long getPurchaseMin() {
		return purchaseMin;
	}

	public void setPurchaseMin(Long purchaseMin) {
		this.purchaseMin = purchaseMin;
	}

	public Long getSettlementDate() {
		return settlementDate;
	}

	public void setSettlementDate(Long settlementDate) {
		this.settlementDate = settlementDate;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	/**
	 * May return null; compare getCreateTime, which returns 0 in the same situation.
	 */
	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public double getUpdator() {
		return updator;
	}

	public void setUpdator(double updator) {
		this.updator = updator;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
