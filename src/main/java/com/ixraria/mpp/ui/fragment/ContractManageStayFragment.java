/*
 * Shows a paged, pull-to-refresh list of contracts requested with status F03001 and optional
 * filters. It opens a contract's PDF from a row's sign control when the contract has both a path
 * and a file name. getApi stores the requested page in currentPage and posts signed parameters.
 * initDataOnSucess replaces or appends allItems depending on currentPage, and records loadedPage,
 * which load-more uses to pick the next page. Error codes other than -3 keep the list shown and
 * only toast, while -3, parse errors and network failures show a retry view that reloads page 1;
 * initDataOnFinish then ends the matching animation.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ContractManageStayFragment extends BaseFragment implements ContractManageAdapter.CallBackContractManage {
    private static final String TAG = "ContractManageStayFragment";
    private ContractManageAdapter mContractManageAdapter;
    private List<ContractBean> mContractManageBean;
    private ListView mListView;
    private ProgressActivity progress;
    private RefreshLayout refreshLayout;
    // The last page whose list response was applied.
    private int loadedPage = 0;
    /**
     * Holds every page loaded since the last page-1 response. The adapter is built over this same
     * list, so it is changed in place and never reassigned.
     */
    private List<ContractBean> allItems = new ArrayList<>();
    /**
     * Filter values sent with every request. They start as empty strings and are replaced by
     * setDate.
     */
    private String pCode="";
    private String code="";
    private String startConcludeTime="";
    private String endConcludeTime="";

    @Override
    public int getLayoutId() {
        // Shares its layout with ContractManageEndFragment, so the ids looked up in findViews come
        // from that layout.
        return R.layout.fragment_contract_manage_end;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view as ready so lazyLoad may fetch. If the fragment is not visible yet,
        // nothing is requested here.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.fragment_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.fragment_refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Lets the layout start load-more by itself when the list is scrolled to the end.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Refresh and load-more both wait 1000 ms before requesting. initDataOnFinish
                // stops the indicator afterwards.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApi(1);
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
                        // loadedPage is the last page whose response was applied, so a page that
                        // failed is requested again.
                        getApi(loadedPage + 1);
                    }
                }, 1000);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getApi(int page) {
        // Stores the page first, because every callback reads currentPage to choose between
        // replacing and appending and to pick the animation to end.
        currentPage = page;
        // The sorted map repeats the values in params and only feeds createSign, so the two must
        // be changed together.
        SortedMap map1 = new TreeMap();
        map1.put("page", currentPage + "");
        map1.put("pageSize", pageSize + "");
        map1.put("status", "F03001");
        map1.put("pCode", pCode);
        map1.put("code", code);
        map1.put("startConcludeTime", startConcludeTime);
        map1.put("endConcludeTime", endConcludeTime);
        String sign = createSign("utf-8", map1);
        RequestParams params = new RequestParams();
        params.put("page", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("status", "F03001");
        params.put("pCode", pCode);
        params.put("code", code);
        params.put("startConcludeTime", startConcludeTime);
        params.put("endConcludeTime", endConcludeTime);
        getData("http://203.0.113.10/api/contract/list", params, sign, Verb.POST, 8);
        // Only a first-page request covers the list with the loading view.
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The branch below is chosen by the body's code field, not by the HTTP status.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/contract/list")) {
                    mContractManageBean = ParseUtil.parseDataToCollection(jsonObject, "data", ContractBean.class);
                    // A null parse result shows the empty view and returns before loadedPage is
                    // updated.
                    if (mContractManageBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // A non-numeric total throws into the catch block, which shows the retry view.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    // A page-1 response drops items from an earlier filter or refresh before
                    // anything is added.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mContractManageAdapter != null) {
                            mContractManageAdapter.notifyDataSetChanged();
                        }
                    }
                    // Set before the total check, so a page that adds nothing still counts as
                    // loaded.
                    loadedPage = currentPage;
                    // The count is compared before the batch is added. Example: with total 12 and
                    // pages of 10, the second response finds 10 and appends 2. The third finds 12
                    // and shows the no-more-data footer.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        // An existing adapter gets the batch appended and is notified. With no
                        // adapter yet, or an empty batch, a new adapter is built over allItems.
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
                            // "1" is the value this fragment gives ContractManageAdapter; the
                            // ContractManageEndFragment list passes "3".
                            mContractManageAdapter = new ContractManageAdapter(getActivity(), R.layout.fragment_contract_manage_listview_item, allItems, "1", this);
                            mListView.setAdapter(mContractManageAdapter);
                        }
                    }
                }
            } else if (code.equals("-1")) {
                // -1 and any unlisted code keep the list visible and only toast, whatever the
                // page.
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {
                // -3 replaces the list with a retry view on any page.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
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
            // Malformed JSON or a missing code, message or total field lands here.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String result) {
        super.initDataOnFailure(url, statusCode, result);
        // Failure leaves loadedPage and currentPage untouched, and covers the list with a retry
        // view on any page.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // resetNoMoreData turns load-more back on after a refresh that follows a no-more-data
        // page.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }


    //在adapter中control side中的控件时的CallBack
    @Override
    public void onClick(View v, int position, int where, String data, ContractBean bean) {
        // where carries the view id of the control tapped inside the row.
        switch (where) {
            case R.id.fragment_contract_management_listview_item_tv_download_contract:
                break;
            case R.id.fragment_contract_management_listview_item_tv_tosign:
                // The address is assembled before the check but used only when both path and file
                // name are non-empty; otherwise a toast is shown instead of opening the viewer.
                String url = "http://203.0.113.10/"+
                        bean.getPath()	+ "/"+
                        bean.getFileName() ;
                if (!TextUtils.isEmpty(bean.getPath()) && !TextUtils.isEmpty(bean.getFileName())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pdfurl", url);
                    readyGo(OpenPdfActivity.class, bundle);
                }else {
                    ToastUtil.makeText("合同路径为空！");
                }
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Fetches only once the view is built and the fragment is visible. Clearing isPrepared
        // afterwards keeps later visibility changes from reloading.
        if (!isPrepared || !isVisible) {
            return;
        }
        getApi(1);
        isPrepared = false;
    }


    public void setDate(Bundle bundle) {
        // Bundle.getString gives null for a missing key, which replaces the empty-string default.
        pCode = bundle.getString("pCode");
        code = bundle.getString("code");
        startConcludeTime = bundle.getString("startTime");
        endConcludeTime = bundle.getString("endTime");
        // New filters always restart at page 1, so allItems is cleared when the response arrives.
        getApi(1);
    }
}
