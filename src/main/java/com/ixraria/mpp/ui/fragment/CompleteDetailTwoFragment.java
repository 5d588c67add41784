/*
 * Lists OutlibraryBean records, passed as a serialized list under the "bean" argument, in a
 * ListView inside a ProgressActivity state view. onCreate stores the list, findViews binds the
 * views and shows the loading state, and each onResume calls fillData to show the list, the empty
 * view or an error view. allItems and the adapter are kept across resumes.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.OutlibraryBean;
import com.ixraria.mpp.ui.adapter.CompleteDetailTwoAdapter;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

public class CompleteDetailTwoFragment extends BaseFragment {

    ////////////////////业务相关///////////////////////////////////
    private List<OutlibraryBean> allItems = new ArrayList<OutlibraryBean>();
    private CompleteDetailTwoAdapter mCompleteDetailTwoAdapter;
    private List<OutlibraryBean> mOutlibraryBean;

    private ProgressActivity progress;
    private ListView mListView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Null when no arguments were given; fillData then shows the no-data view.
            mOutlibraryBean = (List<OutlibraryBean>) getArguments().getSerializable("bean");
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
        // Shares the layout used by CompleteDetailOnewFragment, which provides the listview and
        // progress ids bound in findViews.
        return R.layout.fragment_complete_detail_one_listview;
    }

    @Override
    protected void setListener() {
        super.setListener();

    }


    /**
     * A null list shows the "no data" view. If an adapter exists and the list is non-empty, the
     * records replace the contents of allItems and the adapter is refreshed. Otherwise a new adapter is
     * created over allItems, so an empty list leaves an empty ListView rather than the empty view.
     */
    private void fillData() {
        // Replaces the loading state set in findViews before any branch runs.
        progress.showContent();
        try {
            if (mOutlibraryBean == null) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                return;
            }
            // This branch only swaps the data and notifies; setAdapter is called only when the
            // adapter is created in the else branch.
            if (mCompleteDetailTwoAdapter != null && mOutlibraryBean.size() > 0) {
                allItems.clear();
                allItems.addAll(mOutlibraryBean);
                mCompleteDetailTwoAdapter.setData(allItems);
                mCompleteDetailTwoAdapter.notifyDataSetChanged();

            } else {
                // allItems is not cleared here; it is empty on the first resume, so a list of 4
                // records yields 4 rows.
                allItems.addAll(mOutlibraryBean);
                mCompleteDetailTwoAdapter = new CompleteDetailTwoAdapter(getActivity(), R.layout.fragment_complete_detail_two_listview_item, allItems);
                mListView.setAdapter(mCompleteDetailTwoAdapter);
            }
        } catch (Exception e) {
            // Any exception while filling shows the empty view with a "failed to get data"
            // message.
            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "获取数据失败", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fillData();
    }

}
