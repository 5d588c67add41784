/*
 * Lets the user pick transaction record filters and hands them back to the activity that opened
 * it. The screen has three separate single-choice groups: a month range with four options, a
 * transaction type with four options and a transaction status with three options. Each option's
 * click handler highlights that option, sets the other options in its group back to the plain
 * style and stores the option's code string in the group's field. The confirm view puts the three
 * fields into the result intent and closes the screen. The caller therefore sees the last option
 * tapped in each group, or an empty string for a group that was never touched.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

/**
 * 交易记录 筛选
 */

public class TransactionRecordScreenActivity extends BaseActivity {

    /**
     * Month range options. After a click in this group only the clicked view is highlighted, and
     * its month count is stored in mounth.
     */
    private TextView mtvMoneyOne;
    private TextView mtvMoneyThree;
    private TextView mtvMoneySix;
    private TextView mtvMoneyTwelve;
    /**
     * Transaction type options. A click on one stores its fixed code in transType and resets the
     * other three.
     */
    private TextView mtvFill;
    private TextView mtvTake;
    private TextView mtvInandout;
    private TextView mtvRefund;
    /**
     * Transaction status options. This three-member group works the same way and writes to
     * transStatus.
     */
    private TextView mtvBegin;
    private TextView mtvSuccess;
    private TextView mtvFail;
    /**
     * Confirm view; its handler is the only path here that returns the chosen filters and closes
     * the screen.
     */
    private TextView mtvButton;

    /**
     * Chosen month count as a string, one of "1", "3", "6" or "12". It stays empty until a month
     * option is clicked, and that empty value is what the caller gets when no month was chosen.
     */
    private String mounth = "";
    /**
     * Code of the chosen transaction type, empty until a type option is clicked. No handler sets
     * it back to empty, so once a type is chosen it cannot be cleared on this screen.
     */
    private String transType = "";
    /**
     * Code of the chosen status, with the same empty default; like the other two fields, it cannot
     * be cleared once set.
     */
    private String transStatus = "";

    /**
     * Supplies the layout that findViews searches; every R.id used below must exist in it, or that
     * lookup returns null.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_record_screen;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("筛选");
        setToolBarLeftBack();
    }

    /**
     * Binds every option and the confirm view. setListener dereferences all twelve of these
     * fields, so this must run before it, or the first setOnClickListener call throws a
     * NullPointerException.
     */
    @Override
    protected void findViews() {
        super.findViews();
        mtvMoneyOne = findViewById(R.id.activity_transaction_record_screentv_money_one);
        mtvMoneyThree = findViewById(R.id.activity_transaction_record_screentv_money_three);
        mtvMoneySix = findViewById(R.id.activity_transaction_record_screentv_money_six);
        mtvMoneyTwelve = findViewById(R.id.activity_transaction_record_screentv_money_twelve);
        mtvFill = findViewById(R.id.activity_transaction_record_screentv_fill);
        mtvTake = findViewById(R.id.activity_transaction_record_screentv_take);
        mtvInandout = findViewById(R.id.activity_transaction_record_screentv_inandout);
        mtvRefund = findViewById(R.id.activity_transaction_record_screentv_refund);
        mtvBegin = findViewById(R.id.activity_transaction_record_screentv_begin);
        mtvSuccess = findViewById(R.id.activity_transaction_record_screentv_success);
        mtvFail = findViewById(R.id.activity_transaction_record_screentv_fail);
        mtvButton = findViewById(R.id.activity_transaction_record_screentv_button);

    }

