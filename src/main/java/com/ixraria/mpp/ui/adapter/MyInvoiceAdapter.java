/*
 * Lists invoice entries whose rows this class fills with no item data; the only behaviour is the
 * apply-invoice button, which opens OpenBillInfoActivity.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.MyInvoiceBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.ui.activity.OpenBillInfoActivity;

import java.util.List;

public class MyInvoiceAdapter extends CommonAdapter<MyInvoiceBean>{

	public MyInvoiceAdapter(Context context, int layoutId, List<MyInvoiceBean> data) {
		super(context, layoutId, data);
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, MyInvoiceBean item, int position) {
		
	}

	@Override
	public void setListensers(View view, MyInvoiceBean item, BaseAdapterHelper helper, int position) {
		helper.setOnClickListener(R.id.fragment_myinvoice_listview_item_tv_applyinvoice, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent carries no extras, so OpenBillInfoActivity is not told which invoice
				// or position was tapped; every row opens it the same way.
				Intent intent = new Intent();
				intent.setClass(context, OpenBillInfoActivity.class);
				context.startActivity(intent);
			}
		});
	}

  
}
