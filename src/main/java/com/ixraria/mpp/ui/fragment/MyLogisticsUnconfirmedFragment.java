/*
 * Shows a pull-to-refresh list whose adapter starts with a null item list, and opens the
 * unconfirmed order detail screen for any tapped row. Refresh and load-more make no request: each
 * one only closes its animation after a two-second delay, and load-more stops for good once the
 * adapter holds more than 60 rows. setListener uses the views that findViews looks up, so
 * findViews must run first. Server responses are read as JSON with a code and a message and are
 * answered only with toasts.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.ui.activity.UnconfirmedOrderDetailActivity;
import com.ixraria.mpp.ui.adapter.MyLogisticsPublishedAdapter;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MyLogisticsUnconfirmedFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private ListView mListView;
    private MyLogisticsPublishedAdapter mAdapter;

    @Override
    public void findViews(View view) {
        super.findViews(view);
        // The adapter is kept in a field, so when the view is rebuilt the same adapter and its
        // rows are attached to the new ListView instead of a new one.
        mListView = view.findViewById(R.id.fragment_my_logistics_listview);
        refreshLayout = view.findViewById(R.id.fragment_my_logistics_refreshLayout);
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            // On first creation the adapter gets a null item list.
            mAdapter = new MyLogisticsPublishedAdapter(getActivity(), R.layout.ragment_my_logistics_listview_item, null);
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
                // The refresh only waits 2000 ms, then closes the header and clears the
                // no-more-data state so load-more can fire again after it was stopped.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新完成
                        refreshlayout.finishRefresh();
                        refreshlayout.resetNoMoreData();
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
                        // With 61 or more rows the footer switches to no-more-data; with 60 or
                        // fewer it just closes, so at exactly 60 rows load-more stays enabled.
                        if (mAdapter.getCount() > 60) {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            refreshlayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                        } else {
                            //加载完成
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });


        /**
         * listView 点击进入未确认订单详情
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is not passed on, so every row opens the same detail screen
                // with no extra data.
                readyGo(UnconfirmedOrderDetailActivity.class);
            }
        });

    }

    /**
     * 获取价格
     */
    private void getApiPrice() {
        ToastUtil.makeText("获取价格数据");
    }

    @Override
    protected void initDataOnSucess(String url, String content, Header[] headers) {
        super.initDataOnSucess(url, content, headers);
        try {
            JSONObject json = new JSONObject(content);
            // getString throws if code or message is missing, and the catch only prints the trace,
            // so such a response shows nothing. Code 200 toasts success, -100 does nothing, and
            // every other code toasts the server message.
            String code = json.getString("code");
            String message = json.getString("message");
            if (code.equals("200")) {
                //成功
                ToastUtil.makeText("成功");
            } else if (code.equals("-1")) {
                //失败
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                //跳转到登陆
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String error) {
        super.initDataOnFailure(url, statusCode, error);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_logistics_published;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
    }
}
