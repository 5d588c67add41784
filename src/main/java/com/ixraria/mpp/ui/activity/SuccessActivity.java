/*
 * Shows a result screen whose content depends on the "type" extra. "one" and "three" show a plan
 * name, price and weight, "two" shows a plan name and order number, and any other value hides the
 * detail block and shows only the message. onCreate writes into the views, so findViews must
 * already have bound them when it runs. The single button reads the type and order data saved by
 * onCreate and uses them to go on to earnest-money payment, open the order list, or close the
 * screen.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

public class SuccessActivity extends BaseActivity {

    private TextView mButton;
    private TextView mHint;
    /**
     * This default is replaced by the "message" extra in every branch of onCreate.
     */
    private String message = "成功";
    private LinearLayout mLayout;
    private TextView mTvOne;
    private TextView mTvTwo;
    private TextView mTvThree;
    private String orderId;
    /**
     * The button compares this with "1" to decide on earnest-money payment; it is read only for
     * type "one".
     */
    private String needEarnestMoney;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each branch calls equals on the literal rather than on the extra, so a missing type
        // falls through to the last branch instead of throwing.
        if (getIntent() != null && "one".equals(getIntent().getExtras().getString("type"))) {
            orderId = getIntent().getExtras().getString("orderId");
            needEarnestMoney = getIntent().getExtras().getString("needEarnestMoney");
            String planName = getIntent().getExtras().getString("planname");
            String price = getIntent().getExtras().getString("price");
            String weight = getIntent().getExtras().getString("weight");
            type = getIntent().getExtras().getString("type");
            message = getIntent().getExtras().getString("message");
            mLayout.setVisibility(View.VISIBLE);
            mTvOne.setText("集采订单：" + planName);
            mTvTwo.setText("集采价格：" + price + "元/吨");
            mTvThree.setText("集采数量：" + weight + "吨");
            mHint.setText(message);
        } else if (getIntent() != null && "two".equals(getIntent().getExtras().getString("type"))) {
            type = getIntent().getExtras().getString("type");
            message = getIntent().getExtras().getString("message");
            String planName = getIntent().getExtras().getString("planname");
            String orderNo = getIntent().getExtras().getString("orderno");
            mHint.setText(message);
            // For type "two" mTvThree is never set, so it keeps its layout text.
            mLayout.setVisibility(View.VISIBLE);
            mTvOne.setText("集采订单：" + planName);
            mTvTwo.setText("订单编号：" + orderNo);
        } else if (getIntent() != null && "three".equals(getIntent().getExtras().getString("type"))) {
            type = getIntent().getExtras().getString("type");
            message = getIntent().getExtras().getString("message");
            String planName = getIntent().getExtras().getString("planname");
            String price = getIntent().getExtras().getString("price");
            String weight = getIntent().getExtras().getString("weight");
            mHint.setText(message);
            mLayout.setVisibility(View.VISIBLE);
            mTvOne.setText("代销订单：" + planName);
            mTvTwo.setText("代销价格：" + price + "元/吨");
            mTvThree.setText("代销数量：" + weight + "吨");
        } else {
            mLayout.setVisibility(View.GONE);
            // An empty type makes the button simply close the screen, and it keeps type.equals
            // from being called on null.
            type = "";
            message = getIntent().getExtras().getString("message");
            mHint.setText(message);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mButton = (TextView) findViewById(R.id.activity_success_button);
        mHint = (TextView) findViewById(R.id.activity_success_status);
        mLayout = (LinearLayout) findViewById(R.id.activity_success_ll_content);
        mTvOne = (TextView) findViewById(R.id.activity_success_tv_one);
        mTvTwo = (TextView) findViewById(R.id.activity_success_tv_two);
        mTvThree = (TextView) findViewById(R.id.activity_success_tv_three);
    }

    @Override
    public void setListener() {
        super.setListener();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: type "one" with needEarnestMoney "1" opens the payment screen and ends
                // this one through readyGoThenKill; with any other value it opens purchase
                // management on tab 2 and then finishes.
                if (type.equals("one")) {
                    //去支付定金
                    if (needEarnestMoney.equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId + "");
                        readyGoThenKill(StayPayEarnestMoneyActivity.class, bundle);
                    } else {
                        //这时候就需要去我的订单界面
                        Bundle bundle = new Bundle();
                        bundle.putInt("tab", 2);
                        readyGo(PurchaseManageActivity.class, bundle);
                        finish();
                    }
                } else if (type.equals("two")) {
                    finish();
                } else {
                    finish();
                }
            }
        });

        mHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_success;
    }

}
