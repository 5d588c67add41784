/*
 * Holds a coal type, a quantity and a time, all as plain strings with no parsing or validation. It
 * also keeps a static SELFSUPPORT list that class initialization fills with five beans holding
 * identical values.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaleStayBean implements Serializable {

	private static final long serialVersionUID = 1443346358725125058L;
	/**
	 * 
	 * coalType : 焦煤
	 * coalNumber : 200吨
	 * time : 2018-1-30
	 * 
	 * 
	 */
	private String coalType;
	private String coalNumber;
	private String time;
	
	
	/**
	 * Shared by all callers and filled once, in the static block below, before any other use of
	 * the class.
	 */
	public static List<SaleStayBean> SELFSUPPORT = new ArrayList<>();

    static {
    	SaleStayBean bean = new SaleStayBean("焦煤","200吨","2018-1-30");
		SELFSUPPORT.add(bean);

		 bean = new SaleStayBean("焦煤","200吨","2018-1-30");
		SELFSUPPORT.add(bean);

		 bean = new SaleStayBean("焦煤","200吨","2018-1-30");
		SELFSUPPORT.add(bean);

		 bean = new SaleStayBean("焦煤","200吨","2018-1-30");
		SELFSUPPORT.add(bean);

		 bean = new SaleStayBean("焦煤","200吨","2018-1-30");
		SELFSUPPORT.add(bean);
    }
    /**
     * Private, so only the static block creates instances; setters can still change an entry
     * later, and every reader of SELFSUPPORT then sees that change.
     */
    private SaleStayBean(String coalType,String coalNumber,String time) {
        this.coalType=coalType;
        this.coalNumber=coalNumber;
        this.time=time;
    }
	
	public String getCoalType() {
		return coalType;
	}
	public void setCoalType(String coalType) {
		this.coalType = coalType;
	}
	public String getCoalNumber() {
		return coalNumber;
	}
	public void setCoalNumber(String coalNumber) {
		this.coalNumber = coalNumber;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
}
