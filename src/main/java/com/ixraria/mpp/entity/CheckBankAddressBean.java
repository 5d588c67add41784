/*
 * Serializable holder for one bank branch found by area: its name and its interbank number, both
 * read-only strings.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 按地区查询到的开户行
 */
public class CheckBankAddressBean implements Serializable {

    private static final long serialVersionUID = -2249852450758199316L;
    /**
     * 开户行名称
     */
    private String bankName;
    /**
     * 联行行号
     */
    private String bankNo;

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }
}
