/*
 * Shows two tabbed forms for publishing supply or want-to-buy information, with a release button
 * that opens a choice dialog through DialogUtil. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy. While registered, a MessageEvent of type "sell" or "buy" opens the
 * matching first release screen with order 0. Tab and pager wiring follows the same pattern as the
 * info screen, but no page index is recorded.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.ui.fragment.ReleaseDemandBuyInfoFragment;
import com.ixraria.mpp.ui.fragment.ReleaseGoodsOneActivity;
import com.ixraria.mpp.ui.fragment.ReleaseSupplyInfoFragment;
import com.ixraria.mpp.utils.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SupplyDemandReleaseActivity extends BaseActivity {

    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"供货信息", "求购信息"};
    private List<String> mTitlesListData = new ArrayList<>();//用来加载tab栏数据
    private TextView mReleaseButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (int i = 0; i < mTitles.length; i++) {// for 循环 用来对viewpager加载数据
            mTitlesListData.add(mTitles[i]);
        }
        setViewPagerData();// 初始化viewpagerFragment

        initViewPagerData();// viewpager加载初始数据

        // Registration lets onEventMainThread receive MessageEvents; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        super.findViews();

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.tabs);

        mReleaseButton = findViewById(R.id.activity_supply_demand_release_tv_release);
    }

    @Override
    public void setListener() {
        super.setListener();

        mReleaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowReleaseDailog();
            }
        });
    }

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
                mTabs.setCurrentTab(position);//根据Viewpager同步tab栏
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(0);//开始显示第一页
        // With two fragments the limit is 2, so the page not on screen is kept instead of being
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(mFragments.size());

    }

    private void setViewPagerData() {
        mFragments = initFragments();
    }

    /**
     * Appends to the field list and returns it; index 0 is the supply form and index 1 is the
     * want-to-buy form, in the same order as mTitles.
     */
    private ArrayList<Fragment> initFragments() {

        mFragments.add(new ReleaseSupplyInfoFragment());
        mFragments.add(new ReleaseDemandBuyInfoFragment());

        return mFragments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_supply_demand_release;
    }

    /**
     * 发布供货/求购信息
     */
    public void onEventMainThread(MessageEvent event) {
        // EventBus calls this on the main thread; "sell" starts ReleaseGoodsOneActivity and "buy"
        // starts ReleaseWantTobuyOneActivity, both with order 0, and any other type is ignored.
        if (event != null && event.getType().equals("sell")) {
            Bundle bundle = new Bundle();
            bundle.putInt("order", 0);
            readyGo(ReleaseGoodsOneActivity.class, bundle);
        } else if (event != null && event.getType().equals("buy")) {
            Bundle bundle = new Bundle();
            bundle.putInt("order", 0);
            readyGo(ReleaseWantTobuyOneActivity.class, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration so that no events are delivered after the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示选择弹窗
     */
    private void ShowReleaseDailog() {
        // Passes this activity to DialogUtil as the dialog's context.
        DialogUtil.releaseDialog(SupplyDemandReleaseActivity.this);
    }
}
