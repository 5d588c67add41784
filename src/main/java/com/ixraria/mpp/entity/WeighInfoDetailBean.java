/*
 * Holds a single image link for a weighing detail and builds a static list of eight such beans
 * when the class loads; the private constructor is called only from the static initializer.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeighInfoDetailBean implements Serializable {

	/**
	 * 称重擦擦详情的内容页
	 */
	private static final long serialVersionUID = -6139531143242678692L;
	
	/**
	 * Public, static and mutable, so entries one caller adds, removes or changes are visible to
	 * every other; the list starts with eight items.
	 */
	public static List<WeighInfoDetailBean> SELFSUPPORT = new ArrayList<WeighInfoDetailBean>();
	static{
		// Each entry is a separate object holding the same link string, so setImgUrl on one leaves
		// the others unchanged.
		WeighInfoDetailBean bean = new	WeighInfoDetailBean("http://www.coal-portal.example/informationDetails?id=22");
		SELFSUPPORT.add(bean);
		WeighInfoDetailBean bean1 = new	WeighInfoDetailBean("http://www.coal-portal.example/informationDetails?id=22");
		SELFSUPPORT.add(bean1);
		WeighInfoDetailBean bean2 = new	WeighInfoDetailBean("http://www.coal-portal.example/informationDetails?id=22");
		SELFSUPPORT.add(bean2);
		WeighInfoDetailBean bean3 = new	WeighInfoDetailBean("http://www.coal-portal.example/informationDetails?id=22");
		SELFSUPPORT.add(bean3);
		WeighInfoDetailBean bean4 = new	WeighInfoDetailBean("http://www.coal-portal.example/informationDetails?id=22");
		SELFSUPPORT.add(bean4);
		WeighInfoDetailBean bean5 = new	WeighInfoDetailBean("http://www.coal-portal.example/informationDetails?id=22");
		SELFSUPPORT.add(bean5);
		WeighInfoDetailBean bean6 = new	WeighInfoDetailBean("http://www.coal-portal.example/informationDetails?id=22");
		SELFSUPPORT.add(bean6);
		WeighInfoDetailBean bean7 = new	WeighInfoDetailBean("http://www.coal-portal.example/informationDetails?id=22");
		SELFSUPPORT.add(bean7);
	}
    /**
     * 详细信息图片下载链接
     */
    private String imgUrl;

    
	/**
	 * imgUrl is the only field, so the constructor sets the bean's whole state.
	 */
	private WeighInfoDetailBean(String imgUrl) {
		super();
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	

}
