/*
 * Holds two string lists, dateItem and priceItem, as a serializable value. Nothing checks that
 * their sizes match, and the setters keep the caller's list references rather than copies.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;
import java.util.List;

public class CoalPriceBean implements Serializable {

    private static final long serialVersionUID = -7888384125600244381L;
    private List<String> dateItem;
    private List<String> priceItem;

    public List<String> getDateItem() {
        return dateItem;
    }

    public void setDateItem(List<String> dateItem) {
        this.dateItem = dateItem;
    }

    public List<String> getPriceItem() {
        return priceItem;
    }

    public void setPriceItem(List<String> priceItem) {
        this.priceItem = priceItem;
    }
}
