/*
 * Serializable holder for one purchase plan entry in a user's list: plan name and code, contact,
 * prices, weights, order count, status strings and period bounds, plus a nested list of
 * PurchaseBean entries. Every method only reads or writes one field, with no checks and no derived
 * values. Nothing here keeps the fields in agreement with one another, so that is left to whoever
 * fills the bean.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.List;

public class MyPurchaseListBean implements Serializable{
	
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1738647620568842586L;
	/**
	 * Number fields are primitives, so a value that is never set reads as 0 or 0.0 rather than
	 * null and can't be told apart from a real zero. String and list fields start as null.
	 */
	private int cenPurchaseId;
	private String cenStatus;
	private String cname;
	/**
	 * Each element is a PurchaseBean, which holds a further coalList of its own, so one bean
	 * carries two levels of nested lists. All of them are written out with it when it is
	 * serialized.
	 */
	private List<PurchaseBean> coalList;
	private String coalTypes;
	private String code;
	private double comOrderWeight;
	private double consultPrice;
	private double estimatedPurchasePrice;
	/**
	 * expirationDate, periodMax and periodMin are plain longs, stored exactly as given with no
	 * range checks.
	 */
	private long expirationDate;
	private double finalPrice;
	private int id;
	private double intenOrderWeight;
	private String linkmanName;
	private String linkmanPhone;
	private int orderCount;
	/**
	 * orderFlag, cenStatus and statusStr are free strings, and this class enforces no allowed
	 * values for them.
	 */
	private String orderFlag;
	private double orderSumWeight;
	private long periodMax;
	private long periodMin;
	private String planName;
	private double planPurchaseAmount;
	private String statusStr;
	private int userId;
	public int getCenPurchaseId() {
		return cenPurchaseId;
	}
	public void setCenPurchaseId(int cenPurchaseId) {
		this.cenPurchaseId = cenPurchaseId;
	}
	public String getCenStatus() {
		return cenStatus;
	}
	public void setCenStatus(String cenStatus) {
		this.cenStatus = cenStatus;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCoalTypes() {
		return coalTypes;
	}
	public void setCoalTypes(String coalTypes) {
		this.coalTypes = coalTypes;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public double getComOrderWeight() {
		return comOrderWeight;
	}
	public void setComOrderWeight(int comOrderWeight) {
		this.comOrderWeight = comOrderWeight;
	}
	public double getConsultPrice() {
		return consultPrice;
	}
	public void setConsultPrice(double consultPrice) {
		this.consultPrice = consultPrice;
	}
	public double getEstimatedPurchasePrice() {
		return estimatedPurchasePrice;
	}
	public void setEstimatedPurchasePrice(double estimatedPurchasePrice) {
		this.estimatedPurchasePrice = estimatedPurchasePrice;
	}
	public long getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}
	public double getFinalPrice() {
		return finalPrice;
	}
	public void setFinalPrice(double finalPrice) {
		this.finalPrice = finalPrice;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getIntenOrderWeight() {
		return intenOrderWeight;
	}
	public void setIntenOrderWeight(double intenOrderWeight) {
		this.intenOrderWeight = intenOrderWeight;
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
	public int getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public String getOrderFlag() {
		return orderFlag;
	}
	public void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}
	public double getOrderSumWeight() {
		return orderSumWeight;
	}
	public void setOrderSumWeight(double orderSumWeight) {
		this.orderSumWeight = orderSumWeight;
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
	public String getStatusStr() {
		return statusStr;
	}
	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public List<PurchaseBean> getCoalList() {
		return coalList;
	}
	/**
	 * Stores the caller's list reference itself, not a copy, and getCoalList returns that same
	 * object. Edits made through either side therefore show up in the bean.
	 */
	public void setCoalList(List<PurchaseBean> coalList) {
		this.coalList = coalList;
	}

}
