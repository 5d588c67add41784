/*
 * Wraps one nested AgentSalesBean record together with two sibling values in a Serializable
 * JavaBean. Each method only stores or returns a field, with no checks or computed values. The
 * nested AgentSalesBean repeats almost all of AgentSaleBean's property names but with some types
 * changed: several Object fields become String, and several boxed Double fields become primitive
 * double. It has its own CoalListBean type as well. Because of those changes the two classes are
 * not interchangeable, and copying between them needs field-by-field conversion. In particular, a
 * null amount cannot survive the trip into a primitive field.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.List;

public class AgentSaleDetailBean implements Serializable {

    /**
     * Differs from AgentSaleBean's identifier; keeping it fixed lets earlier serialized instances
     * of this class still deserialize after recompiling.
     */
    private static final long serialVersionUID = -6019794803250402257L;
    /**
     * Typed Object, so any value or null is accepted and the reader must check the runtime type
     * before using it as a number.
     */
    private Object sumOrderWeigh;
    /**
     * Primitive long, so when never set it reads as 0 rather than null.
     */
    private long serverTime;
    /**
     * Null until setAgentSales is called; the getter hands back the same instance, so changes made
     * through it affect this wrapper.
     */
    private AgentSalesBean agentSales;

    public Object getSumOrderWeigh() {
        return sumOrderWeigh;
    }

    public void setSumOrderWeigh(Object sumOrderWeigh) {
        this.sumOrderWeigh = sumOrderWeigh;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public AgentSalesBean getAgentSales() {
        return agentSales;
    }

    public void setAgentSales(AgentSalesBean agentSales) {
        this.agentSales = agentSales;
    }

    /**
     * Declares no serialVersionUID, so its serialized identity is derived from its structure and
     * shifts whenever its members change. Its coalIndexStr, conname and dname are String here
     * rather than Object. Its intenOrderWeight, minAmount, planConsignmentAmount and sellingPrice
     * are primitive double here rather than Object or boxed Double.
     */
    public static class AgentSalesBean implements Serializable {

        private Object asoId;
        private int chargePerson;
        /**
         * String here, so assigning a value from AgentSaleBean.getCoalIndexStr, which returns
         * Object, needs a cast or conversion.
         */
        private String coalIndexStr;
        private int coalTypes;
        private String code;
        private String conname;
        private long createTime;
        private int creator;
        private String ctype;
        private long declareDate;
        private long deliveryDate;
        private String dname;
        private int earnestMoney;
        private String earnestMoneyDate;
        private int formatTime;
        private int id;
        private String indexFine;
        /**
         * Primitive double, so an unset weight reads as 0.0 and cannot be told apart from a real
         * zero; AgentSaleBean holds the same property as Object, which can be null.
         */
        private double intenOrderWeight;
        private String linkmanPhone;
        private Object marginOvertime;
        /**
         * Primitive double here, while AgentSaleBean uses a boxed Double; copying a null from
         * there with setMinAmount throws NullPointerException on unboxing.
         */
        private double minAmount;
        private Object period;
        /**
         * Defaults to 0 when never set, and no code here keeps periodMin at or below periodMax.
         */
        private long periodMax;
        private long periodMin;
        private double planConsignmentAmount;
        private String planName;
        private long publishTime;
        private String remark;
        private double sellingPrice;
        /**
         * Typed Object, so settlementNum may hold any value or null, whatever type
         * settlementType's int suggests.
         */
        private Object settlementNum;
        private int settlementType;
        private String status;
        private String transactionAddr;
        private String uname;
        private long updateTime;
        private Object updator;

        /**
         * Null until set, and holds this nested CoalListBean type, not AgentSaleBean.CoalListBean,
         * so a list built for the other bean cannot be assigned here.
         */
        private List<CoalListBean> coalList;

        public Object getAsoId() {
            return asoId;
        }

        public void setAsoId(Object asoId) {
            this.asoId = asoId;
        }

        public int getChargePerson() {
            return chargePerson;
        }

        public void setChargePerson(int chargePerson) {
            this.chargePerson = chargePerson;
        }

        public String getCoalIndexStr() {
            return coalIndexStr;
        }

        public void setCoalIndexStr(String coalIndexStr) {
            this.coalIndexStr = coalIndexStr;
        }

        public int getCoalTypes() {
            return coalTypes;
        }

        public void setCoalTypes(int coalTypes) {
            this.coalTypes = coalTypes;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getConname() {
            return conname;
        }

        public void setConname(String conname) {
            this.conname = conname;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCreator() {
            return creator;
        }

        public void setCreator(int creator) {
            this.creator = creator;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public long getDeclareDate() {
            return declareDate;
        }

        public void setDeclareDate(long declareDate) {
            this.declareDate = declareDate;
        }

        public long getDeliveryDate() {
            return deliveryDate;
        }

        public void setDeliveryDate(long deliveryDate) {
            this.deliveryDate = deliveryDate;
        }

        public String getDname() {
            return dname;
        }

        public void setDname(String dname) {
            this.dname = dname;
        }

        public int getEarnestMoney() {
            return earnestMoney;
        }

        public void setEarnestMoney(int earnestMoney) {
            this.earnestMoney = earnestMoney;
        }

        public String getEarnestMoneyDate() {
            return earnestMoneyDate;
        }

        public void setEarnestMoneyDate(String earnestMoneyDate) {
            this.earnestMoneyDate = earnestMoneyDate;
        }

        public int getFormatTime() {
            return formatTime;
        }

        public void setFormatTime(int formatTime) {
            this.formatTime = formatTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIndexFine() {
            return indexFine;
        }

        public void setIndexFine(String indexFine) {
            this.indexFine = indexFine;
        }

        public double getIntenOrderWeight() {
            return intenOrderWeight;
        }

        public void setIntenOrderWeight(double intenOrderWeight) {
            this.intenOrderWeight = intenOrderWeight;
        }

        public String getLinkmanPhone() {
            return linkmanPhone;
        }

        public void setLinkmanPhone(String linkmanPhone) {
            this.linkmanPhone = linkmanPhone;
        }

        public Object getMarginOvertime() {
            return marginOvertime;
        }

        public void setMarginOvertime(Object marginOvertime) {
            this.marginOvertime = marginOvertime;
        }

        public double getMinAmount() {
            return minAmount;
        }

        public void setMinAmount(double minAmount) {
            this.minAmount = minAmount;
        }

        public Object getPeriod() {
            return period;
        }

        public void setPeriod(Object period) {
            this.period = period;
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

        public double getPlanConsignmentAmount() {
            return planConsignmentAmount;
        }

        public void setPlanConsignmentAmount(double planConsignmentAmount) {
            this.planConsignmentAmount = planConsignmentAmount;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public double getSellingPrice() {
            return sellingPrice;
        }

        public void setSellingPrice(double sellingPrice) {
            this.sellingPrice = sellingPrice;
        }

        public Object getSettlementNum() {
            return settlementNum;
        }

        public void setSettlementNum(Object settlementNum) {
            this.settlementNum = settlementNum;
        }

        public int getSettlementType() {
            return settlementType;
        }

        public void setSettlementType(int settlementType) {
            this.settlementType = settlementType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }


        public String getTransactionAddr() {
            return transactionAddr;
        }

        public void setTransactionAddr(String transactionAddr) {
            this.transactionAddr = transactionAddr;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public Object getUpdator() {
            return updator;
        }

        public void setUpdator(Object updator) {
            this.updator = updator;
        }

        public List<CoalListBean> getCoalList() {
            return coalList;
        }

        public void setCoalList(List<CoalListBean> coalList) {
            this.coalList = coalList;
        }

        /**
         * Same members as AgentSaleBean.CoalListBean but a distinct class with no
         * serialVersionUID, so its serialized identifier is derived from its structure and changes
         * whenever a member changes.
         */
        public static class CoalListBean implements Serializable {

            private int id;
            private int pid;
            private String tit;
            /**
             * Typed Object, so readers must check its runtime type; the other members are int or
             * String.
             */
            private Object unit;
            private String val;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public String getTit() {
                return tit;
            }

            public void setTit(String tit) {
                this.tit = tit;
            }

            public Object getUnit() {
                return unit;
            }

            public void setUnit(Object unit) {
                this.unit = unit;
            }

            public String getVal() {
                return val;
            }

            public void setVal(String val) {
                this.val = val;
            }
        }
    }
}
