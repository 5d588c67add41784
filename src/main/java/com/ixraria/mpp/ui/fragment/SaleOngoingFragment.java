/*
 * Tab page that inflates the same fragment_salestay layout; finishCreateView performs no setup or
 * data loading.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;

/**
 * 正在撮合
 */
public class SaleOngoingFragment extends BaseFragment {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_salestay;
    }

    @Override
    public void finishCreateView(Bundle state) {

    }
}
