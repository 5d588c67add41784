/*
 * Holds a single refund reason name, read-only with a getter only; it reads null when absent.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 退款原因
 */
public class RefundDicListBean implements Serializable {

    private static final long serialVersionUID = 7842018826248700841L;
    /**
     * 原因
     */
    private String codeName;

    public String getCodeName() {
        return codeName;
    }
}
