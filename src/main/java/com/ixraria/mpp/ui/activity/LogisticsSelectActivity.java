/*
 * Shows the 选择物流 screen: onCreate sets its title and back button, and getLayoutId returns the
 * layout resource for it.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

/**
 * @Description : 选择物流的界面
 */
public class LogisticsSelectActivity extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("选择物流");
        setToolBarLeftBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics_select;
    }
}
