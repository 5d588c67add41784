/*
 * Inflates the fragment_finance_service layout and does nothing else, since finishCreateView is
 * empty and no data is loaded.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;

public class FinanceServiceFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_finance_service;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {

    }
}
