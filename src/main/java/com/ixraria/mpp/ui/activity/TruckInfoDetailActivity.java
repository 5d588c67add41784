/*
 * Shows the activity_truckinfo_detail layout under a centred title with a back button; nothing in
 * this class loads data into it.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

/**
 * 车辆信息详情
 */

public class TruckInfoDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("车辆详情");
        setToolBarLeftBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_truckinfo_detail;
    }
}
