/*
 * Supplies only a layout for this fragment; finishCreateView does nothing, so the screen shows
 * that static layout.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;

public class MyPartackSaleFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_partack_sale;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {

    }
}
