/*
 * Shows a paged, pull-to-refresh list of contracts with status F03002, optionally narrowed by two
 * contract-code filters and a signing-date range. getApi signs the query parameters and posts
 * them, and replies are handled in the overridden initDataOnSucess, initDataOnFailure and
 * initDataOnFinish, which branch on the shared currentPage that getApi set. The first load starts
 * in lazyLoad once finishCreateView has marked the fragment prepared and it is visible. After
 * that, pull-to-refresh reloads page 1, load-more asks for currentPage + 1, and setDate changes
 * the filters and reloads. Rows accumulate in allItems, which the adapter displays.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.ContractBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.OpenPdfActivity;
import com.ixraria.mpp.ui.adapter.ContractManageAdapter;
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
 * Acts as the adapter's button callback; the adapter receives this fragment in its constructor and
 * reports clicks through onClick.
 */
public class ContractManageAlreadyFragment extends BaseFragment implements ContractManageAdapter.CallBackContractManage {


    private static final String TAG = "ContractManageAlreadyFragment";


    ////////////////////业务相关///////////////////////////////////


    private List<ContractBean> allItems = new ArrayList<ContractBean>();
    private ContractManageAdapter mContractManageAdapter;
    /**
     * Holds the most recently parsed page, not the accumulated rows; allItems holds those.
     */
    private List<ContractBean> mContractManageBean;

    ////////////////下拉刷新/////////////////////////////////////
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private ListView mListView;

    // 根据购销合同编号 选填
    private String pCode = "";

