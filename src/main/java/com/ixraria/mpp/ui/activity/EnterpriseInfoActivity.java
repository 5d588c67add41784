/*
 * Shows enterprise details in two tabs, basic info and attachments, hosted in a ViewPager linked
 * to a sliding tab strip. A toolbar edit button is hidden on the attachments tab. Tapping it posts
 * an EventBus MessageEvent whose type is "modify" when the "userinfo_disable" preference is true
 * and "commit" otherwise. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. Meanwhile onEventMainThread relabels the button to edit or submit when a type made of
 * the class simple name followed by "modify" or "commit" arrives.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.ui.adapter.FragmentAdapter;
import com.ixraria.mpp.ui.fragment.EnterpriseBasicInfoFragment;
import com.ixraria.mpp.ui.fragment.EnterpriseEnclosureInfoFragment;
import com.ixraria.mpp.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 企业信息 */
public class EnterpriseInfoActivity extends BaseActivity {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;
    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;
    private String[] mTitles = {"基础信息", "相关附件"};
    private List<String> mTitlesListData = new ArrayList<>();

    private Fragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("企业信息");
        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }
        setViewPagerData();
        initViewPagerData();
        setToolBarLeftBack();
        setToolBarRightEdit(true);
        mEdit.setText("编辑");
        EventBus.getDefault().register(this);//订阅事件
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
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing in this class writes "userinfo_disable"; its stored value alone picks
                // the event type, defaulting to false and so to "commit".
                if (PreferenceUtil.getBoolean("userinfo_disable", false)) {//编辑
                    // The posted types are bare "modify" or "commit". This registered activity
                    // receives its own posts, but they never equal the prefixed types it matches.
                    // Example: "modify" does not equal "EnterpriseInfoActivitymodify".
                    MessageEvent messageEvent = new MessageEvent("");
                    messageEvent.setType("modify");
                    EventBus.getDefault().post(messageEvent);
                } else {//提交
                    MessageEvent messageEvent = new MessageEvent("");
                    messageEvent.setType("commit");
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });
    }

    private void initViewPagerData() {
        /** 加载Fragment */
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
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
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabs.setCurrentTab(position);
                // Visibility follows the page index: 0 (basic info) shows the button and 1
                // (attachments) hides it.
                if (position == 0) {
                    mEdit.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    mEdit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Page 0 is already current, so this call fires no onPageSelected, and the button keeps
        // the visibility it had when set up.
        mViewPager.setCurrentItem(0);
        // A limit of 2 keeps both pages' fragments attached while switching tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void setViewPagerData() {
        mFragments = initFragments();
    }


    /**
     * The add order fixes the tab order and must match mTitles.
     */
    private ArrayList<Fragment> initFragments() {
        mFragments.add(new EnterpriseBasicInfoFragment());
        mFragments.add(new EnterpriseEnclosureInfoFragment());
        return mFragments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tabs;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("iii", "onResume");
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("iii", "onPause");
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the button text can be
     * set directly.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent != null) {
            if (messageEvent.getType().equals(EnterpriseInfoActivity.class.getSimpleName() + "modify")) {//编辑
                mEdit.setText("编辑");
            } else if (messageEvent.getType().equals(EnterpriseInfoActivity.class.getSimpleName() + "commit")) {//提交
                mEdit.setText("提交");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
