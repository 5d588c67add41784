/*
 * Shows a paged list of daily freight prices with pull-to-refresh and automatic load-more. The
 * first fetch runs only once lazyLoad finds the fragment both prepared and visible. Later fetches
 * come from the refresh layout, which asks for page 1 or for the page after currentPage.
 * getListDataApi stores the requested page in the inherited currentPage before posting. The
 * success and finish callbacks read that value back to decide whether to reset or extend allItems
 * and which animation to end.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.EverydayFreightAdapter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 每日运价
 */
public class EverydayFreightFragment extends BaseFragment {
    private List<EverydayFreightBean> mEverydayFreightBean;
    private EverydayFreightAdapter mEverydayFreightAdapter;
    private static final String TAG = "EverydayFreightFragment";
    /**
     * Every item received since the last page-1 reply, in arrival order. It is handed to the
     * adapter when the adapter is built and on each setData.
     */
    private List<EverydayFreightBean> allItems = new ArrayList<>();
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;

    @Override
    public void finishCreateView(Bundle state) {
        // Lets lazyLoad fetch. lazyLoad clears this flag after one fetch, so the automatic first
        // load happens once per created view.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void findViews(View v) {
        super.findViews(v);
        mListView = (ListView) v.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        progress = (ProgressActivity) v.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);// 开启自动加载
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Both listeners wait 2000 ms before fetching, which keeps the refresh header or
                // footer on screen for at least that long.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListDataApi(1);
                    }
                }, 2000);
            }
        });
        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage is read when the Runnable runs, not when the gesture starts,
                        // so it is whatever the last getListDataApi call stored.
                        getListDataApi(currentPage + 1);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getListDataApi(int page) {
        progress.showLoading();
        // Stored before the request because the callbacks get no page argument. They use this
        // value to choose between resetting and appending.
        currentPage = page;
        // The TreeMap hands createSign the keys in sorted order, page before pageSize, and the
        // same two values go into the request body below.
        SortedMap<Object, Object> pamars = new TreeMap<>();
        pamars.put("page", currentPage);
        pamars.put("pageSize", pageSize);
        String sign_str = createSign("utf-8", pamars);// 创建签名
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.10/api/transPortPriceJson", params, sign_str, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String responseBody, Header[] headers) {
        super.initDataOnSucess(url, responseBody, headers);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // This runs before the code is checked, so a non-200 reply leaves the current list
            // visible with at most a toast.
            progress.showContent();
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/transPortPriceJson")) {
                    // A missing key or a non-numeric total throws into the catch below, which
                    // replaces the list with the retry view.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    mEverydayFreightBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("data"), EverydayFreightBean.class);
                    // Only a null result shows the empty view. An empty array goes on to the total
                    // check and then to the adapter branch.
                    if (mEverydayFreightBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.network_anomaly), "", "暂无数据");
                        return;
                    }
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mEverydayFreightAdapter != null) {
                            mEverydayFreightAdapter.notifyDataSetChanged();
                        }
                    }
                    // The check runs before this page is appended, on the items already collected.
                    // With a page size of 10 and total 25, pages 1 to 3 bring 10, 10 and 5 items.
                    // The fourth reply finds 25 == 25, shows the toast and stops load-more. On
                    // page 1 the list was just cleared, so a total of 0 also ends here with the
                    // adapter told.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // When an adapter exists, a non-empty page is appended and pushed through
                    // setData. On page 1 the adapter first gets the emptied list through
                    // replaceAll. The first reply, or any reply with an empty page, instead
                    // attaches a new adapter built over allItems.
                    if (mEverydayFreightAdapter != null && mEverydayFreightBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mEverydayFreightAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mEverydayFreightBean);
                        mEverydayFreightAdapter.setData(allItems);
                        mEverydayFreightAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mEverydayFreightBean);
                        mEverydayFreightAdapter = new EverydayFreightAdapter(getActivity(), R.layout.activity_everydayfreight_listview_item, allItems);
                        mListView.setAdapter(mEverydayFreightAdapter);
                    }

                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                // no message shown for this code
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            //重新加载
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseBody) {
        super.initDataOnFailure(url, statusCode, responseBody);
        //重新加载
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListDataApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // On page 1, resetNoMoreData lets a refresh re-enable load-more after
        // finishLoadmoreWithNoMoreData. Any other page only ends the load-more footer.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited. If it is still false here, no request is made and isPrepared
        // stays true, so the first load waits for another lazyLoad call.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            getListDataApi(1);
            isPrepared = false;
        }

    }
}
