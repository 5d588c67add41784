/*
 * Shows contracts in three swipeable tabs (pending signing, signed, expired), each backed by its
 * own fragment in a ViewPager linked to a sliding tab strip. onCreate builds the title list and
 * the fragments, then wires the adapter and the listeners, opening at the index given by the "tab"
 * extra. The toolbar filter button starts ContractScreenActivity. Its reply goes to setDate on
 * whichever fragment is on screen, as recorded in tabSign.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.ui.fragment.ContractManageAlreadyFragment;
import com.ixraria.mpp.ui.fragment.ContractManageEndFragment;
import com.ixraria.mpp.ui.fragment.ContractManageStayFragment;

import java.util.ArrayList;
import java.util.List;

/** 合同管理 */
public class ContractManageActivity extends BaseActivity {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;
    /**
     * The adapter pairs titles and fragments by index, so this order must match initFragments: 0
     * is the stay fragment, 1 the already fragment, 2 the end fragment.
     */
    private String[] mTitles = {"待签订", "已签订", "已过期"};
    private List<String> mTitlesListData = new ArrayList<>();

    private ContractManageAlreadyFragment contractManageAlreadyFragment;
    private ContractManageEndFragment contractManageEndFragment;
    private ContractManageStayFragment contractManageStayFragment;

    /**
     * Index of the page last reported by onPageSelected; onActivityResult uses it to choose the
     * fragment that receives the filter bundle.
     */
    private int tabSign;

    /**
     * TabLayout当前Tab位置
     */
    private int tab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("合同管理");
        setToolBarLeftBack();

        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }

        //初始化 TabLayout
        if (getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is absent, so extras without "tab" also open
            // the first tab.
            tab = getIntent().getExtras().getInt("tab");
        } else {
            tab = 0;
        }
        setToolBarRightScreen();
        setViewPagerData();
        initViewPagerData();
    }
    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.tabs);
    }

    @Override
    public void setListener() {
        super.setListener();
        mScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGoForResult(ContractScreenActivity.class, 1);
            }
        });
    }

    private void initViewPagerData() {
        /** viewpager加载Fragment */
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

        // The listener is added before setCurrentItem(tab), so opening on tab 1 or 2 also fires
        // onPageSelected and updates tabSign.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabs.setCurrentTab(position);
                tabSign = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mViewPager.setCurrentItem(tab);
        // A limit equal to the fragment count (3) keeps all pages attached instead of destroying
        // the ones far from the current page.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void setViewPagerData() {
        // initFragments appends to the existing mFragments and returns that same list, so this
        // must run once or every page would be listed twice.
        mFragments = initFragments();
    }

    private ArrayList<Fragment> initFragments() {
        contractManageStayFragment = new ContractManageStayFragment();
        mFragments.add(contractManageStayFragment);
        contractManageAlreadyFragment = new ContractManageAlreadyFragment();
        mFragments.add(contractManageAlreadyFragment);
        contractManageEndFragment = new ContractManageEndFragment();
        mFragments.add(contractManageEndFragment);
        return mFragments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the filter button and result code 2 from the filter screen's
        // confirm button; other results, such as backing out with RESULT_CANCELED, are ignored.
        // Example: with the signed tab showing, tabSign is 1 and the bundle goes to
        // contractManageAlreadyFragment.
        if (resultCode == 2 && requestCode == 1) {
            Bundle bundle = data.getExtras();
            if (tabSign == 0) {
                contractManageStayFragment.setDate(bundle);
            } else if (tabSign == 1) {
                contractManageAlreadyFragment.setDate(bundle);
            } else if (tabSign == 2) {
                contractManageEndFragment.setDate(bundle);
            }
        }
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
