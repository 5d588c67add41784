/*
 * Loads the company-type and industry choices from the server, shows them in two dropdowns, and
 * then collects, checks and submits the company profile form. onCreate starts the options request.
 * The success callback compares the request url to tell the options response apart from the save
 * response. Picking a dropdown item stores that item's code in vCompanyType or vIndustry. Tapping
 * submit runs getTextData, which copies every field into the v* strings and checks them; only if
 * all checks pass does getApiUserInfo sign and post the form. A successful save opens
 * UploadOptionsActivity and closes this screen.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.SpinnerBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.vondear.rxtools.RxRegTool;
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业信息（完善企业详细信息）
 */
public class UserInfoActivity extends BaseActivity {

    private static final String TAG = "UserInfoActivity";

    /**
     * Sets the title and back button, then requests the dropdown options at once so the spinners
     * can be filled before the user reaches them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("企业信息");
        setToolBarLeftBack();
        getDownData();
    }

    /**
     * Posts with no parameters and passes the literal "noverify" in the slot where getApiUserInfo
     * passes its computed signature; the reply arrives in initDataOnSucess under this url.
     */
    private void getDownData() {

        String url = "http://203.0.113.10/api/company/perfectComInfo";
        getData(url, null, "noverify", Verb.POST, 8);
    }

    private ArrayAdapter<String> adapter;
    private int editEnd;
    private int editStart;
    private CharSequence temp;

    private LinearLayout mCompanyNameRl;
    private LinearLayout mRegisterAddressRl;	//注册地址
    private LinearLayout mRegisterCapitalRl;	//注册资本
    private LinearLayout mUnitNumberRl;
    private LinearLayout mCapitalCollectionRl;	//实收资本
    private LinearLayout mSetUpRl;			//成立时间
    private LinearLayout mLegalPersonRl;		//法人姓名
    private LinearLayout mCompanyLinkmanRl;
    private LinearLayout mPhoneRl;
    private LinearLayout mFaxNumberRl;
    private LinearLayout mMailRl;
    private TextView mCompanyName;
    private TextView mRegisterAddress;
    private NiceSpinner mCompanyType;
    private NiceSpinner mIndustry;
    private TextView mRegisterCapital;
    private TextView mUnitNumber;
    private TextView mCapitalCollection;
    private TextView mSetUp;
    private TextView mLegalPerson;
    private EditText mLegalPersonIdcode;
    private TextView mCompanyLinkman;
    private EditText mCompanyLinkmanIdcode;
    private TextView mPhone;
    private TextView mFaxNumber;
    private TextView mMail;
    private EditText mBusinessLicenseNumber;
    private TextView mOk;
    private EditText mRemarks;
    private TextView mHint;

    /**
     * Preset codes sent when no dropdown selection event has fired; each selection replaces them
     * with the codeNo of the chosen SpinnerBean.
     */
    private String vCompanyType = "F12001";
    private String vIndustry = "F13001";

    /**
     * Snapshot of the form text, refilled on every submit tap by getTextData and read by
     * getApiUserInfo.
     */
    private String vCompanyName;
    private String vRegisterAddress;
    private String vRegisterCapital;
    private String vUnitNumber;
    private String vCapitalCollection;	//实收资本
    private String vSetUp;
    private String vLegalPerson;
    private String vLegalPersonIdcode;  //法人代表身份证号码
    private String vCompanyLinkman;
    private String vCompanyLinkmanIdcode; //企业联系人身份证号码
    private String vPhone;
    private String vFaxNumber;
    private String vMail;
    private String vBusinessLicenseNumber;
    private String vRemarks;

    /**
     * Created on the first tap of the establishment-date field and reused after that, so later
     * taps reopen the same wheels.
     */
    private RxDialogWheelYearMonthDay mRxDialogWheelYearMonthDay;

