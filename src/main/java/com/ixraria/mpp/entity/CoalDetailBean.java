/*
 * Read-only serializable snapshot of one purchase plan: identity, coal type, three numeric
 * amounts, three time values and a contact. Numeric fields are primitives, so a value that was
 * never filled reads as 0 rather than null. CoalListBean is a separate static nested type for one
 * quality row (name, value, unit). Its instances hold no reference to an enclosing plan, and it
 * has its own serialVersionUID.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 集采计划详情（含煤质指标列表）
 */
public class CoalDetailBean implements Serializable {

    /**
     * Changing this makes instances serialized earlier unreadable, because deserialization then
     * fails with InvalidClassException.
     */
    private static final long serialVersionUID = 7263015598426638417L;
    /**
     * 集采计划id
     */
    private int id;
    /**
     * 集采编号
     */
    private String code;
    /**
     * 集采名称
     */
    private String planName;
    /**
     * 煤种
     */
    private String coalTypeName;
    /**
     * 市场参考价
     */
    private double consultPrice;
    /**
     * 预估采购价
     */
    private double estimatedPurchasePrice;
    /**
     * 计划采购量
     */
    private double planPurchaseAmount;
    /**
     * 认购截止时间
     */
    private long expirationDate;
    /**
     * 采购周期开始
     */
    private long periodMin;
    /**
     * 采购周期结束
     */
    private long periodMax;
    /**
     * 联系人
     */
    private String linkmanName;
    /**
     * 联系电话
     */
    private String linkmanPhone;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getPlanName() {
        return planName;
    }

    public String getCoalTypeName() {
        return coalTypeName;
    }

    public double getConsultPrice() {
        return consultPrice;
    }

    public double getEstimatedPurchasePrice() {
        return estimatedPurchasePrice;
    }

    public double getPlanPurchaseAmount() {
        return planPurchaseAmount;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    /**
     * periodMin and periodMax form the purchase period; nothing here checks that the start is not
     * after the end.
     */
    public long getPeriodMin() {
        return periodMin;
    }

    public long getPeriodMax() {
        return periodMax;
    }

    public String getLinkmanName() {
        return linkmanName;
    }

    public String getLinkmanPhone() {
        return linkmanPhone;
    }

    /**
     * 煤质指标的一行：指标名、数值、单位
     */
    public static class CoalListBean implements Serializable {

        /**
         * This is separate from the outer class's ID, so either class can change without affecting
         * the other's serialized form.
         */
        private static final long serialVersionUID = 5012983374615280931L;
        /**
         * 指标名称
         */
        private String tit;
        /**
         * 指标数值
         */
        private String val;
        /**
         * 单位
         */
        private String unit;

        public String getTit() {
            return tit;
        }

        public String getVal() {
            return val;
        }

        public String getUnit() {
            return unit;
        }
    }
}
