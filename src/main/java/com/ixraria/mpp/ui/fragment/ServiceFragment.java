/*
 * Hosts three child fragments in a ViewPager that is tied to a sliding tab strip. onCreate builds
 * the fragment list and the title list, and reads an optional "toJump" argument into tab.
 * onActivityCreated installs the adapter and keeps the tabs and the pager in step through two
 * listeners. onResume and setTab map tab to a page, "wuliu" to 1 and "daixiao" to 0. onResume then
 * clears tab, so the jump happens once.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseFragment {

    private static final String TAG = "ServiceFragment";
    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;
    private ArrayList<android.support.v4.app.Fragment> mFragments = new ArrayList<>();
    /**
     * In the same order as initFragments adds the pages: index 0 SaleServiceFragment, 1
     * LogisticsServiceFragment, 2 FinanceServiceFragment.
     */
    private String[] mTitles = {"代销服务", "物流服务", "金融服务"};
    private List<String> mTitlesListData = new ArrayList<>();
    /**
     * Empty means no pending jump; any value other than the two recognised ones also leaves the
     * current page unchanged.
     */
    private String tab = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewPagerData();
        // 将数组里面的每一个元素添加到list里
        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }
        if(getArguments() != null&&!getArguments().getString("toJump").equals("")){
            tab = getArguments().getString("toJump");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mViewPager and mTabs, so it has to run after findViews has assigned them.
        initViewPagerData();
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mViewPager = view.findViewById(R.id.fragment_service_viewpager);
        mTabs = view.findViewById(R.id.fragment_service_tabs);
    }

    private void initViewPagerData() {
        // Uses the child fragment manager, so the pages belong to this fragment and not to the
        // activity.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(adapter);
        //将ViewPager和Tab绑定
        mTabs.setViewPager(mViewPager);
        // Tab taps move the pager and page swipes move the tab, so each control keeps the other
        // current.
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
        mViewPager.setCurrentItem(0);
    }

    private void setViewPagerData() {
        // initFragments appends to the existing list and returns that same list, so mFragments
        // ends up as that list with the three pages added.
        mFragments = initFragments();
    }

    private ArrayList<Fragment> initFragments() {
        mFragments.add(new SaleServiceFragment());
        mFragments.add(new LogisticsServiceFragment());
        mFragments.add(new FinanceServiceFragment());

        return mFragments;
    }

    public static ServiceFragment newInstance() {
        ServiceFragment fragment = new ServiceFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    public void finishCreateView(Bundle state) {
    }

    @Override
    public void onResume() {
        super.onResume();
        setCenterTitle("服务");
        // Above API 23 the decor view asks for a light status bar, which draws dark status icons;
        // otherwise it sets the flag that clears those settings.
        if(Build.VERSION.SDK_INT>23){
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE);

        }

        if(tab.equals("wuliu")){
            mViewPager.setCurrentItem(1);
        }else if(tab.equals("daixiao")){
            mViewPager.setCurrentItem(0);
        }
        // Cleared so that a later resume, such as coming back from another screen, no longer
        // forces the page chosen by the argument or by setTab.
        tab = "";
    }

    public void setTab(String tab) {
        // Switches the page at once; the next onResume applies the same value again and then
        // clears it.
        this.tab = tab;
        if(tab.equals("wuliu")){
            mViewPager.setCurrentItem(1);
        }else if(tab.equals("daixiao")){
            mViewPager.setCurrentItem(0);
        }
    }
}
