/*
 * Holds a single title string and on class load fills the shared SELFSUPPORT list with four
 * entries, all with the same title. The private constructor limits creation to that static block.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 采购管理数据
 *
 */
public class PurchaseManageBean implements Serializable{
	
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -3760951492212280664L;

	/**
	 * 自定义测试数据
	 */
	public static List<PurchaseManageBean> SELFSUPPORT = new ArrayList<>();

	private String fTitle;
	
	/**
	 * The accessors are named getfTitle and setfTitle, with a lowercase f, and callers must use
	 * those exact names.
	 */
	public String getfTitle() {
		return fTitle;
	}

	public void setfTitle(String fTitle) {
		this.fTitle = fTitle;
	}

	private PurchaseManageBean(String fTitle) {
		this.fTitle = fTitle;
	}
	
	static{
		PurchaseManageBean bean1 = new PurchaseManageBean("标题");
		SELFSUPPORT.add(bean1);
		PurchaseManageBean bean2 = new PurchaseManageBean("标题");
		SELFSUPPORT.add(bean2);
		PurchaseManageBean bean3 = new PurchaseManageBean("标题");
		SELFSUPPORT.add(bean3);
		PurchaseManageBean bean4 = new PurchaseManageBean("标题");
		SELFSUPPORT.add(bean4);
	}
}
