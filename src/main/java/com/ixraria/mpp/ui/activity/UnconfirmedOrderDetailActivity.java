/*
 * Shows the activity_unconfirme_order_detail layout with a centred title and back button; this
 * class only picks the layout and sets up the toolbar.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

/**
 * 待确认订单详情
 */

public class UnconfirmedOrderDetailActivity extends BaseActivity{

    @Override
    public int getLayoutId() {
        return R.layout.activity_unconfirme_order_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("待确认订单详情");
        setToolBarLeftBack();
    }


}
