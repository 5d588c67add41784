/*
 * Holds one user account record, including bank details, identity data, login and payment state,
 * and timestamps, as plain properties with unchecked getters and setters. No call order is needed,
 * and values are stored and returned exactly as given. Primitive fields such as id, locked,
 * retryTimes and payPwdSet read 0 until set. Object-typed fields hold whatever was assigned, and
 * readers must cast them. The fixed serialVersionUID keeps serialized instances readable across
 * compatible field changes.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class SellerUserBean implements Serializable {

	/**
	 * Changing this makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8839735371112642545L;
	private String bankCode;
	private String bankName;
	private String bankTypeCode;
	private Object bankTypeName;
	/**
	 * Primitive int, so an unset value reads 0; the meaning of each number is decided by the
	 * callers.
	 */
	private int belong;
	/**
	 * createTime and updateTime are also primitive longs, so each reads 0 when never set, not
	 * null.
	 */
	private long bindCardTime;
	private long createTime;
	private String custAcctId;
	/**
	 * Accessed through getEDate/setEDate; java.beans.Introspector keeps "EDate" capitalized
	 * because its first two letters are uppercase, so the property is not named eDate.
	 */
	private Object eDate;
	private int id;
	private String idCode;
	private String idType;
	private Object lastLoginTime;
	private Object linkBankCode;
	/**
	 * Plain int with no range check; any value, including a negative one, is stored as given.
	 */
	private int locked;
	private Object mail;
	private String name;
	/**
	 * Stored as a plain String field, and getPassword returns that same string.
	 */
	private String password;
	private int payPwdSet;
	private String phone;
	/**
	 * No bounds are enforced; any counting or reset is up to the callers through setRetryTimes.
	 */
	private int retryTimes;
	/**
	 * As with eDate, the accessors are getSDate/setSDate, so introspection reports the property as
	 * "SDate".
	 */
	private Object sDate;
	private String salt;
	private String signAccountId;
	private Object superBankCode;
	private String type;
	/**
	 * Untyped: any object can be stored here, and the getter returns the same reference without
	 * copying it.
	 */
	private Object typeDictionary;
	private long updateTime;
	private String username;
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankTypeCode() {
		return bankTypeCode;
	}
	public void setBankTypeCode(String bankTypeCode) {
		this.bankTypeCode = bankTypeCode;
	}
	public Object getBankTypeName() {
		return bankTypeName;
	}
	public void setBankTypeName(Object bankTypeName) {
		this.bankTypeName = bankTypeName;
	}
	public int getBelong() {
		return belong;
	}
	public void setBelong(int belong) {
		this.belong = belong;
	}
	public long getBindCardTime() {
		return bindCardTime;
	}
	public void setBindCardTime(long bindCardTime) {
		this.bindCardTime = bindCardTime;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getCustAcctId() {
		return custAcctId;
	}
	public void setCustAcctId(String custAcctId) {
		this.custAcctId = custAcctId;
	}
	/**
	 * Returns the stored object as is, or null if it was never set.
	 */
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
	public String getIdCode() {
		return idCode;
	}
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	public String getIdType() {
		return idType;
	}
	public void setIdType(String idType) {
		this.idType = idType;
	}
	public Object getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(Object lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public Object getLinkBankCode() {
		return linkBankCode;
	}
	public void setLinkBankCode(Object linkBankCode) {
		this.linkBankCode = linkBankCode;
	}
	public int getLocked() {
		return locked;
	}
	public void setLocked(int locked) {
		this.locked = locked;
	}
	public Object getMail() {
		return mail;
	}
	public void setMail(Object mail) {
		this.mail = mail;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Returns 0 until setPayPwdSet runs, because the field is a primitive.
	 */
	public int getPayPwdSet() {
		return payPwdSet;
	}
	public void setPayPwdSet(int payPwdSet) {
		this.payPwdSet = payPwdSet;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getRetryTimes() {
		return retryTimes;
	}
	public void setRetryTimes(int retryTimes) {
		this.retryTimes = retryTimes;
	}
	public Object getSDate() {
		return sDate;
	}
	public void setSDate(Object sDate) {
		this.sDate = sDate;
	}
	public String getSalt() {
		return salt;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
	public String getSignAccountId() {
		return signAccountId;
	}
	public void setSignAccountId(String signAccountId) {
		this.signAccountId = signAccountId;
	}
	public Object getSuperBankCode() {
		return superBankCode;
	}
	public void setSuperBankCode(Object superBankCode) {
		this.superBankCode = superBankCode;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Object getTypeDictionary() {
		return typeDictionary;
	}
	public void setTypeDictionary(Object typeDictionary) {
		this.typeDictionary = typeDictionary;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
