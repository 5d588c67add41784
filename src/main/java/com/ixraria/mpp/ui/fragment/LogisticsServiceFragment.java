/*
 * Shows a fixed screen whose submit text opens the logistics entrust screen; it fetches no data,
 * so finishCreateView does nothing.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.ui.activity.EntrustLogisticsActivity;

/*
 * 物流服务
 */
public class LogisticsServiceFragment extends BaseFragment {

    private TextView mSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_logistics_service;
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mSubmit = (TextView) view.findViewById(R.id.fragment_release_logistics_tv_submit);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EntrustLogisticsActivity with no bundle; taps are not passed through
                // AppUtils.isClickAllowed here.
                readyGo(EntrustLogisticsActivity.class);
            }
        });
    }

    @Override
    public void finishCreateView(Bundle state) {

    }

}
