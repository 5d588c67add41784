/*
 * Shows a detail screen built from the activity_salestay_detail layout, titled 详情页, with a back
 * button in the toolbar; it loads no data.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

public class SaleStayDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("详情页");
        setToolBarLeftBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_salestay_detail;
    }
}
