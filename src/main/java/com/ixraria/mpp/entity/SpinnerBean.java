/*
 * Holds one dictionary option as a code and display name pair, read-only with getters only; either
 * value reads null when absent.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 下拉选项（字典项：企业类型、行业、煤种）
 */
public class SpinnerBean implements Serializable {

    private static final long serialVersionUID = 3083498931535546061L;
    /**
     * 编码
     */
    private String codeNo;
    /**
     * 名称
     */
    private String codeName;

    public String getCodeNo() {
        return codeNo;
    }

    public String getCodeName() {
        return codeName;
    }
}
