/*
 * Shows the goods-information screen, whose single button opens LogisticsSelectActivity.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

public class EntrustLogisticsNextActivity extends BaseActivity {
    private TextView mNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("货物信息");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mNext = (TextView) findViewById(R.id.activity_entrust_logistics_next);
    }

    @Override
    public void setListener() {
        super.setListener();
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next screen without passing any data and without finishing this one.
                readyGo(LogisticsSelectActivity.class);
            }
        });
    }

    /**
     * 配置布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_entrust_logistics_next;
    }
}
