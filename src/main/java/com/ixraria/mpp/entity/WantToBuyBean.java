/*
 * Describes one purchase request with price, stock, freight type, coal index, time, phone and
 * company, and builds a static list of eight requests when the class loads. Instances come only
 * from the private constructor inside the static initializer. SELFSUPPORT is the public, mutable
 * list through which the rest of the program reaches them.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 *供求实体
 */

public class WantToBuyBean implements Serializable {

	/**
	 * 煤易拉 求购详情
	 */
	private static final long serialVersionUID = -4347258491446428403L;
	/**
	 * Public, static and not final, so any class can alter the list or its entries, and every
	 * other reader sees the change.
	 */
	public static List<WantToBuyBean> SELFSUPPORT = new ArrayList<WantToBuyBean>();
	static{
		// Eight separate objects built from identical arguments with a null coal index; the
		// arguments fill price, stock, freightType, coalIndex, time and phone in that order.
		WantToBuyBean bean = new	WantToBuyBean("蒙煤5#","200元/吨","汽运",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean);
		WantToBuyBean bean1 = new	WantToBuyBean("蒙煤5#","200元/吨","汽运",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean1);
		WantToBuyBean bean2 = new	WantToBuyBean("蒙煤5#","200元/吨","汽运",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean2);
		WantToBuyBean bean3 = new	WantToBuyBean("蒙煤5#","200元/吨","汽运",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean3);
		WantToBuyBean bean4 = new	WantToBuyBean("蒙煤5#","200元/吨","汽运",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean4);
		WantToBuyBean bean5 = new	WantToBuyBean("蒙煤5#","200元/吨","汽运",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean5);
		WantToBuyBean bean6 = new	WantToBuyBean("蒙煤5#","200元/吨","汽运",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean6);
		WantToBuyBean bean7 = new	WantToBuyBean("蒙煤5#","200元/吨","汽运",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean7);
	}
	

	/**
	 * Sets six of the seven fields; company stays null until setCompany is called.
	 */
	private WantToBuyBean(String price, String stock, String freightType, CoalIndexBean coalIndex, String time,
			String phone) {
		super();
		this.price = price;
		this.stock = stock;
		this.freightType = freightType;
		this.coalIndex = coalIndex;
		this.time = time;
		this.phone = phone;
	}


	private String company;
    /**
     * 单价
     */
    private String price;
    /**
     * 现货库存
     */
    private String stock;
    /**
     * 运输方式
     */
    private String freightType;
    /**
     * 煤品指标
     */
    private CoalIndexBean coalIndex;
    /**
     * 时间
     */
    private String time;
    /**
     * 联系方式电话号码
     */
    private String phone;
 
    
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	/**
	 * 单价
	 */
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * 现货库存
	 */
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	/**
	 * 运输方式
	 */
	public String getFreightType() {
		return freightType;
	}
	public void setFreightType(String freightType) {
		this.freightType = freightType;
	}
	/**
	 * 煤品指标
	 */
	public CoalIndexBean getCoalIndex() {
		return coalIndex;
	}
	public void setCoalIndex(CoalIndexBean coalIndex) {
		this.coalIndex = coalIndex;
	}
	/**
	 * 时间
	 */
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * 电话号码
	 */
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

}