    // 根据要货合同编号 选填
    private String code = "";
    // 合同签订时间（开始时间）选填
    private String startConcludeTime = "";
    // 合同签订时间（结束时间）选填
    private String endConcludeTime = "";


    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // Marks the views as ready, then tries the first load; lazyLoad still waits for isVisible.
        isPrepared = true;
        lazyLoad();

    }

    @Override
    public void findViews(View contentView) {
        super.findViews(contentView);

        mListView = (ListView) contentView.findViewById(R.id.fragment_listview);
        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.fragment_refreshLayout);
        progress = (ProgressActivity) contentView.findViewById(R.id.progress);


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contract_manage_end;
    }


    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // After a one-second delay, reloads from page 1; initDataOnFinish then closes the
                // refresh indicator.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApi(1);
                    }
                }, 1000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage is the last page requested, so after page 2 this asks for
                        // page 3.
                        getApi(currentPage + 1);
                    }
                }, 1000);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void getApi(int curentPage) {
        // Stored before the request so the response callbacks can tell a first-page load from a
        // load-more.
        this.currentPage = curentPage;
        String status = "F03002";
        // The sorted map feeds createSign with keys in the order code, endConcludeTime, pCode,
        // page, pageSize, startConcludeTime, status; the same pairs go into requestParams, so the
        // two must be edited together to keep the signed and sent values alike.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("page", "" + curentPage);
        params.put("pageSize", "" + pageSize);
        params.put("status", status);
        params.put("pCode", pCode);
        params.put("code", code);
        params.put("startConcludeTime", startConcludeTime);
        params.put("endConcludeTime", endConcludeTime);

        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", "" + curentPage);
        requestParams.put("pageSize", "" + pageSize);
        requestParams.put("status", status);
        requestParams.put("pCode", pCode);
        requestParams.put("code", code);
        requestParams.put("startConcludeTime", startConcludeTime);
        requestParams.put("endConcludeTime", endConcludeTime);


        // The URL must match the string compared in initDataOnSucess; otherwise a successful reply
        // only shows the content view.
        getData("http://203.0.113.10/api/contract/list", requestParams, sign, Verb.POST, 8);


        // Only a first-page load covers the list with the loading view; load-more uses the footer
        // instead.
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    @Override
    protected void initDataOnSucess(String requestURL, String resultStr, Header[] headers) {
        super.initDataOnSucess(requestURL, resultStr, headers);
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            String resultCode = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (resultCode.equals("200")) {
                progress.showContent();
                if (requestURL.equals("http://203.0.113.10/api/contract/list")) {
                    mContractManageBean = ParseUtil.parseDataToCollection(jsonObject, "data", ContractBean.class);
                    // A null parse result shows the empty view and skips the total and merge
                    // steps.
                    if (mContractManageBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // A non-numeric total throws and lands in the catch, which shows the retry
                    // view.
                    int totalCount = Integer.parseInt(jsonObject.getString("total"));

                    // Page 1 starts from an empty allItems and pushes that to any existing
                    // adapter, so old rows are gone before the check below.
                    if (currentPage == 1) {
                        allItems.clear();//避免出现重复
                        if (mContractManageAdapter != null) {
                            mContractManageAdapter.replaceAll(allItems);
                        }
                    }
                    // Compares the rows already held, before this page is added: with total 20 and
                    // two pages of 10 held, a page-3 reply stops load-more and its rows are
                    // dropped; on page 1 with total 0 this fires at once.
                    if (allItems.size() == totalCount) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // An existing adapter with a non-empty page just gets allItems again;
                    // otherwise a new adapter wraps allItems, which also happens for an empty
                    // page.
                    if (mContractManageAdapter != null && mContractManageBean.size() > 0) {

                        if (currentPage == 1) {
                            allItems.clear();
                            mContractManageAdapter.replaceAll(allItems);
                        }

                        allItems.addAll(mContractManageBean);
                        mContractManageAdapter.setData(allItems);
                        mContractManageAdapter.notifyDataSetChanged();

                    } else {
                        allItems.addAll(mContractManageBean);
                        mContractManageAdapter = new ContractManageAdapter(getActivity(), R.layout.fragment_contract_manage_listview_item, allItems, "2", this);
                        mListView.setAdapter(mContractManageAdapter);
                    }
                }

            } else if (resultCode.equals("-1")) {
                // Code -1 and unlisted codes keep the list and toast the server message.
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (resultCode.equals("-3")) {
                // Code -3 shows the error view, whose button reloads page 1.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                        "获取数据失败！", "重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getApi(1);
                            }
                        });
            } else {
                progress.showContent();
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // A JSON or parse exception shows the same retryable error view.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                    "获取数据失败！", "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApi(1);
                        }
                    });
        }
    }

    @Override
    protected void initDataOnFailure(String requestURL, int errorNo, String errorMsg) {
        super.initDataOnFailure(requestURL, errorNo, errorMsg);
        // A failed request also offers a retry that restarts at page 1.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                "获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Closes whichever indicator the request came from; after page 1 the no-more-data flag is
        // reset so load-more works again.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(View parent, int position, int viewID, String btnName, ContractBean item) {
        switch (viewID) {
            case R.id.fragment_contract_management_listview_item_tv_download_contract:
                break;
            case R.id.fragment_contract_management_listview_item_tv_tosign:
                Bundle mBundler = new Bundle();
                // Builds the PDF address from the server host and the contract's path and file
                // name, so path a/b and file c.pdf give host/a/b/c.pdf, and opens it in
                // OpenPdfActivity under "pdfurl".
                mBundler.putString("pdfurl", "http://203.0.113.10/" + item.getPath() + "/" + item.getFileName());
                readyGo(OpenPdfActivity.class, mBundler);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only when both prepared and visible; clearing isPrepared afterwards keeps later
        // visibility changes from reloading, while setDate and refresh still can.
        if (!isPrepared || !isVisible) {
            return;
        }
        //填充各控件的数据
        getApi(1);
        //数据是否已经加载过了,添加这个数据位，目的是保证数据只加载一次,按需要可去掉
        isPrepared = false;
    }


    /**
     * Replaces all four filters from the bundle keys pCode, code, startTime and endTime and
     * reloads page 1; a missing key leaves that filter null rather than empty. Needs findViews to
     * have run, since getApi uses the progress view.
     */
    public void setDate(Bundle bundle) {
        pCode = bundle.getString("pCode");
        code = bundle.getString("code");
        startConcludeTime = bundle.getString("startTime");
        endConcludeTime = bundle.getString("endTime");
        getApi(1);

    }
}
