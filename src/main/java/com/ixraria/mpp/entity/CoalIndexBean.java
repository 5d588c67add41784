/*
 * Serializable type with no data; only its serialVersionUID is declared.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 煤品指标
 */
public class CoalIndexBean implements Serializable {

    private static final long serialVersionUID = -9367346998645906L;
}
