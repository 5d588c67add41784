/*
 * Shows supply listings and want-to-buy listings as two tabbed pages, with area, coal-type and
 * price filters that are sent to whichever page is showing. onCreate fills the tab titles, creates
 * both fragments and then attaches them to the pager; a page change records the page index in
 * tabSign. Each filter tap opens a picker: a city wheel for area, a list popup for coal type, or a
 * popup of price ranges. The chosen value goes into a one-key Bundle (price uses two keys), which
 * is handed to the current fragment's setDate. The coal-type list and the price popup both use the
 * popupWindow field, which each opening replaces.
 */
package com.ixraria.mpp.ui.activity;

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
import com.ixraria.mpp.ui.adapter.CoalListAdapter;
import com.ixraria.mpp.ui.fragment.SupplyGoodsFragment;
import com.ixraria.mpp.ui.fragment.WantToBuyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 供需信息首页
 */
public class SupplyDemandInfoActivity extends BaseActivity {
    private static final String TAG = "SupplyDemandInfoActivity";
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;
    /**
     * Holds the pager's fragments in tab order, so index 0 is the supply page and index 1 is the
     * want-to-buy page, the same numbering tabSign uses.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"供货信息", "求购信息"};
    private List<String> mTitlesListData = new ArrayList<>();//用来加载tab栏数据
    private TextView mAddress, mCoalType, mPrice;// 地区, 煤种, 价格
    private SupplyGoodsFragment supplyGoodsFragment;
    private WantToBuyFragment wantToBuyFragment;
    private LinearLayout mLayout;

    private PopupWindow popupWindow;
    private CoalListAdapter adapter;
    private ListView listView;
    /**
     * Index of the page on screen, written only by onPageSelected; it starts at 0, matching the
     * first page, and any value other than 0 or 1 makes the filter handlers send nothing.
     */
    private int tabSign;

    /**
     * Last chosen filter values; coaltype holds a 1-based position in arrayCoalType as text, not
     * the name.
     */
    private String address = "", price = "", coaltype = "";
    /**
     * Backing list for the coal-type adapter, refilled from arrayCoalType by initDate each time
     * the coal-type popup opens.
     */
    private List<String> list = new ArrayList<String>();
    private String[] arrayCoalType = {"原煤", "炼焦煤", "动力煤", "无烟煤", "1/3精煤", "低硫肥煤", "喷吹煤"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("供需信息");
        setToolBarLeftBack();

        // The titles are copied into a List because FragmentAdapter takes a List rather than the
        // array.
        for (int i = 0; i < mTitles.length; i++) {// for 循环 用来对viewpager加载数据
            mTitlesListData.add(mTitles[i]);
        }
        // The fragments must exist before initViewPagerData passes mFragments to the adapter;
        // swapping these two calls would give the pager an empty list.
        setViewPagerData();// 初始化viewpagerFragment
        initViewPagerData();// viewpager加载初始数据
    }

    @Override
    protected void findViews() {
        super.findViews();
        mViewPager = (ViewPager) findViewById(R.id.activity_supplyinfo_viewpager);
        mTabs = (SlidingTabLayout) findViewById(R.id.activity_supplyinfo_tabs);

        mAddress = (TextView) findViewById(R.id.activity_supply_demand_info_tv_address);
        mCoalType = (TextView) findViewById(R.id.activity_supply_demand_info_tv_coaltype);
        mPrice = (TextView) findViewById(R.id.activity_supply_demand_info_tv_price);
        mLayout = findViewById(R.id.activity_supply_demand_info_ll_layout);
    }

