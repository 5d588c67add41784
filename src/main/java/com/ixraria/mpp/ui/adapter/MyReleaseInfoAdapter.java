/*
 * Lists the user's published coal offers under 我的发布: onUpdate turns the coal-type code and status
 * into text, sets the action button's caption and computes the remaining weight, and setListensers
 * sends clicks on the action and check buttons to CallBackMyRelease. The views live in fields
 * between the two calls, so setListensers needs onUpdate to have run for the same row first.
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
 * 我的发布
 */
public class MyReleaseInfoAdapter extends CommonAdapter<BasicInfoBean> {
	/**
	 * Per-row working values rewritten in onUpdate; orderWeight holds the ordered weight as an int
	 * for the remaining-weight text.
	 */
	private String coalName;
	private String status;
	private TextView mButtonLower;//下架、发布
	private TextView mButtonCheck;//查看
	private TextView mType;//供货、求购
	private int orderWeight =0;

	/**
	 * 我的管理中按钮点击 回调接口
	 */
	private final CallBackMyRelease callBackMyRelease;

	public MyReleaseInfoAdapter(Context context, int layoutId,List<BasicInfoBean> data, CallBackMyRelease callBackMyRelease) {
		super(context, layoutId, data);
		this.callBackMyRelease = callBackMyRelease;
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, BasicInfoBean item, int position) {
		mButtonLower = helper.getView(R.id.fragment_my_release_item_tv_lower_status);
		mButtonCheck = helper.getView(R.id.fragment_my_release_item_tv_check_detail);
		mType        = helper.getView(R.id.fragment_my_release_item_tv_type);
		
		coalName = "";
		// A digit and its F45 code map to the same name, so "7" or "F45007" gives 喷吹煤; no match
		// leaves the name empty.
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
		// The action button's caption follows the status: 0 (已发布) shows 下架, 1 (已下架) shows 重新发布, -1
		// (待发布) shows 去发布.
		if(item.getStatus()==0){//已发布
			status = "已发布";
			mButtonLower.setVisibility(View.VISIBLE);
			mButtonLower.setText("下架");
		}else if(item.getStatus()==1){//下架
			status = "已下架";
			mButtonLower.setVisibility(View.VISIBLE);
			mButtonLower.setText("重新发布");
		}else if(item.getStatus()==-1){//待发布
			status = "待发布";
			mButtonLower.setVisibility(View.VISIBLE);
			mButtonLower.setText("去发布");
		}
		
		// A null ordered weight counts as zero, so the remaining weight then equals the full coal
		// weight.
		if(item.getOrderWeight() == null){
			orderWeight=0;
		}else{
		   orderWeight = item.getOrderWeight().intValue();
		}
		if(item.getType() == 0){
        	mType.setText("供货");
        	mType.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
        }else{
        	mType.setText("求购");
        	mType.setBackgroundResource(R.drawable.shape_corner_border_button_red);
        }
		
		// The remaining weight is the coal weight as an int minus orderWeight, so 100 and 30 give
		// 剩余70吨; getCoalWeight and getCoalUnitPrice must not be null.
		helper.setText(R.id.fragment_my_release_item_tv_coalname, coalName)//煤炭类型
			  .setText(R.id.fragment_my_release_item_tv_coalprice, item.getCoalUnitPrice().toString())//零售货物的单价
			  .setText(R.id.fragment_my_release_item_tv_total, "总量"+item.getCoalWeight().intValue()+"吨")//零售货物的重量
			  .setText(R.id.fragment_my_release_item_tv_deadline, "有效截止时间："+DateUtil.getDay(item.getPubDate()))//有效发布时间
			  .setText(R.id.fragment_my_release_item_tv_surplus_weight, "剩余"+String.valueOf(item.getCoalWeight().intValue()-orderWeight)+"吨")//销售货物的库存重量 --剩余重量
			  .setText(R.id.fragment_my_release_item_tv_company_num,"有"+item.getOrderNum()+"家企业参与")//参与人数
			  .setText(R.id.fragment_my_release_item_tv_status, status); //状态
	}


	@Override
	public void setListensers(View view, final BasicInfoBean item, BaseAdapterHelper helper, final int position) {
		 final int buttonStatus = item.getStatus();
		 final int id = item.getId();
		 final int type = item.getType();
		// Both buttons pass the same four values captured at bind time; the callback tells them
		// apart only by which method is called.
		mButtonLower.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBackMyRelease.onClick(position, buttonStatus,id,type);
			}
		});
		mButtonCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBackMyRelease.onReleaseCheckClick(position, buttonStatus,id,type);
			}
		});
	}

	/**
	 * onClick serves the action button (下架, 重新发布 or 去发布) and onReleaseCheckClick serves the 查看
	 * button.
	 */
	public interface CallBackMyRelease {

        void onClick(int position, int status, int orderId, int type);
        
        void onReleaseCheckClick(int position, int status, int orderId, int type);
    }
}
