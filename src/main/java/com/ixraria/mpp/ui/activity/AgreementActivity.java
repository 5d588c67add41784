/*
 * Shows the service agreement screen: the layout comes from getLayoutId, and onCreate only sets
 * the centered toolbar title and a back button on the left.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

/**
 * 服务协议（注册页进入）
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("服务协议");
        setToolBarLeftBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }
}
