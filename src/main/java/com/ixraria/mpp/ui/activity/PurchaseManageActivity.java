/*
 * Hosts the purchase-management screen: eight tab pages, one fragment each, in a sliding tab bar
 * kept in step with a ViewPager. onCreate fills the title list and reads the starting tab from the
 * intent. It then builds the fragment list before wiring the adapter, so setViewPagerData must run
 * before initViewPagerData. tabSign tracks the visible page, and a filter screen opened with
 * request code 1 returns a bundle that onActivityResult hands to that page's fragment. An EventBus
 * subscription, registered in onCreate and dropped in onDestroy, receives counts such as those
 * PurchaseManageAllFragment posts after a list load, and shows them as badges on tabs 1 and 2.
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
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.ui.fragment.PurchaseManageFiveFragment;
import com.ixraria.mpp.ui.fragment.PurchaseManageFourFragment;
import com.ixraria.mpp.ui.fragment.PurchaseManageSevenFragment;
import com.ixraria.mpp.ui.fragment.PurchaseManageSixFragment;
import com.ixraria.mpp.ui.fragment.PurchaseManageThreeFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：集采管理
 */

public class PurchaseManageActivity extends BaseActivity {
    /**
     * Tab strip bound to mViewPager in initViewPagerData; a tab index equals its page index, which
     * the badge positions in onEventMainThread rely on.
     */
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;
    /**
     * Page fragments in tab order. initFragments appends to this same list and returns it, and its
     * size of eight sets the offscreen page limit.
     */
    private ArrayList<Fragment>mFragments =new ArrayList<>();
    //集采管理分类
    private PurchaseManageAllFragment mPurchaseManageAllFragment;//全部
    private PurchaseManageOneFragment mPurchaseManageOneFragment;//待付诚意金
    private PurchaseManageTwoFragment mPurchaseManageTwoFragment;//待明确认购
    private PurchaseManageThreeFragment mPurchaseManageThreeFragment;//待付货款
    private PurchaseManageFourFragment mPurchaseManageFourFragment;//待提货
    private PurchaseManageFiveFragment mPurchaseManageFiveFragment;//待结算
    private PurchaseManageSixFragment mPurchaseManageSixFragment;//已完成
    private PurchaseManageSevenFragment mPurchaseManageSevenFragment;//已取消
    /**
     * Index of the page currently shown, updated only from onPageSelected. It stays 0 until a page
     * change and decides which fragment receives filter results.
     */
    private int tabSign;
    //添加tab标题栏
    private String[]mTitles =new String[]{"全部", "待付诚意金", "待明确认购", "待付货款","待提货","待结算", "已完成", "已取消"};
    /**
     * Title list handed to FragmentAdapter, copied from mTitles in onCreate so its order matches
     * mFragments index by index.
     */
    private List<String>mTitlesListData =new ArrayList<>();
    /**
     * Starting page from the intent's "tab" extra. With no extras it stays 0, and getInt also
     * yields 0 when extras exist but lack the key.
     */
    private int tab =0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("集采管理");
        setToolBarLeftBack();
        // Registering here lets onEventMainThread receive badge counts; onDestroy unregisters so
        // the bus stops delivering to a destroyed activity.
        EventBus.getDefault().register(this);
        for(int i =0;i<mTitles.length;i++){
            mTitlesListData.add(mTitles[i]);
        }
        if(getIntent().getExtras() !=null){
            tab = getIntent().getExtras().getInt("tab");
        }else{
            tab=0;
        }
        setToolBarRightScreen();
        // Fragments must exist before initViewPagerData builds the adapter and sizes the offscreen
        // limit from mFragments.
        setViewPagerData();
        initViewPagerData();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_manage_tabs;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabs = (SlidingTabLayout)findViewById(R.id.tabs);
    }

    @Override
    public void setListener() {
        super.setListener();
        // mScreen is an inherited toolbar button; tapping it opens the filter screen with request
        // code 1, the code onActivityResult checks for.
        mScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGoForResult(PurchaseScreenActivity.class,1);
            }
        });
    }

    private void initViewPagerData(){
        // The adapter pairs each fragment with the title at the same index, so mFragments and
        // mTitlesListData must stay the same length and order.
        FragmentAdapter mAdapter =new FragmentAdapter(getSupportFragmentManager(),mFragments,mTitlesListData);
        mViewPager.setAdapter(mAdapter);
        mTabs.setViewPager(mViewPager);
        // Tapping a tab moves the pager; the page listener below then moves the tab strip and
        // records tabSign, so both directions stay in step.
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
                // Kept so onActivityResult can send the filter bundle to the page the user was
                // looking at.
                tabSign = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the page listener is added, so a nonzero starting tab also sets tabSign; for
        // tab 0 no page change occurs and tabSign keeps its initial 0.
        mViewPager.setCurrentItem(tab);
        // The limit equals the page count, so no page is torn down while the user moves between
        // tabs and each keeps its loaded list and filters.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void setViewPagerData(){
       mFragments=initFragments();
    }

    /**
     * Creates the eight page fragments and keeps each in its own field for onActivityResult. It
     * appends them to mFragments in the same order as mTitles, so a second call would append a
     * second set.
     */
    private ArrayList<Fragment> initFragments(){
        mPurchaseManageAllFragment = new PurchaseManageAllFragment();
        mFragments.add(mPurchaseManageAllFragment);
        mPurchaseManageOneFragment =new PurchaseManageOneFragment();
        mFragments.add(mPurchaseManageOneFragment);
        mPurchaseManageTwoFragment =new PurchaseManageTwoFragment();
        mFragments.add(mPurchaseManageTwoFragment);
        mPurchaseManageThreeFragment =new PurchaseManageThreeFragment();
        mFragments.add(mPurchaseManageThreeFragment);
        mPurchaseManageFourFragment=new PurchaseManageFourFragment();
        mFragments.add(mPurchaseManageFourFragment);
        mPurchaseManageFiveFragment=new PurchaseManageFiveFragment();
        mFragments.add(mPurchaseManageFiveFragment);
        mPurchaseManageSixFragment =new PurchaseManageSixFragment();
        mFragments.add(mPurchaseManageSixFragment);
        mPurchaseManageSevenFragment=new PurchaseManageSevenFragment();
        mFragments.add(mPurchaseManageSevenFragment);

        return mFragments;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's reply is handled: request code 1 from the screen button with
        // result code 2. The extras go to the fragment at tabSign; for example, after swiping to
        // the fourth page tabSign is 3 and mPurchaseManageThreeFragment gets the bundle.
        if(resultCode == 2){
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                //全部
                if(tabSign==0){
                    mPurchaseManageAllFragment.setDate(bundle);
                    //待付诚意金
                }else if(tabSign==1){
                    mPurchaseManageOneFragment.setDate(bundle);
                    //待明确认购
                }else if(tabSign==2){
                    mPurchaseManageTwoFragment.setDate(bundle);
                    //待付货款
                }else if(tabSign==3){
                    mPurchaseManageThreeFragment.setDate(bundle);
                    //待提货
                }else if(tabSign==4){
                    mPurchaseManageFourFragment.setDate(bundle);
                    //待结算
                }else if(tabSign==5){
                    mPurchaseManageFiveFragment.setDate(bundle);
                    //已完成
                }else if(tabSign==6){
                    mPurchaseManageSixFragment.setDate(bundle);
                    //已取消
                }else if(tabSign==7){
                    mPurchaseManageSevenFragment.setDate(bundle);
                }
            }
        }
    }

    /**
     * 接受消息分发,主要用来接收返回的关键字并显示
     * @param event
     */
    public void onEventMainThread(MessageEvent event){
        // EventBus calls this on the main thread for each posted MessageEvent, and only type
        // "purchaseManage" is handled. The bundle's signOne value becomes the badge on tab 1 and
        // signFour the badge on tab 2. Each is parsed as an integer and skipped when it is the
        // string "0".
        if(event!=null){
            if(event.getType().equals("purchaseManage")){
                Bundle bundle = event.getBundle();
                String signOneValue=bundle.getString("signOne");
                String signFourValue=bundle.getString("signFour");
                if(tabSign==0 || tabSign==1 || tabSign==2 || tabSign==3 || tabSign==4 || tabSign==5 || tabSign==6 || tabSign==7){
                    if(!signOneValue.equals("0")){
                        mTabs.showMsg(1,Integer.valueOf(signOneValue));
                    }
                }
                if(tabSign==0 || tabSign==1 || tabSign==2 || tabSign==3 || tabSign==4 || tabSign==5 || tabSign==6 || tabSign==7){
                    if(!signFourValue.equals("0")) {
                        mTabs.showMsg(2, Integer.valueOf(signFourValue));
                    }
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
