/*
 * Binds contract beans to list rows and passes taps on two row actions back to the caller. The
 * type string is fixed at construction and does two jobs: in onUpdate it decides how the action
 * area looks, and in each tap it goes through CallBackContractManage along with the row position,
 * the R.id of the tapped view as the flag, and the bean, so the host decides what each action
 * does.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.ContractBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 合同管理
 * 
 */
public class ContractManageAdapter extends CommonAdapter<ContractBean> {
	
	/**
	 * Compared against "1", "2" and "3" in onUpdate; equals is called on it, so a null type throws
	 * there.
	 */
	private final String type;
	private final CallBackContractManage mCallBackContractManage;
	
	/**
	 * flag is the R.id of the tapped view, which lets one callback tell the sign action from the
	 * download action.
	 */
	public interface CallBackContractManage {
		public void onClick(View v,int position,int flag,String type,ContractBean bean);
	}
	
	public ContractManageAdapter(Context context, int layoutResId, List<ContractBean> mData,
							String type, CallBackContractManage mCallBackContractManage) {
		super(context,layoutResId, mData);
		this.type = type;
		this.mCallBackContractManage = mCallBackContractManage;
	}
	@Override
	public void onUpdate(BaseAdapterHelper helper, final ContractBean item,
						 int position) {
		helper.setText(R.id.fragment_contract_management_listview_item_tv_title, item.getPName())//标题
		.setText(R.id.fragment_contract_management_listview_item_tv_contract_name, item.getName())//合同名称
		.setText(R.id.fragment_contract_management_listview_item_tv_contract_money, item.getAmount().toString()+"元")//合同金额
		.setText(R.id.fragment_contract_management_listview_item_tv_apply_time, DateUtil.getDay(item.getCreateTime()))//申请时间
		.setText(R.id.fragment_contract_management_listview_item_tv_contract_code, item.getCode())//合同编号
		.setText(R.id.fragment_contract_management_listview_item_tv_product_code, item.getPCode())//产品编号
		.setText(R.id.fragment_contract_management_listview_item_tv_status, item.getStatusName());//状态
	
		TextView tv_to_sign = (TextView) helper.getView(R.id.fragment_contract_management_listview_item_tv_tosign);//签字
		TextView tv_download_contract = (TextView) helper.getView(R.id.fragment_contract_management_listview_item_tv_download_contract);//下载合同
		// Types "1", "2" and "3" give the same result: the sign view reads 查看合同 and the download
		// view is hidden. Any other type leaves both views as they are.
		if(type.equals("1")){
			tv_to_sign.setText("查看合同");
			tv_download_contract.setVisibility(View.GONE);
		}else if(type.equals("2")){
			tv_to_sign.setText("查看合同");
			tv_download_contract.setVisibility(View.GONE);
		}else if(type.equals("3")){
			tv_to_sign.setText("查看合同");
			tv_download_contract.setVisibility(View.GONE);
		}
		
	   }
	@Override
	public void setListensers(View mConvertView,
							  final ContractBean item, final BaseAdapterHelper helper, final int position) {
			TextView tv_download_contract = (TextView) helper.getView(R.id.fragment_contract_management_listview_item_tv_download_contract);//下载合同
			TextView tv_to_sign = (TextView) helper.getView(R.id.fragment_contract_management_listview_item_tv_tosign);//签字
			// Each listener captures this call's position and item. The download view gets a
			// listener even while onUpdate has hidden it.
			tv_download_contract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallBackContractManage.onClick(v, position, R.id.fragment_contract_management_listview_item_tv_download_contract, type, item);
				}
			});
			tv_to_sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallBackContractManage.onClick(v, position, R.id.fragment_contract_management_listview_item_tv_tosign, type, item);
				}
			});
	}
}
