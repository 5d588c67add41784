/*
 * Shows the details of one frozen-funds record. onCreate reads the record passed as the
 * serializable extra "object" and posts its id through getApi. The base class then calls
 * initDataOnSucess or initDataOnFailure with the reply. A reply with code "200" fills the seven
 * text views from the parsed detail bean. Parse errors and network failures switch the progress
 * view to an error state whose reload button calls getApi again.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.FrozenRecordBean;
import com.ixraria.mpp.entity.FrozenRecordDetailBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 描述：冻结记录详情
 */


public class FrozenRecordDetailActivity extends BaseActivity {

    private TextView mTvPlanName;
    private TextView mTvPlanCode;
    private TextView mTvOrderCode;
    private TextView mTvPayType;
    private TextView mTvPayTime;
    private TextView mTvPayAmount;
    private TextView mTvFrozenAmount;

    /**
     * Record read from the launching intent; only its id is used, as the request parameter in
     * getApi.
     */
    private FrozenRecordBean mFrozenRecordBean;
    private FrozenRecordDetailBean mFrozenRecordDetailBean;
    private ProgressActivity progress;


    @Override
    public int getLayoutId() {
        return R.layout.activity_frozen_record_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("冻结记录详情");
        setToolBarLeftBack();
        // Without extras no request is sent, so the fields keep their layout text. getApi reads
        // mFrozenRecordBean, which is why it runs only after the extra is cast and stored.
        if(getIntent() != null && getIntent().getExtras() != null){
            mFrozenRecordBean = (FrozenRecordBean) getIntent().getExtras().getSerializable("object");
            getApi();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        progress = (ProgressActivity) findViewById(R.id.progress);
        mTvPlanName = (TextView) findViewById(R.id.activity_frozen_record_detail_tv_plan_name);
        mTvPlanCode = (TextView) findViewById(R.id.activity_frozen_record_detail_tv_plan_code);
        mTvOrderCode = (TextView) findViewById(R.id.activity_frozen_record_detail_tv_order_code);
        mTvPayType = (TextView) findViewById(R.id.activity_frozen_record_detail_tv_pay_type);
        mTvPayTime = (TextView) findViewById(R.id.activity_frozen_record_detail_tv_pay_time);
        mTvPayAmount = (TextView) findViewById(R.id.activity_frozen_record_detail_tv_pay_amount);
        mTvFrozenAmount = (TextView) findViewById(R.id.activity_frozen_record_detail_tv_frozen_amount);
    }

    private void getApi() {
        RequestParams params = new RequestParams();
        params.put("id", mFrozenRecordBean.getId());
        // The request is sent with "noverify" in the slot where IndustryDistributeActivity passes
        // a signature built by createSign.
        getData("http://203.0.113.10/api/userAccount/fronzeDetail", params, "noverify", Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String uri, String response, Header[] headers) {
        super.initDataOnSucess(uri, response, headers);
        try {
            JSONObject object = new JSONObject(response);
            // getString throws if "code" or "message" is missing, which lands in the catch block
            // and shows the reload error view.
            String code = object.getString("code");
            String message = object.getString("message");
            // Only "200" reveals the content. "-1" and other codes just toast the server message
            // and "-100" is ignored, so in those cases the progress view keeps whatever state it
            // had.
            if(code.equals("200")){
                progress.showContent();
                if (uri.equals("http://203.0.113.10/api/userAccount/fronzeDetail")) {
                    mFrozenRecordDetailBean = ParseUtil.parseDataToEntity(object, "data", FrozenRecordDetailBean.class);
                    mTvPlanName.setText(mFrozenRecordDetailBean.getPlanName());
                    mTvPlanCode.setText(mFrozenRecordDetailBean.getPlanOrder());
                    mTvOrderCode.setText(mFrozenRecordDetailBean.getTransOrder());
                    // A null type or time falls back to the placeholder "- -"; otherwise the type
                    // code goes through fromatType and the time through DateUtil.getDay.
                    mTvPayType.setText(mFrozenRecordDetailBean.getTransType() == null ? "- -" : fromatType(mFrozenRecordDetailBean.getTransType().toString()));
                    mTvPayTime.setText(mFrozenRecordDetailBean.getTransTime() == null ? "- -" : DateUtil.getDay(mFrozenRecordDetailBean.getTransTime()));
                    // A null amount shows "0.00元"; otherwise the value's string form is followed
                    // by 元, so a value printing as 12.5 shows as "12.5元" with no padding to two
                    // decimals.
                    mTvPayAmount.setText(mFrozenRecordDetailBean.getAmount() == null ? "0.00元" : mFrozenRecordDetailBean.getAmount() + "元");
                    mTvFrozenAmount.setText(mFrozenRecordDetailBean.getFrozenAmount() == null ? "0.00元" : mFrozenRecordDetailBean.getFrozenAmount() + "元");
                }
            } else if(code.equals("-1")){
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception ex) {
            // Any exception shows the error view, including a JSON parse failure or a null detail
            // bean from ParseUtil (which fails on the first getter). Its reload button repeats the
            // same request.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi();
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String uri, int statusCode, String message) {
        super.initDataOnFailure(uri, statusCode, message);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi();
            }
        });
    }


    /**
     * Maps a transaction type code to a label: only "F21003" gives "线下" (offline), and every other
     * value, including unknown codes, gives "线上" (online).
     */
    private String fromatType(String type){
        String str = "线上";
        if("F21003".equals(type)){
            str = "线下";
        }
        return str;
    }

}
