/*
 * Lists transaction records, handed in as a serialized list under the "bean" argument, in a
 * ListView inside a ProgressActivity state view. onCreate stores the list, findViews binds the
 * list and state views and shows the loading state, and every onResume calls fillData to replace
 * that with the list, the empty view or an error view. The records, allItems and the adapter all
 * persist across resumes, so fillData runs again each time the fragment returns to the foreground.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.TransactionRecordBean;
import com.ixraria.mpp.ui.adapter.CompleteDetailOneAdapter;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

public class CompleteDetailOnewFragment extends BaseFragment {

    ////////////////////业务相关///////////////////////////////////
    private List<TransactionRecordBean> allItems = new ArrayList<TransactionRecordBean>();
    private CompleteDetailOneAdapter mCompleteDetailOneAdapter;
    /**
     * The list from the arguments; it stays null when no arguments were given, and fillData shows
     * that as no data.
     */
    private List<TransactionRecordBean> mTransactionRecordBean;

    private ProgressActivity progress;
    private ListView mListView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTransactionRecordBean = (List<TransactionRecordBean>) getArguments().getSerializable("bean");
        }
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void findViews(View contentView) {
        super.findViews(contentView);


        mListView = (ListView) contentView.findViewById(R.id.listview);
        progress = (ProgressActivity) contentView.findViewById(R.id.progress);
        progress.showLoading();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_complete_detail_one_listview;
    }

    @Override
    protected void setListener() {
        super.setListener();


    }

    /**
     * A null list shows the "no data" view. If an adapter already exists and the list is
     * non-empty, allItems is replaced with the records and the adapter is refreshed. Otherwise a
     * new adapter is built over allItems, so an empty list gives an empty ListView, not the empty
     * view.
     */
    private void fillData() {
        // Clears the loading state set in findViews first; the null and exception paths then cover
        // it with the empty view.
        progress.showContent();
        try {
            if (mTransactionRecordBean == null) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                return;
            }


            if (mCompleteDetailOneAdapter != null && mTransactionRecordBean.size() > 0) {
                allItems.clear();
                allItems.addAll(mTransactionRecordBean);
                mCompleteDetailOneAdapter.setData(allItems);
                mCompleteDetailOneAdapter.notifyDataSetChanged();
                // A ListView bound by a later findViews call starts with no adapter, so the kept
                // adapter is attached again.
                if (mListView.getAdapter() != mCompleteDetailOneAdapter) {
                    mListView.setAdapter(mCompleteDetailOneAdapter);
                }

            } else {
                // On the first resume allItems is empty, so 3 records give 3 rows; the refresh
                // branch above clears before adding, so later resumes with data don't duplicate
                // rows.
                allItems.addAll(mTransactionRecordBean);
                mCompleteDetailOneAdapter = new CompleteDetailOneAdapter(getActivity(), R.layout.fragment_complete_detail_one_listview_item, allItems);
                mListView.setAdapter(mCompleteDetailOneAdapter);
            }

        } catch (Exception e) {
            // Any exception while filling shows the empty view with a "failed to get data" message
            // instead of the list.
            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "获取数据失败", "");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fillData();
    }
}
