/*
 * Carries two nullable Integer identifiers with plain accessors; a getter returns null until its
 * setter runs.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class SellCoalCommintBean implements Serializable {

	private static final long serialVersionUID = -7052369177848317481L;
	
	private Integer dsbiId;
	private Integer dsciiId;
	public Integer getDsbiId() {
		return dsbiId;
	}
	public void setDsbiId(Integer dsbiId) {
		this.dsbiId = dsbiId;
	}
	public Integer getDsciiId() {
		return dsciiId;
	}
	public void setDsciiId(Integer dsciiId) {
		this.dsciiId = dsciiId;
	}
	
	
	
	
}
