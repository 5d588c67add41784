/*
 * Shows the fragment_order_info layout and does no work of its own once the view is created.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;

public class OrderInfoFragment extends BaseFragment {
    @Override
    public void finishCreateView(Bundle state) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_info;
    }
}
