/*
 * Shows settlement records in four status tabs and lets the user narrow the visible tab's list by
 * time range or sort it by amount. onCreate fills the title list and the fragment list before
 * initViewPagerData hands both to the adapter, which pairs them by index. The tab strip and pager
 * drive each other, and the page-change listener records the visible index in tabSign. Each choice
 * in the two drop-down popups is packed into a Bundle and passed to setDate on the fragment
 * matching tabSign. The toolbar's right text opens ApplyRefundPlanlistActivity.
 */
package com.ixraria.mpp.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.ui.fragment.SettlementManageAlreadyRefundFragment;
import com.ixraria.mpp.ui.fragment.SettlementManageCheckingFragment;
import com.ixraria.mpp.ui.fragment.SettlementManageRefuseFragment;
import com.ixraria.mpp.ui.fragment.SettlementManageStayRefundFragment;

import java.util.ArrayList;
import java.util.List;

public class SettlementManageActivity extends BaseActivity {
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;
    /**
     * Holds the four tab fragments in tab order. The adapter and the offscreen page limit both
     * read this list, so it must be filled before initViewPagerData runs.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Tab titles, which must line up by index with the fragments added in initFragments: under
     * review, pending refund, refunded, refund refused. Reordering one list without the other
     * mislabels the tabs.
     */
    private String[] mTitles = {"审核中","待退款","已退款","拒绝退款"};
    /**
     * List copy of mTitles, filled in onCreate, because the adapter takes a List rather than an
     * array.
     */
    private List<String> mTitlesListData = new ArrayList<>();

    /**
     * Holds whichever filter popup was built most recently; the option click handlers dismiss
     * through this field, so each new popup replaces the reference to the previous one.
     */
    private PopupWindow popupWindow;

    private TextView mTimeButton;
    private TextView mMoneyButton;

    /**
     * Each fragment is kept in its own field so that popup choices can call setDate on the
     * fragment for tabSign without looking it up in the pager.
     */
    private SettlementManageCheckingFragment settlementManageCheckingFragment;
    private SettlementManageStayRefundFragment settlementManageStayRefundFragment;
    private SettlementManageAlreadyRefundFragment settlementManageAlreadyRefundFragment;
    private SettlementManageRefuseFragment settlementManageRefuseFragment;

    /**
     * Index of the visible page, 0 to 3, set in onPageSelected. It starts at 0, which matches the
     * first page shown, and it decides which fragment receives a filter Bundle.
     */
    private int tabSign;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("结算管理");
        setToolBarRightTextIsShow(true,"申请退款");

        // Titles must be in the list before initViewPagerData builds the adapter.
        for (int i = 0; i < mTitles.length; i++){
            mTitlesListData.add(mTitles[i]);
        }