    /**
     * Attaches one handler to each option and one to the confirm view. Within a group the handlers
     * mirror each other: the clicked view gets the blue background with white text, and its
     * siblings get the input border with black text. This keeps the styling in step with the
     * stored code. Adding an option to a group means adding a reset for it to every other handler
     * in that group.
     */
    @Override
    public void setListener() {
        super.setListener();
        mtvMoneyOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvMoneyOne.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvMoneyOne.setTextColor(getResources().getColor(R.color.white));
                mtvMoneyThree.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneySix.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneyTwelve.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneyThree.setTextColor(getResources().getColor(R.color.black));
                mtvMoneySix.setTextColor(getResources().getColor(R.color.black));
                mtvMoneyTwelve.setTextColor(getResources().getColor(R.color.black));
                // Stores the month count. If the user taps this option and then the three-month
                // option, the later handler restyles this view as unselected and overwrites the
                // value with "3", so only the last tap counts.
                mounth = "1";
            }
        });
        mtvMoneyThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvMoneyThree.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvMoneyThree.setTextColor(getResources().getColor(R.color.white));
                mtvMoneyOne.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneySix.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneyTwelve.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneyOne.setTextColor(getResources().getColor(R.color.black));
                mtvMoneySix.setTextColor(getResources().getColor(R.color.black));
                mtvMoneyTwelve.setTextColor(getResources().getColor(R.color.black));
                mounth = "3";
            }
        });
        mtvMoneySix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvMoneySix.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvMoneySix.setTextColor(getResources().getColor(R.color.white));
                mtvMoneyThree.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneyOne.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneyTwelve.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneyThree.setTextColor(getResources().getColor(R.color.black));
                mtvMoneyOne.setTextColor(getResources().getColor(R.color.black));
                mtvMoneyTwelve.setTextColor(getResources().getColor(R.color.black));
                mounth = "6";
            }
        });
        mtvMoneyTwelve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvMoneyTwelve.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvMoneyTwelve.setTextColor(getResources().getColor(R.color.white));
                mtvMoneyThree.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneySix.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneyOne.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvMoneyThree.setTextColor(getResources().getColor(R.color.black));
                mtvMoneySix.setTextColor(getResources().getColor(R.color.black));
                mtvMoneyOne.setTextColor(getResources().getColor(R.color.black));
                mounth = "12";
            }
        });
        // Type group handlers reset only mtvFill, mtvTake, mtvInandout and mtvRefund, which leaves
        // the month and status selections as they were.
        mtvFill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvFill.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvFill.setTextColor(getResources().getColor(R.color.white));
                mtvTake.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvInandout.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvRefund.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvTake.setTextColor(getResources().getColor(R.color.black));
                mtvInandout.setTextColor(getResources().getColor(R.color.black));
                mtvRefund.setTextColor(getResources().getColor(R.color.black));
                // The code goes into the result bundle unchanged, so it must match what the caller
                // expects for this option.
                transType = "F18001";
            }
        });
        mtvTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvTake.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvTake.setTextColor(getResources().getColor(R.color.white));
                mtvFill.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvInandout.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvRefund.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvFill.setTextColor(getResources().getColor(R.color.black));
                mtvInandout.setTextColor(getResources().getColor(R.color.black));
                mtvRefund.setTextColor(getResources().getColor(R.color.black));
                transType = "F18002";
            }
        });
        mtvInandout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvInandout.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvInandout.setTextColor(getResources().getColor(R.color.white));
                mtvFill.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvTake.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvRefund.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvFill.setTextColor(getResources().getColor(R.color.black));
                mtvTake.setTextColor(getResources().getColor(R.color.black));
                mtvRefund.setTextColor(getResources().getColor(R.color.black));
                transType = "F18003";
            }
        });
        mtvRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvRefund.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvRefund.setTextColor(getResources().getColor(R.color.white));
                mtvFill.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvTake.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvInandout.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvFill.setTextColor(getResources().getColor(R.color.black));
                mtvTake.setTextColor(getResources().getColor(R.color.black));
                mtvInandout.setTextColor(getResources().getColor(R.color.black));
                transType = "F18004";
            }
        });
        // Status group handlers follow the same pattern, with two siblings to reset instead of
        // three.
        mtvBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvBegin.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvBegin.setTextColor(getResources().getColor(R.color.white));
                mtvSuccess.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvFail.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvSuccess.setTextColor(getResources().getColor(R.color.black));
                mtvFail.setTextColor(getResources().getColor(R.color.black));
                // The status codes do not follow the order of the views: this first view stores
                // F19003, while the success and fail views store F19001 and F19002.
                transStatus = "F19003";
            }
        });
        mtvSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvSuccess.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvSuccess.setTextColor(getResources().getColor(R.color.white));
                mtvFail.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvBegin.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvFail.setTextColor(getResources().getColor(R.color.black));
                mtvBegin.setTextColor(getResources().getColor(R.color.black));
                transStatus = "F19001";
            }
        });
        mtvFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtvFail.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mtvFail.setTextColor(getResources().getColor(R.color.white));
                mtvBegin.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvSuccess.setBackgroundResource(R.drawable.shape_corner_border_input);
                mtvBegin.setTextColor(getResources().getColor(R.color.black));
                mtvSuccess.setTextColor(getResources().getColor(R.color.black));
                transStatus = "F19002";
            }
        });
        // Sends back the current selections whether or not any option was clicked; an untouched
        // group arrives as an empty string.
        mtvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The receiving side must read these exact keys, including the spelling "mounth".
                // A key renamed here and not there comes back as no value.
                bundle.putString("mounth", mounth);
                bundle.putString("transType", transType);
                bundle.putString("transStatus", transStatus);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Uses result code 2 rather than RESULT_OK (-1), so a caller that checks only for
                // RESULT_OK would ignore these filters.
                setResult(2, intent);
                // Calling finish right after setResult is what delivers this intent to a caller
                // that started the screen for a result.
                finish();
            }
        });
    }

}
