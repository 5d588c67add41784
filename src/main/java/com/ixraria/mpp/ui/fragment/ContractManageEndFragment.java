/*
 * Shows a paged, pull-to-refresh list of contracts requested with status F03003 and optional
 * filters, and opens a contract's PDF when a row's sign control is tapped. getApi stores the
 * requested page in currentPage, signs the sorted parameters and posts them. The BaseFragment
 * callbacks initDataOnSucess, initDataOnFailure and initDataOnFinish read currentPage to decide
 * whether to replace or append allItems and which refresh animation to end. Page 1 is requested by
 * lazyLoad, pull-to-refresh, the retry button or setDate, and later pages by load-more. The
 * adapter is built over the shared allItems list when none exists yet, and is refreshed in place
 * otherwise.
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

public class ContractManageEndFragment extends BaseFragment implements ContractManageAdapter.CallBackContractManage {
    private static final String TAG = "ContractManageEndFragment";
    private ContractManageAdapter mContractManageAdapter;
    private List<ContractBean> mContractManageBean;
    private ListView mListView;
    private ProgressActivity progress;
    private RefreshLayout refreshLayout;
    /**
     * Holds every page loaded since the last page-1 response. The adapter is created over this
     * same list, so it is cleared and appended in place and never reassigned.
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
        return R.layout.fragment_contract_manage_end;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view as ready so lazyLoad may fetch. If the fragment is not visible yet,
        // lazyLoad returns without sending a request.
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
                // Both refresh and load-more wait 1000 ms before requesting. The spinning
                // indicator is stopped later by initDataOnFinish, not here.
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
                        // Builds on currentPage, which is the page of the most recent request
                        // rather than the last one that succeeded.
                        getApi(currentPage+1);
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores the page before anything else, because every callback reads currentPage to choose
     * between replacing and appending.
     */
    private void getApi(int page) {
        currentPage = page;
        // The sorted map repeats the values put into params and only feeds createSign, so the two
        // must be edited together to keep the signature in step with the sent form.
        SortedMap map1 = new TreeMap();
        map1.put("page", currentPage + "");
        map1.put("pageSize", pageSize + "");
        map1.put("status", "F03003");
        map1.put("pCode", pCode);
        map1.put("code", code);
        map1.put("startConcludeTime", startConcludeTime);
        map1.put("endConcludeTime", endConcludeTime);
        String sign = createSign("utf-8", map1);
        RequestParams params = new RequestParams();
        params.put("page", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("status", "F03003");
        params.put("pCode", pCode);
        params.put("code", code);
        params.put("startConcludeTime", startConcludeTime);
        params.put("endConcludeTime", endConcludeTime);
        getData("http://203.0.113.10/api/contract/list", params, sign, Verb.POST, 8);
        // Only a first-page request covers the list with the loading view. Later pages keep the
        // list visible under the load-more footer.
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The branch below is chosen by the body's own code field, not by the HTTP status.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/contract/list")) {
                    mContractManageBean = ParseUtil.parseDataToCollection(jsonObject, "data", ContractBean.class);
                    // A null parse result shows the empty view and skips the total handling. An
                    // empty list continues below.
                    if (mContractManageBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // total arrives as a string. A non-numeric value throws, and the catch block
                    // then shows the error view.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    // A page-1 response starts the accumulation over, so items from an earlier
                    // filter or refresh are dropped.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mContractManageAdapter != null) {
                            mContractManageAdapter.notifyDataSetChanged();
                        }
                    }
                    // The count is compared before the new batch is added. Example: with total 25
                    // and pages of 10, the third response finds 20 items and appends 5. The next
                    // load-more then finds 25 and stops with the no-more-data footer. A total of 0
                    // on page 1 also lands here, straight after the clear.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        // An existing adapter gets the batch appended and is notified. When there
                        // is no adapter yet, or the batch is empty, the else branch appends and
                        // builds a new adapter over allItems.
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
                            // "3" is the value this fragment gives ContractManageAdapter; the
                            // pending-contract list passes "1" instead.
                            mContractManageAdapter = new ContractManageAdapter(getActivity(), R.layout.fragment_contract_manage_listview_item, allItems, "3", this);
                            mListView.setAdapter(mContractManageAdapter);
                        }
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
                // Only a first-page request replaces the list with the retry view. A later page
                // that answers -1 leaves the loaded items on screen after the toast.
                if (currentPage == 1) {
                    progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApi(1);
                        }
                    });
                }
            } else if (code.equals("-3")) {
                // -3 shows the retry view on any page, with no toast.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
            } else {
                ToastUtil.makeText(message);
                if (currentPage == 1) {
                    progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApi(1);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a missing code, message or total field, or a non-numeric total all
            // end here with a page-1 retry.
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
        // A failed later page is requested again on the next load-more.
        if (currentPage > 1) {
            refreshLayout.finishLoadmore();
            currentPage--;
        }
        // The error view covers the list on any page. Its retry button reloads from page 1 and
        // does not retry the failed page.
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
        // Reads currentPage to know which gesture to end. resetNoMoreData turns load-more back on
        // after a refresh that follows a no-more-data page.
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
                Bundle bundle = new Bundle();
                // The PDF address joins the host, the bean's path and its file name. Java string
                // concatenation turns a null path or name into the text null.
                String url = "http://203.0.113.10/"+
                        bean.getPath()	+ "/"+
                        bean.getFileName() ;
                bundle.putString("pdfurl",url);
                // The address travels to OpenPdfActivity under the pdfurl key.
                readyGo(OpenPdfActivity.class,bundle);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when the view is built and the fragment is visible. Clearing isPrepared
        // afterwards keeps later visibility changes from reloading.
        if (!isPrepared || !isVisible) {
            return;
        }
        getApi(1);
        isPrepared = false;
    }


    public void setDate(Bundle bundle) {
        // Bundle.getString gives null for a missing key, so an absent filter replaces the
        // empty-string default with null.
        pCode = bundle.getString("pCode");
        code = bundle.getString("code");
        startConcludeTime=bundle.getString("startTime");
        endConcludeTime=bundle.getString("endTime");
        // Any change of filters restarts at page 1, which clears allItems once the response
        // arrives.
        getApi(1);
    }
}
