/*
 * Binds message items to list rows: each row shows the bean's title, content and time exactly as
 * given, with no formatting of the time and no click handling.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.MessageBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class MessageAdapter extends CommonAdapter<MessageBean> {
	public MessageAdapter(Context context, int layoutId, List<MessageBean> data) {
		super(context, layoutId, data);
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, MessageBean item, int position) {		
		helper.setText(R.id.activity_message_title, item.getTitle())
			  .setText(R.id.activity_message_content, item.getContent())
			  .setText(R.id.activity_message_time, item.getTime());
	}

	/**
	 * Left empty, so rows of this adapter attach no listeners.
	 */
	@Override
	public void setListensers(View view, MessageBean item, BaseAdapterHelper helper, int position) {
		
	}


}
