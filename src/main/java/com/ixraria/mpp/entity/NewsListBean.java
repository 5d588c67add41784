/*
 * Holds one news category as a code and display name pair, read-only with getters only; either
 * value reads null when absent.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 资讯分类
 */
public class NewsListBean implements Serializable {

    private static final long serialVersionUID = -7315108446197629822L;
    /**
     * 分类编码
     */
    private String codeNo;
    /**
     * 分类名称
     */
    private String codeName;

    public String getCodeNo() {
        return codeNo;
    }

    public String getCodeName() {
        return codeName;
    }
}
