/*
 * Serializable holder for a single banner address. It is mutable through its setter, unlike most
 * of the read-only beans here.
 */
package com.ixraria.mpp.entity;

import java.io.Serializable;

/**
 * 金融服务页轮播图
 */
public class CarouselImgBean implements Serializable {

    private static final long serialVersionUID = -1109606245128079614L;
    /**
     * 图片地址
     */
    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
