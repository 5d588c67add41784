/*
 * Read-only serializable contract record: titles, codes, status, creation time, and a directory
 * and file name stored as separate strings. amount is a boxed Double and may be null, unlike the
 * primitive createTime, which defaults to 0.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 合同
 */
public class ContractBean implements Serializable {

    private static final long serialVersionUID = 1001318138009963732L;
    /**
     * 标题（产品名称）
     */
    private String pName;
    /**
     * 合同名称
     */
    private String name;
    /**
     * 合同金额
     */
    private Double amount;
    /**
     * 申请时间
     */
    private long createTime;
    /**
     * 合同编号
     */
    private String code;
    /**
     * 产品编号
     */
    private String pCode;
    /**
     * 状态
     */
    private String statusName;
    /**
     * 合同文件所在目录
     */
    private String path;
    /**
     * 合同文件名
     */
    private String fileName;

    /**
     * The getter uses an upper-case P while the field is pName; the same applies to getPCode and
     * pCode.
     */
    public String getPName() {
        return pName;
    }

    public String getName() {
        return name;
    }

    /**
     * This returns the boxed value, so unboxing it when it is null throws NullPointerException.
     */
    public Double getAmount() {
        return amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCode() {
        return code;
    }

    public String getPCode() {
        return pCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
