/*
 * Screen whose own code only supplies a layout: each lifecycle, view-lookup, listener and
 * network-callback override just calls the BaseActivity version, so all behaviour comes from the
 * base class.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

import cz.msebera.android.httpclient.Header;

public class CoalPriceDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        super.findViews();
    }


    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    protected void initDataOnSucess(String url, String responseBody, Header[] headers) {
        super.initDataOnSucess(url, responseBody, headers);
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String error_msg) {
        super.initDataOnFailure(url, statusCode, error_msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // The base class inflates this layout, so changing the screen's look means editing
        // activity_coalprice_detail.
        return R.layout.activity_coalprice_detail;
    }
}
