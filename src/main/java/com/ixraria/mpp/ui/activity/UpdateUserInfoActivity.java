/*
 * Shows a company profile form, loads the saved record for the member id kept in preferences, and
 * lets the user complete it once and submit it. On start, getCheckData asks the server for the
 * record. An empty reply triggers getDownData for the option lists, unlocks the fields and shows
 * the submit button. A filled reply fills the fields, spinners and attachment thumbnails, then
 * hides the button and locks the fields. Each of the three image slots runs the same chain: picker
 * popup, then camera or gallery, then ClipActivity cropping, then an upload, with clickFalg
 * recording which slot started it. Every server reply lands in initDataOnSucess or
 * initDataOnFailure, which branch on the request URL passed as flag.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.EnclosuresBean;
import com.ixraria.mpp.entity.SpinnerBean;
import com.ixraria.mpp.entity.SpinnerData;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.FileUtils;
import com.ixraria.mpp.utils.ImageLoadManager;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.vondear.rxtools.RxRegTool;
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;

/**
 * mEdit, getData and createSign are not declared in this class, so they come from BaseActivity.
 * Every request here goes through getData with its URL, and that same URL comes back as the flag
 * the callbacks compare against.
 */
public class UpdateUserInfoActivity extends BaseActivity {

    private static final String TAG = "UpdateUserInfoActivity";
    private PopupWindow popWindow;
    /**
     * These lists back the two spinners. The spinner position i is used directly as an index into
     * them, so they must stay in the same order as the labels shown. Either the option-list reply
     * or the profile reply can replace them.
     */
    private List<SpinnerBean> mEnterpriseBean;
    private List<SpinnerBean> mIndustryBean;
    private LayoutInflater layoutInflater;
    private LinearLayout mBusinessLicense, mIdCardOpposite, mIdCardPositive;
    private ImageView mBusinessLicenseImg, mIdCardPositiveImg, mIdCardOppositeImg;
    private EditText mCompanyName, mRegisterAddress, mRegisterCapital, mUnitNumber, mBusinessLicenseNumber, mCapitalCollection, mLegalPerson, mCompanyLinkman, mPhone, mFaxNumber, mMail, mRemarks;
    private org.angmarch.views.NiceSpinner mCompanyType, mIndustry;
    private TextView mSetUp;
    private RelativeLayout mSetUpRelativeLayout;
    /**
     * Snapshot of the form that getTextData takes before validation. getApiUpdateUserinfo reads
     * only these copies, so it must run after getTextData has filled them.
     */
    private String vCompanyName, vRegisterAddress, vRegisterCapital, vUnitNumber, vBusinessLicenseNumber, vCapitalCollection, vSetUp, vLegalPerson,
            vCompanyLinkman, vPhone, vFaxNumber, vMail, vRemarks;
    /**
     * Request codes that tell onActivityResult which step of the image chain is returning.
     * OPEN_CANMER is also the permission request code matched in onRequestPermissionsResult.
     */
    public static final int PHOTOZOOM = 11;//相册选择图片
    public static final int PHOTOTAKE = 12;//拍照
    public static final int IMAGE_COMPLETE = 13;//截图图片后区别标识
    public static final int CROPREQCODE = 14;//裁切标记
    public static final int OPEN_CANMER = 15;//打开相机程序
    /**
     * Adapter backing lists for the company-type and industry spinners in the filled-profile path.
     * Each is cleared before refilling, so a repeated load does not append duplicates.
     */
    List<SpinnerData> titleList = new ArrayList<>();
    List<SpinnerData> valueList = new ArrayList<>();
    /**
     * The camera writes its photo to photoSavePath + photoSaveName. The PHOTOTAKE branch rebuilds
     * the same path from these fields, so the name must not change between launching the camera
     * and handling its result.
     */
    private String photoSavePath;//保存路径
    private String photoSaveName;//图片名
    private String path;// 本地图片路径头部
    /**
     * Path of the cropped image returned by ClipActivity. getLocalUserface reads it for both the
     * preview and the upload.
     */
    private String temppath = "";// 本地图片路径
    /**
     * Holds -1, the same value as Activity.RESULT_OK, and hides the inherited constant inside this
     * class.
     */
    private int RESULT_OK = -1;
    /**
     * Which image slot started the current picker chain: "1" business license, "2" ID front, "3"
     * ID back. In IMAGE_COMPLETE these map to COMPANY_1, COMPANY_2 and COMPANY_3. With "0" a
     * cropped image is not used.
     */
    private String clickFalg = "0";
    private ProgressActivity progress;
    private RxDialogWheelYearMonthDay mRxDialogWheelYearMonthDay;
    /**
     * The latest text reported by whichever of the two watchers fired. Each watcher's
     * afterTextChanged reads it right after its own onTextChanged set it.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    private List<EnclosuresBean> enclosuresBean;
    private String userId;
    private List<String> mEnterpriseList = new ArrayList<>();
    private List<String> mIndustryList = new ArrayList<>();
    private UpdateUserinfoBean updateUserinfoBean;
    /**
     * Positions of the saved codes in the spinner lists. They stay at 0 when no code matches.
     */
    private int enterpriseTypeNum = 0;
    private int industryTypeNum = 0;
    /**
     * Codes sent when the user never touches a spinner. The spinner listeners overwrite them with
     * the code at the chosen position.
     */
    private String vCompanyType = "F12001";
    private String vIndustry = "F13001";
    /**
     * Server-relative paths of attachments that already exist. A non-empty path turns a tap on
     * that slot into a full-image preview instead of the picker.
     */
    private String mBusinessLicensePath;
    private String mIdCardPositivePath;
    private String mIdCardOppositePath;
    /**
     * Each flag turns true only when an upload reply in this screen reports the matching COMPANY_n
     * type. Loading existing enclosures leaves them false. getTextData refuses to submit until all
     * three are true.
     */
    private boolean uploadType1 = false;
    private boolean uploadType2 = false;
    private boolean uploadType3 = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_userinfo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // progress is assigned in findViews, so it must already be set before showLoading runs
        // below.
        super.onCreate(savedInstanceState);
        setCenterTitle("企业信息");
        setToolBarLeftBack();
        setToolBarRightEdit(true);
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The trailing slash lets the PHOTOTAKE branch join the directory and file name by plain
        // concatenation. The name set here is replaced on each camera launch in showCamera.
        photoSavePath = FileUtils.getFileCachePath(UpdateUserInfoActivity.this) + "/";
        photoSaveName = System.currentTimeMillis() + ".jpg";
        progress.showLoading();
        // Starts the load chain. Its reply decides between first-time entry and a read-only view.
        getCheckData();
    }

    @Override
    protected void findViews() {
        super.findViews();

        mBusinessLicenseImg = (ImageView) findViewById(R.id.activity_updata_userinfo_iv_business_license);

        mIdCardPositiveImg = (ImageView) findViewById(R.id.activity_updata_userinfo_iv_idcard_positive);

        mIdCardOppositeImg = (ImageView) findViewById(R.id.activity_updata_userinfo_iv_idcard_opposite);

        mCompanyType = (NiceSpinner) findViewById(R.id.activity_updata_userinfo_tv_company_type);

        mIndustry = (NiceSpinner) findViewById(R.id.activity_updata_userinfo_tv_industry);

        mCompanyName = (EditText) findViewById(R.id.activity_updata_userinfo_tv_company_name);

        mRegisterAddress = (EditText) findViewById(R.id.activity_updata_userinfo_tv_registered_address);

        mRegisterCapital = (EditText) findViewById(R.id.activity_updata_userinfo_tv_registered_capital);

        mUnitNumber = (EditText) findViewById(R.id.activity_updata_userinfo_tv_unit_number);

        mBusinessLicenseNumber = (EditText) findViewById(R.id.activity_updata_userinfo_et_business_license_number);

        mCapitalCollection = (EditText) findViewById(R.id.activity_updata_userinfo_tv_capital_collection);

        mSetUp = (TextView) findViewById(R.id.activity_updata_userinfo_tv_set_up);

        mLegalPerson = (EditText) findViewById(R.id.activity_updata_userinfo_tv_legal_person);

        mCompanyLinkman = (EditText) findViewById(R.id.activity_updata_userinfo_tv_company_linkman);

        mPhone = (EditText) findViewById(R.id.activity_updata_userinfo_tv_phone);

        mFaxNumber = (EditText) findViewById(R.id.activity_updata_userinfo_tv_fax_number);

        mMail = (EditText) findViewById(R.id.activity_updata_userinfo_tv_mail);

        mRemarks = (EditText) findViewById(R.id.activity_updata_userinfo_ev_remarks);

        mSetUpRelativeLayout = (RelativeLayout) findViewById(R.id.activity_updata_userinfo_rl_set_up);

        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
        mIndustry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps to the code at the same index in mIndustryBean. If that list is
                // shorter than the adapter's items, this lookup throws.
                vIndustry = mIndustryBean.get(i).getCodeNo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mCompanyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                vCompanyType = mEnterpriseBean.get(i).getCodeNo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mBusinessLicenseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A slot that already has a server image opens it full size using the base URL
                // plus the stored path. Otherwise the slot number is recorded and the picker
                // opens. For example, tapping the ID front with no stored path sets clickFalg to
                // "2", and the later crop result uploads as COMPANY_2.
                if (mBusinessLicensePath != null && mBusinessLicensePath.length() > 0) {
                    DialogUtil.showImg(UpdateUserInfoActivity.this, "http://203.0.113.10/" + mBusinessLicensePath, "", "取消", null, null);
                } else {
                    clickFalg = "1";
                    showPopupWindow(view);
                }
            }
        });
        mIdCardPositiveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIdCardPositivePath != null && mIdCardPositivePath.length() > 0) {
                    DialogUtil.showImg(UpdateUserInfoActivity.this, "http://203.0.113.10/" + mIdCardPositivePath, "", "取消", null, null);
                } else {
                    clickFalg = "2";
                    showPopupWindow(view);
                }
            }
        });
        mIdCardOppositeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIdCardOppositePath != null && mIdCardOppositePath.length() > 0) {
                    DialogUtil.showImg(UpdateUserInfoActivity.this, "http://203.0.113.10/" + mIdCardOppositePath, "", "取消", null, null);
                } else {
                    clickFalg = "3";
                    showPopupWindow(view);
                }
            }
        });
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission goes through getTextData, which checks every field before any request
                // is sent.
                if (AppUtils.isClickAllowed()) {
                    getTextData();
                }
            }
        });

        mSetUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date dialog is built on first tap and reused after that, so its button
                // listeners are attached only once.
                if (mRxDialogWheelYearMonthDay == null) {
                    initWheelYearMonthDayDialog();
                }
                mRxDialogWheelYearMonthDay.show();
            }
        });

        mRegisterAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the text is kept here. The alignment decision waits until afterTextChanged.
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = mRegisterAddress.getSelectionStart();
                editEnd = mRegisterAddress.getSelectionEnd();
                // Long addresses switch to left alignment. For example, a 20-character address
                // aligns left, while one of 16 or fewer stays right-aligned.
                if (temp.length() > 16) {
                    mRegisterAddress.setGravity(Gravity.LEFT);
                } else {
                    mRegisterAddress.setGravity(Gravity.RIGHT);
                }
            }
        });

        mRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = mRemarks.getSelectionStart();
                editEnd = mRemarks.getSelectionEnd();
                // Remarks use a threshold of 17 characters: 18 or more align left, otherwise
                // right.
                if (temp.length() > 17) {
                    mRemarks.setGravity(Gravity.LEFT);
                } else {
                    mRemarks.setGravity(Gravity.RIGHT);
                }
            }
        });

    }

    /**
     * Loads the enterprise and industry option lists for a profile that has no data yet. No
     * parameters are sent, and "noverify" is passed in the sign position.
     */
    private void getDownData() {
        String path = "http://203.0.113.10/api/company/perfectComInfo";

        getData(path, null, "noverify", Verb.POST, 8);
    }

    private void getCheckData() {
        // The member id in preferences identifies whose company record is loaded. An empty default
        // is sent as-is.
        userId = PreferenceUtil.getString("memberId", "");
        String path = "http://203.0.113.10/api/user/companyInformation";
        SortedMap<Object, Object> parameterMap = new TreeMap<Object, Object>();
        parameterMap.put("userId", userId);
        // The sign is computed over the same key and value that go into the request. A TreeMap
        // keeps the keys sorted for that computation.
        String sign = createSign("utf-8", parameterMap);
        RequestParams params = new RequestParams();
        params.put("userId", userId);

        getData(path, params, sign, Verb.POST, 8);

    }


    private void getApiUpdateUserinfo() {
        String path = "http://203.0.113.10/api/company/updateCompany";
        // parameterMap feeds only the signature and params is what gets sent. Both must hold
        // identical keys and values, so adding or renaming a field means changing both blocks.
        SortedMap<Object, Object> parameterMap = new TreeMap<Object, Object>();
        parameterMap.put("id", PreferenceUtil.getString("memberId", "").toString());
        parameterMap.put("name", vCompanyName);
        parameterMap.put("registeredAddress", vRegisterAddress);
        parameterMap.put("enterpriseType", vCompanyType);
        parameterMap.put("industry", vIndustry);
        parameterMap.put("registeredCapital", vRegisterCapital);
        parameterMap.put("dutyParagraph", vUnitNumber);
        parameterMap.put("businessLicenseNumber", vBusinessLicenseNumber);
        parameterMap.put("contributedCapital", vCapitalCollection);
        parameterMap.put("registrationDate", vSetUp);
        parameterMap.put("legalRepresentative", vLegalPerson);
        parameterMap.put("contacts", vCompanyLinkman);
        parameterMap.put("phoneNumber", vPhone);
        parameterMap.put("fax", vFaxNumber);
        parameterMap.put("email", vMail);
        parameterMap.put("remarks", vRemarks);

        String sign = createSign("utf-8", parameterMap);
        RequestParams params = new RequestParams();
        params.put("id", PreferenceUtil.getString("memberId", "").toString());
        params.put("name", vCompanyName);
        params.put("registeredAddress", vRegisterAddress);
        params.put("enterpriseType", vCompanyType);
        params.put("industry", vIndustry);
        params.put("registeredCapital", vRegisterCapital);
        params.put("dutyParagraph", vUnitNumber);
        params.put("businessLicenseNumber", vBusinessLicenseNumber);
        params.put("contributedCapital", vCapitalCollection);
        params.put("registrationDate", vSetUp);
        params.put("legalRepresentative", vLegalPerson);
        params.put("contacts", vCompanyLinkman);
        params.put("phoneNumber", vPhone);
        params.put("fax", vFaxNumber);
        params.put("email", vMail);
        params.put("remarks", vRemarks);

        getData(path, params, sign, Verb.POST, 8);
    }

    /**
     * 提交信息点击事件
     */
    private void getTextData() {
        // Values are trimmed of nothing and read straight from the views. The checks below run in
        // form order, so only the first missing field is reported.
        vCompanyName = mCompanyName.getText().toString();
        vRegisterAddress = mRegisterAddress.getText().toString();
        vRegisterCapital = mRegisterCapital.getText().toString();
        vUnitNumber = mUnitNumber.getText().toString();
        vBusinessLicenseNumber = mBusinessLicenseNumber.getText().toString();
        vCapitalCollection = mCapitalCollection.getText().toString();
        vSetUp = mSetUp.getText().toString();
        vLegalPerson = mLegalPerson.getText().toString();
        vCompanyLinkman = mCompanyLinkman.getText().toString();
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
        if (TextUtils.isEmpty(vUnitNumber)) {
            ToastUtil.makeText("请输入单位税号");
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
        if (TextUtils.isEmpty(vCompanyLinkman)) {
            ToastUtil.makeText("请输入企业联系人");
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
        // An email address is required and must also pass the library's email pattern before
        // upload flags are checked.
        if (!RxRegTool.isEmail(vMail)) {
            ToastUtil.makeText("请输入正确的邮箱地址");
            return;
        }

        // Uploads are checked in the order ID front, ID back, then business license. Each needs a
        // successful upload reply in this session.
        if (!uploadType2) {
            ToastUtil.makeText("请上传身份证正面");
            return;
        }

        if (!uploadType3) {
            ToastUtil.makeText("请上传身份证背面");
            return;
        }

        if (!uploadType1) {
            ToastUtil.makeText("请上传营业执照");
            return;
        }

        // Reached only when every check above passed. Its reply is handled in the updateCompany
        // branch of initDataOnSucess.
        getApiUpdateUserinfo();


    }

    /**
     * 弹出选择图片的窗口
     */
    private void showPopupWindow(View view) {
        // The popup and its button listeners are created once and reused for all three slots. Only
        // the anchor view changes between calls.
        if (popWindow == null) {
            View popView = layoutInflater.inflate(R.layout.popwindow_select_photo, null);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            initPop(popView);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);// 设置动画
        popWindow.setFocusable(true);// 设置PopupWindow可获得焦点
        popWindow.setOutsideTouchable(true);// 设置PopupWindow外部可触摸
        // A background drawable is set along with outside touch so taps outside the window can
        // close it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 解决遮盖虚拟键盘问题
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置

    }

    private void initPop(View view) {
        TextView photograph = (TextView) view.findViewById(R.id.photograph);
        TextView albums = (TextView) view.findViewById(R.id.albums);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On API 23 and above the camera permission is checked at runtime. If it is
                // missing, it is requested, and the camera opens later from
                // onRequestPermissionsResult instead of here.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(UpdateUserInfoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UpdateUserInfoActivity.this, new String[]{Manifest.permission.CAMERA}, OPEN_CANMER);
                    } else {
                        showCamera();
                    }
                } else {
                    showCamera();
                }

            }
        });
        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, then the system picker opens for images on external
                // storage. Its result returns as PHOTOZOOM.
                popWindow.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, PHOTOZOOM);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTOZOOM:
                // 相册选择
                if (data == null)
                    return;
                Uri uri = data.getData();
                if (uri.toString().startsWith("file")) {
                    String filePath = uri.toString().substring(uri.toString().indexOf("///") + 2);
                    Intent intent = new Intent(UpdateUserInfoActivity.this, ClipActivity.class);
                    intent.putExtra("path", filePath);
                    startActivityForResult(intent,
                            IMAGE_COMPLETE);
                } else {
                    // Content URIs are resolved by querying the DATA column and reading the first
                    // row's file path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri,
                            filePathColumn, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Intent intent = new Intent(UpdateUserInfoActivity.this, ClipActivity.class);
                    intent.putExtra("path", picturePath);
                    startActivityForResult(intent,
                            IMAGE_COMPLETE);
                }
                break;
            case PHOTOTAKE:
                //拍照修改逻辑
                if (resultCode != RESULT_OK) {
                    break;
                }
                String fileName = photoSavePath + photoSaveName;
                Uri imageUri = Uri.fromFile(new File(fileName));
                Intent intent = new Intent(UpdateUserInfoActivity.this, ClipActivity.class);
                intent.putExtra("path", fileName);
                startActivityForResult(intent,
                        IMAGE_COMPLETE);
                break;
            case IMAGE_COMPLETE:
                if (data != null) {
                    // ClipActivity returns the cropped file path under "path". The slot flag then
                    // picks the target view and the business type for the upload.
                    temppath = data.getStringExtra("path");

                    if (clickFalg.equals("1")) {
                        getLocalUserface(mBusinessLicenseImg, "COMPANY_1");
                    } else if (clickFalg.equals("2")) {
                        getLocalUserface(mIdCardPositiveImg, "COMPANY_2");
                    } else if (clickFalg.equals("3")) {
                        getLocalUserface(mIdCardOppositeImg, "COMPANY_3");
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 相机权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case OPEN_CANMER:
                // The camera opens only when the first result is a grant. An empty result array,
                // as on a cancelled request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showCamera();
                } else {
                    Toast.makeText(this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void showCamera() {
        // popWindow must exist here. Every path into this method starts from a button inside the
        // popup.
        popWindow.dismiss();
        // A fresh timestamp name per launch keeps earlier shots from being overwritten. The
        // PHOTOTAKE branch reads this same field.
        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
        // 指定调用相机拍照后照片的储存路径
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoSavePath, photoSaveName)));
        intent2.putExtra("orientation", 0);
        startActivityForResult(intent2, PHOTOTAKE);
    }

    private void getLocalUserface(ImageView iv_userface, String type) {
        // The local preview appears right away, before and regardless of whether the upload
        // succeeds.
        Uri imgPathUri = Uri.fromFile(new File(temppath));
        String uriString = imgPathUri.getPath();
        Glide.with(MyApplication.getContext())
                .load(uriString)
                .into(iv_userface);


        System.currentTimeMillis();
        File file11 = new File(temppath);
        // Only an existing, non-empty file is uploaded. The member id is the businessKey and
        // COMPANY_n is the type. The server echoes that type back, and the reply sets the matching
        // upload flag.
        if (file11.exists() && file11.length() > 0) {
            try {
                userId = PreferenceUtil.getString("memberId", "");
                String path = "http://203.0.113.10/api/company/uploadEnclosure";
                RequestParams params = new RequestParams();
                params.put("businessKey", userId);
                params.put("businessType", type);
                params.put("file", new File(temppath));
                getData(path, params, "noverify", Verb.POST, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            ToastUtil.makeText("图片不存在");

        }
    }

    @Override
    protected void initDataOnSucess(String flag, String message, Header[] headers) {
        super.initDataOnSucess(flag, message, headers);

        try {
            JSONObject json = new JSONObject(message);
            String code = json.getString("code");
            String msg = json.getString("msg");
            if (code.equals("200")) {
                progress.showContent();
                // A null data field means "nothing found" for every URL except the profile query,
                // where it means no profile exists yet and leads into first-time entry.
                if (AppUtils.nullConvertString(json, "data") && !flag.equals("http://203.0.113.10/api/user/companyInformation")) {
                    progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "查询数据为空", "");
                    return;
                }
                if (flag.equals("http://203.0.113.10/api/company/uploadEnclosure")) {
                    // The flag that is set depends on the type returned by the server, not on
                    // clickFalg. A reply for COMPANY_3 marks the ID back as uploaded even if
                    // another slot is active now.
                    String imgPath = json.getJSONObject("data").getString("imgurl");
                    String businessType = json.getJSONObject("data").getString("type");
                    if (imgPath.length() > 0) {
                        ToastUtil.makeText("图片上传成功");
                    }
                    if (businessType.equals("COMPANY_1")) {
                        uploadType1 = true;
                    }
                    if (businessType.equals("COMPANY_2")) {
                        uploadType2 = true;
                    }

                    if (businessType.equals("COMPANY_3")) {
                        uploadType3 = true;
                    }
                } else if (flag.equals("http://203.0.113.10/api/company/perfectComInfo")) {
                    // The option lists replace the spinner source lists. Labels are copied into
                    // the name lists in the same order, so spinner position i still maps to the
                    // code at bean index i.
                    mEnterpriseBean = ParseUtil.parseDataToCollection(json.getJSONObject("data").getJSONArray("enterprise"), SpinnerBean.class);
                    mIndustryBean = ParseUtil.parseDataToCollection(json.getJSONObject("data").getJSONArray("industry"), SpinnerBean.class);
                    mEnterpriseList.clear();
                    mIndustryList.clear();

                    for (int i = 0; i < mEnterpriseBean.size(); i++) {
                        mEnterpriseList.add(mEnterpriseBean.get(i).getCodeName());
                    }
                    for (int i = 0; i < mIndustryBean.size(); i++) {
                        mIndustryList.add(mIndustryBean.get(i).getCodeName());
                    }
                    mCompanyType.attachDataSource(mEnterpriseList);
                    mIndustry.attachDataSource(mIndustryList);

                } else if (flag.equals("http://203.0.113.10/api/user/companyInformation")) {

                    if (AppUtils.nullConvertString(json, "data")) {

                        // No saved profile, so the option lists are fetched, the submit button is
                        // shown, and the preference is set to false before disable() reads it,
                        // which unlocks the fields.
                        getDownData();

                        mEdit.setVisibility(View.VISIBLE);
                        PreferenceUtil.putBoolean("userinfo_disable", false);
                        disable();
                        mEdit.setText("提交");

                    } else {
                        // A saved profile exists, so the preference is set to true first and
                        // disable() then locks every text field. The submit button is hidden.
                        mEdit.setVisibility(View.GONE);
                        PreferenceUtil.putBoolean("userinfo_disable", true);
                        disable();
                        mEdit.setText("修改");
                        updateUserinfoBean = ParseUtil.parseDataToEntity(json.getJSONObject("data"), UpdateUserinfoBean.class);
                        if (updateUserinfoBean == null) {
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "查询数据为空", "");
                            return;
                        }
                        // A null license number becomes "" because String.valueOf on a null object
                        // yields the text "null", which would otherwise appear in the field.
                        if (updateUserinfoBean.getBusinessLicenseNumber() == null) {
                            updateUserinfoBean.setBusinessLicenseNumber("");
                        }
                        mCompanyName.setText(updateUserinfoBean.getName());
                        mRegisterAddress.setText(updateUserinfoBean.getRegisteredAddress());
                        mRegisterCapital.setText(String.valueOf(updateUserinfoBean.getRegisteredCapital()));
                        mUnitNumber.setText(String.valueOf(updateUserinfoBean.getDutyParagraph()));
                        mBusinessLicenseNumber.setText(String.valueOf(updateUserinfoBean.getBusinessLicenseNumber()));
                        mCapitalCollection.setText(String.valueOf(updateUserinfoBean.getContributedCapital()));
                        mSetUp.setText(DateUtil.getDay(updateUserinfoBean.getRegistrationDate()));
                        mLegalPerson.setText(updateUserinfoBean.getLegalRepresentative());
                        mCompanyLinkman.setText(updateUserinfoBean.getContacts());
                        mPhone.setText(updateUserinfoBean.getPhoneNumber());
                        mFaxNumber.setText(updateUserinfoBean.getFax());
                        mMail.setText(updateUserinfoBean.getEmail());
                        mRemarks.setText(updateUserinfoBean.getRemarks());
                    }

                    // org.json throws when the key is missing, so a reply without enterpriseTypes
                    // goes to the catch block and shows the retry view rather than skipping this
                    // part.
                    if (json.getJSONArray("enterpriseTypes") != null) {
                        mEnterpriseBean = ParseUtil.parseDataToCollection(json.getJSONArray("enterpriseTypes"), SpinnerBean.class);
                        // This runs only when a saved profile was parsed. The loop records the
                        // index whose code equals the saved enterprise type. For example, if the
                        // match is at position 2, the spinner opens on item 2. With no match the
                        // previous value stays, which is 0 at first.
                        if (updateUserinfoBean != null && mEnterpriseBean != null) {
                            titleList.clear();
                            for (int i = 0; i < mEnterpriseBean.size(); i++) {
                                if (mEnterpriseBean.get(i).getCodeNo().equals(updateUserinfoBean.getEnterpriseType())) {
                                    enterpriseTypeNum = i;
                                }
                                SpinnerData Data = new SpinnerData(mEnterpriseBean.get(i).getCodeNo(), mEnterpriseBean.get(i).getCodeName());
                                titleList.add(Data);
                            }
                            ArrayAdapter adapter = new ArrayAdapter<SpinnerData>(this, android.R.layout.simple_spinner_item, titleList);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mCompanyType.setAdapter(adapter);
                            mCompanyType.setSelectedIndex(enterpriseTypeNum);
                        }

                    }

                    if (json.getJSONArray("industrys") != null) {
                        mIndustryBean = ParseUtil.parseDataToCollection(json.getJSONArray("industrys"), SpinnerBean.class);
                        if (updateUserinfoBean != null && mIndustryBean != null) {
                            valueList.clear();
                            for (int i = 0; i < mIndustryBean.size(); i++) {
                                // Same matching as the company-type loop, using the saved industry
                                // code and the industrys array.
                                if (mIndustryBean.get(i).getCodeNo().equals(updateUserinfoBean.getIndustry())) {
                                    industryTypeNum = i;
                                }
                                SpinnerData Data = new SpinnerData(mIndustryBean.get(i).getCodeNo(), mIndustryBean.get(i).getCodeName());
                                valueList.add(Data);
                            }
                            ArrayAdapter adapter = new ArrayAdapter<SpinnerData>(this, android.R.layout.simple_spinner_item, valueList);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            mIndustry.setAdapter(adapter);
                            mIndustry.setSelectedIndex(industryTypeNum);
                        }

                    }

                    // Each enclosure of type COMPANY_1, COMPANY_2 or COMPANY_3 stores its server
                    // path and loads a thumbnail from the base URL plus that path, with an error
                    // placeholder. A stored path makes later taps on that slot open the full
                    // image.
                    if (json.getJSONArray("enclosures") != null) {
                        enclosuresBean = ParseUtil.parseDataToCollection(json.getJSONArray("enclosures"), EnclosuresBean.class);
                        if (enclosuresBean != null) {

                            for (EnclosuresBean enclosuresBean : enclosuresBean) {
                                if (enclosuresBean.getBusinessType().equals("COMPANY_1")) {
                                    mBusinessLicensePath = enclosuresBean.getPath();
                                    ImageLoadManager.loadImage(mBusinessLicenseImg, "http://203.0.113.10/" + mBusinessLicensePath, R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                                } else if (enclosuresBean.getBusinessType().equals("COMPANY_2")) {
                                    mIdCardPositivePath = enclosuresBean.getPath();
                                    ImageLoadManager.loadImage(mIdCardPositiveImg, "http://203.0.113.10/" + mIdCardPositivePath, R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                                } else if (enclosuresBean.getBusinessType().equals("COMPANY_3")) {
                                    mIdCardOppositePath = enclosuresBean.getPath();
                                    ImageLoadManager.loadImage(mIdCardOppositeImg, "http://203.0.113.10/" + mIdCardOppositePath, R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                                }
                            }
                        }
                    }

                } else if (flag.equals("http://203.0.113.10/api/company/updateCompany")) {
                    // The preference is left at locked before the screen closes, so the next visit
                    // through disable() starts read-only.
                    PreferenceUtil.putBoolean("userinfo_disable", true);
                    ToastUtil.makeText("信息修改成功");
                    finish();
                } else if (flag.equals("http://203.0.113.10/api/company/saveJson")) {
                    PreferenceUtil.putBoolean("userinfo_disable", true);
                    ToastUtil.makeText("完善信息成功");
                    finish();
                }

            } else if (code.equals("-1")) {
                // Both of these branches show the server's message. Code "-100" matches neither,
                // so it produces no toast.
                ToastUtil.makeText(msg);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(msg);
            }
        } catch (Exception ex) {
            String message1 = ex.getMessage();
            // A broken profile reply shows an error view whose reload button repeats the whole
            // load chain through getCheckData.
            if (flag.equals("http://203.0.113.10/api/user/companyInformation")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCheckData();
                    }
                });
            } else if (flag.equals("http://203.0.113.10/api/company/updateCompany")) {
                ToastUtil.makeText("信息修改失败");
            } else if (flag.equals("http://203.0.113.10/api/company/uploadEnclosure")) {
                ToastUtil.makeText("图片上传失败");
            } else if (flag.equals("http://203.0.113.10/api/company/saveJson")) {
                ToastUtil.makeText("信息提交失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String flag, int statusCode, String message) {
        super.initDataOnFailure(flag, statusCode, message);
        if (flag.equals("http://203.0.113.10/api/user/companyInformation")) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCheckData();
                }
            });

            ToastUtil.makeText("查询失败");
        } else if (flag.equals("http://203.0.113.10/api/company/updateCompany")) {
            ToastUtil.makeText("修改失败");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void disable() {
        // The state comes from the "userinfo_disable" preference, not a parameter, so callers must
        // write that preference before calling. The date field and spinners are not changed here.
        if (PreferenceUtil.getBoolean("userinfo_disable", false)) {
            mCompanyName.setEnabled(false);
            mRegisterAddress.setEnabled(false);
            mRegisterCapital.setEnabled(false);
            mUnitNumber.setEnabled(false);
            mBusinessLicenseNumber.setEnabled(false);
            mCapitalCollection.setEnabled(false);
            mLegalPerson.setEnabled(false);
            mCompanyLinkman.setEnabled(false);
            mPhone.setEnabled(false);
            mFaxNumber.setEnabled(false);
            mMail.setEnabled(false);
            mRemarks.setEnabled(false);
        } else {
            mCompanyName.setEnabled(true);
            mRegisterAddress.setEnabled(true);
            mRegisterCapital.setEnabled(true);
            mUnitNumber.setEnabled(true);
            mBusinessLicenseNumber.setEnabled(true);
            mCapitalCollection.setEnabled(true);
            mLegalPerson.setEnabled(true);
            mCompanyLinkman.setEnabled(true);
            mPhone.setEnabled(true);
            mFaxNumber.setEnabled(true);
            mMail.setEnabled(true);
            mRemarks.setEnabled(true);


        }
    }

    /**
     * 初始化时间dialog
     */
    private void initWheelYearMonthDayDialog() {
        // The wheel covers 1980 through the current year, read as text from DateUtil and parsed to
        // an int.
        int year = Integer.parseInt(DateUtil.getCurDateStr(DateUtil.FORMAT_Y));
        mRxDialogWheelYearMonthDay = new RxDialogWheelYearMonthDay(this, 1980, year);
        mRxDialogWheelYearMonthDay.setMonthType(false);
        mRxDialogWheelYearMonthDay.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the day box checked the field gets year-month-day joined by hyphens, as the
                // wheels return them. Unchecked, only year and month are written. That text is
                // what getTextData later sends as registrationDate.
                if (mRxDialogWheelYearMonthDay.getCheckBoxDay().isChecked()) {
                    mSetUp.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth() + "-" + mRxDialogWheelYearMonthDay.getSelectorDay());

                } else {

                    mSetUp.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth());

                }
                mRxDialogWheelYearMonthDay.cancel();
            }

        });
        mRxDialogWheelYearMonthDay.getCancleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog without touching the date field.
                mRxDialogWheelYearMonthDay.cancel();
            }
        });


    }



}
