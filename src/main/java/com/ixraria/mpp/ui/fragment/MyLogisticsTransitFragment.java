/*
 * Shows a pull-to-refresh list whose refresh and load-more gestures close after two seconds
 * without requesting any data. A row tap opens the transit order screen with no extras. findViews
 * attaches the adapter field to the list view, and the success handler only maps the response code
 * to a toast.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.ui.activity.TransitLogisticsOrderActivity;
import com.ixraria.mpp.ui.adapter.MyLogisticsTransitAdapter;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MyLogisticsTransitFragment extends BaseFragment{
    private ListView mListView;
    private MyLogisticsTransitAdapter mAdapter;
    private RefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        // Layout with its own transiting list and refresh ids, which findViews looks up.
        return R.layout.fragment_my_logistics_transiting;
    }
    @Override
    public void finishCreateView(Bundle state) {

    }
    @Override
    public void findViews(View root) {
        super.findViews(root);
        mListView = (ListView)root.findViewById(R.id.fragment_my_logistics_transiting_listview);
        refreshLayout = (RefreshLayout)root.findViewById(R.id.fragment_my_logistics_transiting_refreshLayout);

        // On first creation mAdapter is null, so the else branch sets a null adapter. If the field
        // is already set when the view is rebuilt, that adapter is only notified and is not set on
        // the new ListView.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }else {
            mListView.setAdapter(mAdapter);
        }

    }
    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh only stops the spinner and clears the no-more-data state.
                        refreshlayout.finishRefresh();
                        refreshlayout.resetNoMoreData();//恢复上拉状态
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {

                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // More than 60 rows ends load-more for good; a null adapter or 60 rows or
                        // fewer just closes the spinner.
                        if(mAdapter != null && mAdapter.getCount()>60){
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            refreshlayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                        }else {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });
        mListView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The row position is ignored, so every row opens the same screen.
                readyGo(TransitLogisticsOrderActivity.class);
            }
        });
    }

    /**
     * Shows a fixed toast without sending a request.
     */
    private void getApiPrice() {
        ToastUtil.makeText("获取价格数据");
    }

    @Override
    protected void initDataOnSucess(String url, String content, Header[] headers) {
        super.initDataOnSucess(url, content, headers);
        try {
            // Content that isn't JSON, or that lacks "code" or "message", throws into the catch,
            // which only prints the stack trace.
            JSONObject json = new JSONObject(content);
            String code = json.getString("code");
            String message = json.getString("message");
            // Code "200" and codes other than "-1" and "-100" show a toast; "-100" is caught by an
            // empty branch and shows nothing.
            if (code.equals("200")) {
                ToastUtil.makeText("成功");
            } else if(code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void initDataOnFailure(String url, int statusCode, String content) {
        // Failure handling is left to the base class, with nothing shown here.
        super.initDataOnFailure(url, statusCode, content);
    }
    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }
}
