/*
 * Serializable holder for one bank type's code and name. It has getters only, so its values come
 * from deserialization and cannot be changed afterwards.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 开户银行类型（银行信息列表中的一项）
 */
public class BankinfoSpinnerBean implements Serializable {

    private static final long serialVersionUID = -9194640282426625650L;
    /**
     * 银行类型编码
     */
    private String code;
    /**
     * 银行名称
     */
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
