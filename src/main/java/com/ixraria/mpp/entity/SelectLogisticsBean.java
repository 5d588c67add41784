/*
 * Holds a company, a contact name and phone, and a selected flag. It also keeps a static
 * SELFSUPPORT list of three identical beans, each created unselected in the static initializer.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectLogisticsBean implements Serializable {

	private static final long serialVersionUID = 3971107028496156101L;

	private String company;
	private String name;
	private String phone;
	/**
	 * Exposed through getCheck/setCheck, so java.beans introspection reports the property as
	 * "check", not "isCheck".
	 */
	private boolean isCheck;
	
	public boolean getCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public static List<SelectLogisticsBean> SELFSUPPORT = new ArrayList<>();

    static {
    	SelectLogisticsBean bean = new SelectLogisticsBean("包头是运输公司","张三","13699999999",false);
		SELFSUPPORT.add(bean);
		 bean = new SelectLogisticsBean("包头是运输公司","张三","13699999999",false);
		SELFSUPPORT.add(bean);
		bean = new SelectLogisticsBean("包头是运输公司","张三","13699999999",false);
		SELFSUPPORT.add(bean);
    }
    /**
     * isChecked sets the initial flag; the static block passes false each time, so any selection
     * starts with nothing selected.
     */
    private SelectLogisticsBean(String company,String name,String phone,boolean isChecked) {
    	this.company=company;
    	this.name = name;
    	this.phone = phone;
    	this.isCheck = isChecked;
    }
	
}
