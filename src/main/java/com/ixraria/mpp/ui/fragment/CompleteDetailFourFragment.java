/*
 * Shows a company's name, phone number and contact person from an UpdateUserinfoBean passed as the
 * serialized "bean" argument. onCreate reads the bean before findViews binds the three text views
 * and fills them, so findViews depends on that argument having been supplied.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.UpdateUserinfoBean;

public class CompleteDetailFourFragment extends BaseFragment{
    private UpdateUserinfoBean mCompany;


    private TextView mTvCompanyName;
    private TextView mTvPhone;
    private TextView mTvLinkman;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Set only when arguments exist; with none, mCompany stays null for findViews.
            mCompany = (UpdateUserinfoBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void findViews(View contentView) {
        super.findViews(contentView);

        mTvCompanyName = (TextView) contentView.findViewById(R.id.fragment_complete_detail_four_listview_item_tv_company_name);
        mTvPhone = (TextView) contentView.findViewById(R.id.fragment_complete_detail_four_listview_item_tv_phone);
        mTvLinkman = (TextView) contentView.findViewById(R.id.fragment_complete_detail_four_listview_item_tv_linkman);

        // The views are filled here, during binding, because finishCreateView does nothing.
        mTvCompanyName.setText(mCompany.getName());
        mTvPhone.setText(mCompany.getPhoneNumber());
        mTvLinkman.setText(mCompany.getContacts());

    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_complete_detail_four;
    }

}