        setToolBarLeftBack();
        // Fragments are created before the adapter so that it receives all four. Swapping these
        // two calls would build the adapter and the offscreen limit from an empty list.
        setViewPagerData();
        initViewPagerData();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.tabs);
        mTimeButton = (TextView) findViewById(R.id.activity_settlement_manage_tv_time);
        mMoneyButton = (TextView) findViewById(R.id.activity_settlement_manage_tv_money);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTimePopupWindow();
            }
        });
        mMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMoneyPopupWindow();
            }
        });
        mToolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(ApplyRefundPlanlistActivity.class);
            }
        });
    }

    /**
     * Links the tab strip and the pager in both directions: a tab tap moves the pager, and a page
     * change moves the tab highlight and records tabSign. It uses mViewPager and mTabs, which only
     * findViews sets, and mFragments, which only setViewPagerData fills, so both must have run
     * first.
     */
    private void initViewPagerData() {
        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(mAdapter);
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
                // Recording tabSign here covers both swipes and tab taps, because a tab tap also
                // changes the page through setCurrentItem.
                mTabs.setCurrentTab(position);
                tabSign = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mViewPager.setCurrentItem(0);
        // With four fragments the limit is 4, which covers every other page, so no page is torn
        // down when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void setViewPagerData() {
        // initFragments appends to mFragments and returns that same list, so this assignment keeps
        // the same object. Each call adds four more fragments, and a second call would leave eight
        // entries.
        mFragments = initFragments();

    }

    /**
     * Creates one fragment per status, keeps each in its field for setDate, and appends them in
     * the same order as mTitles.
     */
    private ArrayList<Fragment> initFragments() {
        //审核中
        settlementManageCheckingFragment = new SettlementManageCheckingFragment();
        mFragments.add(settlementManageCheckingFragment);
        //待退款
        settlementManageStayRefundFragment = new SettlementManageStayRefundFragment();
        mFragments.add(settlementManageStayRefundFragment);
        //已退款
        settlementManageAlreadyRefundFragment = new SettlementManageAlreadyRefundFragment();
        mFragments.add(settlementManageAlreadyRefundFragment);
        //拒绝退款
        settlementManageRefuseFragment = new SettlementManageRefuseFragment();
        mFragments.add(settlementManageRefuseFragment);

        return mFragments;
    }

    /**
     * Builds a new time-range popup on each click and shows it under the time button. Each option
     * sets the button label, dismisses the popup and sends a Bundle whose only key is "time" to
     * the fragment for tabSign. The values are "1" for the last month, "3" for three months, "6"
     * for six months and "0" for all. The fragment fields are null until initFragments has run.
     */
    protected void initTimePopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(
                R.layout.popupwindow_time_settlement_manage, null);
        // 设置按钮的点击事件
        TextView time_one = (TextView) contentView.findViewById(R.id.popupwindow_time_one);
        TextView time_three = (TextView) contentView.findViewById(R.id.popupwindow_time_three);
        TextView time_oneyear = (TextView) contentView.findViewById(R.id.popupwindow_time_oneyear);
        TextView time_all = (TextView) contentView.findViewById(R.id.popupwindow_time_all);

        time_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeButton.setText("近一个月");

                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("time","1");
                // A tabSign outside 0 to 3 matches no branch, so the choice only changes the
                // button label and closes the popup.
                if (tabSign == 0){
                    settlementManageCheckingFragment.setDate(bundle);
                }else if (tabSign == 1){
                    settlementManageStayRefundFragment.setDate(bundle);
                }else if(tabSign == 2){
                    settlementManageAlreadyRefundFragment.setDate(bundle);
                }else if (tabSign == 3){
                    settlementManageRefuseFragment.setDate(bundle);
                }
            }
        });

        time_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeButton.setText("近三个月");

                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("time","3");
                if (tabSign == 0){
                    settlementManageCheckingFragment.setDate(bundle);
                }else if (tabSign == 1){
                    settlementManageStayRefundFragment.setDate(bundle);
                }else if(tabSign == 2){
                    settlementManageAlreadyRefundFragment.setDate(bundle);
                }else if (tabSign == 3){
                    settlementManageRefuseFragment.setDate(bundle);
                }
            }
        });

        time_oneyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option's label and its value, "6", both mean the last six months.
                mTimeButton.setText("近六个月");

                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("time","6");
                if (tabSign == 0){
                    settlementManageCheckingFragment.setDate(bundle);
                }else if (tabSign == 1){
                    settlementManageStayRefundFragment.setDate(bundle);
                }else if(tabSign == 2){
                    settlementManageAlreadyRefundFragment.setDate(bundle);
                }else if (tabSign == 3){
                    settlementManageRefuseFragment.setDate(bundle);
                }
            }
        });

        time_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeButton.setText("全部");

                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                // "0" is the value sent for the all option, with no time limit.
                bundle.putString("time","0");
                if (tabSign == 0){
                    settlementManageCheckingFragment.setDate(bundle);
                }else if (tabSign == 1){
                    settlementManageStayRefundFragment.setDate(bundle);
                }else if(tabSign == 2){
                    settlementManageAlreadyRefundFragment.setDate(bundle);
                }else if (tabSign == 3){
                    settlementManageRefuseFragment.setDate(bundle);
                }
            }
        });


        // The fourth argument makes the popup focusable, so it receives key events such as back.
        // MATCH_PARENT width with WRAP_CONTENT height drops it across the full width, sized to its
        // options.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);

        // A background drawable is set so that a touch outside the popup dismisses it; some older
        // platform versions do not do this without one.
        popupWindow.setBackgroundDrawable(colorDrawable);

        int[] pos = new int[2];
        mTimeButton.getLocationOnScreen(pos);

        // 设置好参数之后再show
        popupWindow.showAsDropDown(mTimeButton);

    }


    /**
     * Works the same way as the time popup, but with two sort options. Each sends a Bundle whose
     * only key is "amount": "max_to_min" for largest first and "min_to_max" for smallest first.
     * Because every Bundle carries a single key, a sort choice does not resend the chosen time
     * range, and a time choice does not resend the sort.
     */
    protected void initMoneyPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(
                R.layout.popupwindow_money_settlement_manage, null);
        // 设置按钮的点击事件
        TextView money_one = (TextView) contentView.findViewById(R.id.popupwindow_money_one);
        TextView money_two = (TextView) contentView.findViewById(R.id.popupwindow_money_two);

        money_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoneyButton.setText("金额从大到小");

                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("amount","max_to_min");
                if (tabSign == 0){
                    settlementManageCheckingFragment.setDate(bundle);
                }else if (tabSign == 1){
                    settlementManageStayRefundFragment.setDate(bundle);
                }else if(tabSign == 2){
                    settlementManageAlreadyRefundFragment.setDate(bundle);
                }else if (tabSign == 3){
                    settlementManageRefuseFragment.setDate(bundle);
                }
            }
        });

        money_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoneyButton.setText("金额从小到大");

                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("amount","min_to_max");
                if (tabSign == 0){
                    settlementManageCheckingFragment.setDate(bundle);
                }else if (tabSign == 1){
                    settlementManageStayRefundFragment.setDate(bundle);
                }else if(tabSign == 2){
                    settlementManageAlreadyRefundFragment.setDate(bundle);
                }else if (tabSign == 3){
                    settlementManageRefuseFragment.setDate(bundle);
                }
            }
        });


        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);

        popupWindow.setBackgroundDrawable(colorDrawable);

        int[] pos = new int[2];
        mMoneyButton.getLocationOnScreen(pos);

        // 设置好参数之后再show
        popupWindow.showAsDropDown(mMoneyButton);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settlement_manage;
    }
}
