/*
 * Serializable holder for one coal type's numeric id and its name, both read-only.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 煤种
 */
public class CoalTypeBean implements Serializable {

    private static final long serialVersionUID = -7733077541113621960L;
    /**
     * 煤种id
     */
    private int id;
    /**
     * 煤种名称
     */
    private String type;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
