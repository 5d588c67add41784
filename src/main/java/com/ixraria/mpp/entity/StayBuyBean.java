/*
 * Carries one row of data as a serializable bean whose setters store each argument unchanged and
 * whose getters return it, with no checks or derived values.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class StayBuyBean implements Serializable{
	/**待提领实体类*/
	private static final long serialVersionUID = -8606065431368547277L;
	/**
	 * alreadyBuyNum and redeemNum are boxed Double, so either may be null; the bean computes
	 * nothing from the two.
	 */
	private Double alreadyBuyNum;
	private String coalType;
	private Integer oid;
	private Object orderNo;
	/**
	 * Primitive long, unlike the boxed fields, so it defaults to 0 instead of null and can never
	 * report an absent value.
	 */
	private long pickUpGoodsEndTime;
	/**
	 * Object-typed like orderNo, pid and rid; the bean places no type on these values, so readers
	 * must check before casting.
	 */
	private Object pickUpGoodsNum;
	private Object pid;
	private String planCode;
	private String planName;
	private Double redeemNum;
	private Object rid;
	/**
	 * Free-form String; the bean enforces no set of allowed values.
	 */
	private String status;
	public Double getAlreadyBuyNum() {
		return alreadyBuyNum;
	}
	public void setAlreadyBuyNum(Double alreadyBuyNum) {
		this.alreadyBuyNum = alreadyBuyNum;
	}
	public String getCoalType() {
		return coalType;
	}
	public void setCoalType(String coalType) {
		this.coalType = coalType;
	}
	public Integer getOid() {
		return oid;
	}
	public void setOid(Integer oid) {
		this.oid = oid;
	}
	public Object getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(Object orderNo) {
		this.orderNo = orderNo;
	}
	public long getPickUpGoodsEndTime() {
		return pickUpGoodsEndTime;
	}
	public void setPickUpGoodsEndTime(long pickUpGoodsEndTime) {
		this.pickUpGoodsEndTime = pickUpGoodsEndTime;
	}
	public Object getPickUpGoodsNum() {
		return pickUpGoodsNum;
	}
	public void setPickUpGoodsNum(Object pickUpGoodsNum) {
		this.pickUpGoodsNum = pickUpGoodsNum;
	}
	public Object getPid() {
		return pid;
	}
	public void setPid(Object pid) {
		this.pid = pid;
	}
	public String getPlanCode() {
		return planCode;
	}
	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public Double getRedeemNum() {
		return redeemNum;
	}
	public void setRedeemNum(Double redeemNum) {
		this.redeemNum = redeemNum;
	}
	public Object getRid() {
		return rid;
	}
	public void setRid(Object rid) {
		this.rid = rid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
