/*
 * Pairs a company with a plate number in a serializable bean and fills a static list with ten such
 * pairs when the class loads. Because the constructor is private, the static initializer alone
 * creates instances, and other classes read them through SELFSUPPORT.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TruckInfoBean implements Serializable {

	/**
	 * 煤易拉物流企业端bean
	 */
	private static final long serialVersionUID = 6255700181082522292L;
	/**
	 * 获取车上的煤 初始化
	 */
	public static List<TruckInfoBean> SELFSUPPORT = new ArrayList<TruckInfoBean>();
	static{
		// All ten entries share the same two string arguments but are distinct objects, so a
		// setter call on one does not affect the rest.
		TruckInfoBean wyl1 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl1);
		TruckInfoBean wyl2 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl2);
		TruckInfoBean wyl3 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl3);
		TruckInfoBean wyl4 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl4);
		TruckInfoBean wyl5 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl5);
		TruckInfoBean wyl6 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl6);
		TruckInfoBean wyl7 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl7);
		TruckInfoBean wyl8 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl8);
		TruckInfoBean wyl9 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl9);
		TruckInfoBean wyl10 = new TruckInfoBean("内蒙古运输公司","京A99999999");
		SELFSUPPORT.add(wyl10);
	}	
	

	private TruckInfoBean(String company, String plateNumber) {
		super();
		this.company = company;
		this.plateNumber = plateNumber;
	}

	/**
	 * Declared after the constructor, but these fields have no initializers, so the values the
	 * constructor assigns are kept whatever the textual order.
	 */
	private String company;
	private String plateNumber;


	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

}
