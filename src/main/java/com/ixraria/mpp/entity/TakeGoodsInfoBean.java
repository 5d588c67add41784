/*
 * Holds weight totals for one set of goods pickups; the setters store each total as given, and the
 * class derives none of them from the others.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class TakeGoodsInfoBean implements Serializable {
	/**提货管理(计价期)实体类*/
	private static final long serialVersionUID = -150936019306882674L;
	/**
	 * Nothing keeps takeedWeight plus untakeedWeightSum equal to weightSum; each total is set
	 * separately.
	 */
	private double takeedWeight;
	private double untakeedWeightSum;
	/**
	 * The only boxed field, so payWeightSum alone can be null, while the five primitive totals
	 * default to 0.0.
	 */
	private Double payWeightSum;
	private double weightSum;
	private double canWeight;
	private double unPayWeight;
	
	
	public double getTakeedWeight() {
		return takeedWeight;
	}
	public void setTakeedWeight(double takeedWeight) {
		this.takeedWeight = takeedWeight;
	}
	public double getUntakeedWeightSum() {
		return untakeedWeightSum;
	}
	public void setUntakeedWeightSum(double untakeedWeightSum) {
		this.untakeedWeightSum = untakeedWeightSum;
	}
	public Double getPayWeightSum() {
		return payWeightSum;
	}
	public void setPayWeightSum(Double payWeightSum) {
		this.payWeightSum = payWeightSum;
	}
	public double getWeightSum() {
		return weightSum;
	}
	public void setWeightSum(double weightSum) {
		this.weightSum = weightSum;
	}
	public double getCanWeight() {
		return canWeight;
	}
	public void setCanWeight(double canWeight) {
		this.canWeight = canWeight;
	}
	public double getUnPayWeight() {
		return unPayWeight;
	}
	public void setUnPayWeight(double unPayWeight) {
		this.unPayWeight = unPayWeight;
	}
	
	
}
