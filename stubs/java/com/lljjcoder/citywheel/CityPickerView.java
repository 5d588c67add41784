/*
 * 替身（stand-in）：代替 CityPicker 库（com.lljjcoder）的 citywheel.CityPickerView。
 * 不是原库代码，只实现本项目用到的部分。省市区数据取自类路径上的 city_data.json（与本类同包）。
 */
package com.lljjcoder.citywheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级联动的滚轮选择框：从 CityConfig 设置的默认省市区开始，
 * 换省份时城市跟着换，换城市时区县跟着换；点“确定”回调 onSelected，点“取消”回调 onCancel。
 */
public class CityPickerView {

    private static final String DATA_FILE = "city_data.json";
    private static List<ProvinceBean> sProvinces;

    private final CityConfig mConfig;
    private OnCityItemClickListener mListener;
    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;
    private NumberPicker mDistrictPicker;

    public CityPickerView(CityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 弹出选择框
     */
    public void show() {
        final List<ProvinceBean> provinces = loadProvinces();
        Context context = mConfig.context;
        // Shown in a Dialog with platform NumberPicker wheels, where the library uses a
        // PopupWindow with its own WheelView.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        // 标题栏：取消  标题  确定
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(mConfig.titleBackgroundColor);
        TextView cancel = createTitleText(context, "取消", mConfig.cancelTextColor);
        titleBar.addView(cancel);
        TextView title = createTitleText(context, mConfig.title, mConfig.titleTextColor);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = createTitleText(context, "确定", mConfig.confirmTextColor);
        titleBar.addView(confirm);
        root.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        mProvincePicker = createWheel(context, wheels, mConfig.provinceCyclic);
        mCityPicker = createWheel(context, wheels, mConfig.cityCyclic);
        mDistrictPicker = createWheel(context, wheels, mConfig.districtCyclic);
        root.addView(wheels);

        // 默认选中：名称相同或以设置的名称开头（如“北京”对“北京市”）；找不到时选第一项
        setItems(mProvincePicker, provinces, mConfig.defaultProvince);
        setItems(mCityPicker, currentCities(provinces), mConfig.defaultCity);
        setItems(mDistrictPicker, currentDistricts(provinces), mConfig.defaultDistrict);

        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(mCityPicker, currentCities(provinces), null);
                setItems(mDistrictPicker, currentDistricts(provinces), null);
            }
        });
        mCityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(mDistrictPicker, currentDistricts(provinces), null);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    ProvinceBean province = provinces.get(mProvincePicker.getValue());
                    CityBean city = province.getCityList().get(mCityPicker.getValue());
                    List<DistrictBean> districts = city.getDistrictList();
                    DistrictBean district = districts.isEmpty() ? null : districts.get(mDistrictPicker.getValue());
                    mListener.onSelected(province, city, district);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mConfig.showBackground) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
    }

    private List<CityBean> currentCities(List<ProvinceBean> provinces) {
        return provinces.get(mProvincePicker.getValue()).getCityList();
    }

    private List<DistrictBean> currentDistricts(List<ProvinceBean> provinces) {
        return currentCities(provinces).get(mCityPicker.getValue()).getDistrictList();
    }

    private TextView createTitleText(Context context, String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private NumberPicker createWheel(Context context, LinearLayout wheels, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Below API 29 NumberPicker has no setTextColor or setTextSize, so the configured
        // textColor and textSize are ignored on those systems, unlike the library's own wheels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(mConfig.textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mConfig.textSize,
                    context.getResources().getDisplayMetrics()));
        }
        picker.setWrapSelectorWheel(cyclic);
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 滚轮换成 items 的名称，选中名为 selected 的一项
     */
    private void setItems(NumberPicker picker, List<?> items, String selected) {
        String[] names = new String[Math.max(items.size(), 1)];
        names[0] = "";
        int selectedIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).toString();
            if (selected != null && selected.length() > 0 && selectedIndex == 0 && names[i].startsWith(selected)) {
                selectedIndex = i;
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(selectedIndex);
    }

    /**
     * 读类路径上的省市区数据（只读一次）
     */
    private static synchronized List<ProvinceBean> loadProvinces() {
        if (sProvinces != null) {
            return sProvinces;
        }
        List<ProvinceBean> provinces = new ArrayList<>();
        try {
            JSONArray provinceArray = new JSONObject(readData()).getJSONArray("province");
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject province = provinceArray.getJSONObject(i);
                JSONArray cityArray = province.getJSONArray("city");
                List<CityBean> cities = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    JSONArray areaArray = city.getJSONArray("area");
                    List<DistrictBean> districts = new ArrayList<>();
                    for (int k = 0; k < areaArray.length(); k++) {
                        districts.add(new DistrictBean(areaArray.getString(k)));
                    }
                    cities.add(new CityBean(city.getString("name"), districts));
                }
                provinces.add(new ProvinceBean(province.getString("name"), cities));
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("省市区数据读取失败: " + DATA_FILE, e);
        }
        sProvinces = provinces;
        return provinces;
    }

    private static String readData() throws IOException {
        InputStream in = CityPickerView.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IOException("找不到 " + DATA_FILE);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
