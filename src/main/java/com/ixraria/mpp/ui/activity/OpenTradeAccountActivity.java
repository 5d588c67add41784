/*
 * Collects a company's bank card, ID and branch bank details and opens or binds a trade account
 * through a chain of HTTP requests. onCreate loads bank types and provinces. The address popup
 * then posts EventBus events that fetch cities and counties back into the picker, and the keyword
 * search uses the chosen area code and bank type to list branch banks. The user requests a random
 * deposit amount and then commits it. Every reply comes back through initDataOnSucess or
 * initDataOnFailure, which branch on the request URL and store results in fields that later
 * requests and dialog callbacks read.
 */
package com.ixraria.mpp.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.BankinfoSpinnerBean;
import com.ixraria.mpp.entity.CheckBankAddressBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.interfaces.CallbackBanklist;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.FileUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.ywp.addresspickerlib.AddressPickerView;
import com.ywp.addresspickerlib.MessageEvent;
import com.ywp.addresspickerlib.YwpAddressBean;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;

/**
 * 开通交易账户
 */
public class OpenTradeAccountActivity extends BaseActivity {

    private EditText mBankCode;//银行账号
    private TextView mOpenAccountAddressValue;//开户省市地区
    private EditText mPaperCode;//证件号码
    private EditText mPhone;//手机号码
    private RelativeLayout mBankInfoLayout;//银行信息布局
    private TextView mBankInfo;//开户行信息
    private EditText mKeyWordText;//关键字
    private RelativeLayout mOpenAccountAddress;//开户行地址
    private EditText mAccountBankName;//开户行名称
    private EditText mOpenAccountName;//开户企业名称
    private TextView mButtonCommit;//提交
    private TextView mSmsTitle;//短信title
    private EditText mSmsEditText;//短信验证码
    private TextView mGetSmsButton;//获取验证码按钮
    private TextView mKeyWordButton;//关键字查询
    private NiceSpinner mTypeSpinner;//证件类型


    /**
     * Filled by the bank-results reply and null until it arrives; the shared dialog callback
     * indexes into these lists by the position the user picked.
     */
    private List<BankinfoSpinnerBean> mBankInfoBean;//银行信息bean
    private List<YwpAddressBean.AddressItemBean> mProvinceListBean;//省份List
    /**
     * Replaced by each successful branch search; the "address" branch of the dialog callback reads
     * the chosen item from it.
     */
    private List<CheckBankAddressBean> mCheckBankAddressBean;//开户行按照地址查询


    /**
     * Text of the most recent reply, taken from "msg" or else "message", and shown in toasts.
     */
    private String message;
    /**
     * Set only when the address picker is confirmed; the branch search sends it as cityCode.
     */
    private String oraAreaCode;
    /**
     * Set from the picker's EventBus events just before the matching child-area request reads
     * them.
     */
    private String provinceCode;
    private String cityCode;
    /**
     * Bank type code chosen in the bank-name dialog; it filters the branch search and is also
     * copied into vBankTypeCode.
     */
    private String clsCode;
    /**
     * Bank number of the branch chosen from the search results, sent with both the random-amount
     * and commit requests.
     */
    private String linkBankCode;//联行行号
    private String vCityList;
    private String vProvinceList;
    private String vCountyList;
    private String vBankTypeCode;//银行类型
    private String vBankCode;//银行账号
    private String vPaperCode;//证件号码
    private String vPhone;
    /**
     * Read from preferences in getApiRandomAmount and overwritten by the open-account reply; the
     * commit request sends whatever value it holds at that point.
     */
    private String vCustAcctId;//用户ID
    private String vOpenAccountName;
    private String vId;
    private String vAccountBankName;//开户行名称
    private String vBankName;//银行名称

    private AddressPickerView addressView;

