/*
 * Holds a price and a time, both as strings, plus a numeric diffPrice, in a serializable value
 * with plain accessors.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class CoalPriceInfoBean implements Serializable {

    private static final long serialVersionUID = -7260924726131423133L;
    private String partitionPrice;
    private String partitionTime;
    /**
     * A primitive double, so it reads 0.0 when never set, while the two string fields read null.
     */
    private double diffPrice;

    public String getPartitionPrice() {
        return partitionPrice;
    }

    public void setPartitionPrice(String partitionPrice) {
        this.partitionPrice = partitionPrice;
    }

    public String getPartitionTime() {
        return partitionTime;
    }

    public void setPartitionTime(String partitionTime) {
        this.partitionTime = partitionTime;
    }

    public double getDiffPrice() {
        return diffPrice;
    }

    public void setDiffPrice(double diffPrice) {
        this.diffPrice = diffPrice;
    }
}
