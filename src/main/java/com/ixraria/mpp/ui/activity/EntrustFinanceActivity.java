/*
 * Shows the entrusted financing screen: it sets the centred title and back button over the
 * activity_entrust_finance layout and adds no further behaviour.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

/** 委托融资 */
public class EntrustFinanceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("委托融资");
        setToolBarLeftBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_entrust_finance;
    }
}
