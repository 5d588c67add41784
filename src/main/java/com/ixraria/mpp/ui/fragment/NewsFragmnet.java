/*
 * Builds the news page's tabs from a category list fetched from the server. onCreate calls getApi,
 * and on a successful reply initDataOnSucess creates one NewsPublicFragment per category, passing
 * that category's code as an argument and collecting its name as a tab title. initViewPagerData
 * then hands both lists to a FragmentAdapter on the child fragment manager. It also keeps the
 * SlidingTabLayout and the ViewPager pointing at the same position in both directions.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.NewsListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsFragmnet extends BaseFragment {
    private NewsPublicFragment newsPublicFragment;
    private ArrayList<Fragment> mFragments=new ArrayList<>();
    private String[] mTitles={"行业资讯","蒙川快讯","政策追踪","煤炭市场","独家观点","钢铁行业"};
    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;
    private static final String TAG = "NewsFragmnet";
    private List<NewsListBean> mNewsListBean;
    private List<String> mTitlesListData=new ArrayList<>();
    public static NewsFragmnet newInstance(){
        NewsFragmnet newsFragmnet = new NewsFragmnet();
        return newsFragmnet;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the view exists. Because initViewPagerData uses mViewPager and
        // mTabs set in findViews, the reply must be handled after findViews has run.
        getApi();
    }
    private void getApi() {
        String url = "http://203.0.113.10/api/article/getCategoryList";
        getData(url, null, "noverify", Verb.GET, 8);
    }
    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject json = new JSONObject(result);
            String code = json.getString("code");
            String message = json.getString("message");
            // Only "200" builds the tabs. "-1" shows the server message, other codes are ignored,
            // and any parsing error is printed and swallowed.
            if (code.equals("200")) {
                if(url.equals("http://203.0.113.10/api/article/getCategoryList")){
                    // Titles and fragments are appended in the same loop, so entry i of
                    // mTitlesListData labels entry i of mFragments. Neither list is cleared first,
                    // so another successful reply adds to the entries already there.
                    mNewsListBean = ParseUtil.parseDataToCollection(json.getJSONArray("data"),NewsListBean.class);
                    for (int i = 0; i < mNewsListBean.size(); i++) {
                        mTitlesListData.add(mNewsListBean.get(i).getCodeName());
                        newsPublicFragment = new NewsPublicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("code",mNewsListBean.get(i).getCodeNo());
                        newsPublicFragment.setArguments(bundle);
                        mFragments.add(newsPublicFragment);
                    }
                    initViewPagerData();
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void initDataOnFailure(String url, int statusCode, String errorResponse) {
        super.initDataOnFailure(url, statusCode, errorResponse);

    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }
    @Override
    public void findViews(View view) {
        super.findViews(view);
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_news_viewpager);
        mTabs = (SlidingTabLayout) view.findViewById(R.id.fragment_news_tabs);

    }
    @Override
    protected void setListener() {
        super.setListener();
    }
    private void initViewPagerData(){
        // The pages are nested inside this fragment, so they are managed by the child fragment
        // manager rather than the activity's.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(),mFragments,mTitlesListData);
        mViewPager.setAdapter(fragmentAdapter);
        mTabs.setViewPager(mViewPager);
        // Tab taps move the pager and page swipes move the tab indicator, so the two always show
        // the same position.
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
        // Opens on the first category in the server's order.
        mViewPager.setCurrentItem(0);
    }
    private void setViewPagerData() {
        mFragments = initFragments();
    }
    private ArrayList<Fragment> initFragments() {
        mFragments.add(new IndustryNewsFragment());
        mFragments.add(new MengChuanNewsFragment());
        mFragments.add(new PolicyNewsFragment());
        mFragments.add(new CoalMarketFragment());
        mFragments.add(new SolePointFragment());
        mFragments.add(new SteelFragment());
        return mFragments;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume: it resets the title, then sets the light-status-bar flag on API
        // levels 24 and up and resets the flags to visible below that.
        setCenterTitle("资讯");
        if(Build.VERSION.SDK_INT>23){
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void finishCreateView(Bundle state) {

    }
}
