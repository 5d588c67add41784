/*
 * Bank card management screen whose single add row opens OpenTradeAccountActivity. findViews binds
 * that row and setListener wires its click, each after calling its base implementation.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

public class AddBankcardActivity extends BaseActivity {

    /**
     * The add-card row; assigned in findViews and dereferenced in setListener, so findViews must
     * run first.
     */
    private LinearLayout mBindBankcard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("银行卡管理");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mBindBankcard = (LinearLayout) findViewById(R.id.activity_add_bankcard_ll_addbankcard);
    }

    @Override
    public void setListener() {
        super.setListener();
        mBindBankcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(OpenTradeAccountActivity.class);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_bankcard;
    }
}
