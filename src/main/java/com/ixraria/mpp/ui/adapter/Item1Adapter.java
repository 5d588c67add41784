/*
 * Shows news items using two row layouts, chosen by whether an item has a thumbnail.
 * getLayoutResId stores the choice in showType and onUpdate reads it to know which view ids to
 * fill, so the layout lookup must run just before the bind for the same item. Thumbnail items get
 * a title, a date and an image loaded from a fixed host plus the stored path. The others get a
 * title, a date and an author line.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.Item1Bean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.GlideImageLoad;
import com.ixraria.mpp.utils.ImageLoadManager;

import java.util.List;

/**
 * 资讯列表Adapter
 * 
 */
public class Item1Adapter extends CommonAdapter<Item1Bean> {

	/**
	 * 3 means the thumbnail layout and 4 the text-only one; any other value makes onUpdate fill
	 * nothing.
	 */
	private int showType;

	public Item1Adapter(Context context, int layoutResId, List<Item1Bean> mData) {
		super(context, layoutResId, mData);
		this.context = context;
	}

	@Override
	public int getLayoutResId(Item1Bean item, int position) {
		// An empty thumbnail string counts as none, the same as null.
		if (item.getThumbnailImg() != null && item.getThumbnailImg().length() > 0) {
			showType = 3;
			return R.layout.layout_listview_item3;
		} else {
			showType = 4;
			return R.layout.layout_listview_item4;
		}
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, Item1Bean item, int position) {
		switch (showType) {
		case 3:
			helper.setText(R.id.layout_item3_title, item.getTitle()).setImageLoad(new GlideImageLoad()).
					setText(R.id.layout_item3_time, DateUtil.getMillon(item.getCreateTime(), DateUtil.FORMAT_YMD));

			ImageLoadManager.loadImage((ImageView) helper.getView().findViewById(R.id.layout_item3_img), "http://203.0.113.10/" + item.getThumbnailImg(), R.mipmap.hangyefb_error,R.mipmap.hangyefb_error);
			break;
		case 4:
			helper.setText(R.id.layout_item4_title, item.getTitle()).
					setText(R.id.layout_item4_time, DateUtil.getMillon(item.getCreateTime(), DateUtil.FORMAT_YMD));

			// Null, empty or "0" hide the source block; any other author shows it again, since an
			// earlier bind may have hidden it.
			if (item.getAuthor() == null || "".equals(item.getAuthor()) || item.getAuthor().equals("0")) {
				helper.getView(R.id.layout_item4_come_from).setVisibility(View.GONE);
			} else {
				helper.getView(R.id.layout_item4_come_from).setVisibility(View.VISIBLE);
				helper.setText(R.id.layout_item4_come, item.getAuthor());
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void setListensers(View mConvertView,
							  final Item1Bean item, final BaseAdapterHelper helper, final int position) {

	}
}
