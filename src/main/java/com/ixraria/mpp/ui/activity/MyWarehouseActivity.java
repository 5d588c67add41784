/*
 * Shows warehouse tonnage totals plus three tabbed fragments for goods to redeem, goods awaiting
 * delivery and goods already shipped out. onCreate copies the tab titles and starts one POST
 * request. On success, four tonnage values from the reply's "data" object go into text views. When
 * initDataOnFinish runs, the fragments are created and attached to the ViewPager and
 * SlidingTabLayout. The filter text opens MyWarehouseScreenActivity for a result, and the returned
 * bundle goes to the fragment whose index is stored in tabSign.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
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
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.fragment.MyWarehouseAlreadOutgoingFragment;
import com.ixraria.mpp.ui.fragment.MyWarehousePendingDeliveryFragment;
import com.ixraria.mpp.ui.fragment.MyWarehouseRedeemFragment;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：仓库管理（待赎货、待提货、已出库）
 */
public class MyWarehouseActivity extends BaseActivity {
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Titles and fragments reach FragmentAdapter as separate lists, so this order must match the
     * order in which initFragments adds the fragments.
     */
    private String[] mTitles = {"待赎货", "待提货", "已出库"};
    private List<String> mTitlesListData = new ArrayList<>();
    private MyWarehouseRedeemFragment myWarehouseRedeemFragment;
    private MyWarehousePendingDeliveryFragment myWarehousePendingDeliveryFragment;
    private MyWarehouseAlreadOutgoingFragment myWarehouseAlreadOutgoingFragment;
    /**
     * Holds the index of the page last selected, updated in onPageSelected. It starts at 0,
     * matching the first page shown.
     */
    private int tabSign;
    private TextView mTvTotalWeight;
    private TextView mTvStayWeight;
    private TextView mTvCanWeight;
    private TextView mTvOutWeight;
    private TextView mTvScreen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("仓库管理");
        setToolBarLeftBack();
        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }
        getApi();
        setToolBarLeftBack();
    }

    private void getApi() {
        // The request sends no parameters. Its URL is also the key initDataOnSucess compares
        // against to pick this reply's handler.
        getData("http://203.0.113.10/api/user/myWarehouse", null, "noverify", Verb.POST, 8);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.tabs);
        this.mTvTotalWeight = (TextView) findViewById(R.id.activity_my_warehouse_tv_total_weight);
        this.mTvStayWeight = (TextView) findViewById(R.id.activity_my_warehouse_tv_stay_weight);
        this.mTvCanWeight = (TextView) findViewById(R.id.activity_my_warehouse_tv_can_weight);
        this.mTvOutWeight = (TextView) findViewById(R.id.activity_my_warehouse_tv_out_weight);
        this.mTvScreen = (TextView) findViewById(R.id.activity_my_warehouse_screen);
    }

    @Override
    public void setListener() {
        super.setListener();
        this.mTvScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is checked in onActivityResult, together with result code 2,
                // which MyWarehouseScreenActivity sets when its button is pressed.
                readyGoForResult(MyWarehouseScreenActivity.class, 1);
            }
        });
    }

    private void initViewPagerData() {
        // The adapter is built from the list filled by setViewPagerData, so that method must run
        // first or the pager has no pages.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(fragmentAdapter);
        mTabs.setViewPager(mViewPager);
        // The tab and pager listeners keep each other in step. A tab tap moves the pager, and a
        // swipe moves the tab highlight and records tabSign.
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
                tabSign = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The offscreen limit that follows equals the fragment count, which is 3 after one
        // initFragments call. This keeps every page alive, with its filter state, while the user
        // swipes.
        mViewPager.setCurrentItem(0);

        //设置缓存数量
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void setViewPagerData() {
        //实例化并添加Fragment
        mFragments = initFragments();
    }

    /**
     * New fragments are appended to the existing mFragments, and that same list is returned, so
     * setViewPagerData's assignment keeps one list object. Each call adds three entries.
     */
    private ArrayList<Fragment> initFragments() {
        //实例化并添加Fragment
        myWarehouseRedeemFragment = new MyWarehouseRedeemFragment();
        mFragments.add(myWarehouseRedeemFragment);
        myWarehousePendingDeliveryFragment = new MyWarehousePendingDeliveryFragment();
        mFragments.add(myWarehousePendingDeliveryFragment);
        myWarehouseAlreadOutgoingFragment = new MyWarehouseAlreadOutgoingFragment();
        mFragments.add(myWarehouseAlreadOutgoingFragment);
        return mFragments;
    }

    @Override
    protected void initDataOnSucess(String api, String allData, Header[] headers) {
        super.initDataOnSucess(api, allData, headers);
        try {
            // Each of the four goods values is read as a long and shown with a tonne suffix, so a
            // totalGoods of 120 shows as "120吨". A missing key throws and is swallowed, which
            // leaves the text views as they were.
            JSONObject object = new JSONObject(allData);
            String code = object.getString("code");
            String msg = object.getString("message");
            if (code.equals("200")) {
                if (api.equals("http://203.0.113.10/api/user/myWarehouse")) {
                    JSONObject dataObject = object.getJSONObject("data");
                    Long totalGoods = dataObject.getLong("totalGoods");
                    Long unredeemGoods = dataObject.getLong("unredeemGoods");
                    Long extractGoods = dataObject.getLong("extractGoods");
                    Long outGoods = dataObject.getLong("outGoods");
                    //设置数据
                    mTvTotalWeight.setText(totalGoods.toString() + "吨");
                    mTvStayWeight.setText(unredeemGoods.toString() + "吨");
                    mTvCanWeight.setText(extractGoods.toString() + "吨");
                    mTvOutWeight.setText(outGoods.toString() + "吨");
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(msg);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(msg);
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void initDataOnFailure(String api, int statusCode, String error) {
        super.initDataOnFailure(api, statusCode, error);
    }


    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        setViewPagerData();
        initViewPagerData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, and the redeem fragment must exist, meaning the pager was already
        // built in initDataOnFinish. The bundle carries planName, planCode, startTime and endTime.
        // It goes only to the fragment at index tabSign: 0 is redeem, 1 is pending delivery, 2 is
        // shipped out.
        if (resultCode == 2 && requestCode == 1 && myWarehouseRedeemFragment != null) {
            Bundle bundle = data.getExtras();
            //赎货
            if (tabSign == 0) {
                myWarehouseRedeemFragment.setDate(bundle);
            } else if (tabSign == 1) {
                //提货
                myWarehousePendingDeliveryFragment.setDate(bundle);
            } else if (tabSign == 2) {
                //出库
                myWarehouseAlreadOutgoingFragment.setDate(bundle);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_warehouse;
    }
}
