/*
 * Lists settlement records, each with plan name, amount and formatted apply date, plus a
 * check-detail link. A tap on the link passes the row position and its bean to the
 * CallBackSettleManageListener given at construction, which decides how to react.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.SettlementManageBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 结算管理 适配器
 */
public class SettlementManageAdapter extends CommonAdapter<SettlementManageBean> {

    /**
     * Fixed at construction; it must be non-null because each detail tap calls it.
     */
    private final CallBackSettleManageListener callBackSettleManageListener;

    public interface CallBackSettleManageListener {
        void onClick(int position, SettlementManageBean item);
    }

    public SettlementManageAdapter(Context context, int layoutId, List<SettlementManageBean> mData, CallBackSettleManageListener listener) {
        super(context, layoutId, mData);
        this.callBackSettleManageListener = listener;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, SettlementManageBean item, int position) {
        // The amount is shown as the bean returns it with 元 appended, and the apply date goes
        // through DateUtil.getSMillon.
        helper.setText(R.id.fragment_settlement_manage_checking_tv_planname, item.getPlanName())  // 计划名称
                .setText(R.id.fragment_settlement_manage_checking_tv_amount, item.getAmount() + "元") // 金额
                .setText(R.id.fragment_settlement_manage_checking_tv_time, DateUtil.getSMillon(item.getApplyDate())); // 申请时间
    }

    @Override
    public void setListensers(View view, final SettlementManageBean item, BaseAdapterHelper helper, final int position) {
        // Only this link gets a handler; taps elsewhere on the row are not handled by this
        // adapter.
        TextView view1 = helper.getView(R.id.fragment_settlement_manage_checking_tv_check_detail);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackSettleManageListener.onClick(position, item);
            }
        });
    }
}
