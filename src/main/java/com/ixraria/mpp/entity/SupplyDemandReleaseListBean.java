/*
 * Holds one supply or demand listing as a serializable bean. The getters and setters pass values
 * through unchanged, and the class itself enforces no range or code rule.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/** 
 *供求实体
 */

public class SupplyDemandReleaseListBean implements Serializable{

	/**
	 * 供求bean
	 */
	private static final long serialVersionUID = 5695742565749127285L;
	/**
	 * type, coalType, tradeProvince, tradeCounty and status are boxed Integer codes; the bean
	 * neither maps nor checks them, and each may be null.
	 */
	private Integer type;
	private Integer enterpriseId;
	private String enterpriseName;
	private String contactor;
	private String phone;
	private Integer coalType;
	/**
	 * Primitive double, so it defaults to 0.0 and cannot be null; the same holds for coalWeight,
	 * and the bean never multiplies price by weight.
	 */
	private double coalUnitPrice;
	private double coalWeight;
	/**
	 * transferType and settlementType are Strings while coalType is an Integer; callers must match
	 * each field's type when filling the bean.
	 */
	private String transferType;
	private String settlementType;
	private Integer tradeProvince;
	private Integer tradeCounty;
	/**
	 * tradeAddress is free text kept apart from the province and county codes; setting one never
	 * updates the others.
	 */
	private String tradeAddress;
	/**
	 * endDate and pubDate are primitive long values that default to 0; no check keeps pubDate at
	 * or before endDate.
	 */
	private long endDate;
	private Integer status;
	private long pubDate; 
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public String getEnterpriseName() {
		return enterpriseName;
	}
	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}
	public String getContactor() {
		return contactor;
	}
	public void setContactor(String contactor) {
		this.contactor = contactor;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public Integer getCoalType() {
		return coalType;
	}
	public void setCoalType(Integer coalType) {
		this.coalType = coalType;
	}
	public double getCoalUnitPrice() {
		return coalUnitPrice;
	}
	public void setCoalUnitPrice(double coalUnitPrice) {
		this.coalUnitPrice = coalUnitPrice;
	}
	public double getCoalWeight() {
		return coalWeight;
	}
	public void setCoalWeight(double coalWeight) {
		this.coalWeight = coalWeight;
	}
	public String getTransferType() {
		return transferType;
	}
	public void setTransferType(String transferType) {
		this.transferType = transferType;
	}
	public String getSettlementType() {
		return settlementType;
	}
	public void setSettlementType(String settlementType) {
		this.settlementType = settlementType;
	}
	public Integer getTradeProvince() {
		return tradeProvince;
	}
	public void setTradeProvince(Integer tradeProvince) {
		this.tradeProvince = tradeProvince;
	}
	public Integer getTradeCounty() {
		return tradeCounty;
	}
	public void setTradeCounty(Integer tradeCounty) {
		this.tradeCounty = tradeCounty;
	}
	public String getTradeAddress() {
		return tradeAddress;
	}
	public void setTradeAddress(String tradeAddress) {
		this.tradeAddress = tradeAddress;
	}
	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public long getPubDate() {
		return pubDate;
	}
	public void setPubDate(long pubDate) {
		this.pubDate = pubDate;
	}
	
}
