/*
 * Hosts two fragments in a ViewPager under a SlidingTabLayout: one tab for consignment sales the
 * user published and one for sales the user takes part in. onCreate copies mTitles into
 * mTitlesListData, builds the fragment list, then hands both lists to a FragmentAdapter. Tab i
 * shows fragment i, so the two lists must stay in the same order. Tab taps and page swipes are
 * wired both ways so the tab strip and the pager always show the same position.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.ui.fragment.MyPartackSaleFragment;
import com.ixraria.mpp.ui.fragment.MyReleaseSaleFragmt;
import com.ixraria.mpp.ui.fragment.ServiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:我的代销
 */

public class MySaleActivity extends BaseActivity{
    /**
     * The index order here must match the order in which initFragments adds fragments.
     */
    private String[] mTitles = {"我发布的委托代销", "我参与的委托代销"};
    private List<String> mTitlesListData = new ArrayList<String>();
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;

    private static final String TAG = "MySaleActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("我的代销");
        setToolBarLeftBack();

        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);

        }

        /** 设置viewpagr 数据 **/
        setViewPagerData();
        // Runs after setViewPagerData so the adapter receives the filled fragment list.
        initViewPagerData();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mysale;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager)findViewById(R.id.activity_mysale_viewpager);
        mTabs = (SlidingTabLayout)findViewById(R.id.activity_mysale_tabs);
    }

    private void initViewPagerData() {
        FragmentAdapter fragmentAdapter = new FragmentAdapter(
                getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(fragmentAdapter);
        mTabs.setViewPager(mViewPager);
        // Tapping a tab moves the pager; reselecting the current tab does nothing.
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
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes between pages.
                mTabs.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(0);// 设初始页
    }
    private void setViewPagerData() {
        // initFragments fills and returns the same list object, so this assignment leaves
        // mFragments pointing at it.
        mFragments = initFragments();
    }

    @NonNull
    private ArrayList<Fragment> initFragments() {

        // Adds to the existing list, so each call appends two more pages.
        mFragments.add(new MyReleaseSaleFragmt());
        mFragments.add(new MyPartackSaleFragment());


        return mFragments;
    }

    /**
     * Creates a ServiceFragment with no arguments set.
     */
    public static ServiceFragment newInstance() {
        ServiceFragment fragment = new ServiceFragment();
        return fragment;
    }
}