    /**
     * Several fields are typed as TextView but hold EditText views; EditText extends TextView, so
     * getText and setText work either way. mSetUp is a plain TextView that only the date dialog or
     * onActivityResult fills.
     */
    @Override
    protected void findViews() {
        super.findViews();
        mCompanyNameRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_company_name);
        mRegisterAddressRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_registered_address);
        mRegisterCapitalRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_registered_capital);
        mUnitNumberRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_unit_number);
        mCapitalCollectionRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_capital_collection);
        mSetUpRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_set_up);
        mLegalPersonRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_legal_person);
        mCompanyLinkmanRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_company_linkman);
        mPhoneRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_phone);
        mFaxNumberRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_fax_number);
        mMailRl = (LinearLayout) findViewById(R.id.activity_userinfo_rl_mail);
        mCompanyName = (EditText) findViewById(R.id.activity_userinfo_tv_company_name);
        mRegisterAddress = (EditText) findViewById(R.id.activity_userinfo_tv_registered_address);
        mCompanyType = (NiceSpinner) findViewById(R.id.activity_userinfo_tv_company_type);
        mIndustry = (NiceSpinner) findViewById(R.id.activity_userinfo_tv_industry);

        mRegisterCapital = (EditText) findViewById(R.id.activity_userinfo_tv_registered_capital);
        mUnitNumber = (EditText) findViewById(R.id.activity_userinfo_tv_unit_number);
        mBusinessLicenseNumber = (EditText) findViewById(R.id.activity_updata_userinfo_et_business_license_number);
        mCapitalCollection = (EditText) findViewById(R.id.activity_userinfo_tv_capital_collection);
        mSetUp = (TextView) findViewById(R.id.activity_userinfo_tv_set_up);
        mLegalPerson = (EditText) findViewById(R.id.activity_userinfo_tv_legal_person);
        mLegalPersonIdcode = (EditText) findViewById(R.id.activity_userinfo_tv_legal_person_idcode);
        mCompanyLinkman = (EditText) findViewById(R.id.activity_userinfo_tv_company_linkman);
        mCompanyLinkmanIdcode = (EditText) findViewById(R.id.activity_userinfo_tv_company_linkman_idcode);
        mPhone = (EditText) findViewById(R.id.activity_userinfo_tv_phone);
        mFaxNumber = (EditText) findViewById(R.id.activity_userinfo_tv_fax_number);
        mMail = (EditText) findViewById(R.id.activity_userinfo_tv_mail);
        mRemarks = (EditText) findViewById(R.id.activity_userinfo_ev_remarks);
        mHint = (TextView) findViewById(R.id.activity_userinfo_tv_content_hint);
        mOk = (TextView) findViewById(R.id.userinfo_tv_submit);
    }

    @Override
    public void setListener() {
        super.setListener();

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTextData();
            }
        });

        // Builds the dialog only when it is still null, then shows it; its confirm button writes
        // the chosen date into mSetUp.
        mSetUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == mRxDialogWheelYearMonthDay) {
                    initWheelYearMonthDayDialog();
                }
                mRxDialogWheelYearMonthDay.show();
            }
        });

        // Position i indexes mIndustryBean directly because mIndustryList was built from
        // mIndustryBean in the same order; the two lists must stay index-aligned.
        mIndustry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                vIndustry = mIndustryBean.get(i).getCodeNo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same position mapping as the industry spinner, against mEnterpriseBean and
        // mEnterpriseList.
        mCompanyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                vCompanyType = mEnterpriseBean.get(i).getCodeNo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * 获取并校验输入数据
     */
    private void getTextData() {
        // Reads every field before any check. Unit number is not read, and remarks is read but
        // never required.
        vCompanyName = mCompanyName.getText().toString();
        vRegisterAddress   = mRegisterAddress.getText().toString();
        vRegisterCapital = mRegisterCapital.getText().toString();
        vBusinessLicenseNumber = mBusinessLicenseNumber.getText().toString();
        vCapitalCollection = mCapitalCollection.getText().toString();
        vSetUp = mSetUp.getText().toString();
        vLegalPerson = mLegalPerson.getText().toString();
        vLegalPersonIdcode = mLegalPersonIdcode.getText().toString();
        vCompanyLinkman = mCompanyLinkman.getText().toString();
        vCompanyLinkmanIdcode = mCompanyLinkmanIdcode.getText().toString();
        vPhone = mPhone.getText().toString();
        vFaxNumber = mFaxNumber.getText().toString();
        vMail = mMail.getText().toString();
        vRemarks = mRemarks.getText().toString();

        // The checks run in form order and stop at the first empty field with a single toast, so
        // nothing is sent. For example, a filled name with an empty address shows only the address
        // prompt.
        if (TextUtils.isEmpty(vCompanyName)) {
            ToastUtil.makeText("请输入企业名称");
            return;
        }

        if (TextUtils.isEmpty(vRegisterAddress)) {
            ToastUtil.makeText("请输入企业注册地址");
            return;
        }

        if (TextUtils.isEmpty(vRegisterCapital)) {
            ToastUtil.makeText("请输入注册资本");
            return;
        }

        if (TextUtils.isEmpty(vBusinessLicenseNumber)) {
            ToastUtil.makeText("请输入统一社会信用代码");
            return;
        }

        if (TextUtils.isEmpty(vCapitalCollection)) {
            ToastUtil.makeText("请输入实收资本");
            return;
        }

        if (TextUtils.isEmpty(vSetUp)) {
            ToastUtil.makeText("请输入成立时间");
            return;
        }

        if (TextUtils.isEmpty(vLegalPerson)) {
            ToastUtil.makeText("请输入法人姓名");
            return;
        }

        if (TextUtils.isEmpty(vLegalPersonIdcode)) {
            ToastUtil.makeText("请输入法人身份证号码");
            return;
        }

        if (TextUtils.isEmpty(vCompanyLinkman)) {
            ToastUtil.makeText("请输入企业联系人");
            return;
        }
        if (TextUtils.isEmpty(vCompanyLinkmanIdcode)) {
            ToastUtil.makeText("请输入企业联系人身份证号");
            return;
        }
        if (TextUtils.isEmpty(vPhone)) {
            ToastUtil.makeText("请输入联系人电话");
            return;
        }
        if (TextUtils.isEmpty(vFaxNumber)) {
            ToastUtil.makeText("请输入传真电话");
            return;
        }

        if (TextUtils.isEmpty(vMail)) {
            ToastUtil.makeText("请输入邮箱地址");
            return;
        }

        // Runs only after the emptiness check, so a non-empty but malformed address gets the
        // format prompt instead of the empty prompt.
        if (!RxRegTool.isEmail(vMail)){
            ToastUtil.makeText("请输入正确的邮箱地址");
            return;
        }

        getApiUserInfo();
    }


    /**
     * 提交企业信息
     */
    private void getApiUserInfo() {
        // The sorted map is used only to build the signature; a TreeMap keeps the keys in sorted
        // order before they reach the inherited createSign.
        String url = "http://203.0.113.10/api/company/saveJson";
        SortedMap<Object, Object> params = new TreeMap<>();
        // Uses the member id saved in preferences, or an empty string if none is stored.
        params.put("id", PreferenceUtil.getString("memberId", "").toString());
        params.put("name", vCompanyName);
        params.put("registeredAddress", vRegisterAddress);
        params.put("enterpriseType", vCompanyType);
        params.put("industry", vIndustry);
        params.put("registeredCapital", vRegisterCapital);
        params.put("businessLicenseNumber", vBusinessLicenseNumber);
        params.put("contributedCapital", vCapitalCollection);
        params.put("registrationDate", vSetUp);
        params.put("legalRepresentative", vLegalPerson);
        params.put("legalIdNo", vLegalPersonIdcode);
        params.put("contacts", vCompanyLinkman);
        params.put("contactsIdCode", vCompanyLinkmanIdcode);
        params.put("phoneNumber", vPhone);
        params.put("fax", vFaxNumber);
        params.put("email", vMail);
        params.put("remarks", vRemarks);

        // The signature covers the values in the map above, while the request body is built
        // separately below. The two key/value lists must be kept identical when a field is added
        // or renamed.
        String sign = createSign("utf-8", params);

        RequestParams requestParams = new RequestParams();
        requestParams.put("id", PreferenceUtil.getString("memberId", "").toString());
        requestParams.put("name", vCompanyName);
        requestParams.put("registeredAddress", vRegisterAddress);
        requestParams.put("enterpriseType", vCompanyType);
        requestParams.put("industry", vIndustry);
        requestParams.put("registeredCapital", vRegisterCapital);
        requestParams.put("businessLicenseNumber", vBusinessLicenseNumber);
        requestParams.put("contributedCapital", vCapitalCollection);
        requestParams.put("registrationDate", vSetUp);
        requestParams.put("legalRepresentative", vLegalPerson);
        requestParams.put("legalIdNo", vLegalPersonIdcode);
        requestParams.put("contacts", vCompanyLinkman);
        requestParams.put("contactsIdCode", vCompanyLinkmanIdcode);
        requestParams.put("phoneNumber", vPhone);
        requestParams.put("fax", vFaxNumber);
        requestParams.put("email", vMail);
        requestParams.put("remarks", vRemarks);
        // Posts the form; the reply comes back through initDataOnSucess or initDataOnFailure under
        // the saveJson url.
        getData(url, requestParams, sign, Verb.POST, 8);
    }

    private List<SpinnerBean> mEnterpriseBean;
    private List<SpinnerBean> mIndustryBean;

    private List<String> mEnterpriseList = new ArrayList<>();
    private List<String> mIndustryList = new ArrayList<>();

    /**
     * Every reply must be JSON carrying both "code" and "message", or getString throws and the
     * catch shows the failure toast, even for the options request. Code "-100" is deliberately
     * silent. Code "-1" and any other non-200 code show the server message.
     */
    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                // After a save succeeds, opens the upload screen and calls finish, so pressing
                // back does not return to the filled form.
                if (url.equals("http://203.0.113.10/api/company/saveJson")) {
                    readyGo(UploadOptionsActivity.class);
                    ToastUtil.makeText("完善信息成功");
                    finish();
                } else if (url.equals("http://203.0.113.10/api/company/perfectComInfo")) {
                    // Expects data.enterprise and data.industry arrays and turns each into
                    // SpinnerBean objects. Their codeName values are appended, in order, to the
                    // name lists the spinners display. The name lists are appended to rather than
                    // replaced, so the selection listeners rely on them matching the bean lists
                    // index for index.
                    JSONArray enterpriseJsonObject = jsonObject.getJSONObject("data").getJSONArray("enterprise");
                    mEnterpriseBean = ParseUtil.parseDataToCollection(enterpriseJsonObject, SpinnerBean.class);
                    JSONArray industryJsonObject = jsonObject.getJSONObject("data").getJSONArray("industry");
                    mIndustryBean = ParseUtil.parseDataToCollection(industryJsonObject, SpinnerBean.class);
                    for (int i = 0; i < mEnterpriseBean.size(); i++) {
                        mEnterpriseList.add(mEnterpriseBean.get(i).getCodeName());
                    }
                    for (int i = 0; i < mIndustryBean.size(); i++) {
                        mIndustryList.add(mIndustryBean.get(i).getCodeName());
                    }
                    mCompanyType.attachDataSource(mEnterpriseList);
                    mIndustry.attachDataSource(mIndustryList);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                // 登录状态异常时不提示
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            ToastUtil.makeText("完善信息失败");
        }
    }

    /**
     * Only a failed save shows a toast; a failed options request leaves the spinners empty with no
     * message.
     */
    @Override
    protected void initDataOnFailure(String url, int statusCode, String error_msg) {
        super.initDataOnFailure(url, statusCode, error_msg);
        if (url.equals("http://203.0.113.10/api/company/saveJson")) {
            ToastUtil.makeText("完善信息失败");
        }
    }

    /**
     * Each request code from 100 to 112 copies the "content" extra into one field. Codes 102, 103
     * and any unknown code fall to default. A null result Intent leaves the field unchanged, and
     * resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 100:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mCompanyName.setText(content);
                }
                break;

            case 101:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mRegisterAddress.setText(content);
                }
                break;

            case 104:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mRegisterCapital.setText(content);
                }
                break;

            case 105:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mUnitNumber.setText(content);
                }
                break;

            case 106:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mCapitalCollection.setText(content);
                }
                break;

            case 107:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mSetUp.setText(content);
                }
                break;

            case 108:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mLegalPerson.setText(content);
                }
                break;

            case 109:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mCompanyLinkman.setText(content);
                }
                break;

            case 110:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mPhone.setText(content);
                }
                break;

            case 111:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mFaxNumber.setText(content);
                }
                break;

            case 112:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mMail.setText(content);
                }
                break;

            default:
                break;
        }


    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Supplies the layout that holds every view id looked up in findViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo;
    }


    /**
     * The year wheel spans 1980 through the current year, which is parsed as an int from
     * DateUtil's year-only format.
     */
    private void initWheelYearMonthDayDialog() {
        int curYear = Integer.parseInt(DateUtil.getCurDateStr(DateUtil.FORMAT_Y));
        mRxDialogWheelYearMonthDay = new RxDialogWheelYearMonthDay(this, 1980, curYear);
        mRxDialogWheelYearMonthDay.setMonthType(false);
        mRxDialogWheelYearMonthDay.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the day checkbox ticked, the text is year-month-day joined by hyphens;
                // otherwise it is year-month only, exactly as the selector getters return them.
                if (mRxDialogWheelYearMonthDay.getCheckBoxDay().isChecked()) {
                    mSetUp.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth() + "-" + mRxDialogWheelYearMonthDay.getSelectorDay());
                } else {
                    mSetUp.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth());
                }
                // cancel closes the dialog but keeps the instance in the field, so the next tap
                // reuses it rather than rebuilding it.
                mRxDialogWheelYearMonthDay.cancel();
            }
        });
        mRxDialogWheelYearMonthDay.getCancleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRxDialogWheelYearMonthDay.cancel();
            }
        });
    }
}
