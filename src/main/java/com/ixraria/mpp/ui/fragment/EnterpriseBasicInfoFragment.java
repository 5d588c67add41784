/*
 * Loads, shows, checks and submits a company's basic registration details inside a host activity's
 * page. Loading runs as a chain: lazyLoad calls getDownData for the enterprise-type and industry
 * option lists, and a successful reply fills both spinners and then calls getCheckData for the
 * saved company record, which fills the text fields and selects the matching spinner entries.
 * Submission comes in through EventBus: a "commit" event runs getTextData, which checks the fields
 * and then calls getApiUpdateUserinfo to post a signed update. The preference flag
 * "userinfo_disable" decides whether the inputs can be edited. Every network reply is routed by
 * its URL through initDataOnSucess or initDataOnFailure.
 */
package com.ixraria.mpp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.EnclosuresBean;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.entity.SpinnerBean;
import com.ixraria.mpp.entity.SpinnerData;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.EnterpriseInfoActivity;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.FileUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.vondear.rxtools.RxRegTool;
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;

/**
 * Form fragment; BaseFragment supplies the lifecycle hooks (findViews, setListener,
 * finishCreateView, lazyLoad), the getData request helper, createSign and the success and failure
 * callbacks that this class overrides.
 */
public class EnterpriseBasicInfoFragment extends BaseFragment {


    public static final int PHOTOZOOM = 11;
    public static final int PHOTOTAKE = 12;
    public static final int IMAGE_COMPLETE = 13;
    public static final int CROPREQCODE = 14;
    public static final int OPEN_CANMER = 15;
    private static final String TAG = EnterpriseBasicInfoFragment.class.getSimpleName();
    private ProgressActivity progress;
    /**
     * 文本框
     */
    private EditText mCompanyName, mRegisterAddress, mRegisterCapital, mBusinessLicenseNumber,
            mCapitalCollection, mLegalPerson, mLegalPersonIdcode,
            mCompanyLinkman, mCompanyLinkmanIdcode, mPhone,
            mFaxNumber, mMail, mRemarks, mUnitNumber;
    /**
     * Holds the text of the last server reply, taken from "msg" when present and otherwise from
     * "message"; it is shown as a toast for non-success codes.
     */
    private String message;
    /**
     * 按钮
     */
    private ImageView mIdCardPositiveImg, mIdCardOppositeImg, mBusinessLicenseImg;
    /**
     * 时间选择
     */
    private RxDialogWheelYearMonthDay mRxDialogWheelYearMonthDay;
    private TextView mSetUp;
    /**
     * spinner
     */
    private LayoutInflater layoutInflater;
    private NiceSpinner mCompanyType, mIndustry;
    /**
     * 输入字数提示
     */
    private int editStart;
    private int editEnd;
    private CharSequence temp;
    /**
     * 布局
     */
    private LinearLayout mIdCardPositive, mIdCardOpposite, mBusinessLicense;
    private RelativeLayout mSetUpRelativeLayout;
    private String path;
    /**
     * 照片路径
     */
    private String temppath = "";
    /**
     * Same value as Activity.RESULT_OK in the Android platform.
     */
    private int RESULT_OK = -1;
    /**
     * 网络请求参数
     */
    private String userId;
    private String clickFalg = "0";

    /**
     * Copies of the form text that getTextData takes just before sending; getApiUpdateUserinfo
     * reads these rather than the views.
     */
    private String vCompanyName, vRegisterAddress, vRegisterCapital, vBusinessLicenseNumber,
            vCapitalCollection, vSetUp, vLegalPerson, vLegalPersonIdcode,
            vCompanyLinkman, vCompanyLinkmanIdcode, vPhone,
            vFaxNumber, vMail, vRemarks;
    /**
     * Default codes sent when neither a spinner pick nor a loaded record has replaced them.
     */
    private String vCompanyType = "F12001", vIndustry = "F13001";

    /**
     * 照片保存路径
     */
    private String photoSaveName;
    private String photoSavePath;
    /**
     * Spinner
     */
    List<SpinnerData> titleList = new ArrayList<SpinnerData>();
    List<SpinnerData> valueList = new ArrayList<SpinnerData>();

