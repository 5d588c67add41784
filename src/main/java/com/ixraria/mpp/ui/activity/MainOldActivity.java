/*
 * Sets up a bottom-navigation main screen built on AHBottomNavigation. onCreate builds all five
 * fragments up front into a list whose order matches the five navigation items. It places the
 * first fragment with replace and then sets up the bar. Each tab selection hides the fragment at
 * currentTabIndex, adds the target if it is not yet added, and shows it. currentTabIndex is then
 * updated, so that index and the visible fragment always move together.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.ui.fragment.HomeFragment;
import com.ixraria.mpp.ui.fragment.MyFragment;
import com.ixraria.mpp.ui.fragment.NewsFragmnet;
import com.ixraria.mpp.ui.fragment.PurchaseFragment;
import com.ixraria.mpp.ui.fragment.ServiceFragment;
import com.ixraria.mpp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainOldActivity extends BaseActivity {
    private static final long KEY_BACK_MILLIES = 1000;
    FrameLayout content;
    private long mCacheMillis;
    /**
     * Index i holds the fragment for navigation item i; onTabSelected relies on this matching
     * order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the fragment currently shown; it starts at 0 to match the fragment placed in
     * onCreate.
     */
    private int currentTabIndex;
    AHBottomNavigation mAhBottomNavigation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragments are created eagerly so the list is complete before any tab selection can read
        // it.
        HomeFragment homeFragment = HomeFragment.newInstance();
        ServiceFragment settingFragment = ServiceFragment.newInstance();
        NewsFragmnet moreFragment = NewsFragmnet.newInstance();
        MyFragment myFragment = MyFragment.newInstance();

        fragments.add(homeFragment);
        fragments.add(settingFragment);
        fragments.add(new PurchaseFragment());
        fragments.add(moreFragment);
        fragments.add(myFragment);


        // The list must be filled before this and before initBottomNav, because the tab listener
        // indexes into it.
        showFragment(fragments.get(0));
        initBottomNav();
    }

    @Override
    public void findViews() {
        super.findViews();
        content = (FrameLayout) findViewById(R.id.content);
        // Both views must be bound here; initBottomNav dereferences mAhBottomNavigation.
        mAhBottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_old;
    }

    private void initBottomNav() {
        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem("首页", R.mipmap.tab_home_default);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem("服务", R.mipmap.tab_service_default);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem("集采", R.mipmap.tab_caiji);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem("资讯", R.mipmap.tab_news_default);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem("我的", R.mipmap.tab_my_default);

        // Add items
        mAhBottomNavigation.addItem(item1);
        mAhBottomNavigation.addItem(item2);
        mAhBottomNavigation.addItem(item3);
        mAhBottomNavigation.addItem(item4);
        mAhBottomNavigation.addItem(item5);

        mAhBottomNavigation.setColored(false);
        mAhBottomNavigation.setForceTint(false);
        mAhBottomNavigation.setBehaviorTranslationEnabled(true);
        mAhBottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        mAhBottomNavigation.setAccentColor(getResources().getColor(R.color.bg_tab));
        mAhBottomNavigation.setInactiveColor(getResources().getColor(R.color.gray_dark));
        // Set current item programmatically
        mAhBottomNavigation.setCurrentItem(0);
        mAhBottomNavigation.setTitleTextSize(40f, 40f);
        mAhBottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.bottom_tab_bar_color));
        mAhBottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Reselecting the current tab skips the transaction. Example: from tab 0,
                // selecting 3 hides fragment 0, adds fragment 3 on its first visit, and shows it;
                // currentTabIndex becomes 3.
                if (currentTabIndex != position) {
                    FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                    transition.hide(fragments.get(currentTabIndex));
                    // isAdded prevents a second add of a fragment that was shown before; it is
                    // simply shown again.
                    if (!fragments.get(position).isAdded()) {
                        transition.add(R.id.content, fragments.get(position));
                    }
                    transition.show(fragments.get(position)).commit();
                }
                currentTabIndex = position;
                return true;
            }
        });
    }

    /**
     * Uses replace for the initial fragment; later switches use hide and show so the other
     * fragments keep their state.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curr = System.currentTimeMillis();
            // With the 1000 ms window, a first press shows the exit toast and a second press
            // within that second finishes the activity.
            if (curr - mCacheMillis > KEY_BACK_MILLIES) {
                mCacheMillis = curr;
                ToastUtil.makeText(R.string.app_exit);
                return false;
            } else {
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime = 0;

    /**
     * 退出程序
     */
    private void exitApp() {
        // Same double-press pattern as onKeyDown but with a 2000 ms window tracked in exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.makeText("再按一次退出");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
