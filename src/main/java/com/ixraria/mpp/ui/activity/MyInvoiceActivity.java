/*
 * Shows the user's invoices as two swipeable tabs: invoice applications and issued invoices.
 * onCreate copies the tab titles into a list and fills the fragment list. It then wires a
 * FragmentAdapter to the ViewPager and keeps the SlidingTabLayout and the pager in step in both
 * directions.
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
import com.ixraria.mpp.ui.fragment.MyInvoiceAlreadyOpenFragment;
import com.ixraria.mpp.ui.fragment.MyInvoiceApplyFragment;

import java.util.ArrayList;
import java.util.List;

public class MyInvoiceActivity extends BaseActivity{

    /**
     * Filled by initFragments. Entry i pairs with entry i of mTitlesListData, so both lists must
     * keep the same order and length.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;


    private String[] mTitles = {"申请开票", "已开发票"};
    private List<String> mTitlesListData = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("我的发票");

        // The titles must be in the list before initViewPagerData builds the adapter that receives
        // it.
        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }
        // Fragments are created before the adapter. initFragments returns this same list object,
        // so the assignment leaves the reference unchanged.
        setViewPagerData();
        initViewPagerData();
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        mTabs = (SlidingTabLayout)findViewById(R.id.tabs);
    }
    /**
     * Needs mViewPager and mTabs already set by findViews. Tab taps move the pager, and page
     * swipes move the tab highlight.
     */
    private void initViewPagerData() {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(adapter);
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
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mTabs.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setCurrentItem(0);
        // With two fragments the limit is 2, which keeps both tab pages alive while the other is
        // shown.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void setViewPagerData() {
        mFragments = initFragments();
    }

    private ArrayList<Fragment> initFragments() {
        mFragments.add(new MyInvoiceApplyFragment()); // 申请开票
        mFragments.add(new MyInvoiceAlreadyOpenFragment());// 已开发票
        return mFragments;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public int getLayoutId() {
        return R.layout.tabs;
    }
}
