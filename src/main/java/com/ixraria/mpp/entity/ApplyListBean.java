/*
 * Holds the fields of one record as a Serializable JavaBean whose methods only store or return
 * values. There is no validation or derived logic, so each field reads back exactly what was last
 * set. Unset primitive fields read as 0 or 0.0, and unset object fields read as null. The start
 * and end time pairs are plain values, and nothing here relates them to each other or to the
 * matching single time field.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class ApplyListBean implements Serializable {
    /**
     * Kept fixed so that instances serialized before a recompile still deserialize; changing it
     * breaks reading them.
     */
    private static final long serialVersionUID = 4821433451963086770L;

        /**
         * Primitive long fields like these read as 0 when never set, so a reader cannot tell an
         * absent time from a zero one.
         */
        private long applyTime;
        /**
         * applyTimeStart and applyTimeEnd, like takeGoodTimeStart and takeGoodTimeEnd, are
         * independent values; nothing here requires the start to come before the end.
         */
        private long applyTimeEnd;
        private long applyTimeStart;
        private int coalTypeId;
        private String coalTypeName;
        private String code;
        private String comName;
        private String cpCode;
        private String cpStatus;
        private int id;
        /**
         * Primitive double, so an unset weight is 0.0, whereas takeGoodWeight and spurplusWeight
         * are boxed and can be null.
         */
        private double intenOrderWeight;
        private int orderId;
        private long outDate;
        private String outNum;
        /**
         * Under the JavaBeans naming rule, the accessor pair getPId and setPId names a property
         * spelled PId, because the name keeps its capitals when the first two letters are upper
         * case. Any tool that matches properties by name sees that spelling rather than this
         * field's name.
         */
        private int pId;
        private long periodMax;
        private long periodMin;
        private String status;
        private String statusName;
        private String takeAddr;
        private long takeGoodTime;
        private long takeGoodTimeEnd;
        private long takeGoodTimeStart;
        /**
         * Boxed Double, so an absent weight stays null instead of 0.0; unboxing it into a double
         * while null throws NullPointerException.
         */
        private Double takeGoodWeight;
        private String takePersonName;
        private String takePersonPhone;
        private String takeType;
        private String takeTypeName;
        private int userId;
        private String warehouse;
        /**
         * Boxed Double like takeGoodWeight, so callers must handle null before doing arithmetic
         * with it.
         */
        private Double spurplusWeight;

    public String getOutNum() {
        return outNum;
    }

    public void setOutNum(String outNum) {
        this.outNum = outNum;
    }

    public long getOutDate() {
        return outDate;
    }

    public void setOutDate(long outDate) {
        this.outDate = outDate;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public long getApplyTimeEnd() {
        return applyTimeEnd;
    }

    public void setApplyTimeEnd(long applyTimeEnd) {
        this.applyTimeEnd = applyTimeEnd;
    }

    public long getApplyTimeStart() {
        return applyTimeStart;
    }

    public void setApplyTimeStart(long applyTimeStart) {
        this.applyTimeStart = applyTimeStart;
    }

    public int getCoalTypeId() {
        return coalTypeId;
    }

    public void setCoalTypeId(int coalTypeId) {
        this.coalTypeId = coalTypeId;
    }

    public String getCoalTypeName() {
        return coalTypeName;
    }

    public void setCoalTypeName(String coalTypeName) {
        this.coalTypeName = coalTypeName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getCpStatus() {
        return cpStatus;
    }

    public void setCpStatus(String cpStatus) {
        this.cpStatus = cpStatus;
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

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getPId() {
        return pId;
    }

    public void setPId(int pId) {
        this.pId = pId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTakeAddr() {
        return takeAddr;
    }

    public void setTakeAddr(String takeAddr) {
        this.takeAddr = takeAddr;
    }

    public long getTakeGoodTime() {
        return takeGoodTime;
    }

    public void setTakeGoodTime(long takeGoodTime) {
        this.takeGoodTime = takeGoodTime;
    }

    public long getTakeGoodTimeEnd() {
        return takeGoodTimeEnd;
    }

    public void setTakeGoodTimeEnd(long takeGoodTimeEnd) {
        this.takeGoodTimeEnd = takeGoodTimeEnd;
    }

    public long getTakeGoodTimeStart() {
        return takeGoodTimeStart;
    }

    public void setTakeGoodTimeStart(long takeGoodTimeStart) {
        this.takeGoodTimeStart = takeGoodTimeStart;
    }

    public Double getTakeGoodWeight() {
        return takeGoodWeight;
    }

    public void setTakeGoodWeight(Double takeGoodWeight) {
        this.takeGoodWeight = takeGoodWeight;
    }

    public String getTakePersonName() {
        return takePersonName;
    }

    public void setTakePersonName(String takePersonName) {
        this.takePersonName = takePersonName;
    }

    public String getTakePersonPhone() {
        return takePersonPhone;
    }

    public void setTakePersonPhone(String takePersonPhone) {
        this.takePersonPhone = takePersonPhone;
    }

    public String getTakeType() {
        return takeType;
    }

    public void setTakeType(String takeType) {
        this.takeType = takeType;
    }

    public String getTakeTypeName() {
        return takeTypeName;
    }

    public void setTakeTypeName(String takeTypeName) {
        this.takeTypeName = takeTypeName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Double getSpurplusWeight() {
        return spurplusWeight;
    }

    /**
     * Stores the value as given; null is accepted, and no check ties it to takeGoodWeight or
     * intenOrderWeight.
     */
    public void setSpurplusWeight(Double spurplusWeight) {
        this.spurplusWeight = spurplusWeight;
    }
}
