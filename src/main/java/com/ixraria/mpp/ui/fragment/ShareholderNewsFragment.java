/*
 * Shows a paged, pull-to-refresh list of articles from the information endpoint for one fixed
 * category and opens the article detail screen on tap. lazyLoad fetches page 1 once the view is
 * prepared and visible. Refresh and load-more call getListDataApi at once and also schedule a
 * two-second check that closes the indicator if it is still spinning. getListDataApi stores the
 * requested page in currentPage and posts signed parameters. initDataOnSucess feeds each page to
 * industryDistributeAdapter and appends it to allItems, which the click handler indexes by row
 * position.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.Item1Bean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.IndustryDistributeDetailActivity;
import com.ixraria.mpp.ui.adapter.Item1Adapter;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public class ShareholderNewsFragment extends BaseFragment {

    private static final String TAG = "ShareholderNewsFragment";

    private ListView mListView;
    private SmartRefreshLayout refreshLayout;
    private ProgressActivity progress;
    private Item1Adapter mAdapter,industryDistributeAdapter;
    private List<Item1Bean> mlistBean;
    /**
     * Pages loaded since the last page-1 request, kept in the same order as the rows, so a row
     * position maps straight to its item.
     */
    private List<Item1Bean> allItems = new ArrayList<>();
    /**
     * Page number of the most recent request, set before its response arrives.
     */
    private int currentPage = 1;
    private int page;
    /**
     * Rows requested per page; this value is also part of the signed parameters.
     */
    private int pageSize = 20;

    //初始化组件
    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.fragment_shareholder_news_listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_shareholder_news_refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view ready; lazyLoad then fetches page 1 if the fragment is visible.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void setListener() {
        super.setListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // This delayed task only stops the refresh spinner if it is still running after
                // two seconds and clears the no-more-data mark; the page-1 request goes out
                // immediately below.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()) {
                            refreshlayout.finishRefresh();
                            refreshlayout.resetNoMoreData();
                        }
                    }
                }, 2000);
                getListDataApi(1);


            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Same two-second fallback for the load-more spinner; initDataOnFinish does not
                // close it in this fragment.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isLoading()) {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
                getListDataApi(currentPage + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the detail screen only when isClickAllowed returns true, passing the
                // article id as a string.
                if (AppUtils.isClickAllowed()) {
                    // position indexes allItems directly, so allItems must stay in step with the
                    // adapter's rows.
                    int articleId = allItems.get(position).getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + articleId);
                    readyGo(IndustryDistributeDetailActivity.class, bundle);
                }
            }
        });
    }

    //获取列表数据api
    private void getListDataApi(int page) {
        progress.showLoading();// 显示加载中页
        // currentPage is updated before the response, so a failed load-more still advances it, and
        // the next load-more asks for the page after that.
        currentPage = page;
        // The sorted map carries the same three values as the RequestParams below and is used only
        // for the signature; change both together.
        SortedMap<Object, Object> params2 = new TreeMap<>();
        params2.put("page", page);
        params2.put("pageSize", pageSize);
        params2.put("categoryId", "F01004");
        //获取签名
        String sign = createSign("utf-8", params2);

        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F01004");
        //获取列表数据
        getData("http://203.0.113.10/api/article/information", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String string, Header[] headers) {
        super.initDataOnSucess(url, string, headers);
        try {
            JSONObject json = new JSONObject(string);
            String code = json.getString("code");
            String message = json.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/article/information")) {
                    // total is the server's count of all articles in the category; it ends paging
                    // below.
                    int totalSize = Integer.parseInt(json.getString("total"));
                    mlistBean = ParseUtil.parseDataToCollection(json.getJSONArray("data"), Item1Bean.class);
                    if (mlistBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }

                    // A page-1 response restarts the list: allItems is cleared, and the adapter,
                    // if any, is emptied before the end-of-data check.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (industryDistributeAdapter != null) {
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                    }
                    // Compared before this page is added. With total 30 and 20 per page, page 1
                    // gives 20 and page 2 gives 30, and the page-3 request then sees 30 == 30,
                    // shows the toast and marks no more data.
                    if (allItems.size() == totalSize) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();// 完成加载并标记没有更多数据
                        return;
                    }
                    // An existing adapter receives this page through addAll; otherwise the first
                    // page builds the adapter and attaches it to the list.
                    if (industryDistributeAdapter != null) {
                        if (currentPage == 1) {
                            allItems.clear();
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                        industryDistributeAdapter.addAll(mlistBean);
                        industryDistributeAdapter.notifyDataSetChanged();
                    } else {
                        industryDistributeAdapter = new Item1Adapter(getActivity(), R.layout.layout_listview_item3, mlistBean);
                        mListView.setAdapter(industryDistributeAdapter);
                    }

                    // allItems is updated after the adapter, so the next end-of-data check counts
                    // this page.
                    allItems.addAll(mlistBean);

                }

            } else if (code.equals("-1")) {
                // -1 shows the server message, -100 just shows the content view, and any other
                // code shows the retryable error view.
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                progress.showContent();
            } else {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
            }
        } catch (Exception e) {
            // Parse errors and missing fields show the error view, whose retry reloads page 1.
            e.printStackTrace();
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String string) {
        super.initDataOnFailure(url, statusCode, string);
        // A failed request shows the same error view with a page-1 retry.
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
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) return;

        getListDataApi(1);
        isPrepared = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_shareholder_news;
    }
}
