/*
 * Lists the user's coal entries under 我的管理: onUpdate looks up the row's check button and type
 * label, turns the coal-type code into a name and fills the texts, and setListensers wires the
 * check button to CallBackMyPartackCheck. The views are kept in fields between those calls, so
 * setListensers must run after onUpdate for the same row.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.BasicInfoBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 我的管理 --煤炭列表
 */
public class MyPartackInfoAdapter extends CommonAdapter<BasicInfoBean> {
	/**
	 * Reset to an empty string on every bind, so an unknown code shows as empty text.
	 */
	private String coalName;
	/**
	 * Hold the views of the row most recently passed to onUpdate; setListensers reads mCheckButton
	 * from here.
	 */
	private TextView mCheckButton,mType;
	private String status;

	/**
	 * 我的管理中按钮点击 回调接口
	 */
	private final CallBackMyPartackCheck callBackMyPartackCheck;
	public MyPartackInfoAdapter(Context context, int layoutId, List<BasicInfoBean> data, CallBackMyPartackCheck callBackMyPartackCheck) {
		super(context, layoutId, data);
		this.callBackMyPartackCheck = callBackMyPartackCheck;
	}

	
	@Override
	public void onUpdate(BaseAdapterHelper helper, BasicInfoBean item, int position) {
		mCheckButton  = helper.getView(R.id.fragment_my_partack_item_tv_check_detail);
		mType         = helper.getView(R.id.fragment_my_partack_item_tv_type);
		
		coalName = "";
		// Each coal type accepts either a digit or an F45 code, so "3" and "F45003" both give 动力煤;
		// getCoalType must not be null.
		if(item.getCoalType().equals("1") ||item.getCoalType().equals("F45001")){
			coalName = "原煤";
        }else if(item.getCoalType().equals("2") ||item.getCoalType().equals("F45002")){
        	coalName = "炼焦煤";
        }else if(item.getCoalType().equals("3") ||item.getCoalType().equals("F45003")){
        	coalName = "动力煤";
        }else if(item.getCoalType().equals("4") ||item.getCoalType().equals("F45004")){
        	coalName = "无烟煤";
        }else if(item.getCoalType().equals("5") ||item.getCoalType().equals("F45005")){
        	coalName = "1/3精煤";
        }else if(item.getCoalType().equals("6") ||item.getCoalType().equals("F45006")){
        	coalName = "低硫化煤";
        }else if(item.getCoalType().equals("7") ||item.getCoalType().equals("F45007")){
        	coalName = "喷吹煤";
        }
    
        // Type 0 shows 供货 on a blue border; any other value shows 求购 on a red one.
        if(item.getType() == 0){
        	mType.setText("供货");
        	mType.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
        }else{
        	mType.setText("求购");
        	mType.setBackgroundResource(R.drawable.shape_corner_border_button_red);
        }
		// The coal name goes into the status view; the total reads 总量50吨 for an order weight of
		// 50.
		helper.setText(R.id.fragment_my_partack_item_tv_coalname, item.getEnterpriseName())
			  .setText(R.id.fragment_my_partack_item_tv_coalprice, item.getCoalUnitPrice().toString())
			  .setText(R.id.fragment_my_partack_item_tv_total, "总量"+item.getOrderWeight()+"吨")
			  .setText(R.id.fragment_my_partack_item_tv_deadline, "有效截止时间："+DateUtil.getDay(item.getOrderTime()))
			  .setText(R.id.fragment_my_partack_item_tv_status, coalName); //煤种
						
	}

    /**
     * Receives the row position together with the status, id and type the bean had when the row
     * was bound.
     */
    public interface CallBackMyPartackCheck {
        void onPartackCheckClick(int position, int status, int orderId, int type);
    }

	@Override
	public void setListensers(View view, final BasicInfoBean item, BaseAdapterHelper helper, final int position) {
		final int buttonStatus = item.getStatus();
		final int id = item.getId();
		final int type = item.getType();
		mCheckButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBackMyPartackCheck.onPartackCheckClick(position, buttonStatus,id,type);
			}
		});
	}

}
