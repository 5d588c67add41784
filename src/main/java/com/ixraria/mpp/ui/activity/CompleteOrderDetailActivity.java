/*
 * Shows a completed order as two tabs, order info and weighing info, pairing a SlidingTabLayout
 * with a ViewPager. onCreate copies the tab titles into a list, builds the two fragments, and only
 * then creates the FragmentAdapter, so titles and fragments line up by index. Tab selection and
 * page swipes each update the other. initViewPagerData uses mViewPager and mTabs, so findViews
 * must have run first.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.ui.fragment.OrderInfoFragment;
import com.ixraria.mpp.ui.fragment.WeighInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class CompleteOrderDetailActivity extends BaseActivity {

    private static final String TAG = CompleteOrderDetailActivity.class.getSimpleName();
    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"订单信息", "过磅信息"}; //tab名的列表
    private List<String> mTitlesListData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("已完成的订单详情");
        setToolBarLeftBack();
        // FragmentAdapter takes a List, so the array is copied; index i of this list titles
        // fragment i.
        for (int i = 0; i < this.mTitles.length; i++) {
            this.mTitlesListData.add(this.mTitles[i]);
        }
        setViewPagerData();
        this.initViewPagerData();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.activity_complete_order_viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.activity_complete_order_tabs);
    }

    private void initViewPagerData() {        //初始化viewpager
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(fragmentAdapter);
        mTabs.setViewPager(mViewPager);
        // Tab taps move the pager, and the page listener below moves the tab highlight, keeping
        // both in step in either direction.
        mTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabs.setCurrentTab(position); //使 tab栏 和 viewpager选择的页面 一致
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The screen always opens on the first tab, order info.
        mViewPager.setCurrentItem(0);
    }

    private void setViewPagerData() {
        this.mFragments = this.initFragments();
    }

    /**
     * Appends to the existing mFragments and returns that same list, so setViewPagerData reassigns
     * the field to itself; a second call would add two more fragments.
     */
    private ArrayList<Fragment> initFragments() {
        mFragments.add(new OrderInfoFragment());
        mFragments.add(new WeighInfoFragment());
        return mFragments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complete_order_detail;
    }
}
