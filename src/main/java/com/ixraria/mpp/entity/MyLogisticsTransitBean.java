/*
 * Holds one in-transit logistics entry as seven strings: company, order number, type, start and
 * end time, and start and end address. On class load it fills the shared SELFSUPPORT list with
 * three sample entries. The constructor is private, so only the static block creates instances,
 * and the setters let any holder of an entry change it in place.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的物流在途
 *
 */
public class MyLogisticsTransitBean implements Serializable{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -8173116304609342658L;

	/**
	 * 自定义测试数据
	 */
	public static List<MyLogisticsTransitBean> SELFSUPPORT = new ArrayList<>();
	
	private String company;
	private String order;
	private String type;
	private String startTime;
	private String endTime;
	private String startAddress;
	private String endAddress;
	
	/**
	 * All seven parameters are String and are taken by position, so swapping two arguments still
	 * compiles. Keep the order company, order, type, start time, end time, start address, end
	 * address.
	 */
	private MyLogisticsTransitBean(String company , String order , String type , String startTime , String endTime , String startAddress , String endAddress ) {
		this.company = company;
		this.order = order;
		this.type = type;
		this.startTime = startTime;
		this.endTime = endTime;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	

	
	static{
		// The first two entries are identical in every field, and the third differs only in its
		// type, "1" instead of "0".
		MyLogisticsTransitBean bean1 = new MyLogisticsTransitBean("内蒙古包头有限公司","MPP-123456","0","2018-3-1","2018-3-9","内蒙古包头","河北承德");
		SELFSUPPORT.add(bean1);
		MyLogisticsTransitBean bean2 = new MyLogisticsTransitBean("内蒙古包头有限公司","MPP-123456","0","2018-3-1","2018-3-9","内蒙古包头","河北承德");
		SELFSUPPORT.add(bean2);
		MyLogisticsTransitBean bean3 = new MyLogisticsTransitBean("内蒙古包头有限公司","MPP-123456","1","2018-3-1","2018-3-9","内蒙古包头","河北承德");
		SELFSUPPORT.add(bean3);
	}
	
	
}
