/*
 * Holds two strings, coalIndex and item, in a serializable holder whose accessors store and return
 * them unchanged; each is null until set.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class CoalInfoListBean implements Serializable {

    private static final long serialVersionUID = 6923854822232926526L;
    private String coalIndex;
    private String item;

    public String getCoalIndex() {
        return coalIndex;
    }

    public void setCoalIndex(String coalIndex) {
        this.coalIndex = coalIndex;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
