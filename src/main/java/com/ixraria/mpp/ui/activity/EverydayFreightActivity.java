/*
 * Shows three freight price pages in a ViewPager with sliding tabs, plus two drop-down filters for
 * departure and destination. The first tap on a filter posts a request for the place lists. The
 * response handler fills the list that flag selects and opens its popup, and later taps open the
 * popup straight from the cached list. Choosing a place stores it in startPlace or endPlace.
 * check() then sends both values in a Bundle to the fragment of the tab currently selected, which
 * is tracked in tabSign.
 */
package com.ixraria.mpp.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.CoalListAdapter;
import com.ixraria.mpp.ui.fragment.EverydayFreightOneFragment;
import com.ixraria.mpp.ui.fragment.EverydayFreightThreeFragment;
import com.ixraria.mpp.ui.fragment.EverydayFreightTwoFragment;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EverydayFreightActivity extends BaseActivity {

    private List<EverydayFreightBean> allItems = new ArrayList<>();
    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;
    /**
     * Index of the page last selected, updated in onPageSelected. It starts at 0, matching the
     * page set first in initViewPagerData, and picks the fragment that check() updates.
     */
    private int tabSign;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles, in the same order as the fragments built in initFragments, so title i labels
     * fragment i.
     */
    private String[] mTitles = {"汽运价格", "铁运价格", "海运价格"};
    private List<String> mTitlesListData = new ArrayList<>();
    private LinearLayout mLayout;
    private PopupWindow mBeginPopupWindow;
    private PopupWindow mEndPopupWindow;
    private TextView mBeginAddress;
    private TextView mEndAddress;
    /**
     * Place lists for the two popups. onCreate seeds each with the "不限" entry first, so a size
     * above 1 means the server list has already been appended.
     */
    private List<String> mBeginAddressList = new ArrayList<>();
    private List<String> mEndAddressList = new ArrayList<>();
    /**
     * Kept as fields so check() can call setDate on the fragment behind the selected tab.
     */
    private EverydayFreightOneFragment everydayFreightOneFragment;
    private EverydayFreightTwoFragment everydayFreightTwoFragment;
    private EverydayFreightThreeFragment everydayFreightThreeFragment;

    /**
     * An empty string stands for no filter, and both values are sent to the fragments as they are.
     */
    private String startPlace = "";
    private String endPlace = "";
    /**
     * Set to "1" or "2" by the click listeners before a place-list request, so the response
     * handler knows which list to fill and which popup to open. Any value other than "1" takes the
     * destination branch.
     */
    private String flag;
    private static final String TAG = "EverydayFreightActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_everyday_freight;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("每日运价");

        // The adapter takes a List, so the title array is copied into mTitlesListData.
        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }
        // Fragments must exist before initViewPagerData hands mFragments to the adapter. That call
        // also needs mViewPager and mTabs to be bound by findViews already.
        setViewPagerData();
        initViewPagerData();
        setToolBarLeftBack();
        // The seed entries are added here, so each place list starts with "不限" before any server
        // entries.
        mBeginAddressList.add("不限");
        mEndAddressList.add("不限");
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.tabs);
        mBeginAddress = (TextView) findViewById(R.id.activity_everyday_freight_beginaddress);
        mEndAddress = (TextView) findViewById(R.id.activity_everyday_freight_endaddress);
        mLayout = (LinearLayout) findViewById(R.id.activity_supply_demand_info_ll_layout);
    }

    @Override
    public void setListener() {
        super.setListener();
        mBeginAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "1";
                // A list holding only the seed entry has not been loaded yet, so the request is
                // sent and the popup opens from initDataOnSucess. After that, the cached list is
                // shown without a request.
                if (mBeginAddressList != null && mBeginAddressList.size() > 1) {
                    initStartPop();
                } else {
                    getApi();
                }
            }
        });
        mEndAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "2";
                if (mEndAddressList != null && mEndAddressList.size() > 1) {
                    initEndPop();
                } else {
                    getApi();
                }
            }
        });
    }

    /**
     * Builds a new popup over mBeginAddressList on every call and shows the departure tab in white
     * while it is open.
     */
    private void initStartPop() {
        mBeginAddress.setBackgroundResource(R.color.white);
        mEndAddress.setBackgroundResource(R.color.tab_bg);
        View contentView = LayoutInflater.from(EverydayFreightActivity.this).inflate(R.layout.address_listview, null);
        CoalListAdapter coalListAdapter = new CoalListAdapter(EverydayFreightActivity.this, R.layout.coal_listview_item, mBeginAddressList);
        ListView mListView = (ListView) contentView.findViewById(R.id.listView);
        mListView.setAdapter(coalListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBeginPopupWindow != null) {
                    mBeginPopupWindow.dismiss();
                    mBeginAddress.setBackgroundResource(R.color.tab_bg);
                    mEndAddress.setBackgroundResource(R.color.tab_bg);
                }
                // Picking "不限" clears the filter: startPlace becomes "" and the label is reset.
                // Any other entry becomes both the filter value and the label.
                startPlace = mBeginAddressList.get(position);
                if ("不限".equals(startPlace)) {
                    startPlace = "";
                    mBeginAddress.setText("选择出发地");
                } else {
                    mBeginAddress.setText(startPlace);
                }
                check();
            }
        });
        // The true flag makes the popup focusable, so a touch outside it dismisses it, and the
        // dismiss listener below restores both tab backgrounds.
        mBeginPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mBeginPopupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        mBeginPopupWindow.setBackgroundDrawable(dw);
        int[] location = new int[2];
        mLayout.getLocationOnScreen(location);
        mBeginPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mBeginPopupWindow.isShowing()) {
                    mBeginAddress.setBackgroundResource(R.color.tab_bg);
                    mEndAddress.setBackgroundResource(R.color.tab_bg);
                }
            }
        });
        // Shown full width directly below mLayout.
        mBeginPopupWindow.showAsDropDown(mLayout);
    }

    /**
     * Works like initStartPop, but for the destination list, and it highlights the destination tab
     * instead.
     */
    private void initEndPop() {
        mBeginAddress.setBackgroundResource(R.color.tab_bg);
        mEndAddress.setBackgroundResource(R.color.white);
        View contentView = LayoutInflater.from(EverydayFreightActivity.this).inflate(R.layout.address_listview, null);
        CoalListAdapter coalListAdapter = new CoalListAdapter(EverydayFreightActivity.this, R.layout.coal_listview_item, mEndAddressList);

        ListView mListView = (ListView) contentView.findViewById(R.id.listView);
        mListView.setAdapter(coalListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEndPopupWindow != null) {
                    mEndPopupWindow.dismiss();
                    mBeginAddress.setBackgroundResource(R.color.tab_bg);
                    mEndAddress.setBackgroundResource(R.color.tab_bg);
                }
                endPlace = mEndAddressList.get(position);
                if ("不限".equals(endPlace)) {
                    endPlace = "";
                    mEndAddress.setText("请选择目的地");
                } else {
                    mEndAddress.setText(endPlace);
                }
                check();
            }
        });
        mEndPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mEndPopupWindow.setContentView(contentView);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        mEndPopupWindow.setBackgroundDrawable(dw);
        int[] location = new int[2];
        mLayout.getLocationOnScreen(location);
        mEndPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mEndPopupWindow.isShowing()) {
                    mBeginAddress.setBackgroundResource(R.color.tab_bg);
                    mEndAddress.setBackgroundResource(R.color.tab_bg);
                }
            }
        });
        // Unlike the departure popup, this one is aligned with Gravity.RIGHT against mLayout.
        mEndPopupWindow.showAsDropDown(mLayout, 0, 0, Gravity.RIGHT);

    }

    /**
     * Fetches both place lists in one call. Params are null, and the literal "noverify" goes where
     * the detail screen passes a computed signature. The URL is also the request code that
     * initDataOnSucess checks.
     */
    private void getApi() {
        getData("http://203.0.113.10/api/logistics/getStartEndPlaceList", null, "noverify", Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String requestCode, String response, Header[] headers) {
        super.initDataOnSucess(requestCode, response, headers);
        try {
            JSONObject object = new JSONObject(response);
            String code = object.getString("code");
            String msg = object.getString("msg");
            // Only code "200" is parsed; any other code, "-1" included, shows the server's msg
            // text.
            if (code.equals("200")) {
                if (requestCode.equals("http://203.0.113.10/api/logistics/getStartEndPlaceList")) {
                    // Both arrays are read whatever flag is, so either key missing throws and ends
                    // in the catch block.
                    JSONArray mStartPlaceArray = object.getJSONObject("data").getJSONArray("startPlaceList");
                    JSONArray mEndPlaceArray = object.getJSONObject("data").getJSONArray("endPlaceList");
                    // Entries are appended after the seed entry. This runs only while the list
                    // holds just the seed, because setListener skips the request otherwise.
                    if ("1".equals(flag)) {
                        for (int i = 0; i < mStartPlaceArray.length(); i++) {
                            String startPlace = mStartPlaceArray.get(i).toString();
                            mBeginAddressList.add(startPlace);
                        }
                        initStartPop();
                    } else {
                        for (int i = 0; i < mEndPlaceArray.length(); i++) {
                            String endPlace = mEndPlaceArray.get(i).toString();
                            mEndAddressList.add(endPlace);
                        }
                        initEndPop();
                    }
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(msg);
            } else {
                ToastUtil.makeText(msg);
            }
        } catch (Exception e) {
            // Bad JSON or a missing code, msg or data key lands here and shows a generic retry
            // message.
            ToastUtil.makeText("数据加载失败，请重试");
        }
    }

    @Override
    protected void initDataOnFailure(String requestCode, int code, String msg) {
        super.initDataOnFailure(requestCode, code, msg);
    }

    /**
     * Links tabs and pager both ways: a tab tap moves the pager, and a page change moves the tab
     * and records tabSign.
     */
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
                mTabs.setCurrentTab(position);
                tabSign = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
        // The limit equals the fragment count, 3, so no page is destroyed while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void setViewPagerData() {
        // initFragments appends to the existing mFragments and returns that same list, so the
        // assignment keeps one instance; calling it a second time would leave six fragments.
        mFragments = initFragments();
    }

    private ArrayList<Fragment> initFragments() {
        everydayFreightOneFragment = new EverydayFreightOneFragment();
        mFragments.add(everydayFreightOneFragment);

        everydayFreightTwoFragment = new EverydayFreightTwoFragment();
        mFragments.add(everydayFreightTwoFragment);

        everydayFreightThreeFragment = new EverydayFreightThreeFragment();
        mFragments.add(everydayFreightThreeFragment);

        return mFragments;
    }

    /**
     * Pushes the current filters only to the fragment of the selected tab; the other tabs keep
     * whatever they last received. For example, with tabSign 1, departure "A" picked and no
     * destination set, the second fragment gets startPlace "A" and endPlace "". A tabSign outside
     * 0 to 2 sends nothing.
     */
    private void check() {
        if (tabSign == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("startPlace", startPlace);
            bundle.putString("endPlace", endPlace);
            everydayFreightOneFragment.setDate(bundle);
        } else if (tabSign == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("startPlace", startPlace);
            bundle.putString("endPlace", endPlace);
            everydayFreightTwoFragment.setDate(bundle);
        } else if (tabSign == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("startPlace", startPlace);
            bundle.putString("endPlace", endPlace);
            everydayFreightThreeFragment.setDate(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
