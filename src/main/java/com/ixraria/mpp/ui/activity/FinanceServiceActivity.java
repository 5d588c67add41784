/*
 * Shows the finance services page, whose only content is an auto-playing image banner. initBanner
 * runs from onCreate once findViews has set banner, builds four CarouselImgBean entries with the
 * same hard-coded image address, copies their addresses into imagesList and starts the banner with
 * a Glide image loader.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CarouselImgBean;
import com.ixraria.mpp.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 金融服务
 */

public class FinanceServiceActivity extends BaseActivity implements OnBannerClickListener {
    private Banner banner;//图片轮播
    private List<CarouselImgBean> carouselImgBean = new ArrayList<>();
    /**
     * Static, so the list outlives the activity and is shared by every instance; initBanner clears
     * it first so a reopened screen does not stack images from an earlier one.
     */
    private static List<String> imagesList = new ArrayList<>();
    private static List<String> linkList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("金融服务");
        setToolBarLeftBack();
        initBanner();
    }

    @Override
    protected void findViews() {
        super.findViews();
        banner = (Banner) findViewById(R.id.activity_finance_service_banner);
    }

    /**
     * 加载轮播图
     */
    private void initBanner() {
        imagesList.clear();
        // i runs from 0 to 3 inclusive, so four identical entries are made.
        for (int i = 0; i <= 3; i++) {
            CarouselImgBean carouselImg = new CarouselImgBean();
            carouselImg.setBannerUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1512708649531&di=e56faaba7238872b9937ba7fa9432e3a&imgtype=0&src=http%3A%2F%2Fimg.zcool.cn%2Fcommunity%2F015ed0596f5d7ea8012193a3932fe8.jpg");
            carouselImgBean.add(carouselImg);
        }

        for (int i = 0; i < carouselImgBean.size(); i++) {
            imagesList.add(carouselImgBean.get(i).getBannerUrl());
        }

        // Pages advance every 2500 ms, and banner clicks are sent to OnBannerClick on this
        // activity.
        banner.setImages(imagesList)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(2500)
                .setOnBannerClickListener(this);
        banner.setBannerStyle(1);
        banner.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_financeservice;
    }

    @Override
    public void OnBannerClick(int i) {
    }
}
