/*
 * Lists the user's logistics requests under two tabs, in progress and completed, each a fragment
 * in a ViewPager driven by a SlidingTabLayout. onCreate sets the toolbar, copies the titles and
 * fills the fragment list before building the adapter, so titles and fragments exist before the
 * pager is wired. Tab selection and page changes then update each other.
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
import com.ixraria.mpp.ui.fragment.MyLogisticsCompleteFragment;
import com.ixraria.mpp.ui.fragment.MyLogisticsPublishedFragment;
import com.ixraria.mpp.ui.fragment.ServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class MyLogisticsActivity extends BaseActivity {

    private static final String TAG = "MyLogisticsActivity";

    /**
     * initFragments appends to this list, and entry i pairs with title i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;


    private String[] mTitles = {"受理中", "已完成"};
    private List<String> mTitlesListData = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("我的委托物流");
        setToolBarLeftBack();
        // Title order must match the order of fragments added in initFragments: 受理中 goes with
        // MyLogisticsPublishedFragment and 已完成 with MyLogisticsCompleteFragment.
        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }
         // Each call appends two more fragments to the same list, so it runs once, before the
         // adapter is built.
         initFragments();
        initViewPagerData();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.activity_my_logistics_viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.activity_my_logistics_tabs);
    }


    /**
     * Relies on mViewPager and mTabs set by findViews. No offscreen page limit is set here, so the
     * ViewPager default applies.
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
        // Opens on the first tab, 受理中.
        mViewPager.setCurrentItem(0);
    }
    private void setViewPagerData() {
        mFragments = initFragments();
    }
    private ArrayList<Fragment> initFragments() {
        mFragments.add(new MyLogisticsPublishedFragment()); // 受理中
        mFragments.add(new MyLogisticsCompleteFragment());// 已完成
        return mFragments;
    }

    public static ServiceFragment newInstance() {
        ServiceFragment fragment = new ServiceFragment();

        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_logistics;
    }

}
