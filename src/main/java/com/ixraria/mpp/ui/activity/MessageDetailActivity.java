/*
 * Shows a message detail screen with a centered title and a back button; its content comes only
 * from the layout returned by getLayoutId.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

public class MessageDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCenterTitle("消息详情");
        setToolBarLeftBack();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }
}
