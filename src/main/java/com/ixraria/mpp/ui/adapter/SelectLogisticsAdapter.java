/*
 * Lists logistics contacts with company, name, phone and a check box, and forwards check, delete
 * and phone taps to a SelectLogisticsCallBack. The callback set through setDeleteCallback handles
 * all three actions and must be in place before any tap.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.SelectLogisticsBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectLogisticsAdapter extends CommonAdapter<SelectLogisticsBean> {

    private SelectLogisticsCallBack Callback;

    /**
     * Sets the one handler used for check, delete and phone taps.
     */
    public void setDeleteCallback(SelectLogisticsCallBack back) {
        Callback = back;
    }

    public interface SelectLogisticsCallBack{
        void doCheck( int position);
        void doDelete();
        void doPhone(String phone);
    }

    @Override
    public void setData(List<SelectLogisticsBean> data) {
        // Copies the incoming list and turns null into an empty list, so later edits to the
        // caller's list don't reach this adapter.
        this.mData = (data == null ? new ArrayList<SelectLogisticsBean>() : new ArrayList<>(data));
    }

    public SelectLogisticsAdapter(Context context, int layoutId, List<SelectLogisticsBean> mData) {
        super(context, layoutId, mData);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, SelectLogisticsBean item, int position) {
        // The check box mirrors the bean's check flag; a tap does not toggle that flag here, it
        // only reports the position to doCheck.
        helper.setText(R.id.activity_select_logistics_tv_company,item.getCompany())
                .setText(R.id.activity_select_logistics_tv_name,item.getName())
                .setText(R.id.activity_select_logistics_tv_phone,item.getPhone())
                .setChecked(R.id.activity_select_logistics_checkbox_company,item.getCheck());
    }

    @Override
    public void setListensers(View view, final SelectLogisticsBean item, BaseAdapterHelper helper, final int position) {
        helper.getView(R.id.activity_select_logistics_checkbox_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.doCheck(position);
            }
        });
        helper.getView(R.id.activity_select_logistics_tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries neither position nor item, so the handler cannot tell from this call
                // which row was tapped.
                Callback.doDelete();
            }
        });
        helper.getView(R.id.activity_select_logistics_img_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the phone string as stored on the bean.
                Callback.doPhone(item.getPhone());
            }
        });
    }
}
