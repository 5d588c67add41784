/*
 * Shows the same purchase-detail layout with its title and back button, but loads no data, so
 * every view keeps the values set in the layout.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

/*
*集采详情
* */
public class PurchaseDetailsActivity extends BaseActivity{


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("集采详情");
        setToolBarLeftBack();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_details;
    }
}