    private List<String> mBankInfoList = new LinkedList<>();
    /**
     * Only one entry, so the spinner can only report position 0.
     */
    private String[] typeSpinner = {"营业执照"};
    private List<String> typeLists = new ArrayList<>();
    /**
     * Default matches the position-0 branch of the spinner listener; it is sent as a string in
     * both account requests.
     */
    private int idType = 68;//证件id
    private String custAcctId;//用户id
    private String vBankNameKey = "";//银行关键字


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("开通贸易账户");
        setToolBarLeftBack();
        // Starts the load of bank types and provinces that the bank-name dialog and address picker
        // depend on.
        getBankInfo();
        // Lets the address picker's MessageEvent posts reach onEventMainThread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mBankCode = (EditText) findViewById(R.id.activity_open_trade_account_et_bankcord);
        mPaperCode = (EditText) findViewById(R.id.activity_open_trade_account_tv_paper);
        mPhone = (EditText) findViewById(R.id.activity_open_trade_account_et_phone);
        mBankInfoLayout = (RelativeLayout) findViewById(R.id.activity_open_trade_account_rl_select_bank);
        mBankInfo = (TextView) findViewById(R.id.activity_open_trade_account_tv_select_bank);
        mKeyWordText = (EditText) findViewById(R.id.activity_open_trade_account_et_keyword_accountbank);
        mOpenAccountAddressValue = (TextView) findViewById(R.id.activity_open_trade_account_tv_open_account_address_value);
        mOpenAccountAddress = (RelativeLayout) findViewById(R.id.activity_open_trade_account_rl_open_account_address);
        mKeyWordButton = (TextView) findViewById(R.id.activity_open_trade_account_tv_keyword_accountbank);
        mAccountBankName = (EditText) findViewById(R.id.activity_open_trade_account_et_name_accountbank);
        mOpenAccountName = (EditText) findViewById(R.id.activity_open_trade_account_et_name);
        mButtonCommit = (TextView) findViewById(R.id.activity_open_trade_account_button_commit);
        mSmsTitle = (TextView) findViewById(R.id.activity_open_trade_account_tv_sms);
        mSmsEditText = (EditText) findViewById(R.id.activity_open_trade_account_et_sms);
        mGetSmsButton = (TextView) findViewById(R.id.activity_open_trade_account_button_sms);
        mTypeSpinner = (NiceSpinner) findViewById(R.id.activity_open_trade_account_tv_certificate_type_spinner);
        // attachDataSource takes a List, so the array is copied into typeLists first.
        for (int i = 0; i < typeSpinner.length; i++) {
            typeLists.add(typeSpinner[i]);
        }
        mTypeSpinner.attachDataSource(typeLists);

    }

    @Override
    public void setListener() {
        super.setListener();
        mBankInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailogBankName();
            }
        });
        mOpenAccountAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the full-screen picker covers the form.
                AppUtils.hideSoftInput(v);
                showAddressPickerPop();
            }
        });
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The only selectable position; it fixes idType and relabels the code row so the
                // field collects the random deposit amount rather than an SMS code.
                if (position == 0) {
                    idType = 68;
                    mSmsTitle.setText("随机金额");
                    mSmsEditText.setHint("请输入随机到账金额");
                    mGetSmsButton.setText("获取随机金额");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mKeyWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search reads mKeyWordText itself; the keyboard is hidden afterwards.
                getApiCheckBank();
                AppUtils.hideSoftInput(v);
            }
        });
        mGetSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApiRandomAmount();
            }
        });
        mButtonCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApiCommitData();
            }
        });
    }

    /**
     * 获取银行相关信息
     */
    public void getBankInfo() {
        // GET with no parameters; the success branch for this path parses both bankTypeList and
        // provinceList.
        String path = "http://203.0.113.10/api/bank/getBankResults";
        getData(path, null, "noverify", Verb.GET, 8);
    }

    /**
     * 二级城市
     */
    public void getApiProvinceChildren() {
        String path = "http://203.0.113.10/api/bank/selectProvinceChildren";
        // A sorted map keeps parameters in key order for createSign; the signature goes to
        // getData, while the same value is sent as a form field.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("provinceCode", provinceCode);
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("provinceCode", provinceCode);
        getData(path, requestParams, sign, Verb.POST, 8);
    }

    /**
     * 三级城市
     */
    public void getApiCityChildren() {
        // Triggered by the picker's "district" event; the reply fills the county level of the
        // picker.
        String path = "http://203.0.113.10/api/bank/selectCitySelfAndChildren";
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("cityCode", cityCode);
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("cityCode", cityCode);
        getData(path, requestParams, sign, Verb.POST, 8);
    }

    /**
     * 查询开户行
     */
    public void getApiCheckBank() {
        // Trimmed before checking, so a blank keyword is caught and no request is sent.
        String mKeyWord = mKeyWordText.getText().toString().trim();
        if (TextUtils.isEmpty(mKeyWord)) {
            ToastUtil.makeText("关键字不能为空!");
            return;
        }
        String path = "http://203.0.113.10/api/bank/selectLinkBank";
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("bankName", mKeyWord);
        // Both values come from earlier selections, so the address picker and the bank-type dialog
        // must be used before searching for them to hold values.
        params.put("cityCode", oraAreaCode);
        params.put("clsCode", clsCode);
        createSign("UTF-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("bankName", mKeyWord);
        requestParams.put("cityCode", oraAreaCode);
        requestParams.put("clsCode", clsCode);
        getData(path, requestParams, "noverify", Verb.POST, 8);
    }

    /**
     * 第一次发送卡号信息获取随机金额
     */
    public void getApiRandomAmount() {
        // toVerity refreshes the v* fields from the inputs, so it must run before they are read
        // below.
        if (!toVerity()) {
            return;
        }
        String path = "";
        // The isOpenAccount preference picks the endpoint. When true, the card is bound to the
        // stored account and custAcctId is sent. When false, the open-and-bind path is used, and
        // its reply carries the new custAcctId.
        if (PreferenceUtil.getBoolean("isOpenAccount",false)){
            path = "http://203.0.113.10/api/bank/bindCarByValid";
        }else {
            path = "http://203.0.113.10/api/bank/openAcctBindCarByValid";
        }
        // Falls back to an empty string when no id is stored; the open-account reply can replace
        // it later.
        vCustAcctId = PreferenceUtil.getString("custAcctId", "");
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("bankCode", vBankCode);
        params.put("bankName", vBankName);
        params.put("bankTypeCode", vBankTypeCode);
        if (PreferenceUtil.getBoolean("isOpenAccount",false)){
            params.put("custAcctId", vCustAcctId);
        }
        params.put("idCode", vPaperCode);
        params.put("idType", idType + "");
        params.put("linkBankCode", linkBankCode);
        params.put("name", vOpenAccountName);
        params.put("phone", vPhone);
        RequestParams requestParams = new RequestParams();
        requestParams.put("bankCode", vBankCode);
        requestParams.put("bankName", vBankName);
        requestParams.put("bankTypeCode", vBankTypeCode);
        if (PreferenceUtil.getBoolean("isOpenAccount",false)){
            requestParams.put("custAcctId", vCustAcctId);
        }
        requestParams.put("idCode", vPaperCode);
        requestParams.put("idType", idType + "");
        requestParams.put("linkBankCode", linkBankCode);
        requestParams.put("name", vOpenAccountName);
        requestParams.put("phone", vPhone);
        if (!PreferenceUtil.getBoolean("isOpenAccount",false)){
            getData(path, requestParams, "noverify", Verb.POST, 8);
        }else {
            getData(path, requestParams, "noverify", Verb.POST, 8);
        }
    }

    /**
     * 提交数据
     */
    public void getApiCommitData() {
        // Same input check as the random-amount step; the commit also sends the amount typed into
        // mSmsEditText under smsCode.
        if (!toVerity()) {
            return;
        }
        String path = "http://203.0.113.10/api/bank/bindCarByReValid";
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("bankCode", vBankCode);
        params.put("bankName", vBankName);
        params.put("bankTypeCode", vBankTypeCode);
        // Holds the value set by getApiRandomAmount or by the open-account reply, so the
        // random-amount step has to come first.
        params.put("custAcctId", vCustAcctId);
        params.put("idCode", vPaperCode);
        params.put("idType", idType + "");
        params.put("linkBankCode", linkBankCode);
        params.put("name", vOpenAccountName);
        params.put("phone", vPhone);
        params.put("smsCode", mSmsEditText.getText().toString().trim());
        createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("bankCode", vBankCode);
        requestParams.put("bankName", vBankName);
        requestParams.put("bankTypeCode", vBankTypeCode);
        requestParams.put("custAcctId", vCustAcctId);
        requestParams.put("idCode", vPaperCode);
        requestParams.put("idType", idType + "");
        requestParams.put("linkBankCode", linkBankCode);
        requestParams.put("name", vOpenAccountName);
        requestParams.put("phone", vPhone);
        requestParams.put("smsCode", mSmsEditText.getText().toString().trim());
        getData(path, requestParams, "noverify", Verb.POST, 8);
    }

    //校验数据
    private boolean toVerity() {
        // Copies the five text inputs into fields that both account requests send; the bank type,
        // bank name and branch code come from the dialogs instead.
        vBankCode = mBankCode.getText().toString().trim();
        vPaperCode = mPaperCode.getText().toString().trim();
        vOpenAccountName = mOpenAccountName.getText().toString().trim();
        vPhone = mPhone.getText().toString().trim();
        vAccountBankName = mAccountBankName.getText().toString().trim();

        // Checks run in order and stop at the first failure; with both card number and phone
        // empty, only the card-number toast appears.
        if (TextUtils.isEmpty(vBankCode)) {
            ToastUtil.makeText("请输入银行卡号");
            return false;
        }
        if (TextUtils.isEmpty(vAccountBankName)) {
            ToastUtil.makeText("请输入开户行名称");
            return false;
        }
        if (TextUtils.isEmpty(vOpenAccountName)) {
            ToastUtil.makeText("请输入开户企业名称");
            return false;
        }
        if (TextUtils.isEmpty(vPaperCode)) {
            ToastUtil.makeText("请输入证件号码");
            return false;
        }
        // The phone goes through isMobileNO rather than an empty check, so an empty phone fails
        // here as well.
        if (!FileUtils.isMobileNO(vPhone)) {
            ToastUtil.makeText("请输入正确的手机号");
            return false;
        }
        return true;
    }

    @Override
    protected void initDataOnSucess(String url, String content, Header[] headers) {
        super.initDataOnSucess(url, content, headers);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The code is read as a string and compared with "200" etc.; if the body lacks code or
            // any message text, getString throws and the catch below absorbs it.
            String code = jsonObject.getString("code");
            // Uses "msg" when it is present and not JSON null, otherwise "message".
            if (!jsonObject.isNull("msg")){
                message = jsonObject.getString("msg");
            }else {
                message = jsonObject.getString("message");
            }
            if (code.equals("200")) {
                // Dispatch relies on exact URL equality, so these paths must match the strings
                // used in the request methods character for character.
                if (url.equals("http://203.0.113.10/api/bank/getBankResults")) {
                    mBankInfoBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("bankTypeList"), BankinfoSpinnerBean.class);//银行信息
                    mProvinceListBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("provinceList"), YwpAddressBean.AddressItemBean.class);//省份List
                } else if (url.equals("http://203.0.113.10/api/bank/selectProvinceChildren")) {//选择二级城市返回信息
                    List<YwpAddressBean.AddressItemBean> cityListBeen = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("data"), YwpAddressBean.AddressItemBean.class);
                    // A null list is skipped; addressView exists because these requests are only
                    // started by events from a picker that showAddressPickerPop created.
                    if (cityListBeen != null) {
                        addressView.initCityData(cityListBeen, "city");
                    }
                } else if (url.equals("http://203.0.113.10/api/bank/selectCitySelfAndChildren")) {//选择三级城市返回信息
                    List<YwpAddressBean.AddressItemBean> countyListBeen = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("data"), YwpAddressBean.AddressItemBean.class);
                    if (countyListBeen != null) {
                        addressView.initCityData(countyListBeen, "county");
                    }
                } else if (url.equals("http://203.0.113.10/api/bank/selectLinkBank")) {
                    mCheckBankAddressBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("data"), CheckBankAddressBean.class);
                    // A null list means no branch matched the keyword in that area; otherwise the
                    // list opens in the selection dialog.
                    if (mCheckBankAddressBean == null) {
                        ToastUtil.makeText("没有找到您所在的地区的银行,请换关键字再重试");
                    } else {
                        ToastUtil.makeText("查询成功");
                        showDailogAddress();
                    }
                } else if (url.equals("http://203.0.113.10/api/bank/bindCarByReValid")) {
                    ToastUtil.makeText("开户提交数据成功");
                    // A successful commit closes the screen.
                    finish();
                }  else if (url.equals("http://203.0.113.10/api/bank/bindCarByValid")) {
                    ToastUtil.makeText("获取随机金额成功");
                }else if (url.equals("http://203.0.113.10/api/bank/openAcctBindCarByValid")) {
                    // Stored in both fields because the commit sends vCustAcctId; a later
                    // getApiRandomAmount call reloads vCustAcctId from preferences.
                    custAcctId = jsonObject.getString("custAcctId");
                    vCustAcctId = custAcctId;
                    ToastUtil.makeText(message);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);

            }
        } catch (Exception e) {
            // Parse errors and missing keys are only printed, so the user sees no toast in that
            // case.
            e.printStackTrace();
        }

    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String content) {
        super.initDataOnFailure(url, statusCode, content);
        // Only three paths get a failure toast; failures of the other requests pass silently here.
        if (url.equals("http://203.0.113.10/api/bank/getBankResults")) {
            ToastUtil.makeText("获取银行信息失败");
        } else if (url.equals("http://203.0.113.10/api/bank/bindCarByReValid")) {
            ToastUtil.makeText("开户提交数据失败");
        }else if (url.equals("http://203.0.113.10/api/bank/selectLinkBank")) {
            ToastUtil.makeText("查询失败");
        }
    }

    /**
     * 选择地区弹出排版
     */
    private void showAddressPickerPop() {
        // A new popup and picker are built on each click, and addressView is replaced, so later
        // city and county replies go to the newest picker.
        final PopupWindow popupWindow = new PopupWindow(this);
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        addressView = (AddressPickerView) popView.findViewById(R.id.apvAddress);
        addressView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String province, String city, String area) {
                mOpenAccountAddressValue.setText(address);
                // Only the area code is kept for the branch search; the picker's text goes to the
                // display field.
                oraAreaCode = area;

                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(popView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A background drawable is set so the focusable popup can be dismissed by touches outside
        // it or by Back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(mOpenAccountAddressValue);
        // Provinces come from the initial bank-results reply; choosing one posts the "city" event
        // handled below.
        addressView.initProvinceData(mProvinceListBean);
    }

    /**
     * EventBus回调
     *
     * @param addressBean 对象类型
     */
    public void onEventMainThread(MessageEvent addressBean) {
        // A "city" event carries a province code and loads its cities; a "district" event carries
        // a city code and loads its counties. Other types are ignored.
        if (addressBean != null) {
            if (addressBean.getType().equals("city")) {
                provinceCode = addressBean.getValue();
                getApiProvinceChildren();
            } else if (addressBean.getType().equals("district")) {
                cityCode = addressBean.getValue();
                getApiCityChildren();
            }
        }
    }

    /**
     * 选择开户行弹出框回调
     */
    private void showDailogAddress() {
        // Both dialogs share myOkOnClickListener; the key the dialog passes back tells the
        // callback which list the index refers to.
        DialogUtil.adDialog(this, "", myOkOnClickListener,mCheckBankAddressBean);
    }

    /**
     * 选择开户行名称回调
     */
    private void showDailogBankName() {
        DialogUtil.showOpenBankNameDialog(this, "", myOkOnClickListener,mBankInfoBean);
    }

    /**
     * 回调接口
     */
    CallbackBanklist myOkOnClickListener = new CallbackBanklist() {
        @Override
        public void onClick(View id, int message, String key) {
            if (key.equals("address")){
                vBankName = mCheckBankAddressBean.get(message).getBankName();
                linkBankCode = mCheckBankAddressBean.get(message).getBankNo();
                mAccountBankName.setText(vBankName);
            }else if (key.equals("bankname")){
                // One code serves as both the branch-search filter and the bank type sent with the
                // account requests.
                clsCode = mBankInfoBean.get(message).getCode();
                String name = mBankInfoBean.get(message).getName();
                vBankTypeCode = clsCode;
                mBankInfo.setText(name);
            }
        }
    };



    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so this finished activity receives no further
        // picker events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        // Layout that findViews resolves its view ids against.
        return R.layout.activity_open_trade_account;
    }
}
