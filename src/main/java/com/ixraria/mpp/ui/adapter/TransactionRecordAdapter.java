/*
 * Binds TransactionRecordBean entries to rows, turning the transaction type and status codes into
 * labels and showing the amount signed and coloured by its direction. The two private formatters
 * compare known codes literal-first, so a null code is handled, and fall back to a placeholder for
 * anything else.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.TransactionRecordBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DataUtil;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

public class TransactionRecordAdapter extends CommonAdapter<TransactionRecordBean> {

    public TransactionRecordAdapter(Context context, int layoutId, List<TransactionRecordBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, TransactionRecordBean data, int position) {
        helper.setText(R.id.activity_transaction_record_listview_item_tv_trans_type, formatTransType(data.getTranType()))
                .setText(R.id.activity_transaction_record_listview_item_tv_time, DateUtil.getDay(data.getTranTime()))
                .setText(R.id.activity_transaction_record_listview_item_tv_status, formatTransStatus(data.getTranStatus()));
        // Only a mark of exactly -1 counts as outgoing, with a minus sign and app_titlecolor1;
        // every other mark, 0 included, gets a plus sign and orange. The amount is formatted by
        // DataUtil.getTwoDecimal and the sign is prefixed as text, not taken from the value.
        if (data.getTranMark() == -1) {
            helper.setText(R.id.activity_transaction_record_listview_item_tv_value, "-" + DataUtil.getTwoDecimal(data.getTranAmt()));
            helper.setTextColorRes(R.id.activity_transaction_record_listview_item_tv_value, R.color.app_titlecolor1);
        } else {
            helper.setText(R.id.activity_transaction_record_listview_item_tv_value, "+" + DataUtil.getTwoDecimal(data.getTranAmt()));
            helper.setTextColorRes(R.id.activity_transaction_record_listview_item_tv_value, R.color.orange);
        }
    }

    /**
     * Maps F18001 through F18010 to their labels; a null or unlisted code returns "--".
     */
    private String formatTransType(String tranType) {
        if ("F18001".equals(tranType)) {
            return "充值";
        } else if ("F18002".equals(tranType)) {
            return "提现";
        } else if ("F18003".equals(tranType)) {
            return "收支";
        } else if ("F18004".equals(tranType)) {
            return "退款";
        } else if ("F18005".equals(tranType)) {
            return "支付诚意金";
        } else if ("F18006".equals(tranType)) {
            return "退还诚意金";
        } else if ("F18007".equals(tranType)) {
            return "支付预付款";
        } else if ("F18008".equals(tranType)) {
            return "支付尾款";
        } else if ("F18009".equals(tranType)) {
            return "冻结";
        } else if ("F18010".equals(tranType)) {
            return "提现手续费";
        } else {
            return "--";
        }
    }

    /**
     * Knows only F19001 to F19003; anything else, null included, returns "- -" with a space,
     * unlike the type placeholder.
     */
    private String formatTransStatus(String tranStatus) {
        if ("F19001".equals(tranStatus)) {
            return "交易成功";
        } else if ("F19002".equals(tranStatus)) {
            return "交易失败";
        } else if ("F19003".equals(tranStatus)) {
            return "交易处理中";
        } else {
            return "- -";
        }
    }

    @Override
    public void setListensers(final View item, final TransactionRecordBean data, BaseAdapterHelper helper, final int position) {

    }
}
