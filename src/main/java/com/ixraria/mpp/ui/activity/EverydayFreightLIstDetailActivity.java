/*
 * Shows the price history of one freight route. The route bean from the intent fills the header,
 * and a signed POST for the route's chart data fills a ChartView and a list. Nothing loads unless
 * the intent carries non-empty startPlace and endPlace. The response handler keeps at most five
 * entries of the returned date and price arrays, in reverse index order. The list adapter shares
 * allItems, so later loads refresh it in place, and failed or rejected loads show an error view
 * whose tap calls getApiDiagram again.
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
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.CoalPriceInfoAdapter;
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

public class EverydayFreightLIstDetailActivity extends BaseActivity {
    private static final String TAG = "EverydayFreightLIstDetailActivity";
    private List<String> xValue = new ArrayList<String>();// x 轴坐标
    private List<Integer> yValue = new ArrayList<Integer>();// y 轴坐标
    /**
     * Chart points keyed by their x label; when a label repeats, only the last price put is kept.
     */
    private Map<String, Integer> value = new HashMap<>();
    private ChartView mChartView;
    /**
     * Rows for the list under the chart. The adapter holds this same list, so it is cleared and
     * refilled rather than replaced.
     */
    private List<CoalPriceInfoBean> allItems = new ArrayList<>();
    private CoalPriceInfoAdapter coalPriceInfoAdapter;
    private ListView mListView;
    private LinearLayout mEverydayPriceLayout;
    private EverydayFreightBean mEverydayFreightBean;
    private TextView mStartplace;//出发地
    private TextView mEndplace;//目的地
    private TextView TvTitle;
    private TextView TvTime;
    private ImageView ImgStatus;//涨跌图标
    private TextView TvRiseandfall;//涨跌
    private TextView TvCoalUnitPrice;//单价
    private String coalid;
    /**
     * Server text, taken from msg or from message when msg is null or absent, and shown in toasts
     * for codes other than 200.
     */
    private String message;
    private ProgressActivity progress;
    private int id;
    private String startPlace;
    private String endPlace;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarLeftBack();
        setCenterTitle("历史价格");
        // Both extras must be present and non-empty; otherwise the header stays unfilled and no
        // request is sent. The route bean is read using the simple name of
        // EverydayFreightListActivity as its key.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("startPlace").length() > 0 && getIntent().getExtras().getString("endPlace").length() > 0) {
                startPlace = getIntent().getExtras().getString("startPlace");
                endPlace = getIntent().getExtras().getString("endPlace");
                mEverydayFreightBean = (EverydayFreightBean) getIntent().getExtras().getSerializable(EverydayFreightListActivity.class.getSimpleName());
                fillData();
                getApiDiagram();
            }
        }
    }

    /**
     * Fills the header from the route bean, cutting the price to its integer part with intValue,
     * so 356.8 shows as 356. A null or zero diffPrice shows "0" with the flat icon. A positive one
     * shows the rise icon and a negative one the fall icon, each next to the signed amount.
     */
    private void fillData() {
        mStartplace.setText(mEverydayFreightBean.getStartPlace());
        mEndplace.setText(mEverydayFreightBean.getEndPlace());
        TvCoalUnitPrice.setText(mEverydayFreightBean.getPrice().intValue() + "元/吨");
        if (mEverydayFreightBean.getDiffPrice() != null && mEverydayFreightBean.getDiffPrice().doubleValue() != 0.0) {
            if (mEverydayFreightBean.getDiffPrice() > 0) {
                TvRiseandfall.setText(mEverydayFreightBean.getDiffPrice() + "元/吨");
                ImgStatus.setBackgroundResource(R.mipmap.icon_coalprice_zhang);
            } else if (mEverydayFreightBean.getDiffPrice() < 0) {
                TvRiseandfall.setText(mEverydayFreightBean.getDiffPrice() + "元/吨");
                ImgStatus.setBackgroundResource(R.mipmap.icon_coalprice_jiang);
            }
        } else {
            TvRiseandfall.setText("0");
            ImgStatus.setBackgroundResource(R.mipmap.icon_coalprice_ping);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_everyday_freight_list_detail;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mStartplace = (TextView) findViewById(R.id.activity_everyday_freight_list_detail_tv_startplace);
        mEndplace = (TextView) findViewById(R.id.activity_everyday_freight_list_detail_tv_endplace);
        ImgStatus = (ImageView) findViewById(R.id.activity_everyday_freight_list_detail_img_status);
        TvRiseandfall = (TextView) findViewById(R.id.activity_everyday_freight_list_detail_tv_riseandfall);
        TvCoalUnitPrice = (TextView) findViewById(R.id.activity_everyday_freight_list_detail_tv_coal_unit_price);
        mChartView = (ChartView) findViewById(R.id.chartview);
        progress = (ProgressActivity) findViewById(R.id.progress);
        mListView = (ListView) findViewById(R.id.activity_everyday_freight_listview_detail);
        mEverydayPriceLayout = (LinearLayout) findViewById(R.id.activity_everyday_freight_listview_detail_coalpricelist);
    }





    /**
     * The route fields go into a TreeMap so createSign sees them sorted by key, endPlace before
     * startPlace, and the same pair is sent as RequestParams. The loading view is shown after the
     * request has been started.
     */
    private void getApiDiagram() {
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("startPlace", startPlace);
        params.put("endPlace", endPlace);
        String s = createSign("utf-8", params);
        RequestParams paramsTest = new RequestParams();
        paramsTest.put("startPlace", startPlace);
        paramsTest.put("endPlace", endPlace);
        getData("http://203.0.113.10/api/logistics/linePriceAvg4IndexChart", paramsTest, s, Verb.POST, 8);
        progress.showLoading();
    }

    /**
     * Returns the text before the first '.', or the whole string when there is none. A leading '.'
     * gives an empty string, which Integer.parseInt rejects, and the caller's catch turns that
     * into the error view.
     */
    private String integerPart(String price) {
        int dot = price.indexOf(".");
        return dot < 0 ? price : price.substring(0, dot);
    }

    /**
     * Hides the chart and shows the error view, whose tap repeats the chart request.
     */
    private void showRetry() {
        mChartView.setVisibility(View.GONE);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApiDiagram();
            }
        });
    }

    @Override
    protected void initDataOnSucess(String requestCode, String response, Header[] headers) {
        super.initDataOnSucess(requestCode, response, headers);
        try {
            JSONObject object = new JSONObject(response);
            String code = object.getString("code");
            // isNull is true both for a missing key and for a JSON null, so either case falls back
            // to message. If message is also absent, getString throws into the catch.
            if (!object.isNull("msg")) {
                message = object.getString("msg");
            } else {
                message = object.getString("message");
            }
            if (code.equals("200")) {
                if (requestCode.equals("http://203.0.113.10/api/logistics/linePriceAvg4IndexChart")) {
                    progress.showContent();
                    mChartView.setVisibility(View.VISIBLE);
                    // A data value that the helper flags, or the empty object "{}", shows the
                    // empty state and returns before old points are cleared.
                    if (AppUtils.nullConvertString(object, "data")) {
                        mChartView.setVisibility(View.GONE);
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    } else if (object.getString("data").equals("{}")) {
                        mChartView.setVisibility(View.GONE);
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // Old points and rows are cleared so that a retry does not add to the previous
                    // data.
                    xValue.clear();
                    yValue.clear();
                    value.clear();
                    allItems.clear();
                    JSONArray dateItem = object.getJSONObject("data").getJSONArray("dateItem"); //价格图表
                    JSONArray priceItem = object.getJSONObject("data").getJSONArray("priceItem"); //价格图表
                    // Walks backwards, but only indexes 4 down to 0 pass the check, so at most
                    // five points are kept and index 4 comes first. With seven dates, indexes 6
                    // and 5 are skipped.
                    for (int i = dateItem.length() - 1; i >= 0; i--) {
                        if (i < 5 && i >= 0) {
                            Log.i("====", dateItem.get(i).toString() + "====" + priceItem.get(i).toString() + "=====" + integerPart(priceItem.get(i).toString()));
                            // The x label is the date text after its first '-', so "x-y-z" gives
                            // "y-z". Text without a '-' is kept whole, because indexOf returns -1
                            // and substring starts at 0.
                            xValue.add(dateItem.get(i).toString().substring(dateItem.get(i).toString().indexOf("-") + 1, dateItem.get(i).toString().length()));
                            // The price is cut at its first '.', e.g. "356.80" becomes 356. A
                            // price string without a '.' is used whole.
                            value.put(dateItem.get(i).toString().substring(dateItem.get(i).toString().indexOf("-") + 1, dateItem.get(i).toString().length()), Integer.parseInt(integerPart(priceItem.get(i).toString())));
                            CoalPriceInfoBean coalPriceInfoBean = new CoalPriceInfoBean();
                            coalPriceInfoBean.setPartitionTime(dateItem.get(i).toString());
                            coalPriceInfoBean.setPartitionPrice(priceItem.get(i).toString());
                            allItems.add(coalPriceInfoBean);
                        }
                    }
                    // The y axis is fixed at eleven ticks, 0, 20 and so on up to 200, whatever the
                    // prices are.
                    for (int i = 0; i < 11; i++) {
                        yValue.add(i * 20);
                    }
                    mChartView.setValue(value, xValue, yValue);
                    // An empty result hides the list block, while the chart still receives the
                    // empty value map.
                    if (allItems.size() == 0) {
                        mEverydayPriceLayout.setVisibility(View.GONE);
                    } else {
                        // The adapter is created once. Later loads only notify it, since it wraps
                        // the same allItems list.
                        if (coalPriceInfoAdapter != null && allItems.size() > 0) {
                            coalPriceInfoAdapter.notifyDataSetChanged();
                        } else {
                            coalPriceInfoAdapter = new CoalPriceInfoAdapter(EverydayFreightLIstDetailActivity.this, R.layout.fragment_coalprice_info_item, allItems);
                            mListView.setAdapter(coalPriceInfoAdapter);
                        }
                    }
                }
            } else if (code.equals("-1")) {
                // Codes "-1", "410", "408" and any other code except 200 all show the server text
                // in a toast and then the retry view.
                ToastUtil.makeText(message);
                showRetry();
            } else if (code.equals("410")) {
                ToastUtil.makeText(message);
                showRetry();
            } else if (code.equals("408")) {
                ToastUtil.makeText(message);
                showRetry();
                // For code 408 the user is also sent to UserInfoActivity, in addition to the toast
                // and retry view.
                readyGo(UserInfoActivity.class);
            } else {
                ToastUtil.makeText(message);
                showRetry();
            }
        } catch (Exception e) {
            // Parsing errors, including a price that integerPart cannot turn into an int, land
            // here and show the same retry view as showRetry.
            mChartView.setVisibility(View.GONE);
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApiDiagram();
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String requestCode, int code, String msg) {
        super.initDataOnFailure(requestCode, code, msg);
        // Transport failures show the retry view, but unlike showRetry this path leaves the
        // chart's visibility unchanged.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApiDiagram();
            }
        });
    }
}
