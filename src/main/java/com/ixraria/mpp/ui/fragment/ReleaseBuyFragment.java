/*
 * Gives its layout resource to the base fragment and does nothing once the view has been created.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;

public class ReleaseBuyFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_release_buy;
    }

    @Override
    public void finishCreateView(Bundle state) {

    }
}
