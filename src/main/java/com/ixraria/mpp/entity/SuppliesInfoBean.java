/*
 * Defines a serializable record of price, stock, address, coal index, time and phone, and builds a
 * static list of six such records when the class is first loaded. The constructor is private, so
 * the static initializer is the only place instances are created. Other classes reach those
 * instances only through SELFSUPPORT and change them through the setters.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuppliesInfoBean implements Serializable {

	/**
	 * 其它物流的内容页
	 */
	private static final long serialVersionUID = -4987536830696597388L;
	//设置 其它物流 要用的数据
	public static List<SuppliesInfoBean> SELFSUPPORT = new ArrayList<SuppliesInfoBean>();
	static{
		// All six entries receive identical arguments with a null coal index, but each is a
		// separate object, so changing one through a setter leaves the others as they were.
		SuppliesInfoBean bean = new	SuppliesInfoBean("蒙煤5#","200元/吨","300吨",null,"2天6小时18分钟","13000000000");
		// SELFSUPPORT is public, static and not final, so any class may add, remove or replace
		// entries or the whole list, and every reader sees the change.
		SELFSUPPORT.add(bean);
		SuppliesInfoBean bean1 = new	SuppliesInfoBean("蒙煤5#","200元/吨","300吨",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean1);
		SuppliesInfoBean bean2 = new	SuppliesInfoBean("蒙煤5#","200元/吨","300吨",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean2);
		SuppliesInfoBean bean3 = new	SuppliesInfoBean("蒙煤5#","200元/吨","300吨",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean3);
		SuppliesInfoBean bean4 = new	SuppliesInfoBean("蒙煤5#","200元/吨","300吨",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean4);
		SuppliesInfoBean bean5 = new	SuppliesInfoBean("蒙煤5#","200元/吨","300吨",null,"2天6小时18分钟","13000000000");
		SELFSUPPORT.add(bean5);
	}
	/**
	 * 供求实体bean
	 */
	private int id;
    /**
     * 单价
     */
    private String price;
    /**
     * 现货库存
     */
    private String stock;
    /**
     * 地址
     */
    private String address;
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
	
	/**
	 * Leaves id unset, so every instance starts with id 0 until setId is called.
	 */
	private SuppliesInfoBean(String price, String stock, String address, CoalIndexBean coalIndex, String time,
			String phone) {
		super();
		this.price = price;
		this.stock = stock;
		this.address = address;
		this.coalIndex = coalIndex;
		this.time = time;
		this.phone = phone;
	}
	/**
	 * 数据库id
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	 * 地址
	 */
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
