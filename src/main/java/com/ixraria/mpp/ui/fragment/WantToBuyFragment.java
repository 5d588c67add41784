/*
 * Loads a paged list with type "1" from the list endpoint, filtered by coal type, price range,
 * trade address and status, into a ListView under a SmartRefreshLayout. getListDataApi stores the
 * requested page in currentPage. initDataOnSucess, initDataOnFailure and initDataOnFinish read
 * that page to choose between replacing and appending rows, and between ending a refresh or a
 * load-more. allItems collects every loaded row in order, so onClink can find a row's id by
 * position. The first load runs from lazyLoad once the view is built and the fragment is visible.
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

public class WantToBuyFragment extends BaseFragment implements SuppliesInfoAdapter.CallbackSupplyAndDemand {
    private static final String TAG = "WantToBuyFragment";
    private ListView mListView;
    private SmartRefreshLayout refreshLayout;
    private SuppliesInfoAdapter mAdapter;
    /**
     * Page parsed from the latest successful reply, replaced on each one.
     */
    private List<BasicInfoBean> mlistBean ;
    private List<BasicInfoBean> allItems = new ArrayList<>();   //将加载的全部条目添加到list
    /**
     * Page of the latest request, set before sending, so the reply handlers and initDataOnFinish
     * see the page being answered.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private ProgressActivity progress;
//搜索条件：地址、 品种、价格

    private String coalType = "";
    /**
     * Filter values sent with each request. setDate fills coalType and these price and address
     * fields, turning missing keys into empty strings.
     */
    private String minPrice = "";
    private String maxPrice = "";
    private String tradeAddress = "";
    /**
     * Sent as the status parameter in both the signed map and the request params. It starts empty.
     */
    private String status = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wanttobuy;
    }

    @Override
    public void findViews(View mRoot) {
        super.findViews(mRoot);
        mListView = (ListView) mRoot.findViewById(R.id.fragment_wanttobuy_listview);
        refreshLayout = (SmartRefreshLayout) mRoot.findViewById(R.id.fragment_wanttobuy_refreshLayout);
        progress = (ProgressActivity) mRoot.findViewById(R.id.progress);
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Flags the built view so lazyLoad can run the first page-1 request once the fragment is
        // visible.
        isPrepared=true;
        lazyLoad();
    }

    @Override
    public void setListener() {
        super.setListener();

        // Load-more can fire on its own at the end of the list, requesting the next page.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Delays the page-1 reload by one second. initDataOnFinish closes the refresh
                // header later.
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

                        // Asks for the page after the last requested one, for example page 2 after
                        // the first load.
                        getListDataApi(currentPage + 1);
                    }
                }, 1000);
            }
        });

    }



    /**
     * Builds the signed field map and the matching request params for one page, then sends the
     * POST. Page 1 switches the progress view to loading before the call.
     */
    private void getListDataApi(int page) {
        currentPage = page;
        // Sorted by key and holding the same fields as the request params. It is only passed to
        // createSign.
        SortedMap<Object, Object> paramsMap = new TreeMap<>();
        paramsMap.put("coalType", coalType);
        paramsMap.put("minPrice", minPrice);
        paramsMap.put("maxPrice", maxPrice);
        paramsMap.put("tradeAddress", tradeAddress);
        paramsMap.put("status", status);
        paramsMap.put("type", "1");
        paramsMap.put("page", currentPage);
        paramsMap.put("pageSize", pageSize);

        createSign("utf-8", paramsMap);
        RequestParams params = new RequestParams();
        params.put("coalType", coalType);
        params.put("minPrice", minPrice);
        params.put("maxPrice", maxPrice);
        params.put("tradeAddress", tradeAddress);
        params.put("status", status);
        params.put("type", "1");
        params.put("page",currentPage);
        params.put("pageSize", pageSize);
        if(currentPage==1){
            progress.showLoading();}
        // Replies are picked out by comparing against this same URL string in initDataOnSucess and
        // initDataOnFailure.
        getData("http://203.0.113.10/api/demandSupply/getBasicAndCoalInfoList",params,"noverify", Verb.POST,8);



    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject object = new JSONObject(result);
            String code = object.getString("code");
            String message = object.getString("message");
            // A non-200 reply leaves any page-1 loading state by showing the content view, not an
            // error view.
            if (!code.equals("200")) {
                progress.showContent();
            }
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/demandSupply/getBasicAndCoalInfoList")) {
                    mlistBean = ParseUtil.parseDataToCollection(object.getJSONArray("data"),
                            BasicInfoBean.class);
                    // A null parse result shows the empty view, and allItems and the adapter keep
                    // their old rows.
                    if(mlistBean == null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // A non-numeric total throws, and the catch block shows the error view.
                    int totalNum = Integer.parseInt(object.getString("total"));
                    if(currentPage == 1) {
                        allItems.clear();
                    }

                    // Checked before appending. With total 25 and pageSize 20, pages 1 and 2 bring
                    // allItems to 25, so the page-3 reply ends load-more. With total 0, page 1
                    // stops here and empties the adapter.
                    if(allItems.size() == totalNum) {
                        if (mAdapter != null) {
                            mAdapter.replaceAll(allItems);
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // An existing adapter gets rows appended unless page 1 comes back empty;
                    // otherwise a new adapter wraps this page alone.
                    if (mAdapter != null && (mlistBean.size() > 0 || currentPage > 1)) {

                        // allItems is already empty here on page 1, so replaceAll drops the
                        // adapter's previous rows before this page is added.
                        if(currentPage==1){
                                allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }

                        mAdapter.addAll(mlistBean);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Also reached when page 1 returns no rows while total is not zero, for
                        // example total 5 with an empty data array. A fresh adapter over the empty
                        // page then replaces the old one.
                        mAdapter = new SuppliesInfoAdapter(getActivity(), R.layout.fragment_supplies_info_item, mlistBean,this,"1");
                        mListView.setAdapter(mAdapter);
                    }
                    // Added after the adapter so allItems keeps the order of the shown rows, and
                    // onClink positions index into it.
                    allItems.addAll(mlistBean);



                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {


            } else {
                ToastUtil.makeText(message);
            }


        } catch (Exception e) {
            // JSON errors, a missing field or a bad total show the retry error view on any page.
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
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 ends pull-to-refresh and clears an earlier no-more-data state; later pages close
        // the load-more footer.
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

    /**
     * The bundle must not be null. Missing keys become empty strings (note the lowercase
     * "coaltype"), status is not read from it, and page 1 is then reloaded.
     */
    public void setDate(Bundle bundle) {
        tradeAddress =bundle.getString("address")== null?"":bundle.getString("address");
        coalType = bundle.getString("coaltype")==null?"" : bundle.getString("coaltype");
        minPrice = bundle.getString("minPrice")==null?"" : bundle.getString("minPrice");
        maxPrice = bundle.getString("maxPrice")==null?"":bundle.getString("maxPrice");

        getListDataApi(1);

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // The first page-1 load runs only when both flags are set. Clearing isPrepared afterwards
        // keeps repeated calls from reloading.
        if (isPrepared&&isVisible ){

            getListDataApi(1);

            isPrepared=false;
        } else {
            return;

        }
    }
}
