/*
 * Mutable serializable holder for loading and unloading place and time, filled through setters and
 * passed on to the goods page. Times are kept as strings with no format check, and any field left
 * unset stays null.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 委托物流：发货、到货信息，带到货物信息页
 */
public class LogisticsSaveBean implements Serializable {

    private static final long serialVersionUID = -6662751991543636887L;
    /**
     * 发货地点
     */
    private String loadingSite;
    /**
     * 发货时间
     */
    private String loadingDate;
    /**
     * 到货地点
     */
    private String unloadingSite;
    /**
     * 到货时间
     */
    private String unloadingDate;

    public String getLoadingSite() {
        return loadingSite;
    }

    /**
     * The setters accept any value, including null or empty, with no validation.
     */
    public void setLoadingSite(String loadingSite) {
        this.loadingSite = loadingSite;
    }

    public String getLoadingDate() {
        return loadingDate;
    }

    public void setLoadingDate(String loadingDate) {
        this.loadingDate = loadingDate;
    }

    public String getUnloadingSite() {
        return unloadingSite;
    }

    /**
     * The unloading fields are set separately from the loading fields, so a half-filled object is
     * possible.
     */
    public void setUnloadingSite(String unloadingSite) {
        this.unloadingSite = unloadingSite;
    }

    public String getUnloadingDate() {
        return unloadingDate;
    }

    public void setUnloadingDate(String unloadingDate) {
        this.unloadingDate = unloadingDate;
    }
}
