/*
 * Shows one coal type's price detail: a header filled from the bean passed by the list screen, and
 * a chart plus a list built from a signed POST that returns parallel date and price arrays.
 * onCreate reads the extras, fills the header, then requests data. initDataOnSucess parses the two
 * arrays into the chart's label, value and axis lists and into allItems for the list adapter. All
 * error paths hide the chart and offer a reload through getApi.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CoalPriceInfoBean;
import com.ixraria.mpp.entity.CoalPriceListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.CoalPriceInfoAdapter;
import com.ixraria.mpp.ui.fragment.CoalPriceInfoFragment;
import com.ixraria.mpp.ui.view.ChartView;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoalPriceListDetailActivity extends BaseActivity {

    private static final String TAG = CoalPriceListDetailActivity.class.getSimpleName();
    private ListView mListView;
    private ChartView mChartView;

    /**
     * Read from the extras keys "coalId" and "coalOrigin"; both are sent as request parameters and
     * covered by the sign.
     */
    private String coalType;
    private String coalOrigin;

    private ProgressActivity progress;

    private TextView TvTitle;
    private TextView TvRiseandfall;
    private TextView TvCoalUnitPrice;
    private TextView tvTab;

    private LinearLayout  mCoalPriceLayout;

    private ImageView ImgStatus;



    private CoalPriceListBean  mCoalPriceListBean;

    private CoalPriceInfoAdapter coalPriceInfoAdapter;

    /**
     * Chart inputs: xValue holds the labels in plotting order, value maps each label to its
     * integer price, and yValue holds the fixed axis ticks.
     */
    private List<String> xValue = new ArrayList<String>();
    private List<Integer> yValue = new ArrayList<Integer>();
    private Map<String, Integer> value = new HashMap<String, Integer>();

    /**
     * Rows for the price list below the chart; cleared and refilled on each successful reply.
     */
    private List<CoalPriceInfoBean>   allItems   = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("煤炭价格");
        setToolBarLeftBack();
        // Without extras neither fillData nor getApi runs, so the screen keeps its layout defaults
        // and no request is made.
        if (getIntent() != null && getIntent().getExtras() != null){
            coalType = getIntent().getExtras().getString("coalId");
            coalOrigin = getIntent().getExtras().getString("coalOrigin");
            mCoalPriceListBean = (CoalPriceListBean) getIntent().getExtras().getSerializable(CoalPriceInfoFragment.class.getSimpleName());
            fillData();
            getApi();
        }
    }

    /**
     * Only the title update checks the bean; the lines after it dereference mCoalPriceListBean and
     * its price unconditionally, so a null bean or price throws here.
     */
    private void fillData() {
        if (this.mCoalPriceListBean != null && this.mCoalPriceListBean.getCoalType().length() > 0)
        {
            this.setCenterTitle(mCoalPriceListBean.getCoalType());
        }
        this.tvTab.setText(coalOrigin);
        this.TvTitle.setText(mCoalPriceListBean.getCoalType());
        // intValue drops any fraction, so a price of 652.8 shows as "652元/吨".
        this.TvCoalUnitPrice.setText(mCoalPriceListBean.getPrice().intValue()+"元/吨");

        // The branch is chosen by intValue, so a rise of 0.5 counts as zero and shows "0" with the
        // flat icon. A rise of -12 shows "-12元/吨" with the falling icon.
        if(this.mCoalPriceListBean.getUp() != null && this.mCoalPriceListBean.getUp().intValue() != 0){
            if (this.mCoalPriceListBean.getUp().intValue() > 0) {
                this.TvRiseandfall.setText(mCoalPriceListBean.getUp()+"元/吨");
                this.ImgStatus.setBackgroundResource(R.mipmap.icon_coalprice_zhang);
            }else if(this.mCoalPriceListBean.getUp().intValue() < 0) {
                this.TvRiseandfall.setText(mCoalPriceListBean.getUp()+"元/吨");
                this.ImgStatus.setBackgroundResource(R.mipmap.icon_coalprice_jiang);
            }
        }else {
            this.TvRiseandfall.setText("0");
            this.ImgStatus.setBackgroundResource(R.mipmap.icon_coalprice_ping);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        this.mChartView = (ChartView)findViewById(R.id.chartview);
        this.progress = (ProgressActivity)findViewById(R.id.progress);
        this.mListView = (ListView) findViewById(R.id.activity_coalprice_listview_detail);

        this.TvTitle = (TextView)findViewById(R.id.activity_coalprice_list_detail_tv_title);
        this.tvTab = (TextView)findViewById(R.id.activity_coalprice_list_detail_tv_tab);

        this.ImgStatus = (ImageView)findViewById(R.id.activity_coalprice_list_detail_img_status);

        this.TvRiseandfall = (TextView)findViewById(R.id.activity_coalprice_list_detail_tv_riseandfall);

        this.TvCoalUnitPrice = (TextView)findViewById(R.id.activity_coalprice_list_detail_tv_coal_unit_price);

        this.mCoalPriceLayout = (LinearLayout)findViewById(R.id.activity_coalprice_listview_detail_coalpricelist);
    }

    /**
     * Sign and request are built from the same two values, as in the list screen; both copies must
     * change together.
     */
    private void getApi() {
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("coalType", coalType);
        parameters.put("priceOrigin", coalOrigin);
        String sign = createSign("utf-8", parameters);
        RequestParams requestParams = new RequestParams();
        requestParams.put("coalType", coalType);
        requestParams.put("priceOrigin", coalOrigin);
        getData("http://203.0.113.10/api/coalPrice/selectLastChartDataByCoalType", requestParams, sign, Verb.POST, 8);
        progress.showLoading();
    }

    /**
     * Hides the chart so a stale one is not left behind the error view; tapping the error view
     * re-runs getApi.
     */
    private void showRetry() {
        this.mChartView.setVisibility(View.GONE);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi();
            }
        });
    }

    @Override
    protected void initDataOnSucess(String url, String responseBody, Header[] headers) {
        super.initDataOnSucess(url, responseBody, headers);
        try {
            JSONObject result = new JSONObject(responseBody);
            String code = result.getString("code");        // 获取返回的 code 编号
            String msg = result.getString("msg");          // 获取返回的 Msg
            if (code.equals("200")){
                // The chart is made visible first and hidden again on either empty case below.
                if(url.equals("http://203.0.113.10/api/coalPrice/selectLastChartDataByCoalType")){
                    progress.showContent();
                    this.mChartView.setVisibility(View.VISIBLE);
                    // Two empty cases lead to the same empty view: data flagged by
                    // AppUtils.nullConvertString, or data serialised as an empty object.
                    if(AppUtils.nullConvertString(result,"data")){
                        this.mChartView.setVisibility(View.GONE);
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    if (result.getString("data").equals("{}")) {
                        this.mChartView.setVisibility(View.GONE);
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // The two arrays are read by the same index, so dataList must be at least as
                    // long as the dateList entries used; otherwise get throws and the catch shows
                    // the error view.
                    JSONArray dateListJsonArray = result.getJSONObject("data").getJSONArray("dateList");
                    JSONArray dataListJsonArray = result.getJSONObject("data").getJSONArray("dataList");
                    // All four collections are cleared before refilling, so a retry or reload does
                    // not accumulate old points or rows.
                    xValue.clear();
                    yValue.clear();
                    value.clear();
                    allItems.clear();

                        // 只取前 5 条，倒序加入
                        for (int i = dateListJsonArray.length() - 1; i >= 0; i--) {
                            if(i >= 5 || i<0)
                                continue;
                            Log.i("====",dateListJsonArray.get(i).toString()+"===="+dataListJsonArray.get(i).toString()+"====="+intPart(dataListJsonArray.get(i).toString()));
                            // The label keeps the text after the first '-', so "A-B-C" becomes
                            // "B-C"; with no '-', indexOf gives -1 and the whole string is kept.
                            xValue.add(dateListJsonArray.get(i).toString().substring(dateListJsonArray.get(i).toString().indexOf("-")+1,dateListJsonArray.get(i).toString().length()));
                            // Only the integer part before the first '.' is plotted, so "652.50"
                            // becomes 652. A value with no '.' is used whole.
                            // Equal labels overwrite each other in the map.
                            value.put(dateListJsonArray.get(i).toString().substring(dateListJsonArray.get(i).toString().indexOf("-")+1,dateListJsonArray.get(i).toString().length()), Integer.parseInt(intPart(dataListJsonArray.get(i).toString())));

                            CoalPriceInfoBean coalPriceInfoBean = new CoalPriceInfoBean();
                            // The list rows keep the full date and the full price text, unlike the
                            // chart, which uses the shortened label and the integer part.
                            coalPriceInfoBean.setPartitionTime(dateListJsonArray.get(i).toString());
                            coalPriceInfoBean.setPartitionPrice(dataListJsonArray.get(i).toString());

                            allItems.add(coalPriceInfoBean);
                        }
                    // Axis ticks are fixed at 0, 200, ... 1400 (eight values) whatever the prices
                    // are.
                    for (int i = 0; i < 8; i++) {
                        yValue.add(i*200);
                    }
                    this.mChartView.setValue(value, xValue, yValue);
                    // An empty result hides the price list section; the chart is still given the
                    // empty lists.
                    if(allItems.size() == 0){
                        mCoalPriceLayout.setVisibility(View.GONE);
                    }else {
                        // An existing adapter already holds allItems and is only notified.
                        // Otherwise a new adapter is built over allItems.
                        if (coalPriceInfoAdapter != null && allItems.size() > 0) {
                            coalPriceInfoAdapter.notifyDataSetChanged();
                        } else {
                            coalPriceInfoAdapter = new CoalPriceInfoAdapter(this, R.layout.fragment_coalprice_info_item, allItems);
                            mListView.setAdapter(coalPriceInfoAdapter);
                        }
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(msg);
            }else if (code.equals("410")){
                ToastUtil.makeText(msg);
                showRetry();
            } else if(code.equals("408")){
                ToastUtil.makeText(msg);
                showRetry();
                readyGo(UserInfoActivity.class);
            }else {
                ToastUtil.makeText(msg);
                showRetry();
            }
        }
        catch (Exception ex)
        {
            // Same result as showRetry: chart hidden and an error view whose tap re-runs getApi.
            this.mChartView.setVisibility(View.GONE);
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi();
                }
            });
            ex.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String error_msg)
    {
        // The error view is shown for any URL, while the toast is shown only when the failed URL
        // is the chart request.
        super.initDataOnFailure(url, statusCode, error_msg);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi();
            }
        });
        if (url.equals("http://203.0.113.10/api/coalPrice/selectLastChartDataByCoalType"))
        {
            ToastUtil.makeText("获取数据失败");
        }
    }

    /**
     * Returns the text before the first '.', or the whole string if there is none; "652.50" gives
     * "652", and ".5" gives "", which parseInt then rejects.
     */
    private static String intPart(String s) {
        int dot = s.indexOf(".");
        return dot < 0 ? s : s.substring(0, dot);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coal_price_list_detail;
    }
}
