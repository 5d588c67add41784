/*
 * Binds SystemMessageBean messages to rows with title, content and send day, colouring the title
 * by message status, and supports a selection mode. When setShowCheckBox turns the mode on, each
 * row shows a checkbox reflecting the bean's checked flag; ticking it writes the flag back into
 * the bean and reports the bean to the OnShowItemClickListener. The flags are read only while a
 * row is being bound, so the caller has to refresh the list after changing them.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.SystemMessageBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

public class SystemMessageAdapter extends CommonAdapter<SystemMessageBean> {

    private final List<SystemMessageBean> data;
    private boolean isShow = false;
    private boolean allSelect = false;
    private Context context;

    public SystemMessageAdapter(Context context, int layoutId, List<SystemMessageBean> data) {
        super(context, layoutId, data);
        this.data = data;
        this.context = context;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, SystemMessageBean data, int position) {
    TextView title = helper.getView(R.id.activity_system_message_listview_item_tv_title);
    TextView time = helper.getView(R.id.activity_system_message_listview_item_tv_time);
    TextView content = helper.getView(R.id.activity_system_message_listview_item_tv_content);
    helper.setText(R.id.activity_system_message_listview_item_tv_title,data.getTitle())
            .setText(R.id.activity_system_message_listview_item_tv_content,data.getContent())
            .setText(R.id.activity_system_message_listview_item_tv_time,"发布于:"+DateUtil.getDay(data.getSendTime()));
        // Only the title changes colour: F38001 and F38002 each pick one colour, and any other
        // status leaves whatever colour the view already had.
        if(data.getStatus().equals("F38001")){
            title.setTextColor(context.getResources().getColor(R.color.app_titlecolor1));
        }else if(data.getStatus().equals("F38002")){
            title.setTextColor(context.getResources().getColor(R.color.app_contentcolor1));
        }
        // In selection mode the checkbox mirrors the bean's checked flag, so ticks survive
        // scrolling and view reuse; otherwise the checkbox is removed from the layout with GONE.
        if (isShow) {
            helper.getView(R.id.activity_system_message_listview_item_cb_checkbox).setVisibility(View.VISIBLE);
            CheckBox checkBox = helper.getView(R.id.activity_system_message_listview_item_cb_checkbox);
            if (data.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            helper.getView(R.id.activity_system_message_listview_item_cb_checkbox).setVisibility(View.GONE);
        }
    }

    /**
     * 监听
     */
    @Override
    public void setListensers(final View item, final SystemMessageBean data, BaseAdapterHelper helper, final int position) {
        final CheckBox mCheckBox = helper.getView(R.id.activity_system_message_listview_item_cb_checkbox);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bean, not the view, holds the selection, and the listener is told after
                // every change so the host can act on the currently selected messages.
                if (isChecked) {
                    mCheckBox.setChecked(true);
                    data.setChecked(true);
                } else {
                    mCheckBox.setChecked(false);
                    data.setChecked(false);
                }
                onShowItemClickListener.onShowItemClick(data);
            }
        });
    }

    public void setShowCheckBox(boolean isShow) {
        this.isShow = isShow;
    }

    public void setAllSelect(boolean isSelect) {
        this.allSelect = isSelect;
    }

    public interface OnShowItemClickListener {
        void onShowItemClick(SystemMessageBean data);
    }

    /**
     * Has to be set before any checkbox is toggled, because the change listener calls it directly.
     */
    private OnShowItemClickListener onShowItemClickListener;

    public void setOnShowItemClickListener(OnShowItemClickListener listener) {
        this.onShowItemClickListener = listener;
    }


}
