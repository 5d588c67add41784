/*
 * A screen whose only behaviour is one text view that acts as a button. findViews looks it up in
 * the inflated layout, and setListener makes a tap on it open EntrustSaleActivity through readyGo.
 * finishCreateView does nothing, so the screen makes no request and keeps no data.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.ui.activity.EntrustSaleActivity;

public class SaleServiceFragment extends BaseFragment {


    private TextView mButton;

    @Override
    public void finishCreateView(Bundle state) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sale_service;
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mButton = view.findViewById(R.id.fragment_sale_service_tv_release_sale);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(EntrustSaleActivity.class);
            }
        });
    }
}