    @Override
    public void setListener() {
        super.setListener();
        //地区查询
        mAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        //煤种查询
        mCoalType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDate();
                initPop();
            }
        });
        //价格查询
        mPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMoneyPopupWindow();
            }
        });
    }

    /**
     * Links the pager and the tab strip both ways and starts on the first page; mViewPager and
     * mTabs must already be set when this runs.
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
                mTabs.setCurrentTab(position);//根据Viewpager同步tab栏
                tabSign = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(0);//开始显示第一页

    }

    private void setViewPagerData() {
        mFragments = initFragments();
    }

    /**
     * Adds to the existing field list and returns that same list, so the assignment in
     * setViewPagerData keeps the same instance; the two fragments are also kept in fields so that
     * check and the price handlers can call setDate on them directly.
     */
    private ArrayList<Fragment> initFragments() {

        supplyGoodsFragment = new SupplyGoodsFragment();
        mFragments.add(supplyGoodsFragment);

        wantToBuyFragment = new WantToBuyFragment();
        mFragments.add(wantToBuyFragment);

        return mFragments;
    }


    private void show() {
        // Three-level province/city/district wheel with cyclic columns and a preset default
        // selection; a new picker is built on every tap.
        CityConfig cityConfig = new CityConfig.Builder(SupplyDemandInfoActivity.this)
                .title("")
                .province("直辖市")//默认选中省份
                .city("北京")//默认选中城市
                .district("房山区")//默认选中地区
                .titleBackgroundColor("#E9E9E9")
                .textSize(16)
                .titleTextColor("#585858")
                .textColor("#000000")
                .confirTextColor("#0000FF")
                .cancelTextColor("#000000")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示三级联动
                .showBackground(false)
                .visibleItemsCount(5)
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                .itemPadding(31)//设置item间的间隔大小
                .setCityInfoType(CityConfig.CityInfoType.BASE)//设置城市数据源
                .build();

        CityPickerView mPickerView = new CityPickerView(cityConfig);
        mPickerView.show();
        mPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // With a district, the three parts are joined and sent as the "address" filter;
                // without one, only the province and city text is stored in address and no filter
                // is sent.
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

    /**
     * Depends on initDate having just filled list, because the adapter reads list at construction.
     */
    private void initPop() {
        View btView;
        LayoutInflater factory = LayoutInflater.from(this);
        btView = factory.inflate(R.layout.coal_listview, null);

        adapter = new CoalListAdapter(SupplyDemandInfoActivity.this, R.layout.coal_listview_item, list);
        listView = (ListView) btView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null)
                    popupWindow.dismiss();

                // The position is turned into a 1-based string, so tapping the second entry,
                // position 1, sends coaltype "2".
                coaltype = (position + 1) + "";
                check("coaltype");
            }
        });

        // The popup is focusable, spans the full width and wraps its height, and replaces any
        // previous popupWindow.
        popupWindow = new PopupWindow(btView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(btView);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(dw);

        int a[] = new int[2];
        mLayout.getLocationOnScreen(a);
        // Opens directly below the filter bar mLayout.
        popupWindow.showAsDropDown(mLayout);
    }

    /**
     * Clears first, so opening the popup again does not append the seven types a second time.
     */
    private void initDate() {
        if (0 < list.size()) {
            list.clear();
        }
        for (int i = 0; i < arrayCoalType.length; i++) {
            list.add(arrayCoalType[i]);
        }
    }

    /**
     * Sends one filter key to the fragment of the current tab; str selects which field goes into
     * the Bundle, and each call carries only that one key.
     */
    private void check(String str) {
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
     * 设置 PopupWindow
     */
    protected void initMoneyPopupWindow() {
        // 获取自定义布局文件popupwindow_supply_demand_info.xml的视图
        View customView = getLayoutInflater().inflate(R.layout.popupwindow_supply_demand_info, null,
                false);


        TextView one = customView.findViewById(R.id.popupwindow_one);
        TextView two = customView.findViewById(R.id.popupwindow_two);
        TextView three = customView.findViewById(R.id.popupwindow_three);
        TextView four = customView.findViewById(R.id.popupwindow_four);
        TextView five = customView.findViewById(R.id.popupwindow_five);
        TextView six = customView.findViewById(R.id.popupwindow_six);
        TextView all = customView.findViewById(R.id.popupwindow_all);

        // The six range buttons send minPrice/maxPrice pairs 0–200, 200–400, 400–600, 600–800,
        // 800–1000 and 1000 with an empty maxPrice; "all" sends both as empty strings.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is read when the click happens, and by then it refers to the popup
                // created at the end of this method, so the price popup is the one dismissed.
                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("minPrice", "0");
                bundle.putString("maxPrice", "200");

                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("minPrice", "200");
                bundle.putString("maxPrice", "400");

                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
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
        four.setOnClickListener(new View.OnClickListener() {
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
        five.setOnClickListener(new View.OnClickListener() {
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
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("minPrice", "1000");
                // Only this range leaves maxPrice empty while giving a minPrice.
                bundle.putString("maxPrice", "");

                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("minPrice", "");
                // Both bounds empty, unlike the ranged buttons.
                bundle.putString("maxPrice", "");

                if (tabSign == 0) {
                    supplyGoodsFragment.setDate(bundle);
                } else if (tabSign == 1) {
                    wantToBuyFragment.setDate(bundle);
                }
            }
        });

        // 创建PopupWindow实例
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(dw);

        int location[] = new int[2];
        mLayout.getLocationOnScreen(location);

        // Opens below the filter bar, in the same place as the coal-type list.
        popupWindow.showAsDropDown(mLayout);
    }

    /**
     * Supplies the layout in which findViews looks up the pager, the tabs, the three filter labels
     * and mLayout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_supply_demand_info;
    }

}
