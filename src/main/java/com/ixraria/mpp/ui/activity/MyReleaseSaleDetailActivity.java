/*
 * Shows the detail of one consignment sale the user published. The status label comes from the
 * "type" extra, and the other fields come from a signed POST to the sale-detail endpoint. onCreate
 * reads the extras and onResume sends the request. The response arrives through initDataOnSucess
 * or initDataOnFailure, which fill the text views bound in findViews. Because the request is sent
 * from onResume, the fields are fetched again each time the screen returns to the foreground.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.MyReleaseSaleBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class MyReleaseSaleDetailActivity extends BaseActivity{

    /**
     * Filled from the detail response and replaced on every successful reload.
     */
    private MyReleaseSaleBean myReleaseSaleBean;
    /**
     * Sale id from the launching intent, sent as sellId on every request; it stays 0 when the
     * intent has no extras.
     */
    private int saleid;
    private String type;

    private TextView mSaleType, mCoalType, mSaleNumber, mSaleReleaseDate, mSaleReleaseName,
            mSaleReleasePhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("我的代销详情");
        setToolBarLeftBack();


        if (getIntent().getExtras()!=null){
            type=getIntent().getExtras().getString("type");
            saleid=getIntent().getExtras().getInt("saleid");
            // Only "1", "2" and "3" set a status label; any other type leaves the label as the
            // layout defines it.
            if (type.equals("1")){
                mSaleType.setText("待审核");
            }else if (type.equals("2")){
                mSaleType.setText("进行中");
            }
            else if (type.equals("3")){
                mSaleType.setText("已完成");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_release_sale_detail;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mSaleType=(TextView)findViewById(R.id.activity_my_release_sale_detail_tv_type);
        mCoalType=(TextView)findViewById(R.id.activity_my_release_sale_detail_tv_coal_type);
        mSaleNumber=(TextView)findViewById(R.id.activity_my_release_sale_detail_tv_sale_number);
        mSaleReleaseDate=(TextView)findViewById(R.id.activity_my_release_sale_detail_tv_time);
        mSaleReleaseName=(TextView)findViewById(R.id.activity_my_release_sale_detail_tv_name);
        mSaleReleasePhone=(TextView)findViewById(R.id.activity_my_release_sale_detail_tv_phone);

    }

    private void getApiDate(){
        // The TreeMap keeps keys sorted so createSign sees them in a fixed order; the same sellId
        // also goes into the request body, so both must carry the same keys and values.
        SortedMap<Object, Object> parameter = new TreeMap<Object, Object>();
        parameter.put("sellId",saleid);
        String sign = createSign("utf-8", parameter);
        RequestParams requestParams=new RequestParams();
        requestParams.put("sellId",saleid);
        getData("http://203.0.113.10/api/user/sellDetail",requestParams,sign, Verb.POST,8);
    }

    @Override
    protected void initDataOnSucess(String url, String s, Header[] headers) {
        super.initDataOnSucess(url, s, headers);
        try {
            JSONObject jsonObject=new JSONObject(s);
            String code=jsonObject.getString("code");
            String message=jsonObject.getString("message");
            // Only code "200" for the detail URL fills the views; "-1" and unlisted codes toast
            // the server's message.
            if (code.equals("200")){
                if(url.equals("http://203.0.113.10/api/user/sellDetail")){
                    myReleaseSaleBean= ParseUtil.parseDataToEntity(jsonObject,"data",MyReleaseSaleBean.class);
                    mCoalType.setText(myReleaseSaleBean.getCargoType());
                    // Concatenating with an empty string turns the weight into text before it
                    // reaches setText.
                    mSaleNumber.setText(""+myReleaseSaleBean.getCargoWeight());
                    mSaleReleaseDate.setText(DateUtil.getDay(myReleaseSaleBean.getCreateTime()));
                    mSaleReleaseName.setText(myReleaseSaleBean.getLinkmanContacts());
                    mSaleReleasePhone.setText(myReleaseSaleBean.getPhone());
                }
            }else if (code.equals("-1")){
                ToastUtil.makeText(message);
            }else if (code.equals("-100")){

            }else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Malformed JSON, or a response without a code or message key, ends here with a
            // generic failure toast.
            e.printStackTrace();
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String err) {
        super.initDataOnFailure(url, statusCode, err);
        ToastUtil.makeText("获取数据失败");
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getApiDate();
    }
}
