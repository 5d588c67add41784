/*
 * Holds one logistics company's details as read-only data: private fields with getters only, no
 * setters and no constructor arguments, so the values are filled from outside by means such as
 * reflection or deserialization. The id is a primitive int and reads 0 when never assigned, while
 * the text fields read null.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 物流公司
 */
public class LoglisticsInfoListBean implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable after the class is recompiled; changing it
     * makes previously serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = -7132710944832582897L;
    /**
     * 物流公司id
     */
    private int id;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 联系电话
     */
    private String phone;
    /**
     * 联系人
     */
    private String contacts;
    /**
     * 公司地址
     */
    private String companyAddress;
    /**
     * 运输范围
     */
    private String arrivalArea;
    /**
     * 说明
     */
    private String description;
    /**
     * 公司简介
     */
    private String companyProfile;

    public int getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getContacts() {
        return contacts;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getArrivalArea() {
        return arrivalArea;
    }

    public String getDescription() {
        return description;
    }

    public String getCompanyProfile() {
        return companyProfile;
    }
}
