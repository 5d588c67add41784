/*
 * Lists items for category F01002 from the same information endpoint that IndustryNewsFragment
 * uses, with pull-to-refresh, load-more paging and a tap to open the detail. getListDataApi stores
 * the requested page and posts signed parameters. The success and failure callbacks then move the
 * progress view between loading, content, empty and error and grow the list page by page. allItems
 * keeps every loaded item in row order, because the click handler looks up ids in it by position.
 * The first fetch runs once, from lazyLoad, when the fragment is both prepared and visible.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @use 蒙传动态
 */
public class MengChuanNewsFragment extends BaseFragment {
    private static final String TAG = "MengChuanNewsFragment";
    private ListView mListView;
    private SmartRefreshLayout refreshLayout;
    private Item1Adapter mAdapter;
    private int page;
    //适配器加载的数据
    private List<Item1Bean> allItems = new ArrayList<>();
    //分页请求
    private int currentPage = 1;
    /**
     * Used in both the signed map and the request; with a total of 30, pages 1 and 2 bring 20 and
     * 10 items, and the next load-more hits the size check.
     */
    private int pageSize = 20;
    /**
     * Latest page parsed from a successful reply; the adapter is first created on this very list.
     */
    private List<Item1Bean> mlistBean;
    /**
     * Null until the first successful page; later pages are added to it, and only an empty page 1
     * builds a new one.
     */
    private Item1Adapter industryDistributeAdapter;
    //网络请求异常页面
    private ProgressActivity progress;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mengchuan_news;
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.fragment_mengchuan_news_listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_mengchuan_news_refreshLayout);
        // The request callbacks switch this view between loading, content, empty and error.
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Ends the refresh animation 2000 ms after the pull, independent of when the reply
                // arrives.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()) {
                            refreshlayout.finishRefresh();
                            // Undoes a no-more-data footer left by the total check, so paging can
                            // resume after a refresh.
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
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isLoading()) {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
                // Requests the page after the one last asked for, for example page 2 after the
                // initial page 1.
                getListDataApi(currentPage+1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtils.isClickAllowed()) {
                    //跳转到资讯详情
                    int detailId = allItems.get(position).getId();
                    Bundle bundle = new Bundle();
                    // The id travels as a string under "id"; because position is looked up in
                    // allItems, that list must match what the adapter shows.
                    bundle.putString("id", detailId+"");
                    readyGo(IndustryDistributeDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Allows lazyLoad to run; if the fragment is not visible yet, the first fetch waits for a
        // later lazyLoad call.
        isPrepared = true;
        lazyLoad();
    }

    /*
     * @use 获取蒙传动态分页数据
     */
    private void getListDataApi(int page) {
        // Shows the loading view for every request, whether initial, refresh, load-more or retry.
        progress.showLoading();
        // Recorded at request time; the reply handler uses it to decide whether the reply starts a
        // new list.
        currentPage = page;
        // Keys sorted by the TreeMap (categoryId, page, pageSize) are what createSign signs.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F01002");
        String sign = createSign("utf-8", params);

        // Must carry the same values as the signed map, since the signature is computed from that
        // map alone.
        RequestParams p = new RequestParams();
        p.put("page", page);
        p.put("pageSize", pageSize);
        p.put("categoryId", "F01002");
        // Replies are recognised in the success handler by CMD matching this URL string.
        getData("http://203.0.113.10/api/article/information", p, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String CMD, String Response, Header[] headers) {
        super.initDataOnSucess(CMD, Response, headers);
        try {
            JSONObject jObj = new JSONObject(Response);
            // A missing code or message makes getString throw, which leads to the error view in
            // the catch block.
            String code = jObj.getString("code");
            String message = jObj.getString("message");

            // 200 fills the list, -1 and -100 restore the content view and -1 also toasts the server message,
            // and every other code shows the error view with a retry from page 1.
            if (code.equals("200")) {
                progress.showContent();
                if (CMD.equals("http://203.0.113.10/api/article/information")) {
                    // total comes from a string field; a non-numeric value is caught below and
                    // shows the error view.
                    int total=Integer.parseInt(jObj.getString("total"));
                    JSONArray jsonArray = jObj.getJSONArray("data");
                    mlistBean = ParseUtil.parseDataToCollection(jsonArray, Item1Bean.class);

                    // A null result shows the empty view without touching allItems or the adapter.
                    if(mlistBean==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    //第一页把数据清掉
                    if (currentPage == 1) {
                        // On page 1, earlier items are dropped and the adapter is handed the
                        // emptied list before anything else happens.
                        allItems.clear();
                        if (industryDistributeAdapter != null) {
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                    }
                    // Counts the items held before adding this page: with a total of 20, page 1
                    // adds 20 and page 2 finds 20 held and stops. A page 1 reply with a total of 0
                    // stops here too, leaving no adapter.
                    if (allItems.size()==total){
                        ToastUtil.makeText("数据已全部加载完");
                        // The footer stays in the no-more-data state until a pull-to-refresh
                        // resets it.
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    //不为空时刷新
                    if (industryDistributeAdapter != null && mlistBean.size()>0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                        // Adds this page to the current adapter; allItems receives the same items
                        // just below.
                        industryDistributeAdapter.addAll(mlistBean);
                        industryDistributeAdapter.notifyDataSetChanged();
                    } else if (industryDistributeAdapter == null || currentPage == 1) {
                        // Reached on the first response and on an empty page 1; the new adapter
                        // holds only this page's items.
                        industryDistributeAdapter = new Item1Adapter(getActivity(), R.layout.layout_listview_item3, mlistBean);
                        mListView.setAdapter(industryDistributeAdapter);
                    }
                    // Keeps allItems in step with the adapter after any branch; an empty page adds
                    // nothing.
                    allItems.addAll(mlistBean);
                }
            } else if (code.equals("-1")) {
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                progress.showContent();
            } else {
                // Retry reloads from page 1, which resets allItems once a reply succeeds.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, for any CMD, shows the error view with a retry from page 1.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String CMD, int statusCode, String responseMsg) {
        super.initDataOnFailure(CMD, statusCode, responseMsg);
        // Network failures on refresh or load-more both switch to the error view; retry starts
        // again at page 1.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",  new View.OnClickListener() {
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
        if (!isPrepared || !isVisible) {
            return;
        }
        getListDataApi(1);
        // Only this first load depends on visibility; refresh and retry fetch directly.
        isPrepared = false;//防止重复加载
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
