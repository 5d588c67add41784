/*
 * Runs the coal supply-and-demand screen: a tab strip tied to a ViewPager of four fragments, with
 * a filter bar above the first two. Choices made in a city picker and in two drop-down popups
 * (coal type and price) are put into Bundles and passed through setDate. They go to the supply or
 * the want-to-buy fragment, whichever tabSign names; the page-change listener keeps tabSign in
 * step with the visible page. A release button opens a dialog, and MessageEvents received between
 * onCreate and onDestroy start the matching release activity. A tip overlay shows on each resume
 * until it is tapped once, which is saved in preferences.
 */
package com.ixraria.mpp.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.ui.adapter.CoalListAdapter;
import com.ixraria.mpp.ui.fragment.MyPartyFragment;
import com.ixraria.mpp.ui.fragment.MyReleaseFragment;
import com.ixraria.mpp.ui.fragment.ReleaseGoodsOneActivity;
import com.ixraria.mpp.ui.fragment.SupplyGoodsFragment;
import com.ixraria.mpp.ui.fragment.WantToBuyFragment;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 供需信息页面
 */
public class SupplyAndDemandActivity extends BaseActivity {

    private static final String TAG = "SupplyAndDemandActivity";
    private TextView mAddress;
    private TextView mCoalType;
    private TextView mPrice;
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;
    /**
     * Tab titles given to FragmentAdapter, filled from mTitles in onCreate before the adapter is
     * built.
     */
    private List<String> mTitlesListData = new ArrayList<>();
    /**
     * Pages in tab order; initFragments appends to this same list object and returns it.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"供货信息", "求购信息", "我的发布", "我的参与"};
    /**
     * Held in their own fields because check() and the price handlers call setDate on these two
     * pages directly.
     */
    private SupplyGoodsFragment supplyGoodsFragment;
    private WantToBuyFragment wantToBuyFragment;
    /**
     * Filter values kept between a picker callback and check(); address is the joined province,
     * city and district text.
     */
    private String address = "";
    private String price = "";
    /**
     * Coal-type code as a string: the 1-based position of the tapped item in arrayCoalType.
     */
    private String coaltype = "";
    private CoalListAdapter adapter;
    private ListView listView;
    /**
     * Shared by the coal-type and price popups; each open replaces it, and each item handler
     * dismisses whichever popup it holds at that moment.
     */
    private PopupWindow popupWindow;
    /**
     * Backing list for the coal-type adapter, refilled from arrayCoalType by initDate before each
     * popup opens.
     */
    private List<String> list = new ArrayList<>();
    private LinearLayout mLayout;
    /**
     * The order here fixes the coal-type codes sent to the fragments, since item i is sent as i+1.
     */
    private String[] arrayCoalType = new String[]{"原煤", "炼焦煤", "动力煤", "无烟煤",
            "1/3精煤", "低硫肥煤", "喷吹煤"};
    /**
     * Index of the selected page, 0 until the page listener first fires; only 0 and 1 route a
     * filter anywhere.
     */
    private int tabSign;
    /**
     * Overlay for the one-time tip, shown or hidden in onResume from the is_show_gongxu
     * preference.
     */
    private RelativeLayout tipsLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_supply_demand_info;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("煤炭供需");
        setToolBarLeftBack();
        setToolBarRightRelease(true);
        // Titles are added in the same order as the fragments. Index 0 is supply and index 1 is
        // want-to-buy, matching the tabSign values that check() and the price handlers test; 2 and 3
        // are the user's own posts and the ones joined, where the filter bar is hidden.
        int len = mTitles.length;
        for (int i = 0; i < len; i++) {
            mTitlesListData.add(mTitles[i]);
        }
        // Fragments are created first so that the adapter built in the next call already holds all
        // four pages.
        setViewPagerData();
        initViewPagerData();
        // Registration here is paired with the unregister in onDestroy; events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = findViewById(R.id.activity_supplyinfo_viewpager);
        mTabs = findViewById(R.id.activity_supplyinfo_tabs);
        mAddress = findViewById(R.id.activity_supply_demand_info_tv_address);
        mCoalType = findViewById(R.id.activity_supply_demand_info_tv_coaltype);
        mPrice = findViewById(R.id.activity_supply_demand_info_tv_price);
        mLayout = findViewById(R.id.activity_supply_demand_info_ll_layout);
        tipsLayout = findViewById(R.id.dialog_tips_layout);
    }

    @Override
    public void setListener() {
        super.setListener();
        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address filter comes from the three-wheel city picker.
                show();
            }
        });

        mCoalType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is refilled before the popup is built, so the adapter it wraps always
                // has the current entries.
                initDate();
                initPop();
            }
        });

        mPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new price popup is built on each tap and replaces the one in popupWindow.
                initMoneyPopupWindow();
            }
        });

        mRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowReleaseDailog();
            }
        });

        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving false makes onResume keep the tip hidden on later visits, not just now.
                PreferenceUtil.put("is_show_gongxu", false);
                tipsLayout.setVisibility(View.GONE);
            }
        });

    }
    //初始化ViewPager的数据
    private void initViewPagerData() {
        // The adapter receives mFragments and mTitlesListData, which share index order, so each
        // title labels its own page.
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(adapter);
        mTabs.setViewPager(mViewPager);
        // Tab taps move the pager and page changes move the tab, so the two stay aligned whether
        // the user taps or swipes.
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
                // Recorded so the filter handlers know which list to update.
                tabSign = position;
                // Pages 2 and 3 take no filters, so the whole filter bar is hidden there.
                if (position==2||position==3){
                    mLayout.setVisibility(View.GONE);
                }else{
                    mLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starting on page 0 matches tabSign's default of 0, so filters go to the supply fragment
        // before any swipe.
        mViewPager.setCurrentItem(0);
    }

    //设置ViewPager的数据
    private void setViewPagerData() {

        mFragments = initFragments();

    }

    /**
     * Adds to the existing mFragments instead of a new list, so a second call would append four
     * more pages to the same list.
     */
    private ArrayList<Fragment> initFragments() {
        supplyGoodsFragment = new SupplyGoodsFragment();
        mFragments.add(supplyGoodsFragment);
        wantToBuyFragment = new WantToBuyFragment();
        mFragments.add(wantToBuyFragment);
        mFragments.add(new MyReleaseFragment());
        mFragments.add(new MyPartyFragment());
        return mFragments;
    }

    private void show() {
        // The picker opens preset to the given province, city and district, with three cyclic
        // wheels and five visible rows each.
        CityConfig cityConfig = new CityConfig.Builder(this).title("")
                .province("直辖市")
                .city("北京")
                .district("房山区")
                .titleBackgroundColor("#E9E9E9")
                .textSize(16)
                .titleTextColor("#585858")
                .textColor("#000000")
                .confirTextColor("#0000FF")
                .cancelTextColor("#000000")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(false)
                .visibleItemsCount(5)
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                .itemPadding(31)
                .setCityInfoType(CityConfig.CityInfoType.BASE)
                .build();

        CityPickerView pickerView = new CityPickerView(cityConfig);
        pickerView.show();
        pickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Only a full three-level pick sends a filter; with a null district the shorter
                // address is stored but nothing is sent until a later check("address").
                if (district != null) {
                    address = province.toString() + city.toString() + district.toString();
                    check("address");
                } else {
                    address = province.toString() + city.toString();
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initPop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.coal_listview, null);
        // The adapter wraps the shared list field, so it shows whatever initDate last put there.
        adapter = new CoalListAdapter(this, R.layout.coal_listview_item, list);
        listView = popView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The guard covers a null popupWindow; the field is assigned further down in this
                // method, before the popup is shown.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Codes are 1-based positions: tapping 动力煤, at position 2, stores "3" and sends it
                // to the current tab's fragment.
                coaltype = position + 1+"";
                check("coaltype");
            }
        });


        //设置PopupWindow的宽
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置PopupWindow的View
        popupWindow.setContentView(popView);
        //为PopupWindow添加背景颜色
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        // Gives the focusable popup a white background drawable of its own.
        popupWindow.setBackgroundDrawable(dw);
        //获取控件相对屏幕的绝对坐标
        int[] location = new int[2];
        mLayout.getLocationOnScreen(location);
        //将PopupWindow显示在指定控件的下方
        popupWindow.showAsDropDown(mLayout);

    }

    private void initDate() {
        // Clearing first keeps the list at exactly arrayCoalType.length entries, however many
        // times the popup is opened.
        if (list.size() > 0) {
            list.clear();
        }
        for (int i = 0; i < arrayCoalType.length; i++) {
            list.add(arrayCoalType[i]);
        }
    }

    /**
     * Sends only the named filter, as a Bundle holding one key; on pages 2 and 3 nothing is sent.
     * For example, check("coaltype") on page 1 gives wantToBuyFragment a Bundle with just
     * coaltype.
     */
    private void check(String str) {
        //传递筛选条件给Fragment
        if (tabSign == 0) {
            Bundle bundle = new Bundle();
            if (str.equals("address")) {
                bundle.putString("address", address);
                supplyGoodsFragment.setDate(bundle);
            } else if (str.equals("coaltype")) {
                bundle.putString("coaltype", coaltype);
                supplyGoodsFragment.setDate(bundle);
            } else if (str.equals("price")) {
                bundle.putString("price", price);
                supplyGoodsFragment.setDate(bundle);
            }
        } else if (tabSign == 1) {
            Bundle bundle = new Bundle();
            if (str.equals("address")) {
                bundle.putString("address", address);
                wantToBuyFragment.setDate(bundle);
            } else if (str.equals("coaltype")) {
                bundle.putString("coaltype", coaltype);
                wantToBuyFragment.setDate(bundle);

            } else if (str.equals("price")) {
                bundle.putString("price", price);
                wantToBuyFragment.setDate(bundle);
            }
        }


    }

    /**
     * Builds the price drop-down. Each of its seven options sends a minPrice/maxPrice pair to the
     * current tab's fragment: 0–200, 200–400, 400–600, 600–800, 800–1000, then 1000 with an empty
     * max, and the all option with both empty.
     */
    protected void initMoneyPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_supply_demand_info, null);
        final TextView popupwindow_one = view.findViewById(R.id.popupwindow_one);
        final TextView popupwindow_two = view.findViewById(R.id.popupwindow_two);
        final TextView popupwindow_three = view.findViewById(R.id.popupwindow_three);
        final TextView popupwindow_four = view.findViewById(R.id.popupwindow_four);
        final TextView popupwindow_five = view.findViewById(R.id.popupwindow_five);
        final TextView popupwindow_six = view.findViewById(R.id.popupwindow_six);
        final TextView popupwindow_all = view.findViewById(R.id.popupwindow_all);

        popupwindow_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is assigned near the end of this method, before the popup can be
                // clicked, so this dismiss closes this same popup.
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("minPrice", "0");
                bundle.putString("maxPrice", "200");
                // Same routing as check(): page 0 goes to supply and page 1 to want-to-buy, while
                // other pages get nothing.
                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });

        popupwindow_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                // Bands share their edges: 200 is the max of the first option and the min of this
                // one.
                bundle.putString("minPrice", "200");
                bundle.putString("maxPrice", "400");
                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });

        popupwindow_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("minPrice", "400");
                bundle.putString("maxPrice", "600");
                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });

        popupwindow_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("minPrice", "600");
                bundle.putString("maxPrice", "800");
                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });

        popupwindow_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("minPrice", "800");
                bundle.putString("maxPrice", "1000");
                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });

        popupwindow_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("minPrice", "1000");
                // Only the min is set for the top band; maxPrice is sent empty.
                bundle.putString("maxPrice", "");
                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });

        popupwindow_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                // Both bounds are sent empty, the same pair for either tab.
                bundle.putString("minPrice", "");
                bundle.putString("maxPrice", "");
                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });

        // Created after the listeners are attached; the focusable flag lets the popup take input
        // focus while it is open.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        int[] location = new int[2];
        mLayout.getLocationOnScreen(location);

        // Drops down right under the filter bar, so the popup lines up with its three filter
        // buttons.
        popupWindow.showAsDropDown(mLayout);
    }

    private void ShowReleaseDailog() {
        // The release-type dialog is built by DialogUtil; the user's choice comes back as a
        // MessageEvent.
        DialogUtil.releaseDialog(SupplyAndDemandActivity.this);

    }

    /**
     * EventBus calls this on the main thread for each MessageEvent. A "sell" event opens the goods
     * release flow and a "buy" event opens the want-to-buy flow, both with order 0; any other type
     * is ignored.
     */
    public void onEventMainThread(MessageEvent event) {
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
    protected void onResume() {
        super.onResume();
        //弹出新手引导
        if (PreferenceUtil.getBoolean("is_show_gongxu", true)) {
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery to this finished activity, balancing the register
        // in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
