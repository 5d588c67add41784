/*
 * Lists saved addresses, each with a default-address check box, a delete control and an inline
 * edit toggle. Rows are filled in onUpdate and wired in setListensers. Every action is forwarded
 * to the DeleteCallBack set through setDeleteCallback, which must be set before the first tap.
 * Editing happens in place: the first tap unlocks and focuses the address field and shows the
 * keyboard, and the second tap locks it again and reports the new text with the address id.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.SelectAddressBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends CommonAdapter<SelectAddressBean> {
    /**
     * One callback serves select, delete and edit; it is null until setDeleteCallback runs.
     */
    private DeleteCallBack Callback;

    public void setDeleteCallback(DeleteCallBack back) {
        Callback = back;
    }
    @Override
    public void setData(List<SelectAddressBean> data) {
        // Stores a copy, so later changes to the caller's list don't show here; a null list
        // becomes an empty one.
        this.mData = (data == null ? new ArrayList<SelectAddressBean>() : new ArrayList<>(data));
    }

    public interface DeleteCallBack{
        void doDelete(int id);
        void doSelect(int position);
        void doEdit(String address , int id);
    }
    public SelectAddressAdapter(Context context, int layoutId, List<SelectAddressBean> mData) {
        super(context, layoutId, mData);
        this.context = context;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, SelectAddressBean item, int position) {
        // Any non-zero isDefault value counts as the default address.
        helper.setText(R.id.activity_select_address_list_item_address,item.getAddress())
              .setChecked(R.id.activity_select_address_list_item_defaulselect,item.getIsDefault()!=0);
    }

    @Override
    public void setListensers(View view, final SelectAddressBean item, BaseAdapterHelper helper, final int position) {
        final EditText mAddress = helper.getView(R.id.activity_select_address_list_item_address);
        final TextView mEdit  = helper.getView(R.id.activity_select_address_list_item_edit);


        helper.getView(R.id.activity_select_address_list_item_defaulselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list position, while delete and edit pass the bean id.
                Callback.doSelect(position);
            }
        });
        helper.getView(R.id.activity_select_address_list_item_detele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.doDelete(item.getId());
            }
        });
        helper.getView(R.id.activity_select_address_list_item_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the label flips, so on the finishing tap it holds the text the user
                // typed.
                String address = mAddress.getText().toString();
                int id =item.getId() ;
                // The button's own label holds the edit state: "编辑" means locked and "完成" means
                // editing; any other label makes the tap do nothing.
                if(mEdit.getText().toString().equals("编辑")) {
                    mEdit.setText("完成");
                    mAddress.setEnabled(true);
                    mAddress.setFocusable(true);
                    mAddress.setFocusableInTouchMode(true);
                    mAddress.requestFocus();
                    // Puts the cursor after the last character.
                    mAddress.setSelection(mAddress.getText().length());

                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mAddress, InputMethodManager.SHOW_FORCED);
                }
                else if (mEdit.getText().toString().equals("完成")){
                    mEdit.setText("编辑");
                    mAddress.setEnabled(false);
                    mAddress.setFocusable(false);
                    mAddress.setFocusableInTouchMode(false);
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Reported only after the field is locked and the keyboard hidden.
                    Callback.doEdit(address,id);
                }
            }
        });
    }
}
