/*
 * Sets up a titled contract list screen; findViews attaches a RelevantContractAdapter created for
 * the SELFSUPPORT type, and this class requests no data itself.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.RelevantContractBean;
import com.ixraria.mpp.ui.adapter.RelevantContractAdapter;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

public class ToSignActivity extends BaseActivity {

    private ListView mListView;
    private RelevantContractAdapter mRelevantContractAdapter;
    /**
     * Stays empty in this class and is only handed to the adapter when one already exists.
     */
    private List<RelevantContractBean> allItems = new ArrayList<>();
    private ProgressActivity progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("签约");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_tosign_listview);
        progress = (ProgressActivity) findViewById(R.id.progress);
        // On the first pass the adapter is null, so a new one is created from the layout and the
        // type constant, without allItems.
        if (mRelevantContractAdapter != null) {
            mRelevantContractAdapter.setData(allItems);
            mRelevantContractAdapter.notifyDataSetChanged();
        } else {
            mRelevantContractAdapter = new RelevantContractAdapter(this, R.layout.activity_tosign_contract_listitem, RelevantContractBean.SELFSUPPORT);
            mListView.setAdapter(mRelevantContractAdapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tosign;
    }

}
