/*
 * Reuses every PurchaseOrderBean property unchanged under its own serialization version.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

public class PurchaseVo extends PurchaseOrderBean implements Serializable {
    private static final long serialVersionUID = -4857752595847817409L;
}
