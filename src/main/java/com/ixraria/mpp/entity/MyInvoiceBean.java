/*
 * Serializable type with no fields or methods beyond its serialVersionUID.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class MyInvoiceBean implements Serializable{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 7240085695395756675L;
	
}
