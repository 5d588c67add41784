/*
 * Lists warehouse holdings, filling each row with plan name, redeem and bought quantities, pick-up
 * end date, coal type and plan code. The adapter-wide type string decides what the row button
 * becomes, and it drives both the button's look in onUpdate and the activity opened in the click
 * listener, so the two stay in step. With "1" the button reads "去赎货" and opens
 * ApplyRedeemActivity. With "2" it reads "申请提货" and opens ApplyTakeGoodsActivity. In both cases
 * the row's order id is passed as a string under the key "orderId".
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.StayBuyBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.ui.activity.ApplyRedeemActivity;
import com.ixraria.mpp.ui.activity.ApplyTakeGoodsActivity;
import com.ixraria.mpp.utils.DataUtil;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

public class MyWarehouseAdapter extends CommonAdapter<StayBuyBean> {

    /**
     * Fixed for the adapter's life, so every row gets the same button mode. It must be non-null,
     * since both onUpdate and the click listener call equals on it.
     */
    private final String type;

    public MyWarehouseAdapter(Context mContext, int layoutId, List<StayBuyBean> datas, String type) {
        super(mContext, layoutId, datas);
        this.type = type;
        this.context = mContext;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, final StayBuyBean bean, int position) {
        // A null redeem number is shown as zero instead of failing on doubleValue. The
        // already-bought number gets no such guard.
        helper.setText(R.id.activity_my_warehouse_listview_item_tv_purchase_name, bean.getPlanName())
                .setText(R.id.activity_my_warehouse_listview_item_tv_stay_redeem_num, DataUtil.getTwoDecimal(bean.getRedeemNum() == null ? 0.0 : bean.getRedeemNum().doubleValue()))
                .setText(R.id.activity_my_warehouse_listview_item_tv_stay_subscription_num, DataUtil.getTwoDecimal(bean.getAlreadyBuyNum()))
                .setText(R.id.activity_my_warehouse_listview_item_tv_end_time, DateUtil.getDay(bean.getPickUpGoodsEndTime()))
                .setText(R.id.activity_my_warehouse_listview_item_tv_type, bean.getCoalType())
                .setText(R.id.activity_my_warehouse_listview_item_tv_code, bean.getPlanCode());

        // Types other than "1" and "2" leave the button's background and text untouched.
        if (type.equals("1")) {
            helper.setBackgroundRes(R.id.activity_my_warehouse_listview_item_tv_button, R.drawable.shape_corner_border_bg_sms);
            helper.setText(R.id.activity_my_warehouse_listview_item_tv_button, "去赎货");
        } else if (type.equals("2")) {
            helper.setBackgroundRes(R.id.activity_my_warehouse_listview_item_tv_button, R.drawable.shape_corner_border_bg_orange);
            helper.setText(R.id.activity_my_warehouse_listview_item_tv_button, "申请提货");
        }
    }

    @Override
    public void setListensers(View convertView, final StayBuyBean bean, BaseAdapterHelper holder, final int position) {
        holder.setOnClickListener(R.id.activity_my_warehouse_listview_item_tv_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, and a type that matches neither branch makes
                // the click do nothing.
                if (MyWarehouseAdapter.this.type.equals("1")) {
                    Bundle bundle = new Bundle();
                    // getOid must be non-null here, because toString is called on it. Its string
                    // form goes into the bundle under the key orderId.
                    bundle.putString("orderId",bean.getOid().toString());
                    Intent intent = new Intent(MyWarehouseAdapter.this.context, ApplyRedeemActivity.class);
                    intent.putExtras(bundle);
                    MyWarehouseAdapter.this.context.startActivity(intent);
                } else if (MyWarehouseAdapter.this.type.equals("2")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",bean.getOid().toString());
                    Intent intent = new Intent(MyWarehouseAdapter.this.context, ApplyTakeGoodsActivity.class);
                    intent.putExtras(bundle);
                    MyWarehouseAdapter.this.context.startActivity(intent);
                }
            }
        });
    }
}
