/*
 * Shows a purchase order's actual settlement amount, suffixed with the yuan sign, and its
 * settlement date, from a PurchaseOrderBean passed as the serialized "bean" argument. onCreate
 * must have read the bean before findViews fills the two text views.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.utils.DateUtil;

public class CompleteDetailThreeFragment extends BaseFragment{


    private PurchaseOrderBean mOrderBean;
    private TextView mTotalAmount;

    private TextView mTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Left null when no arguments were given.
            mOrderBean = (PurchaseOrderBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void findViews(View contentView) {
        super.findViews(contentView);

        // Text is set right after binding, since finishCreateView is empty; the amount is
        // concatenated as it is, so 12.5 would show as "12.5元", and the date goes through
        // DateUtil.getDay.
        mTotalAmount = (TextView) contentView.findViewById(R.id.fragment_complete_detail_three_listview_item_tv_total_amount);
        mTime = (TextView) contentView.findViewById(R.id.fragment_complete_detail_three_listview_item_tv_time);
        //结算金额
        mTotalAmount.setText(mOrderBean.getActualSettlementAmt()+"元");
        //结算时间
        mTime.setText(DateUtil.getDay(mOrderBean.getSettlementDate()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_complete_detail_three;
    }

}
