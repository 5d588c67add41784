/*
 * Holds one settlement record as a plain mutable bean. Each private field has a getter that
 * returns it and a setter that stores the argument as given, with no validation, defaults or links
 * between fields. The class is Serializable, so its field set and serialVersionUID together decide
 * whether stored or transmitted copies can be read back.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class SettlementManageBean implements Serializable{
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 6394174883635640759L;
	/**
	 * Boxed rather than primitive, so null can mean the amount is absent; unboxing a null amount
	 * to double throws NullPointerException.
	 */
	private Double amount;
	/**
	 * Declared as Object, so any value type fits; the bean does not constrain it, and readers must
	 * check the runtime type before casting.
	 */
	private Object applyApproveDesc;
	private Object applyApproveOperatorId;
	/**
	 * Boxed Long, unlike the Object-typed applyDateMin and applyDateMax beside it, so only this
	 * one of the three dates is tied to a numeric type.
	 */
	private Long applyDate;
	/**
	 * No check keeps applyDateMin at or below applyDateMax; the setters accept any pair, including
	 * both null.
	 */
	private Object applyDateMax;
	private Object applyDateMin;
	private Object approveDate;
	private Object backAmount;
	private String backDesc;
	private String backReason;
	private String backStatus;
	private Object backStatusName;
	/**
	 * Plural counterpart of backStatus; being Object, it can hold a collection or any other value,
	 * and nothing keeps it consistent with backStatus or backStatusName.
	 */
	private Object backStatuses;
	private String backType;
	private Object fronzeDetailId;
	/**
	 * Boxed Integer, so a bean whose id was never assigned returns null here rather than 0.
	 */
	private Integer id;
	private Object order;
	/**
	 * periodMax and periodMin are independent Long values; their setters never compare them, so a
	 * reversed range is stored as given.
	 */
	private Long periodMax;
	private Long periodMin;
	private Integer planId;
	private String planName;
	private String planNo;
	private Integer purchaseOrderId;
	private String purchaseOrderNo;
	private String purchaseOrderStatus;
	/**
	 * userId and userName are stored separately; setting one neither updates nor checks the other.
	 */
	private Integer userId;
	private String userName;
	public Double getAmount() {
		return amount;
	}
	/**
	 * Stores the reference directly; passing null clears the amount, and getAmount then returns
	 * null.
	 */
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public Object getApplyApproveDesc() {
		return applyApproveDesc;
	}
	public void setApplyApproveDesc(Object applyApproveDesc) {
		this.applyApproveDesc = applyApproveDesc;
	}
	public Object getApplyApproveOperatorId() {
		return applyApproveOperatorId;
	}
	public void setApplyApproveOperatorId(Object applyApproveOperatorId) {
		this.applyApproveOperatorId = applyApproveOperatorId;
	}
	public Long getApplyDate() {
		return applyDate;
	}
	public void setApplyDate(Long applyDate) {
		this.applyDate = applyDate;
	}
	public Object getApplyDateMax() {
		return applyDateMax;
	}
	public void setApplyDateMax(Object applyDateMax) {
		this.applyDateMax = applyDateMax;
	}
	public Object getApplyDateMin() {
		return applyDateMin;
	}
	public void setApplyDateMin(Object applyDateMin) {
		this.applyDateMin = applyDateMin;
	}
	public Object getApproveDate() {
		return approveDate;
	}
	public void setApproveDate(Object approveDate) {
		this.approveDate = approveDate;
	}
	public Object getBackAmount() {
		return backAmount;
	}
	public void setBackAmount(Object backAmount) {
		this.backAmount = backAmount;
	}
	public String getBackDesc() {
		return backDesc;
	}
	public void setBackDesc(String backDesc) {
		this.backDesc = backDesc;
	}
	public String getBackReason() {
		return backReason;
	}
	public void setBackReason(String backReason) {
		this.backReason = backReason;
	}
	public String getBackStatus() {
		return backStatus;
	}
	public void setBackStatus(String backStatus) {
		this.backStatus = backStatus;
	}
	public Object getBackStatusName() {
		return backStatusName;
	}
	public void setBackStatusName(Object backStatusName) {
		this.backStatusName = backStatusName;
	}
	public Object getBackStatuses() {
		return backStatuses;
	}
	public void setBackStatuses(Object backStatuses) {
		this.backStatuses = backStatuses;
	}
	public String getBackType() {
		return backType;
	}
	public void setBackType(String backType) {
		this.backType = backType;
	}
	public Object getFronzeDetailId() {
		return fronzeDetailId;
	}
	public void setFronzeDetailId(Object fronzeDetailId) {
		this.fronzeDetailId = fronzeDetailId;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Object getOrder() {
		return order;
	}
	public void setOrder(Object order) {
		this.order = order;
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
	public Integer getPlanId() {
		return planId;
	}
	public void setPlanId(Integer planId) {
		this.planId = planId;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public String getPlanNo() {
		return planNo;
	}
	public void setPlanNo(String planNo) {
		this.planNo = planNo;
	}
	public Integer getPurchaseOrderId() {
		return purchaseOrderId;
	}
	public void setPurchaseOrderId(Integer purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}
	public String getPurchaseOrderNo() {
		return purchaseOrderNo;
	}
	public void setPurchaseOrderNo(String purchaseOrderNo) {
		this.purchaseOrderNo = purchaseOrderNo;
	}
	public String getPurchaseOrderStatus() {
		return purchaseOrderStatus;
	}
	public void setPurchaseOrderStatus(String purchaseOrderStatus) {
		this.purchaseOrderStatus = purchaseOrderStatus;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
