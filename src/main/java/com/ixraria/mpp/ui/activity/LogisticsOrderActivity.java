/*
 * Shows the order confirmation screen titled 委托物流. findViews binds the submit button, and
 * setListener makes each tap open a DialogUtil dialog announcing that the order was published.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.utils.DialogUtil;

/**
 * @Description : 确定订单页面
 */
public class LogisticsOrderActivity extends BaseActivity {
    private TextView mSubmit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("委托物流");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mSubmit = (TextView) findViewById(R.id.activity_logistics_order_tv_submit);
    }

    @Override
    public void setListener() {
        super.setListener();
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailog();
            }
        });
    }
    private void showDailog() {
        // The dialog offers "继续发布" as the confirm button, wired to myOkOnClickListener, and
        // "查看当前订单" as the cancel button, wired to myCancelOnClickListener. The -1 argument is
        // passed through to DialogUtil unchanged.
        DialogUtil.showDialog(LogisticsOrderActivity.this,"提示","您的订单已经发布成功！",-1,"继续发布","查看当前订单",myOkOnClickListener,myCancelOnClickListener);
    }
    View.OnClickListener myOkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    View.OnClickListener myCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics_order;
    }
}
