/*
 * 替身（stand-in）：代替 CityPicker 库（com.lljjcoder）的 Interface.OnCityItemClickListener。
 */
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/**
 * 省市区选择结果的回调
 */
public interface OnCityItemClickListener {

    /** 点了确定；所选城市没有区县时 district 为 null */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    /** 点了取消 */
    void onCancel();
}
