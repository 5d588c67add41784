/*
 * Shows three fragment pages (OrderInfoFragment, TransitTruckInfoFragment, WeighInfoFragment)
 * under a sliding tab strip that stays in step with the pager. onCreate copies the fixed titles
 * into a list, fills the fragment list, then builds a FragmentAdapter from both and wires the tabs
 * and pager to each other. Page i shows the i-th fragment under the i-th title, so the two lists
 * must keep the same length and order. mViewPager and mTabs must already be set by findViews when
 * onCreate reaches initViewPagerData.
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
import com.ixraria.mpp.ui.fragment.ServiceFragment;
import com.ixraria.mpp.ui.fragment.TransitTruckInfoFragment;
import com.ixraria.mpp.ui.fragment.WeighInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 在途物流信息单
 */

public class TransitLogisticsOrderActivity extends BaseActivity {


    private static final String TAG = "TransitLogisticsOrderActivity";

    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;
    /**
     * Pages in display order. initFragments appends to this list, so it must be filled before the
     * adapter is built.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles, indexed like mFragments; adding a page means adding its title at the same
     * position.
     */
    private String[] mTitles = {"订单信息", "车辆信息", "过磅信息"};
    private List<String> mTitlesListData = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("物流信息");
        setToolBarLeftBack();
        // The adapter gets this list, not the array, so the order here is the tab order.
        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }
        //设置fragment数据源
        initFragments();
        //ViewPage里面加入数据源
        initViewPagerData();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.activity_confirmed_logistics_order_viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.activity_confirmed_logistics_order_tabs);

    }

    /**
     * ViewPage里面初始化数据源并设置适配器
     */
    private void initViewPagerData() {
        //创建适配器 ，主要是让每个标签里面加入Fragment切换
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        //添加适配器
        mViewPager.setAdapter(adapter);
        //tabs 绑定 ViewPage
        mTabs.setViewPager(mViewPager);
        //添加监听
        mTabs.setOnTabSelectListener(new OnTabSelectListener() {
            // A tap on a tab moves the pager; the pager's onPageSelected then calls setCurrentTab
            // with the same position, so each side follows the other.
            @Override
            public void onTabSelect(int position) {
                //ViewPage绑定TabLayout ---选中某一个Tab
                mViewPager.setCurrentItem(position);
            }

            // Tapping the tab that is already shown does nothing.
            @Override
            public void onTabReselect(int position) {
            }
        });
        //ViewPage 绑定 TabLayout 一起来
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //当标签改变的时候
                mTabs.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the first page, OrderInfoFragment.
        mViewPager.setCurrentItem(0);
    }

    private void setViewPagerData() {
        mFragments = initFragments();
    }

    /**
     * 设置Fragment数据集合
     */
    private ArrayList<Fragment> initFragments() {
        // Appends to mFragments rather than replacing it and returns that same list. The order of
        // these three adds is the page order.
        mFragments.add(new OrderInfoFragment ());
        mFragments.add(new TransitTruckInfoFragment ());
        mFragments.add(new WeighInfoFragment ());
        return mFragments;
    }

    public static ServiceFragment newInstance() {
        ServiceFragment serviceFragment = new ServiceFragment();
        return serviceFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_confirmed_logistics_order;
    }

}
