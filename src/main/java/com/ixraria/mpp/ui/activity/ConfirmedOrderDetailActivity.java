/*
 * Shows a logistics order's details on two swipeable tabs whose fragments take no arguments.
 * onCreate fills the title list, builds both fragments and attaches them to the pager in that
 * order, without any network call. A tab tap and a page swipe each update the other through the
 * listeners set in initViewPagerData.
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
import com.ixraria.mpp.ui.fragment.ConfirmedTruckInfoFragment;
import com.ixraria.mpp.ui.fragment.OrderInfoFragment;
import com.ixraria.mpp.ui.fragment.ServiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 已成交物流订单详情
 */
public class ConfirmedOrderDetailActivity extends BaseActivity {
    private final static String TAG = "ConfirmedOrderDetailActivity";
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Two titles for the two fragments initFragments adds; the counts must match.
     */
    private String[] mTitles = {"订单信息", "车辆信息"};
    private List<String> mTitlesListData = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("物流信息");
        setToolBarLeftBack();
        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }

        // Must come after the title loop and before initViewPagerData, because the adapter is
        // built from whatever both lists hold at that moment.
        setViewPagerData();
        initViewPagerData();

    }

    @Override
    protected void findViews() {
        super.findViews();

        // Both views must be assigned before initViewPagerData uses them in onCreate.
        mViewPager = (ViewPager) findViewById(R.id.activity_confirmed_logistics_order_viewpager);//viewer
        mTabs = (SlidingTabLayout) findViewById(R.id.activity_confirmed_logistics_order_tabs);//TAB
    }

    /**
     * Links tabs and pager both ways: selecting a tab moves the pager, and a swipe selects the
     * matching tab.
     */
    private void initViewPagerData() {
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(fragmentAdapter);
        mTabs.setViewPager(mViewPager);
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabs.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // No offscreen limit is set, so the pager's default of one neighbour applies; with two
        // pages, each page's neighbour is the other, so both stay alive.
        mViewPager.setCurrentItem(0);
    }

    private void setViewPagerData() {
        // Assigns back the same list that initFragments filled.
        mFragments = initFragments();
    }

    /**
     * Adds the order info page first and the truck info page second, matching the order of
     * mTitles.
     */
    private ArrayList<Fragment> initFragments() {
        OrderInfoFragment mOrderInfoFragment = new OrderInfoFragment();
        mFragments.add(mOrderInfoFragment);

        ConfirmedTruckInfoFragment mConfirmedFragment = new ConfirmedTruckInfoFragment();
        mFragments.add(mConfirmedFragment);

        return mFragments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirmed_order_detail;

    }

    public static ServiceFragment newInstance() {
        return new ServiceFragment();

    }
}