    /**
     * Parsed option lists; the spinner listeners index into them by position, so every list
     * attached to a spinner must keep the same order as these.
     */
    private List<SpinnerBean> mEnterpriseBean;
    private List<SpinnerBean> mIndustryBean;
    /**
     * Display names taken from the option lists in the same order, attached to the spinners before
     * the saved record is fetched.
     */
    private List<String> mEnterpriseList = new ArrayList<String>();
    private List<String> mIndustryList = new ArrayList<String>();
    /**
     * Positions of the options whose code matches the saved record; they keep their previous value
     * (0 at first) when nothing matches.
     */
    private int enterpriseTypeNum, industryTypeNum;
    private List<EnclosuresBean> enclosuresBean;
    private boolean uploadType1 = false, uploadType2 = false, uploadType3 = false;

    /**
     * Saved company record from the company-information reply; it stays null until that reply
     * parses, and the spinner-matching blocks are skipped while it is null.
     */
    private UpdateUserinfoBean updateUserinfoBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enterprise_basic_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Photo name and folder are fixed once per fragment instance, so one millisecond-stamped
        // name is reused for that fragment's whole life.
        photoSavePath = FileUtils.getFileCachePath(getActivity()) + "/";  //缓存路径
        photoSaveName = System.currentTimeMillis() + ".jpg"; //相片名
        // Registration lets onEventMainThread receive the host's button events; it is matched by
        // the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        progress = (ProgressActivity) view.findViewById(R.id.progress);
        mCompanyType = (NiceSpinner) view.findViewById(R.id.activity_updata_userinfo_tv_company_type);
        mIndustry = (NiceSpinner) view.findViewById(R.id.activity_updata_userinfo_tv_industry);
        mCompanyName = (EditText) view.findViewById(R.id.activity_updata_userinfo_tv_company_name);
        mRegisterAddress = (EditText) view.findViewById(R.id.activity_updata_userinfo_tv_registered_address);
        mRegisterCapital = (EditText) view.findViewById(R.id.activity_updata_userinfo_tv_registered_capital);
        mUnitNumber = (EditText) view.findViewById(R.id.activity_updata_userinfo_tv_unit_number);
        mBusinessLicenseNumber = (EditText) view.findViewById(R.id.activity_updata_userinfo_et_business_license_number);
        mCapitalCollection = (EditText) view.findViewById(R.id.activity_updata_userinfo_tv_capital_collection);
        mSetUp = (TextView) view.findViewById(R.id.activity_updata_userinfo_tv_set_up);
        mLegalPerson = (EditText) view.findViewById(R.id.activity_updata_userinfo_tv_legal_person);
        mLegalPersonIdcode = (EditText) view.findViewById(R.id.activity_userinfo_tv_legal_person_idcode);
        mCompanyLinkman = (EditText) view.findViewById(R.id.activity_updata_userinfo_tv_company_linkman);
        mCompanyLinkmanIdcode = (EditText) view.findViewById(R.id.activity_userinfo_tv_company_linkman_idcode);
        mPhone = (EditText) view.findViewById(R.id.activity_updata_userinfo_tv_phone);
        mFaxNumber = (EditText) view.findViewById(R.id.activity_updata_userinfo_tv_fax_number);
        mMail = (EditText) view.findViewById(R.id.activity_updata_userinfo_et_mail);
        mRemarks = (EditText) view.findViewById(R.id.activity_updata_userinfo_ev_remarks);
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the views as ready; lazyLoad also needs isVisible, so data loads only once the
        // fragment is both built and shown.
        isPrepared = true;
        /**
         * 初始化完成后进行数据懒加载
         */
        lazyLoad();
    }

    /**
     * 查询
     * <p/>
     */
    private void getCheckData() {
        // The loading view set here is replaced by showContent, showEmpty or showError when the
        // reply is handled.
        progress.showLoading();
        // No parameters are sent, and "noverify" goes where the signature would be; the reply is
        // handled in the companyInformation branch.
        getData("http://203.0.113.10/api/user/companyInformation", null, "noverify", Verb.POST, 8);
    }

    /**
     * 下拉列表查询
     */
    private void getDownData() {
        // First request of the load chain; on success the options branch calls getCheckData, so
        // the saved record is always matched against lists that are already loaded.
        getData("http://203.0.113.10/api/company/perfectComInfo", null, "noverify", Verb.POST, 8);
    }

    /**
     * 信息修改
     */
    private void getApiUpdateUserinfo() {
        // A TreeMap keeps the keys in sorted order for createSign; it must hold the same keys and
        // values as the RequestParams below, or the signature will not match the body that is
        // sent.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        // The member id comes from preferences and is an empty string when none is stored.
        parameters.put("id", PreferenceUtil.getString("memberId", "").toString());
        parameters.put("name", vCompanyName);
        parameters.put("registeredAddress", vRegisterAddress);
        parameters.put("enterpriseType", vCompanyType);
        parameters.put("industry", vIndustry);
        parameters.put("registeredCapital", vRegisterCapital);
        parameters.put("businessLicenseNumber", vBusinessLicenseNumber);
        parameters.put("contributedCapital", vCapitalCollection);
        parameters.put("registrationDate", vSetUp);
        parameters.put("legalRepresentative", vLegalPerson);
        parameters.put("legalIdNo", vLegalPersonIdcode);
        parameters.put("contacts", vCompanyLinkman);
        parameters.put("contactsIdCode", vCompanyLinkmanIdcode);
        parameters.put("phoneNumber", vPhone);
        parameters.put("fax", vFaxNumber);
        parameters.put("email", vMail);
        parameters.put("remarks", vRemarks);
        String signA = createSign("utf-8", parameters);

        // The request body repeats each pair from the signed map; add or change a field in both
        // places.
        RequestParams paramss = new RequestParams();
        paramss.put("id", PreferenceUtil.getString("memberId", "").toString());
        paramss.put("name", vCompanyName);
        paramss.put("registeredAddress", vRegisterAddress);
        paramss.put("enterpriseType", vCompanyType);
        paramss.put("industry", vIndustry);
        paramss.put("registeredCapital", vRegisterCapital);
        paramss.put("businessLicenseNumber", vBusinessLicenseNumber);
        paramss.put("contributedCapital", vCapitalCollection);
        paramss.put("registrationDate", vSetUp);
        paramss.put("legalRepresentative", vLegalPerson);
        paramss.put("legalIdNo", vLegalPersonIdcode);
        paramss.put("contacts", vCompanyLinkman);
        paramss.put("contactsIdCode", vCompanyLinkmanIdcode);
        paramss.put("phoneNumber", vPhone);
        paramss.put("fax", vFaxNumber);
        paramss.put("email", vMail);
        paramss.put("remarks", vRemarks);
        getData("http://203.0.113.10/api/company/updateCompany", paramss, signA, Verb.POST, 8);
    }

    /**
     * Takes the text of every field into the v* copies and then checks them in a fixed order,
     * stopping at the first failure with a toast; the update is posted only when every check
     * passes. Remarks may be empty, and the unit-number field is neither read nor sent.
     */
    private void getTextData() {
        vCompanyName = mCompanyName.getText().toString();
        vRegisterAddress = mRegisterAddress.getText().toString();
        vRegisterCapital = mRegisterCapital.getText().toString();
        vBusinessLicenseNumber = mBusinessLicenseNumber.getText().toString();
        vCapitalCollection = mCapitalCollection.getText().toString();
        // The establishment date comes from the date dialog or from the loaded record, since the
        // TextView is not typed into directly.
        vSetUp = mSetUp.getText().toString();
        vLegalPerson = mLegalPerson.getText().toString();
        vLegalPersonIdcode = mLegalPersonIdcode.getText().toString();
        vCompanyLinkman = mCompanyLinkman.getText().toString();
        vCompanyLinkmanIdcode = mCompanyLinkmanIdcode.getText().toString();
        vPhone = mPhone.getText().toString();
        vFaxNumber = mFaxNumber.getText().toString();
        vMail = mMail.getText().toString();
        vRemarks = mRemarks.getText().toString();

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
            ToastUtil.makeText("请输入营业执照号");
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
            ToastUtil.makeText("请输入法人身份证号");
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
        if (TextUtils.isEmpty(vFaxNumber)) {
            ToastUtil.makeText("请输入传真电话");
            return;
        }
        if (TextUtils.isEmpty(vMail)) {
            ToastUtil.makeText("请输入邮箱地址");
            return;
        }
        // The format check runs only after the empty check, so an empty address gets the "enter
        // address" message and not the format message.
        if (!RxRegTool.isEmail(vMail)) {
            ToastUtil.makeText("请输入正确的邮箱地址");
            return;
        }

        // Reached only when all required fields are filled and the email passes RxRegTool.isEmail.
        getApiUpdateUserinfo();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // A position maps straight onto mIndustryBean; the adapter set after the record loads is
        // built in the same order from that list, so the position stays valid.
        mIndustry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vIndustry = mIndustryBean.get(position).getCodeNo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same mapping for enterprise type: the selected position picks the code from
        // mEnterpriseBean, which replaces the default or the loaded code.
        mCompanyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                vCompanyType = mEnterpriseBean.get(position).getCodeNo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The date dialog is built on the first tap and then reused, so its year range is fixed
        // when it is first created.
        mSetUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRxDialogWheelYearMonthDay == null) {
                    initWheelYearMonthDayDialog();
                }

                mRxDialogWheelYearMonthDay.show();
            }
        });
    }

    /**
     * Parses every successful HTTP reply and routes it by URL. Code "200" is success, "-1" or "-2"
     * opens the login-expired dialog, and any other code shows the server message. A missing key
     * or bad JSON falls into the catch block.
     */
    @Override
    protected void initDataOnSucess(String url, String object, Header[] headers) {
        super.initDataOnSucess(url, object, headers);
        try {
            JSONObject obj = new JSONObject(object);
            String code = obj.getString("code");
            // getString throws when neither "msg" nor "message" exists, which sends the reply to
            // the catch block even when the code is "200".
            if (!obj.isNull("msg")) {
                message = obj.getString("msg");
            } else {
                message = obj.getString("message");
            }
            if (code.equals("200")) {
                progress.showContent();
                // When AppUtils.nullConvertString returns true for "data", the empty view asks the
                // user to complete the details, and no URL branch runs for that reply.
                if (AppUtils.nullConvertString(obj, "data")) {
                    progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "请去完善企业信息", "");
                } else {
                    if (url.equals("http://203.0.113.10/api/company/perfectComInfo")) {
                        // Options reply: both arrays are parsed and the name lists are cleared
                        // before refilling, so a retry does not duplicate entries; the
                        // saved-record query starts only after the spinners have data.
                        mEnterpriseBean = ParseUtil.parseDataToCollection(obj.getJSONObject("data").getJSONArray("enterprise"), SpinnerBean.class);
                        mIndustryBean = ParseUtil.parseDataToCollection(obj.getJSONObject("data").getJSONArray("industry"), SpinnerBean.class);
                        mEnterpriseList.clear();
                        mIndustryList.clear();
                        titleList.clear();
                        valueList.clear();

                        for (int i = 0; i < mEnterpriseBean.size(); i++) {
                            mEnterpriseList.add(mEnterpriseBean.get(i).getCodeName());
                        }

                        for (int i = 0; i < mIndustryBean.size(); i++) {
                            mIndustryList.add(mIndustryBean.get(i).getCodeName());
                        }
                        mCompanyType.attachDataSource(mEnterpriseList);
                        mIndustry.attachDataSource(mIndustryList);
                        getCheckData();
                    } else if (url.equals("http://203.0.113.10/api/user/companyInformation")) {
                        if (AppUtils.nullConvertString(obj, "data")) {
                            PreferenceUtil.putBoolean("userinfo_disable", false);
                            disable();
                        } else {
                            // A saved record exists, so the flag is set to true and disable()
                            // locks the inputs before they are filled.
                            PreferenceUtil.putBoolean("userinfo_disable", true);
                            disable();
                            updateUserinfoBean = ParseUtil.parseDataToEntity(obj.getJSONObject("data"), UpdateUserinfoBean.class);
                            // A record that does not parse into an entity shows the empty view and
                            // skips the spinner matching below.
                            if (updateUserinfoBean == null) {
                                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "查询数据为空", "");
                                return;
                            }
                            // A missing license number is replaced by "" because String.valueOf on
                            // a null reference would put the text "null" in the field.
                            if (updateUserinfoBean.getBusinessLicenseNumber() == null) {
                                updateUserinfoBean.setBusinessLicenseNumber("");
                            }

                            mCompanyName.setText(updateUserinfoBean.getName());
                            mRegisterAddress.setText(updateUserinfoBean.getRegisteredAddress());
                            // String.valueOf turns whatever the capital getters return into
                            // display text, so a null value would show as "null".
                            mRegisterCapital.setText(String.valueOf(updateUserinfoBean.getRegisteredCapital()));
                            mBusinessLicenseNumber.setText(String.valueOf(updateUserinfoBean.getBusinessLicenseNumber()));
                            mCapitalCollection.setText(String.valueOf(updateUserinfoBean.getContributedCapital()));
                            // DateUtil.getDay turns the stored registration date into the text
                            // shown, which later goes back as the establishment date on submit.
                            mSetUp.setText(DateUtil.getDay(updateUserinfoBean.getRegistrationDate()));
                            mLegalPerson.setText(updateUserinfoBean.getLegalRepresentative());
                            mLegalPersonIdcode.setText(updateUserinfoBean.getLegalIdNo());
                            mCompanyLinkman.setText(updateUserinfoBean.getContacts());
                            // A null contact id code is shown as an empty field.
                            mCompanyLinkmanIdcode.setText(updateUserinfoBean.getContactsIdCode() == null ? "" : updateUserinfoBean.getContactsIdCode());

                            mPhone.setText(updateUserinfoBean.getPhoneNumber());
                            mFaxNumber.setText(updateUserinfoBean.getFax());
                            mMail.setText(updateUserinfoBean.getEmail());
                            mRemarks.setText(updateUserinfoBean.getRemarks());
                        }
                        // Finds the option whose code equals the record's type and builds the
                        // adapter entries in list order; for example, if the record's code matches
                        // the third option, enterpriseTypeNum becomes 2 and the spinner shows that
                        // entry. Without a match the previous index and the current vCompanyType
                        // are kept.
                        if (updateUserinfoBean != null && mEnterpriseBean != null) {
                            for (int i = 0; i < mEnterpriseBean.size(); i++) {
                                if (mEnterpriseBean.get(i).getCodeNo().equals(updateUserinfoBean.getEnterpriseType())) {
                                    enterpriseTypeNum = i;
                                    vCompanyType = updateUserinfoBean.getEnterpriseType();
                                }
                                SpinnerData data = new SpinnerData(mEnterpriseBean.get(i).getCodeNo(), mEnterpriseBean.get(i).getCodeName());
                                titleList.add(data);
                            }

                            // The SpinnerData adapter replaces the attached name list, and the
                            // selected index is applied after it so that it points into the new
                            // adapter.
                            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, titleList);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            mCompanyType.setAdapter(arrayAdapter);
                            mCompanyType.setSelectedIndex(enterpriseTypeNum);
                        }
                        // Same matching for industry: industryTypeNum and vIndustry follow the
                        // option whose code equals the record's industry.
                        if (updateUserinfoBean != null && mIndustryBean != null) {
                            for (int i = 0; i < mIndustryBean.size(); i++) {
                                if (mIndustryBean.get(i).getCodeNo().equals(updateUserinfoBean.getIndustry())) {
                                    industryTypeNum = i;
                                    vIndustry = updateUserinfoBean.getIndustry();
                                }
                                SpinnerData data = new SpinnerData(mIndustryBean.get(i).getCodeNo(), mIndustryBean.get(i).getCodeName());
                                valueList.add(data);
                            }
                            ArrayAdapter arrayAdapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, valueList);
                            arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            mIndustry.setAdapter(arrayAdapter2);
                            mIndustry.setSelectedIndex(industryTypeNum);
                        }
                    } else if (url.equals("http://203.0.113.10/api/company/updateCompany")) {
                        // A successful update locks the form for the next visit and closes the
                        // host activity.
                        PreferenceUtil.putBoolean("userinfo_disable", true);
                        ToastUtil.makeText("信息修改成功");
                        getActivity().finish();
                    } else if (url.equals("http://203.0.113.10/api/company/saveJson")) {
                        PreferenceUtil.putBoolean("userinfo_disable", true);
                        ToastUtil.makeText("完善信息成功");
                        getActivity().finish();
                    }
                }
            } else if (code.equals("-1") || code.equals("-2")) {
                // Both codes are treated as an expired login and open the confirm dialog, which
                // clears the user and closes the screen.
                showLoginEdgeOut();
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Parsing failures are handled per URL. For the query and options requests, the error
            // view's retry calls getDownData, which restarts the whole chain: options first, then
            // the record.
            e.getMessage();
            if (url.equals("http://203.0.113.10/api/user/companyInformation") || url.equals("http://203.0.113.10/api/company/perfectComInfo")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载1", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDownData();
                    }
                });
            } else if (url.equals("http://203.0.113.10/api/company/updateCompany")) {
                ToastUtil.makeText("信息修改失败");
            } else if (url.equals("http://203.0.113.10/api/company/uploadEnclosure")) {
                ToastUtil.makeText("图片上传失败");
            } else if (url.equals("http://203.0.113.10/api/company/saveJson")) {
                ToastUtil.makeText("信息提交失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String throwable) {
        super.initDataOnFailure(url, statusCode, throwable);
        if (url.equals("http://203.0.113.10/api/user/companyInformation")) {
            // Retry starts again from the options request, so the spinners are refilled before the
            // record is fetched again.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载2", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDownData();
                }
            });
            ToastUtil.makeText("查询失败");
        } else if (url.equals("http://203.0.113.10/api/company/updateCompany")) {
            ToastUtil.makeText("修改失败");
        }

    }

    /**
     * 是否禁用控件
     */
    private void disable() {
        if (PreferenceUtil.getBoolean("userinfo_disable", false)) {
            mCompanyName.setEnabled(false);
            mRegisterAddress.setEnabled(false);
            mRegisterCapital.setEnabled(false);
            mBusinessLicenseNumber.setEnabled(false);
            mCapitalCollection.setEnabled(false);
            mLegalPerson.setEnabled(false);
            mLegalPersonIdcode.setEnabled(false);
            mCompanyLinkman.setEnabled(false);
            mCompanyLinkmanIdcode.setEnabled(false);
            mUnitNumber.setEnabled(false);
            mPhone.setEnabled(false);
            mFaxNumber.setEnabled(false);
            mMail.setEnabled(false);
            mRemarks.setEnabled(false);
        } else {
            mCompanyName.setEnabled(true);
            mRegisterAddress.setEnabled(true);
            mRegisterCapital.setEnabled(true);
            mBusinessLicenseNumber.setEnabled(true);
            mCapitalCollection.setEnabled(true);
            mLegalPerson.setEnabled(true);
            mLegalPersonIdcode.setEnabled(true);
            mCompanyLinkman.setEnabled(true);
            mCompanyLinkmanIdcode.setEnabled(true);
            mUnitNumber.setEnabled(true);
            mPhone.setEnabled(true);
            mFaxNumber.setEnabled(true);
            mMail.setEnabled(true);
            mRemarks.setEnabled(true);
        }
    }

    /**
     * 日期选择
     */
    private void initWheelYearMonthDayDialog() {
        // The year wheel runs from 1980 to the current year, read as a number from DateUtil's year
        // format string.
        int years = Integer.parseInt(DateUtil.getCurDateStr(DateUtil.FORMAT_Y));
        mRxDialogWheelYearMonthDay = new RxDialogWheelYearMonthDay(getActivity(), 1980, years);
        mRxDialogWheelYearMonthDay.setMonthType(false);
        mRxDialogWheelYearMonthDay.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the day box checked, the result is year-month-day joined by "-"; otherwise
                // only year-month is written, and that text is sent as the registration date.
                if (mRxDialogWheelYearMonthDay.getCheckBoxDay().isChecked()) {
                    mSetUp.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-"
                            + mRxDialogWheelYearMonthDay.getSelectorMonth() + "-"
                            + mRxDialogWheelYearMonthDay.getSelectorDay());
                } else {
                    mSetUp.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-"
                            + mRxDialogWheelYearMonthDay.getSelectorMonth());
                }
                mRxDialogWheelYearMonthDay.cancel();
            }
        });
        // Cancel closes the dialog and leaves the date text as it was.
        mRxDialogWheelYearMonthDay.getCancleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRxDialogWheelYearMonthDay.cancel();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 登录失效弹框
     */
    private void showLoginEdgeOut() {
        // The dialog has a single confirm button, whose listener clears the stored user info and
        // finishes the host activity.
        DialogUtil.showDialog(getActivity(), "提示", "登录失效，请重新登录！", -1, "确认", "", myLoginOnClickListener, null);
    }

    View.OnClickListener myLoginOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearUserInfo();
            getActivity().finish();
        }
    };

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // 加载数据
        getDownData();
        isPrepared = false;
    }

    /**
     * EventBus calls this on the main thread for every posted MessageEvent. For "commit" and
     * "modify" it posts the same object back with its type changed to the host activity's simple
     * name plus "commit"; the new type no longer equals either key, so this handler ignores the
     * echo.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (null != messageEvent) {
            //提交按钮
            if (messageEvent.getType().equals("commit")) {
                new MessageEvent("");
                messageEvent.setType(EnterpriseInfoActivity.class.getSimpleName() + "commit");
                EventBus.getDefault().post(messageEvent);
                // disable() rereads the stored flag and does not change it, so the inputs keep
                // their current state while the values are checked and sent.
                disable();
                getTextData();
            } else if (messageEvent.getType().equals("modify")) {
                new MessageEvent("");
                messageEvent.setType(EnterpriseInfoActivity.class.getSimpleName() + "commit");
                EventBus.getDefault().post(messageEvent);
                // Clearing the flag before disable() re-enables every text input so the user can
                // edit the saved record.
                PreferenceUtil.put("userinfo_disable", false);
                disable();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so that events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
