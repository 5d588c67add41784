/*
 * Loads a paged list of entries with type "0" and status "0" from the list endpoint, filtered by
 * coal type, price range and trade address, and shows them in a ListView under a
 * SmartRefreshLayout. Every request goes through getListDataApi, which stores the requested page
 * in currentPage. The reply handlers initDataOnSucess, initDataOnFailure and initDataOnFinish all
 * read that shared number to choose between replacing and appending rows, and between ending a
 * refresh or a load-more. allItems collects every loaded row in order, so onClink can look up a
 * row's id by position. The first load waits until the view is built and the fragment is visible.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.BasicInfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.SupplyGoodsDetailActivity;
import com.ixraria.mpp.ui.adapter.SuppliesInfoAdapter;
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

public class SupplyGoodsFragment extends BaseFragment implements SuppliesInfoAdapter.CallbackSupplyAndDemand {
    private static final String TAG = "SupplyGoodsFragment";
    private ListView mListView;
    private SmartRefreshLayout refreshLayout;
    private SuppliesInfoAdapter mAdapter;
    /**
     * Page parsed from the latest successful reply, replaced each time and handed to the adapter.
     */
    private List<BasicInfoBean> mlistBean;
    private List<BasicInfoBean> allItems = new ArrayList<>();   //将加载的全部条目添加到list
    /**
     * Page of the most recent request, starting at 1. It is set before sending, not after the
     * reply, so the handlers read the page they are answering.
     */
    private int currentPage = 1;
    /**
     * Rows asked for per page. Together with the server's total, this decides when allItems is
     * full.
     */
    private int pageSize = 20;

    /**
     * Switches between loading, content, empty and error states. Only page-1 requests put it into
     * loading.
     */
    private ProgressActivity progress;
