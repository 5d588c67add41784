/*
 * Shows a centralized purchase's status from a "type" extra. A value of "1" gets the subscribe
 * banner and a visible button. Any other value, including a missing extra, gets the completed
 * banner and hides the button.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

public class PurchasesubScribeActivity extends BaseActivity {

    private TextView mTvButton;
    private TextView mTvBanner;
    private RelativeLayout mRlBanner;
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_entrust_purchase_scribe;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("集采详情");
        setToolBarLeftBack();
        // type stays null when there are no extras.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type");
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mRlBanner = (RelativeLayout) findViewById(R.id.activity_entrus_purchase_scribe_rl_banner);
        mTvBanner = (TextView) findViewById(R.id.activity_entrus_purchase_scribe_tv_banner);
        mTvButton = (TextView) findViewById(R.id.activity_entrus_purchase_scribe_tv_button);
    }
    /**
     * Applied in onResume, so banner and button are set again each time the screen returns to the
     * foreground. "1".equals also handles a null type.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if("1".equals(type)){
            mRlBanner.setBackgroundResource(R.mipmap.icon_purchase_detail_subscribe);
            mTvBanner.setText("认购中");
            mTvButton.setVisibility(View.VISIBLE);
        }else{
            mRlBanner.setBackgroundResource(R.mipmap.icon_purchase_detail_complete);
            mTvBanner.setText("已完成");
            mTvButton.setVisibility(View.GONE);
        }
    }

}
