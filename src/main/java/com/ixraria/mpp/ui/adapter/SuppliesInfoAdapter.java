/*
 * Binds BasicInfoBean supply or demand entries to list rows, turning the coal type code into a
 * coal name and showing unit price, delivery place, weight in tonnes and the end date. The row's
 * button forwards its position and the adapter's type string to the CallbackSupplyAndDemand passed
 * in the constructor, so the hosting screen decides what a click does.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.BasicInfoBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

public class SuppliesInfoAdapter extends CommonAdapter<BasicInfoBean> {
    /**
     * Reset to empty at the start of each onUpdate, so a reused row never keeps the previous
     * item's coal name.
     */
    private String coalName;
    private final CallbackSupplyAndDemand callbackSupplyAndDemand;
    /**
     * Set by the constructor; only "0" and "1" make the button call back, and any other value
     * makes clicks do nothing.
     */
    private String type = "";

    public SuppliesInfoAdapter(Context context, int layoutId, List<BasicInfoBean> data, CallbackSupplyAndDemand callbackSupplyAndDemand, String type) {
        super(context, layoutId, data);
        this.context = context;
        this.callbackSupplyAndDemand = callbackSupplyAndDemand;
        this.type = type;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, BasicInfoBean data, int position) {
        coalName = "";
        // Each coal kind is accepted in two spellings, a bare digit or the F4500x code, so "3" and
        // "F45003" both give 动力煤; a code matching none of the seven leaves the name empty.
        if (data.getCoalType().equals("1") || data.getCoalType().equals("F45001")) {
            coalName = "原煤";
        } else if (data.getCoalType().equals("2") || data.getCoalType().equals("F45002")) {
            coalName = "炼焦煤";
        } else if (data.getCoalType().equals("3") || data.getCoalType().equals("F45003")) {
            coalName = "动力煤";
        } else if (data.getCoalType().equals("4") || data.getCoalType().equals("F45004")) {
            coalName = "无烟煤";
        } else if (data.getCoalType().equals("5") || data.getCoalType().equals("F45005")) {
            coalName = "1/3精煤";
        } else if (data.getCoalType().equals("6") || data.getCoalType().equals("F45006")) {
            coalName = "低硫化煤";
        } else if (data.getCoalType().equals("7") || data.getCoalType().equals("F45007")) {
            coalName = "喷吹煤";
        }
        helper.setText(R.id.fragment_supplies_info_item_tv_purchase_name, coalName)
                .setText(R.id.fragment_supplies_info_item_tv_purchase_price,""+( data.getCoalUnitPrice()))
                .setText(R.id.fragment_supplies_info_item_tv_address,"交割地："+data.getTradeAddress())
                .setText(R.id.fragment_supplies_info_item_tv_typeandprice,data.getCoalWeight()+"吨")
                .setText(R.id.fragment_supplies_info_item_tv_endtime,"有效截止时间："+ DateUtil.getMillon(data.getEndDate(),DateUtil.FORMAT_YMD));
    }

    @Override
    public void setListensers(final View view, final BasicInfoBean data, final BaseAdapterHelper helper, final int position) {
        helper.setOnClickListener(R.id.fragment_supplies_info_item_tv_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(type)){
                    callbackSupplyAndDemand.onClink(position, type);
                } else if ("1".equals(type)){
                    callbackSupplyAndDemand.onClink(position, type);
                }
            }
        });
    }

    /**
     * Implemented by the host screen, which receives the clicked row's position together with the
     * adapter's type string.
     */
    public interface CallbackSupplyAndDemand {
        void onClink(int position, String type);
    }
}
