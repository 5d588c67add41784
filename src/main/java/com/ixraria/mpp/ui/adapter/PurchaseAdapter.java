/*
 * Renders purchase plans with expected and reference prices, coal index, the gap between those
 * prices and a status button. A row counts as open only when the server time passed to the
 * constructor is not past the plan's expiration and its status equals "F05005". Open rows get a
 * red "立即参与" button and a countdown, and all others a gray "已结束" button and "0天". The final-price
 * marker is hidden once a final price exists.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.PurchaseBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends CommonAdapter<PurchaseBean> {
    /**
     * Server clock taken at construction and fixed for all rows. It must be non-null because it is
     * unboxed in the open-row test.
     */
    private final Long serverTime;

    public PurchaseAdapter(Context mContext, int layoutId, List<PurchaseBean> datas, Long serverTime) {
        super(mContext, layoutId, datas);
        this.context = mContext;
        this.serverTime = serverTime;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, PurchaseBean bean, int position) {
        // Prices are shown truncated by intValue, so 612.9 displays as 612. The remaining-time
        // text set here is replaced further down by the open-row check.
        helper.setText(R.id.fragment_purchase_listview_item_tv_title, bean.getPlanName())
                .setText(R.id.fragment_purchase_listview_item_tv_expected_price, String.valueOf(bean.getEstimatedPurchasePrice().intValue()))
                .setText(R.id.fragment_purchase_listview_item_tv_current_price, String.valueOf(bean.getConsultPrice().intValue()))
                .setText(R.id.fragment_purchase_listview_item_tv_coal_index, bean.getCoalIndexStr())
                .setText(R.id.fragment_purchase_listview_item_tv_remaining_time, String.valueOf(bean.getExpirationDate() - DateUtil.getTimeLong()));
        if (serverTime <= bean.getExpirationDate() && bean.getStatus().equals("F05005")) {//立即交易
            helper.setBackgroundRes(R.id.fragment_purchase_listview_item_tv_type, R.drawable.shape_corner_border_button_red);
            helper.setText(R.id.fragment_purchase_listview_item_tv_type, "立即参与").setTextColorRes(R.id.fragment_purchase_listview_item_tv_type, R.color.white);
        } else {
            helper.setBackgroundRes(R.id.fragment_purchase_listview_item_tv_type, R.drawable.shape_corner_border_button_bg_gray);
            helper.setText(R.id.fragment_purchase_listview_item_tv_type, "已结束").setTextColorRes(R.id.fragment_purchase_listview_item_tv_type, R.color.white);
        }

        if (serverTime <= bean.getExpirationDate() && bean.getStatus().equals("F05005"))//立即交易
            helper.setText(R.id.fragment_purchase_listview_item_tv_remaining_time, DateUtil.getRemainingTime(bean.getExpirationDate()));
        else
            helper.setText(R.id.fragment_purchase_listview_item_tv_remaining_time, "0天");

        // Gap between reference and expected price after truncating each, so 650.8 and 600.2 give
        // 650 - 600 = 50. A negative gap is printed with its minus sign.
        helper.setText(R.id.fragment_purchase_listview_item_tv_earn,String.valueOf(bean.getConsultPrice().intValue() - bean.getEstimatedPurchasePrice().intValue()));
        if (bean.getFinalPrice() != null) {
            //显示采购价
            helper.getView(R.id.fragment_purchase_listview_item_tv_isshow_finalprice).setVisibility(View.GONE);

        } else {
            //显示预估采购价
            helper.getView(R.id.fragment_purchase_listview_item_tv_isshow_finalprice).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setData(List<PurchaseBean> data) {
        // Copies the list so later changes to the caller's list do not reach the adapter. A null
        // argument becomes an empty list.
        mData = data == null ? new ArrayList<PurchaseBean>() : new ArrayList<>(data);
    }

    @Override
    public void setListensers(View convertView, PurchaseBean item, BaseAdapterHelper holder, int position) {

    }
}