//搜索条件：地址、 品种、价格

    private String coalType = "";
    /**
     * Filter values sent with every request, coalType above included. Each starts empty, and
     * setDate turns missing bundle keys back into empty strings.
     */
    private String minPrice = "";
    private String maxPrice = "";
    private String tradeAddress = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_supply_goods;
    }

    @Override
    public void findViews(View mRoot) {
        super.findViews(mRoot);
        mListView = (ListView) mRoot.findViewById(R.id.fragment_supply_goods_listview);
        refreshLayout = (SmartRefreshLayout) mRoot.findViewById(R.id.fragment_supply_goods_refreshLayout);
        progress = (ProgressActivity) mRoot.findViewById(R.id.progress);
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view as built, so lazyLoad can fetch page 1 once the fragment is also visible.
        isPrepared = true;
        /**
         * 初始化的时候去加载数据
         */
        lazyLoad();


    }

    @Override
    public void setListener() {
        super.setListener();

        // Lets load-more fire on its own at the end of the list, which requests the next page
        // below.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Waits one second before refetching page 1. The refresh header is closed later in
                // initDataOnFinish, not here.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListDataApi(1);



                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage only moves inside getListDataApi, so after page 2 was
                        // requested this asks for page 3.
                        getListDataApi(currentPage + 1);
                    }
                }, 1000);
            }
        });

    }

    /**
     * Builds and sends one list request for the given page. Page 1 also puts the progress view
     * into its loading state.
     */
    private void getListDataApi(int page) {
        currentPage = page;
        // The TreeMap keeps keys sorted by name. It holds the same eight fields as the request
        // params and is only passed to createSign.
        SortedMap<Object, Object> paramsMap = new TreeMap<Object, Object>();
        paramsMap.put("coalType", coalType);
        paramsMap.put("minPrice", minPrice);
        paramsMap.put("maxPrice", maxPrice);
        paramsMap.put("tradeAddress", tradeAddress);
        paramsMap.put("status", "0");
        paramsMap.put("type", "0");
        paramsMap.put("page", currentPage);
        paramsMap.put("pageSize", pageSize);

        createSign("utf-8", paramsMap);
        RequestParams params = new RequestParams();
        params.put("coalType", coalType);
        params.put("minPrice", minPrice);
        params.put("maxPrice", maxPrice);
        params.put("tradeAddress", tradeAddress);
        params.put("status", "0");
        params.put("type", "0");
        params.put("page", currentPage);
        params.put("pageSize", pageSize);

        // Replies for this URL are picked out by comparing against the same string in
        // initDataOnSucess and initDataOnFailure.
        getData("http://203.0.113.10/api/demandSupply/getBasicAndCoalInfoList", params, "noverify", Verb.POST, 8);

        // Load-more pages leave the current content showing instead of the loading state.
        if(currentPage==1){
            progress.showLoading();}
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject object = new JSONObject(result);
            // getString throws if code or message is absent, which lands in the catch block and
            // shows the error view.
            String code = object.getString("code");
            String message = object.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/demandSupply/getBasicAndCoalInfoList")) {
                    mlistBean = ParseUtil.parseDataToCollection(object.getJSONArray("data"),
                            BasicInfoBean.class);
                    // A null parse result shows the empty view and skips the total check, so
                    // allItems and the adapter keep their old rows.
                    if (mlistBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // total is the server's full row count. A non-numeric value throws
                    // NumberFormatException and ends in the catch block's error view.
                    int totalNum = Integer.parseInt(object.getString("total"));
                    // A page-1 reply starts a fresh list, as after pull-to-refresh or a new filter
                    // from setDate.
                    if(currentPage == 1) {
                        allItems.clear();
                    }
                    // Checked before this page is appended. With total 40 and pageSize 20, pages 1
                    // and 2 fill allItems to 40, so the page-3 response ends load-more here. On
                    // page 1 with total 0, the adapter is emptied to the cleared list.
                    if(allItems.size() == totalNum) {
                        if (mAdapter != null) {
                            mAdapter.replaceAll(allItems);
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // An existing adapter gets this page's rows appended; otherwise a
                    // new adapter is built from this page only.
                    if (mAdapter != null) {

                        // allItems was already cleared above for page 1. Replacing with that empty
                        // list drops the adapter's old rows before this page is added.
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }

                        mAdapter.addAll(mlistBean);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // The adapter is built from this page alone, with type "0" and this
                        // fragment as its click callback.
                        mAdapter = new SuppliesInfoAdapter(getActivity(), R.layout.fragment_supplies_info_item, mlistBean,this,"0");
                        mListView.setAdapter(mAdapter);
                    }
                    // Added after the adapter update so allItems keeps the same order as the shown
                    // rows, and onClink positions index into it.
                    allItems.addAll(mlistBean);


                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {


            } else {
                ToastUtil.makeText(message);
            }
            // Any non-200 code on page 1, "-100" included, swaps the list for an error view whose
            // button reloads page 1. Later pages keep their rows.
            if (!code.equals("200") && currentPage == 1) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
            }


        } catch (Exception e) {
            // Malformed JSON, a missing field or a bad total all show the retry error view,
            // whatever page was requested.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String result) {
        super.initDataOnFailure(url, statusCode, result);
        if (url.equals("http://203.0.113.10/api/demandSupply/getBasicAndCoalInfoList")) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
            ToastUtil.makeText("失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // currentPage tells which gesture this reply belongs to. Page 1 ends pull-to-refresh and
        // clears an earlier no-more-data state; later pages close the load-more footer.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClink(int position,String type) {

        if("0".equals(type)){
            Bundle bundle = new Bundle();
            bundle.putString("type", "0");
            bundle.putString("supplyId", allItems.get(position).getId() + "");
            readyGo(SupplyGoodsDetailActivity.class, bundle);

        }else if("1".equals(type)){
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            bundle.putString("supplyId", allItems.get(position).getId() + "");
            readyGo(SupplyGoodsDetailActivity.class, bundle);
        }


    }

    //按筛选条件重新加载第一页
    public void setDate(Bundle bundle) {
        // The bundle must not be null. Missing keys become empty strings; note the lowercase key
        // "coaltype".
        tradeAddress = bundle.getString("address") == null ? "" : bundle.getString("address");
        coalType = bundle.getString("coaltype") == null ? "" : bundle.getString("coaltype");
        minPrice = bundle.getString("minPrice") == null ? "" : bundle.getString("minPrice");
        maxPrice = bundle.getString("maxPrice") == null ? "" : bundle.getString("maxPrice");

        getListDataApi(1);

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // Runs only when finishCreateView has set isPrepared and the inherited isVisible flag is
        // true. Clearing isPrepared afterwards keeps later calls from reloading.
        if (isPrepared && isVisible) {

            getListDataApi(1);

            isPrepared = false;
        } else {
            return;

        }
    }



}
