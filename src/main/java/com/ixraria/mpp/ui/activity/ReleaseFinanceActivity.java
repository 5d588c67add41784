/*
 * Shows the activity_release_finance layout through BaseActivity and adds no behavior.
 */
package com.ixraria.mpp.ui.activity;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

public class ReleaseFinanceActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_finance;
    }
}
