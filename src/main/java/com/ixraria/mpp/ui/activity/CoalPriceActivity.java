/*
 * Fetches a list of price-origin entries, then builds one tab and one CoalPriceInfoFragment per
 * entry, passing the entry's text as the fragment's coalId argument. findViews shows the loading
 * state and starts the request. On a "200" reply the entries fill mTitlesListData, initFragments
 * builds the matching fragments in the same order, and initViewPagerData hands both lists to a
 * FragmentAdapter and keeps tabs and pager in step. Other codes toast the reply's msg text, and
 * "408" also passes UserInfoActivity to readyGo.
 */
package com.ixraria.mpp.ui.activity;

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
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.fragment.CoalPriceInfoFragment;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoalPriceActivity extends BaseActivity {

    private static final String TAG = "CoalPriceActivity";
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;
    /**
     * Filled by initFragments and passed to the adapter; the fragment at index i pairs with the
     * title at index i in mTitlesListData.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitlesListData = new ArrayList<>();
    private ProgressActivity progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("煤炭价格");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.activity_coalprice_viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.activity_coalprice_tabs);
        progress = (ProgressActivity) findViewById(R.id.progress);
        // The request starts from findViews, so the loading view stays up until a reply or a
        // failure for this url calls showContent.
        progress.showLoading();
        getDataApi();
    }

    private void initViewPagerData() {
        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(mAdapter);
        mTabs.setViewPager(mViewPager);
        // Selecting a tab moves the pager, and selecting a page moves the tab strip, so both stay
        // on the same index; reselecting a tab does nothing.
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
        // Starts on the first page, which holds the first entry of the reply.
        mViewPager.setCurrentItem(0);
    }

    private void getDataApi() {
        getData("http://203.0.113.10/api/coalPrice/getPriceOriginList", null, "noverify", Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject jobj = new JSONObject(result);
            String code = jobj.getString("code");
            // The text is read from the msg key; a reply that lacks it throws even when its code
            // is "200", and it ends in the catch with the data-failure toast.
            String message = jobj.getString("msg");
            progress.showContent();
            if (code.equals("200")) {
                progress.showContent();
                mTabs.setVisibility(View.VISIBLE);
                if (url.equals("http://203.0.113.10/api/coalPrice/getPriceOriginList")) {
                    JSONArray jsonArray = jobj.getJSONArray("data");
                    // Each element is converted with toString, so a number 3 becomes "3"; titles
                    // are appended and never cleared, so a second successful reply adds its
                    // entries after the first.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mTitlesListData.add(jsonArray.get(i).toString());
                    }
                    setViewPagerData();
                    initViewPagerData();
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("410")) {
                ToastUtil.makeText(message);
            } else if (code.equals("408")) {
                ToastUtil.makeText(message);
                readyGo(UserInfoActivity.class);
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progress.showContent();
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // A status code of -1 finishes the screen, and the url check below still runs afterwards,
        // so the failure toast can appear as well.
        if (statusCode == -1) {
            finish();
        }
        if (url.equals("http://203.0.113.10/api/coalPrice/getPriceOriginList")) {
            progress.showContent();
            ToastUtil.makeText("获取数据失败");
        }
    }

    private void setViewPagerData() {
        mFragments = initFragments();
    }

    /**
     * Appends to mFragments in place and returns that same list, so the assignment in
     * setViewPagerData keeps the reference that the adapter receives.
     */
    private ArrayList<Fragment> initFragments() {
        for (int i = 0; i < mTitlesListData.size(); i++) {
            CoalPriceInfoFragment newsFragment = new CoalPriceInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("coalId", mTitlesListData.get(i).toString());
            newsFragment.setArguments(bundle);
            mFragments.add(newsFragment);
        }
        return mFragments;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coalprice;
    }
}
