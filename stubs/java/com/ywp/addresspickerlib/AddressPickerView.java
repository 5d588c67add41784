/*
 * 替身（stand-in）：代替 AddressPicker 库（com.ywp.addresspickerlib）的 AddressPickerView。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.ywp.addresspickerlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 省、市、区逐级选择的地址选择器。省份列表由 initProvinceData 给出；
 * 选了省份后经 EventBus 发 MessageEvent("city", 省份编码)，选了城市后发 MessageEvent("district", 城市编码)，
 * 使用者取到下一级列表后用 initCityData(列表, "city" 或 "county") 交回。
 * 顶部三个标签显示已选的省、市、区，点标签回到那一级重选；选齐三级后点“确定”回调
 * OnAddressPickerSureListener（地址文字及省、市、区编码）。
 */
public class AddressPickerView extends LinearLayout {

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;

    /**
     * 点“确定”的回调
     */
    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String provinceCode, String cityCode, String areaCode);
    }

    private final TextView[] mTabs = new TextView[3];
    private ListView mListView;
    // 各级的列表和已选项
    private final List<List<YwpAddressBean.AddressItemBean>> mLevelItems = new ArrayList<>();
    private final YwpAddressBean.AddressItemBean[] mSelected = new YwpAddressBean.AddressItemBean[3];
    private int mLevel = LEVEL_PROVINCE;
    private OnAddressPickerSureListener mOnAddressPickerSureListener;

    public AddressPickerView(Context context) {
        super(context);
        init(context);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < 3; i++) {
            mLevelItems.add(new ArrayList<YwpAddressBean.AddressItemBean>());
        }

        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        for (int i = 0; i < mTabs.length; i++) {
            final int level = i;
            TextView tab = new TextView(context);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(dp(12), dp(12), dp(12), dp(12));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(level);
                }
            });
            mTabs[i] = tab;
            tabBar.addView(tab);
        }
        addView(tabBar);

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(mLevelItems.get(mLevel).get(position));
            }
        });
        addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setGravity(Gravity.CENTER);
        sure.setTextColor(Color.WHITE);
        sure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sure.setBackgroundColor(Color.parseColor("#1E88E5"));
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });
        addView(sure, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        showLevel(LEVEL_PROVINCE);
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        mOnAddressPickerSureListener = listener;
    }

    /**
     * 给出省份列表，从省份选起
     */
    public void initProvinceData(List<YwpAddressBean.AddressItemBean> provinceList) {
        setLevelItems(LEVEL_PROVINCE, provinceList);
        showLevel(LEVEL_PROVINCE);
    }

    /**
     * 交回下一级列表：type 为 "city" 是城市列表，为 "county" 是区县列表
     */
    public void initCityData(List<YwpAddressBean.AddressItemBean> list, String type) {
        int level = "city".equals(type) ? LEVEL_CITY : LEVEL_DISTRICT;
        setLevelItems(level, list);
        showLevel(level);
    }

    private void setLevelItems(int level, List<YwpAddressBean.AddressItemBean> list) {
        List<YwpAddressBean.AddressItemBean> items = mLevelItems.get(level);
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    private void onItemSelected(YwpAddressBean.AddressItemBean item) {
        int level = mLevel;
        mSelected[level] = item;
        // 上一级换了，下面各级重选
        for (int i = level + 1; i < mSelected.length; i++) {
            mSelected[i] = null;
            mLevelItems.get(i).clear();
        }
        if (level == LEVEL_PROVINCE) {
            showLevel(LEVEL_CITY);
            EventBus.getDefault().post(new MessageEvent("city", item.getCode()));
        } else if (level == LEVEL_CITY) {
            showLevel(LEVEL_DISTRICT);
            EventBus.getDefault().post(new MessageEvent("district", item.getCode()));
        } else {
            showLevel(LEVEL_DISTRICT);
        }
    }

    private void onSure() {
        if (mSelected[LEVEL_DISTRICT] == null) {
            Toast.makeText(getContext(), "请选择省、市、区", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mOnAddressPickerSureListener != null) {
            String address = mSelected[LEVEL_PROVINCE].getName() + mSelected[LEVEL_CITY].getName()
                    + mSelected[LEVEL_DISTRICT].getName();
            mOnAddressPickerSureListener.onSureClick(address, mSelected[LEVEL_PROVINCE].getCode(),
                    mSelected[LEVEL_CITY].getCode(), mSelected[LEVEL_DISTRICT].getCode());
        }
    }

    /**
     * 列表显示第 level 级，并刷新顶部标签
     */
    private void showLevel(int level) {
        mLevel = level;
        List<YwpAddressBean.AddressItemBean> items = mLevelItems.get(level);
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < items.size(); i++) {
            names.add(items.get(i).getName());
            if (items.get(i) == mSelected[level]) {
                checked = i;
            }
        }
        mListView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            mListView.setItemChecked(checked, true);
        }

        for (int i = 0; i < mTabs.length; i++) {
            // 一级只有在上一级选了之后才出现
            boolean reachable = i == LEVEL_PROVINCE || mSelected[i - 1] != null;
            mTabs[i].setVisibility(reachable ? VISIBLE : GONE);
            mTabs[i].setText(mSelected[i] == null ? "请选择" : mSelected[i].getName());
            mTabs[i].setTextColor(i == level ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
