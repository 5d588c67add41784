/*
 * Serializable holder for one area's numeric id and name, read only through getters. With no
 * setters or constructor, the fields keep their defaults unless a deserializer fills them.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 地区列表（省、市、区县）中的一项
 */
public class AreaListBean implements Serializable {

    private static final long serialVersionUID = -8489667754082263720L;
    /**
     * 地区id
     */
    private int areaId;
    /**
     * 地区名称
     */
    private String areaName;

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
