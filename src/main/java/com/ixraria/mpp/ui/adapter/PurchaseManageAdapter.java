/*
 * Drives the purchase-order management list. Each row shows plan, status name, coal type, intended
 * weight, period and days left, and its pay, cancel and detail buttons are shown, labelled and
 * enabled according to the order's payStatus code. onUpdate looks up the three buttons and keeps
 * them in fields, and setListensers then wires those same field references to the
 * CallBackPurchaseManage callback. It therefore depends on onUpdate having just run for the same
 * row. Each click reports the row position, an action word ("pay", "cancel" or "check") and the
 * status, and the callback's owner carries out the action.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 这是采购单管理适配器
 */

public class PurchaseManageAdapter extends CommonAdapter<PurchaseOrderBean> {

    /**
     * Pay button of the row most recently bound in onUpdate. The field is reassigned on every
     * bind, so it refers to the current row only until the next one.
     */
    private TextView buttonPay;
    /**
     * Receives every button click. It must be non-null, since the listeners call it without a
     * check.
     */
    private final CallBackPurchaseManage mCallBackPurchaseManage;
    private TextView cancelOrderButton;
    private final String type;
    private TextView checkDetailButton;

    public PurchaseManageAdapter(Context mContext, int layoutId, List<PurchaseOrderBean> datas, String type, CallBackPurchaseManage mCallBackPurchaseManage) {
        super(mContext, layoutId, datas);
        this.type = type;
        this.mCallBackPurchaseManage = mCallBackPurchaseManage;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, PurchaseOrderBean bean, int position) {
        helper.setText(R.id.fragment_purchase_management_listview_item_tv_title, bean.getPlanName())
                .setText(R.id.fragment_purchase_management_listview_item_tv_purchase_status, bean.getPayStatusName())
                .setText(R.id.fragment_purchase_management_listview_item_tv_coal_type, bean.getCname())
                .setText(R.id.fragment_purchase_management_listview_item_tv_estimated_Purchase_price, bean.getIntenOrderWeight() == null
                        ? "- -" : bean.getIntenOrderWeight() + "吨")
                .setText(R.id.fragment_purchase_management_listview_item_tv_cycle, DateUtil.getDay(bean.getPeriodMin()) + "至" +
                        DateUtil.getDay(bean.getPeriodMax()));

        // Compares the device clock, not a server time, against the expiration. Once the clock is
        // past it, the row shows "0天" instead of a countdown.
        if (DateUtil.getTimeLong() > bean.getExpirationDate())//获取时间戳
            helper.setText(R.id.fragment_purchase_management_listview_item_tv_distance_endtime, "0天");
        else
            helper.setText(R.id.fragment_purchase_management_listview_item_tv_distance_endtime, DateUtil.getRemainingTime(bean.getExpirationDate()));

        // Cached in fields so that setListensers can reach the same views after this bind.
        buttonPay = helper.getView(R.id.fragment_purchase_management_listview_item_tv_button_pay_earnest_money);
        cancelOrderButton = helper.getView(R.id.fragment_purchase_management_listview_item_tv_button_cancel_tobuy);
        checkDetailButton = helper.getView(R.id.fragment_purchase_management_listview_item_tv_button_intent_order_detail);


        //初始化状态
        String payStatus = bean.getPayStatus();//业务状态

        // These six statuses show the estimated price. Every other status shows the final price,
        // falling back to the estimated one while no final price is set, so a final price of 705.6
        // displays as 705. payStatus must be non-null, as equals is called on it.
        if (payStatus.equals("F20001") || payStatus.equals("F20003") || payStatus.equals("F20004") || payStatus.equals("F20005") || payStatus.equals("F20028") || payStatus.equals("F20029")) {
            //预估采购价
            helper.setText(R.id.fragment_purchase_management_listview_item_tv_purchase_price, String.valueOf(bean.getEstimatedPurchasePrice().intValue()));
        } else {
            helper.setText(R.id.fragment_purchase_management_listview_item_tv_purchase_price, String.valueOf(
                    bean.getFinalPrice() == null ? bean.getEstimatedPurchasePrice().intValue() : bean.getFinalPrice().intValue()));
        }

        // Every listed branch sets the visibility of all three buttons. A status that is not
        // listed leaves the buttons as the view last had them.
        if (payStatus.equals("F20001")) {//草稿
            buttonPay.setText("支付诚意金");
            buttonPay.setVisibility(View.VISIBLE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.VISIBLE);
        } else if (payStatus.equals("F20003")) {//已付款待询价
            buttonPay.setVisibility(View.GONE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);

        } else if (payStatus.equals("F20004")) {//邮询价
            //隐藏支付按钮
            if (bean.getFinalPrice() == null) {
                buttonPay.setVisibility(View.GONE);
                // While no final price exists, the detail button becomes a disabled "询价中..."
                // label. The else branch restores "查看详情" and re-enables it, so the same view can
                // move between both states.
                checkDetailButton.setText("询价中...");
                checkDetailButton.setEnabled(false);
                checkDetailButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setVisibility(View.VISIBLE);
            } else {
                // Once a final price exists, the pay button offers "认购" and cancelling stays
                // available.
                buttonPay.setText("认购");
                buttonPay.setVisibility(View.VISIBLE);
                checkDetailButton.setText("查看详情");
                checkDetailButton.setEnabled(true);
                checkDetailButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setVisibility(View.VISIBLE);
            }

        } else if (payStatus.equals("F20005")) {

            buttonPay.setText("支付预付款");
            buttonPay.setVisibility(View.VISIBLE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.VISIBLE);

        } else if (payStatus.equals("F20013")) {
            buttonPay.setText("申请提货");
            // getCanTakeGoods must be non-null. Zero keeps the take-goods button visible but
            // disabled and gray, and any other value enables it with the red background.
            if (bean.getCanTakeGoods().intValue() == 0) {
                buttonPay.setVisibility(View.VISIBLE);
                buttonPay.setEnabled(false);
                buttonPay.setBackgroundResource(R.drawable.shape_corner_border_button_bg_gray2);
                checkDetailButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setVisibility(View.GONE);
            } else {
                buttonPay.setVisibility(View.VISIBLE);
                buttonPay.setEnabled(true);
                buttonPay.setBackgroundResource(R.drawable.shape_corner_border_button_red);
                checkDetailButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setVisibility(View.GONE);
            }
        } else if (payStatus.equals("F20014")){
            buttonPay.setText("申请提货");
            if (bean.getCanTakeGoods().intValue() == 0) {
                buttonPay.setVisibility(View.VISIBLE);
                buttonPay.setEnabled(false);
                buttonPay.setBackgroundResource(R.drawable.shape_corner_border_button_bg_gray2);
                checkDetailButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setVisibility(View.GONE);
            } else {
                buttonPay.setVisibility(View.VISIBLE);
                buttonPay.setEnabled(true);
                buttonPay.setBackgroundResource(R.drawable.shape_corner_border_button_red);
                checkDetailButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setVisibility(View.GONE);
            }
        } else if (payStatus.equals("F20015")) {
            buttonPay.setText("待结算");
            buttonPay.setVisibility(View.GONE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);

        } else if (payStatus.equals("F20017")) {//交易取消
            buttonPay.setVisibility(View.GONE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);
        } else if (payStatus.equals("F20018")) {
            buttonPay.setVisibility(View.GONE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);
        } else if (payStatus.equals("F20021")) {
            // The only status that hides the detail button, which leaves pay as the single action.
            buttonPay.setText("结算信息确认");
            buttonPay.setVisibility(View.VISIBLE);
            checkDetailButton.setVisibility(View.GONE);
            cancelOrderButton.setVisibility(View.GONE);
        } else if (payStatus.equals("F20027")) {
            buttonPay.setVisibility(View.GONE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);
        } else if (payStatus.equals("F20028")) {
            buttonPay.setVisibility(View.GONE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);
        } else if (payStatus.equals("F20029")) {
            buttonPay.setVisibility(View.GONE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);
        } else if (payStatus.equals("F20030")) {
            buttonPay.setVisibility(View.GONE);
            checkDetailButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void setListensers(View convertView, final PurchaseOrderBean bean, final BaseAdapterHelper holder, final int position) {

        // Captured when the listeners are attached, so a click reports the status the row had at
        // that moment.
        final String payStatus = bean.getPayStatus();//业务状态
        //支付诚意金按钮
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "pay" whatever the button's label says. The callback must therefore
                // branch on payStatus to tell apart earnest money, subscription, advance payment,
                // take-goods and settlement confirmation.
                mCallBackPurchaseManage.onClick(v, position, "pay", payStatus);

            }
        });
        cancelOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBackPurchaseManage.onClick(v, position, "cancel", payStatus);
            }
        });
        checkDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBackPurchaseManage.onClick(v, position, "check", payStatus);
            }
        });

    }

    /**
     * Implemented by the list's owner to act on button clicks. type carries "pay", "cancel" or
     * "check", and position is the clicked row.
     */
    public interface CallBackPurchaseManage {//采购单管理回调

        void onClick(View v, int position, String type, String payStatus);

    }


}
