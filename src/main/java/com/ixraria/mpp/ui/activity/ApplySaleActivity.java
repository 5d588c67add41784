/*
 * Shows a screen with the activity_applysale layout, titled 申请代销, that has only a back button on
 * its toolbar.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

public class ApplySaleActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_applysale;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("申请代销");
        setToolBarLeftBack();
    }
}
