/*
 * Serializable holder for one freeze record: an amount, a type and a status string, several time
 * values, and the ids of the record, order and user. Each field has a plain getter and setter,
 * with no logic between them.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class FrozenRecordBean implements Serializable{

	/**
	 * This value is fixed so serialized copies stay readable. Changing it makes Java reject
	 * earlier serialized forms with InvalidClassException.
	 */
	private static final long serialVersionUID = -3894481300995844424L;
	/**
	 * All fields are wrapper types, so an unset field reads as null, and unboxing it into a
	 * primitive throws NullPointerException.
	 */
	private Long endTime;
	private Double fronzeAmount;
	private Long fronzeTime;
	private String fronzeType;
	private Integer id;
	private Integer orderId;
	private Long startTime;
	private String status;
	private String transOrderNo;
	private Integer userId;
	
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public Double getFronzeAmount() {
		return fronzeAmount;
	}
	public void setFronzeAmount(Double fronzeAmount) {
		this.fronzeAmount = fronzeAmount;
	}
	public Long getFronzeTime() {
		return fronzeTime;
	}
	public void setFronzeTime(Long fronzeTime) {
		this.fronzeTime = fronzeTime;
	}
	public String getFronzeType() {
		return fronzeType;
	}
	public void setFronzeType(String fronzeType) {
		this.fronzeType = fronzeType;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getOrderId() {
		return orderId;
	}
	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}
	public Long getStartTime() {
		return startTime;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTransOrderNo() {
		return transOrderNo;
	}
	public void setTransOrderNo(String transOrderNo) {
		this.transOrderNo = transOrderNo;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
	
	
}
