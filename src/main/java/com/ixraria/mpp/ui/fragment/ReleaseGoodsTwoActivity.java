/*
 * Loads the coal index items for one supply/demand entry named by dsbiId, shows them in a list,
 * and submits the chosen coal type ids back to the server. onCreate reads dsbiId from the intent
 * extras and sends the signed load request. Both responses come back through initDataOnSucess or
 * initDataOnFailure, which tell the two requests apart by comparing the request URL. The list
 * adapter reports each pick through onClick, which appends the id to a shared StringBuffer and
 * rewrites coalTypeList; the commit button sends that string together with dsbiId.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CoalIndexItemListBean;
import com.ixraria.mpp.entity.SellCoalCommintBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.SuccessActivity;
import com.ixraria.mpp.ui.adapter.ReleaseGoodsTwoLIstviewAdapter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 发布供求，商品信息，煤炭指标
 */
public class ReleaseGoodsTwoActivity extends BaseActivity implements ReleaseGoodsTwoLIstviewAdapter.CallBackReleaseGoodsTwo {


    private ListView mListView;
    private TextView mCommit;
    private ProgressActivity progress;
    private RefreshLayout refreshLayout;

    private ReleaseGoodsTwoLIstviewAdapter mReleaseGoodsTwoListviewAdapter;

    /**
     * Running list handed to the adapter; every successful load clears and refills this same
     * instance, and a newly built adapter is given it as well.
     */
    private List<CoalIndexItemListBean> allItems = new ArrayList<>();
    private List<CoalIndexItemListBean> mCoalIndexItemListBean;

    private List<SellCoalCommintBean> mSellCoalCommintList = new ArrayList<>();

    /**
     * Comma-separated id string sent as the list parameter on commit, with a comma after every id
     * including the last. It keeps this preset value until the first adapter callback, which
     * replaces it wholesale with the buffer's content.
     */
    private String coalTypeList = "9,15,23,29,35,41,51,56,62,69,77,83,96,";

    /**
     * Entry id read from the launching intent's extras; the load and the commit request both send
     * it.
     */
    private String dsbiId;
    private static final String TAG = "ReleaseGoodsTwoActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before getApi so the buffer exists by the time the adapter starts calling
        // onClick.
        stringBuffer = new StringBuffer();
        // Without an intent nothing is loaded and only the failure toast is shown.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            dsbiId = bundle.getString("dsbiId");
            getApi();
        } else {
            ToastUtil.makeText("获取煤炭指标数据失败");
            return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_release_goods_two;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = findViewById(R.id.listview);
        progress = findViewById(R.id.progress);
        mCommit = findViewById(R.id.activity_release_goods_two_tv_commit);
    }

    @Override
    public void setListener() {
        super.setListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits whatever coalTypeList holds at the moment of the click.
                getApiCommit();
            }
        });
    }

    private void getApi() {
        // createSign gets the parameters in a TreeMap, so keys are in sorted order; here the only
        // key is dsbiId, which is also the one request parameter.
        SortedMap<Object, Object> dsbiIdMap = new TreeMap<>();
        dsbiIdMap.put("dsbiId", dsbiId);
        String mSign = createSign("utf-8", dsbiIdMap);
        RequestParams params = new RequestParams();
        params.put("dsbiId", dsbiId);
        getData("http://203.0.113.10/api/demandSupply/addCoalInfo", params, mSign, Verb.POST, 8);
        progress.showLoading();
    }

    /**
     * Accumulates picked ids as "id," pieces and is never cleared, so picking the same id twice
     * sends it twice.
     */
    private StringBuffer stringBuffer;

    private void getApiCommit() {
        RequestParams params = new RequestParams();
        params.put("dsbiId", dsbiId);
        params.put("list", coalTypeList);

        // Unlike the load request, this passes the literal "noverify" where getApi passes the
        // computed signature.
        getData("http://203.0.113.10/api/demandSupply/saveCoalInfo", params, "noverify", Verb.POST, 8);
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String requestUrl, String response, Header[] headers) {
        super.initDataOnSucess(requestUrl, response, headers);
        try {
            JSONObject object = new JSONObject(response);
            String code = "";
            String message = "";
            code = object.getString("code");
            message = object.getString("message");
            // code is compared as a string; a missing code or message key makes getString throw,
            // which lands in the catch block's error view.
            if (code.equals("200")) {
                if (requestUrl.equals("http://203.0.113.10/api/demandSupply/addCoalInfo")) {
                    progress.showContent();
                    mCoalIndexItemListBean = ParseUtil.parseDataToCollection(object, "coalIndexItemList", CoalIndexItemListBean.class);
                    if (mCoalIndexItemListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }

                    allItems.clear();
                    // An existing adapter is refreshed in place only when the new list is
                    // non-empty; otherwise, including the first load, a new adapter is built over
                    // allItems and set on the list.
                    if (mReleaseGoodsTwoListviewAdapter != null && mCoalIndexItemListBean.size() > 0) {
                        allItems.addAll(mCoalIndexItemListBean);
                        mReleaseGoodsTwoListviewAdapter.setData(allItems);
                        mReleaseGoodsTwoListviewAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mCoalIndexItemListBean);
                        mReleaseGoodsTwoListviewAdapter = new ReleaseGoodsTwoLIstviewAdapter(this, R.layout.activity_release_goods_two_listview_item, allItems, this);
                        mListView.setAdapter(mReleaseGoodsTwoListviewAdapter);
                    }

                } else if (requestUrl.equals("http://203.0.113.10/api/demandSupply/saveCoalInfo")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "");
                    bundle.putString("message", "发布成功");
                    // Opens the success screen with an empty type and a "published successfully"
                    // message.
                    readyGoThenKill(SuccessActivity.class, bundle);
                }
            } else if (code.equals("-1")) {
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                // no message shown for this code
                progress.showContent();
            } else {
                // Any other code shows the "submission failed" empty state and toasts the server
                // message.
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "提交失败", "");
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The retry button always reruns the load request, even when the response that failed
            // to parse came from the save request.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {

                public void onClick(View arg0) {
                    getApi();
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String requestUrl, int statusCode, String strResult) {
        super.initDataOnFailure(requestUrl, statusCode, strResult);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {

            public void onClick(View arg0) {
                getApi();
            }
        });
        // The error view is the same for both requests; only this toast tells a failed load from a
        // failed publish.
        if (requestUrl.equals("http://203.0.113.10/api/demandSupply/addCoalInfo")) {
            ToastUtil.makeText("获取煤炭指标数据失败");
        } else if (requestUrl.equals("http://203.0.113.10/api/demandSupply/saveCoalInfo")) {
            ToastUtil.makeText("发布失败");
        }
    }

    @Override
    public void onClick(int mCoalTypeId) {
        // Example: picks 4 then 7 leave the buffer as "4,7," and coalTypeList becomes that same
        // string.
        stringBuffer.append(mCoalTypeId + ",");
        coalTypeList = stringBuffer.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
