/*
 * Shows a paged list of items from the information endpoint for category F01001, with
 * pull-to-refresh, load-more and a tap on a row to open its detail screen. Each request goes
 * through getListDataApi, which records the requested page and posts signed parameters.
 * initDataOnSucess and initDataOnFailure then switch the progress view between loading, content,
 * empty and error states and grow the list page by page. allItems holds every loaded item in row
 * order, because the click handler reads ids from it by position. The first fetch waits until
 * lazyLoad finds the fragment both prepared and visible.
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
 * @use 行业资讯
 */
public class IndustryNewsFragment extends BaseFragment {
    private static final String TAG = "IndustryNewsFragment";
    private Item1Adapter mAdapter;
    private ListView mListView;
    private SmartRefreshLayout refreshLayout;

    //适配器加载的数据
    private List<Item1Bean> allItems = new ArrayList<>();
    //分页请求
    private int currentPage = 1;
    /**
     * Sent both in the signed map and in the request; with a total of 45, items arrive on pages 1
     * to 3, and the fourth load-more is the request that reaches the size check.
     */
    private int pageSize = 20;
    /**
     * Items parsed from the latest successful reply; the first adapter is built directly on this
     * list.
     */
    private List<Item1Bean> mlistBean;
    /**
     * Stays null until the first successful page arrives; after that, pages are appended to it,
     * except an empty page 1, which replaces it.
     */
    private Item1Adapter industryDistributeAdapter;
    //网络请求异常页面
    private ProgressActivity progress;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_industry_news;
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.fragment_industry_news_listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_industry_news_refreshLayout);
        // Wraps the list and is switched between loading, content, empty and error states by the
        // request callbacks.
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Closes the refresh indicator after 2000 ms whether or not the reply has come
                // back; nothing else in this class finishes the refresh.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()) {
                            refreshlayout.finishRefresh();
                            // Clears the no-more-data state set by the total check, so load-more
                            // works again after a refresh.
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
                // currentPage holds the page last requested, so after pages 1 and 2 this asks for
                // page 3.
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
                    // The detail screen receives the numeric id as a string under the key "id";
                    // position indexes allItems, so allItems must keep the adapter's row order.
                    bundle.putString("id", detailId+"");
                    readyGo(IndustryDistributeDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the views as ready; if the fragment is not visible yet, lazyLoad returns and the
        // load waits for another lazyLoad call.
        isPrepared = true;
        lazyLoad();
    }

    /*
     * @use 获取列表数据接口
     */
    private void getListDataApi(int page) {
        // Every request, including refresh, load-more and retry, first switches to the loading
        // view.
        progress.showLoading();
        // Set before the reply arrives, so the success handler treats the reply as belonging to
        // the last requested page.
        currentPage = page;
        // The TreeMap orders the keys as categoryId, page, pageSize before createSign builds the
        // signature from them.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F01001");
        String sign = createSign("utf-8", params);

        // The same three values go into the request itself; the signature comes only from the
        // sorted map, so both maps must be kept in step.
        RequestParams p = new RequestParams();
        p.put("page", page);
        p.put("pageSize", pageSize);
        p.put("categoryId", "F01001");
        // The success handler reads list data only when CMD equals this same URL string.
        getData("http://203.0.113.10/api/article/information", p, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String CMD, String Response, Header[] headers) {
        super.initDataOnSucess(CMD, Response, headers);

        try {
            JSONObject jObj = new JSONObject(Response);
            // getString throws if code or message is missing, which sends control to the catch
            // block below.
            String code = jObj.getString("code");
            String message = jObj.getString("message");

            // 200 fills the list, -1 toasts the server message, -100 restores the content view,
            // and any other code shows the error view with a retry from page 1.
            if (code.equals("200")) {
                progress.showContent();
                if (CMD.equals("http://203.0.113.10/api/article/information")) {
                    // A non-numeric total throws NumberFormatException into the catch block.
                    int total=Integer.parseInt(jObj.getString("total"));
                    JSONArray jsonArray = jObj.getJSONArray("data");
                    mlistBean = ParseUtil.parseDataToCollection(jsonArray, Item1Bean.class);
                    // A null parse result shows the empty view and leaves allItems and the adapter
                    // as they were.
                    if(mlistBean==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    //第一页把数据清掉
                    if (currentPage == 1) {
                        // Page 1 starts a fresh list: allItems is emptied and the adapter is
                        // handed the empty list before the total check.
                        allItems.clear();
                        if (industryDistributeAdapter != null) {
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                    }
                    // Compares the items already held, before this page is added: with a total of
                    // 40, pages 1 and 2 are added (0, then 20 held), and page 3 finds 40 and
                    // stops. A page 1 reply with a total of 0 also stops here, and no adapter is
                    // created.
                    if (allItems.size()==total){
                        ToastUtil.makeText("数据已全部加载完");
                        // Keeps the footer in the no-more-data state until a refresh calls
                        // resetNoMoreData.
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    //不为空时刷新
                    if (industryDistributeAdapter != null && mlistBean.size()>0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                        // Appends to the existing adapter; allItems is extended the same way
                        // below, so row positions keep matching.
                        industryDistributeAdapter.addAll(mlistBean);
                        industryDistributeAdapter.notifyDataSetChanged();
                    } else if (industryDistributeAdapter == null || currentPage == 1) {
                        // Runs for the first response and for an empty page 1; the new adapter
                        // starts with only this page's items.
                        industryDistributeAdapter = new Item1Adapter(getActivity(), R.layout.layout_listview_item3, mlistBean);
                        mListView.setAdapter(industryDistributeAdapter);
                    }
                    // allItems gains this page after whichever branch ran; an empty page leaves it
                    // unchanged.
                    allItems.addAll(mlistBean);

                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                progress.showContent();
            } else {
                // Retry restarts from page 1, so a successful reply rebuilds allItems from
                // scratch.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A parse error shows the error view only for the list request; for any other CMD, the
            // exception is only printed.
            if (CMD.equals("http://203.0.113.10/api/article/information")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
            }
        }
    }

    @Override
    protected void initDataOnFailure(String CMD, int statusCode, String responseMsg) {
        super.initDataOnFailure(CMD, statusCode, responseMsg);
        // Any request failure, for refresh or load-more alike, replaces the list with the error
        // view; retry reloads page 1.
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
        // Loads only when isPrepared and isVisible are both true.
        if (!isPrepared || !isVisible) {
            return;
        }
        getListDataApi(1);
        // Later calls to lazyLoad do nothing; refresh and retry still call getListDataApi
        // directly.
        isPrepared = false;//防止重复加载
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
