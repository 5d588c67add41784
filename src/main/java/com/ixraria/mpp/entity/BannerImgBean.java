/*
 * Serializable holder for one carousel image path and its click target. Both are read-only
 * relative strings, so a caller has to resolve them against a base address.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannerImgBean implements Serializable {

    private static final long serialVersionUID = 7292862740996017546L;
    /**
     * 图片相对路径
     */
    private String imgUrl;
    /**
     * 点击跳转的相对路径
     */
    private String link;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
