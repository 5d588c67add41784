/*
 * Holds a company's registration and contact details as data with getters. Every field is
 * read-only except the business licence number, which has the only setter. The two capital figures
 * are boxed Double values that can be null, the registration date is a primitive long that reads 0
 * when unset, and the enterprise type and industry fields hold codes rather than display names.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 企业信息
 */
public class UpdateUserinfoBean implements Serializable {

    private static final long serialVersionUID = 8537201079774025106L;
    /**
     * 企业名称
     */
    private String name;
    /**
     * 注册地址
     */
    private String registeredAddress;
    /**
     * 注册资本
     */
    private Double registeredCapital;
    /**
     * 税号
     */
    private String dutyParagraph;
    /**
     * 营业执照号
     */
    private String businessLicenseNumber;
    /**
     * 实缴资本
     */
    private Double contributedCapital;
    /**
     * 成立日期
     */
    private long registrationDate;
    /**
     * 法人代表
     */
    private String legalRepresentative;
    /**
     * 法人身份证号
     */
    private String legalIdNo;
    /**
     * 联系人
     */
    private String contacts;
    /**
     * 联系人身份证号
     */
    private String contactsIdCode;
    /**
     * 联系电话
     */
    private String phoneNumber;
    /**
     * 传真
     */
    private String fax;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 备注
     */
    private String remarks;
    /**
     * 企业类型编码
     */
    private String enterpriseType;
    /**
     * 行业编码
     */
    private String industry;
    /**
     * 认证状态（F14003 已认证）
     */
    private String status;

    public String getName() {
        return name;
    }

    public String getRegisteredAddress() {
        return registeredAddress;
    }

    /**
     * Returns a boxed Double; unboxing it into a double throws NullPointerException when the
     * capital is absent.
     */
    public Double getRegisteredCapital() {
        return registeredCapital;
    }

    public String getDutyParagraph() {
        return dutyParagraph;
    }

    public String getBusinessLicenseNumber() {
        return businessLicenseNumber;
    }

    /**
     * The only mutator in the class, so this number is the one field that can be changed after the
     * object has been filled.
     */
    public void setBusinessLicenseNumber(String businessLicenseNumber) {
        this.businessLicenseNumber = businessLicenseNumber;
    }

    public Double getContributedCapital() {
        return contributedCapital;
    }

    public long getRegistrationDate() {
        return registrationDate;
    }

    public String getLegalRepresentative() {
        return legalRepresentative;
    }

    public String getLegalIdNo() {
        return legalIdNo;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContactsIdCode() {
        return contactsIdCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public String getIndustry() {
        return industry;
    }

    public String getStatus() {
        return status;
    }
}
