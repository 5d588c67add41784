/*
 * Loads an order's detail, shows the purchase and the seller's bank details, lets the user attach
 * a payment voucher image, and submits an offline payment for the order. onCreate reads orderId
 * and uuid and requests the order detail; every server reply comes back through initDataOnSucess,
 * which picks its branch by comparing the URL with the one passed to getData. An image goes from
 * the picker popup through the camera or gallery, then ClipActivity, then onActivityResult and
 * getLocalUserface, which adds it to the grid and uploads it. Submitting needs both the parsed
 * order detail and a successful upload, and it reuses the beans stored from the detail reply.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CentralizedPurchasingBean;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.entity.SellerUserBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.UploadImageAdapter;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.FileUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UnderLinePayEarnestActivity extends BaseActivity {

    List<String> mPermissionList = new ArrayList<>();

    private TextView mTitle, mCoalType, mPrice, mPurchaseNumber, mMoney;
    private TextView mBankName, mBankCode;
    private TextView mName, mLinkMan, mPhone;
    private TextView mAmount;
    private TextView mCommit;

    private LayoutInflater layoutInflater;
    private PopupWindow popWindow;

    private String photoSavePath;
    private String photoSaveName;
    private String path;

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    private static final int REQUEST_IMAGE = 2;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: PHOTOZOOM is a
     * gallery pick, PHOTOTAKE a camera shot, and IMAGE_COMPLETE the cropped image returned by
     * ClipActivity.
     */
    public static final int PHOTOTAKE = 12;
    public static final int PHOTOZOOM = 11;
    public static final int IMAGE_COMPLETE = 13;
    public static final int CROPREQCODE = 14;
    /**
     * Request code passed to requestPermissions when the camera permission is missing.
     */
    public static final int OPEN_CANMER = 15;

    private GridView mUploadGridView;
    private GridView mUploadPic;

    private UploadImageAdapter adapter;
    /**
     * Paths of the images shown in the grid. A null entry, added once in findViews, stays at the
     * end and acts as the "add" tile. New images are inserted at the front.
     */
    private LinkedList<String> dataList = new LinkedList<>();

    /**
     * Path of the cropped image that is uploaded next. It is set from ClipActivity's result before
     * getLocalUserface runs.
     */
    private String temppath = "";

    /**
     * Holds -1, the value Activity.RESULT_OK also has, and is compared with the camera result
     * code.
     */
    private int RESULT_OK = -1;

    /**
     * Enclosure ids returned by uploads. They are inserted at the front, like dataList, so a grid
     * index is also used as an index here when deleting.
     */
    private LinkedList<String> picList = new LinkedList<>();// 图片ID集合

    private String orderId, uuid;

    private SellerUserBean mSellerUserBean;// 卖方实体类
    private PurchaseOrderListBean purchaseVo;// 采购订单实体类
    private CentralizedPurchasingBean centralizedPurchasingBean;
    /**
     * Values copied from the order-detail beans when the user submits. They are sent both in the
     * signed map and in the request params.
     */
    private Object centralizedPurchasingCode, centralizedPurchasingName, purchaseOrderId, purchaseOrderNo,
            payType, payerUserId, payeeUserId, transAmt;

    private String payMoney;

    // 权限
    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    private String imgUri;
    private JSONObject jsonObject;
    private String enclosureId;
    private String picName;

    /**
     * Becomes true after the first successful upload reply. getApiCommit refuses to submit while
     * it is false.
     */
    private boolean uploadSucess = false;
    /**
     * Index of the picture whose delete request is pending. The delete success branch removes this
     * index from picList.
     */
    private int picPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("线下支付");
        setToolBarLeftBack();
        setToolBarRightTextIsShow(true, "提交");
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        photoSavePath = FileUtils.getFileCachePath(UnderLinePayEarnestActivity.this) + "/";
        photoSaveName = System.currentTimeMillis() + ".jpg";
        // The photo name is restored so that a camera result delivered after the activity is
        // recreated still builds the path of the file the camera wrote.
        if (savedInstanceState != null) {
            photoSaveName = savedInstanceState.getString("photoSaveName", photoSaveName);
        }

        if (getIntent() != null) {
            // getExtras() must be non-null here, so the launching intent has to carry the orderId
            // and uuid extras.
            orderId = getIntent().getExtras().getString("orderId");
            uuid = getIntent().getExtras().getString("uuid");
            getApi();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoSaveName", photoSaveName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_underline_pay;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.activity_underline_pay_money_tv_title);
        mCoalType = (TextView) findViewById(R.id.activity_underline_pay_money_tv_coaltype);
        mPrice = (TextView) findViewById(R.id.activity_underline_pay_money_tv_price);
        mPurchaseNumber = (TextView) findViewById(R.id.activity_underline_pay_money_tv_purchase_number);
        mMoney = (TextView) findViewById(R.id.activity_underline_pay_money_tv_money);
        mBankName = (TextView) findViewById(R.id.activity_underline_pay_money_tv_bankname);
        mBankCode = (TextView) findViewById(R.id.activity_underline_pay_money_tv_bankcode);
        mName = (TextView) findViewById(R.id.activity_underline_pay_money_tv_name);
        mLinkMan = (TextView) findViewById(R.id.activity_underline_pay_money_tv_linkman);
        mPhone = (TextView) findViewById(R.id.activity_underline_pay_money_tv_phone);
        mAmount = (TextView) findViewById(R.id.activity_underline_pay_money_tv_amount);

        mCommit = (TextView) findViewById(R.id.activity_underline_pay_money_tv_button);
        mUploadGridView = (GridView) findViewById(R.id.activity_underline_pay_money_gv_uploadpic);

        // The null entry is the add tile. mItemClick opens the picker only for a null item, and
        // the long-click handler ignores it.
        dataList.addLast(null);
        adapter = new UploadImageAdapter(this, dataList);
        mUploadGridView.setAdapter(adapter);

        mUploadGridView.setOnItemClickListener(mItemClick);
        mUploadGridView.setOnItemLongClickListener(longClickListener);
    }

    @Override
    public void setListener() {
        super.setListener();
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The toolbar's right-hand text, shown as "提交" in onCreate, starts the submit request.
        mToolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApiCommit();
            }
        });
    }

    /**
     * 获取信息
     */
    private void getApi() {
        // The TreeMap keeps the keys sorted when it is passed to createSign. The same key and
        // value go into the request params, so the signature and the body carry the same data.
        SortedMap<Object, Object> signParams = new TreeMap<>();
        signParams.put("orderId", orderId);
        String requestSign = createSign("utf-8", signParams);

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);

        // The reply is handled in initDataOnSucess. The URL string must match the one tested there
        // exactly, or no branch runs.
        getData("http://203.0.113.10/api/purch/orderDetail", params, requestSign, Verb.POST, 8);
    }

    /**
     * 提交
     */
    private void getApiCommit() {
        if (!uploadSucess) {
            ToastUtil.makeText("请先上传凭证");
            return;
        }
        // purchaseVo and centralizedPurchasingBean are set only by the order-detail reply, so
        // submitting needs that reply to have been parsed first.
        centralizedPurchasingCode = purchaseVo.getCode();
        centralizedPurchasingName = purchaseVo.getPlanName();
        purchaseOrderId = purchaseVo.getId();
        purchaseOrderNo = purchaseVo.getOrderNo();
        // The amount sent is the payMoney string from the detail reply, the same value shown in
        // mMoney and mAmount.
        transAmt = payMoney;
        payerUserId = purchaseVo.getUserId();
        payeeUserId = centralizedPurchasingBean.getCompanyId();


        // The signed map and the params below must list the same keys and values. A key added to
        // one only would make the signature cover different data from what is sent.
        SortedMap<Object, Object> signParams = new TreeMap<>();
        signParams.put("centralizedPurchasingCode", centralizedPurchasingCode);
        signParams.put("centralizedPurchasingName", centralizedPurchasingName);
        signParams.put("purchaseOrderId", purchaseOrderId);
        signParams.put("purchaseOrderNo", purchaseOrderNo);
        signParams.put("transAmt", transAmt);
        signParams.put("payType", "F18005");
        signParams.put("payerUserId", payerUserId);
        signParams.put("payeeUserId", payeeUserId);
        signParams.put("uuid", uuid);
        signParams.put("takeWeight", "");
        signParams.put("payMode", "F21003");
        String requestSign = createSign("utf-8", signParams);

        RequestParams params = new RequestParams();
        params.put("centralizedPurchasingCode", centralizedPurchasingCode);
        params.put("centralizedPurchasingName", centralizedPurchasingName);
        params.put("purchaseOrderId", purchaseOrderId);
        params.put("purchaseOrderNo", purchaseOrderNo);
        params.put("transAmt", transAmt);
        params.put("payType", "F18005");
        params.put("payerUserId", payerUserId);
        params.put("payeeUserId", payeeUserId);
        params.put("uuid", uuid);
        params.put("takeWeight", "");
        params.put("payMode", "F21003");

        getData("http://203.0.113.10/api/payMode/pay", params, requestSign, Verb.POST, 8);
    }

    /**
     * 上传图片
     */
    private void getApiUploadPic() {
        try {

            RequestParams params = new RequestParams();
            // picName is the file-name part of the cropped image's path, set in getLocalUserface
            // just before this call.
            params.put("name", picName);
            params.put("uuid", uuid);
            params.put("businessType", "F18005");
            params.put("ifThumbnail", false);

            File myFile = new File(temppath);

            // RequestParams.put with a File throws FileNotFoundException if the file is missing.
            // The catch then ends the method without sending anything.
            params.put("file", myFile);

            // "noverify" is passed where the other requests pass a computed signature. Upload and
            // delete both use it.
            getData("http://203.0.113.10/api/enclosure/uploadFile", params, "noverify", Verb.POST, 8);

        } catch (Exception e) {

        }
    }

    /**
     * 删除图片
     */
    private void getApiDeletePic(int index) {
        // The index comes from the grid. It picks the right enclosure id only while dataList and
        // picList hold matching entries at the same positions.
        String targetPicId = picList.get(index);
        this.picPosition = index;

        RequestParams params = new RequestParams();
        params.put("ids", targetPicId);

        getData("http://203.0.113.10/api/enclosure/delFiles", params, "noverify", Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String jsonResult, Header[] headers) {
        super.initDataOnSucess(url, jsonResult, headers);
        try {
            jsonObject = new JSONObject(jsonResult);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Only code "200" reaches the URL dispatch. "-100" is handled silently, and any other
            // code shows the server's message.
            if (code.equals("200")) {

                if (url.equals("http://203.0.113.10/api/purch/orderDetail")) {// 获取信息
                    // The three beans and payMoney are kept in fields because getApiCommit reads
                    // them later when building the payment request.
                    mSellerUserBean = ParseUtil.parseDataToEntity(jsonObject, "sellerUser", SellerUserBean.class);
                    purchaseVo = ParseUtil.parseDataToEntity(jsonObject, "purchaseVo", PurchaseOrderListBean.class);
                    centralizedPurchasingBean = ParseUtil.parseDataToEntity(jsonObject, "centralizedPurchasing", CentralizedPurchasingBean.class);

                    payMoney = jsonObject.getString("payMoney");

                    mTitle.setText(purchaseVo.getPlanName());
                    mCoalType.setText(purchaseVo.getCname());
                    mMoney.setText(payMoney + "元");
                    mPrice.setText(purchaseVo.getEstimatedPurchasePrice() + "元/吨");
                    mPurchaseNumber.setText(purchaseVo.getIntenOrderWeight() + "吨");

                    mBankName.setText(mSellerUserBean.getBankName());
                    mBankCode.setText(mSellerUserBean.getBankCode());
                    mName.setText(mSellerUserBean.getName());
                    // Both the name and the contact fields are filled from the seller's getName().
                    mLinkMan.setText(mSellerUserBean.getName());
                    mPhone.setText(mSellerUserBean.getPhone());

                    mAmount.setText(payMoney + "元");
                } else if (url.equals("http://203.0.113.10/api/enclosure/uploadFile")) {// 上传图片
                    ToastUtil.makeText("凭证上传成功");
                    uploadSucess = true;
                    // The enclosure id goes to the front of picList, which keeps it aligned with
                    // dataList, where getLocalUserface put the image at the front.
                    enclosureId = jsonObject.getString("enclosureId");
                    picList.addFirst(enclosureId);
                } else if (url.equals("http://203.0.113.10/api/payMode/pay")) {// 提交
                    ToastUtil.makeText("提交成功");
                    // After a successful payment submission the screen closes.
                    finish();
                } else if (url.equals("http://203.0.113.10/api/enclosure/delFiles")) {// 删除图片
                    ToastUtil.makeText("图片删除成功");
                    // picPosition was saved in getApiDeletePic, so this removes the id of the
                    // picture that was deleted.
                    picList.remove(picPosition);
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            // A JSON parsing error shows a failure toast only for upload and pay. A parsing error
            // on detail or delete is dropped silently.
            if (url.equals("http://203.0.113.10/api/enclosure/uploadFile")) {
                ToastUtil.makeText("凭证上传失败");
            } else if (url.equals("http://203.0.113.10/api/payMode/pay")){
                ToastUtil.makeText("提交失败");
            }
        }

    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String jsonResult) {
        super.initDataOnFailure(url, statusCode, jsonResult);
        // Only an HTTP failure on the upload URL shows a toast here. Other failures are left to
        // the base class's handling.
        if (url.equals("http://203.0.113.10/api/enclosure/uploadFile")) {
            ToastUtil.makeText("提交失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    /**
     * 显示选择图片来源的弹窗
     */
    private void showPopupWindow(View view) {
        // The popup is inflated and wired once, then reused. Its display settings are applied
        // again on each call.
        if (popWindow == null) {
            View layout = layoutInflater.inflate(R.layout.popwindow_select_photo, null);
            popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            initPop(layout);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it on older Android versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initPop(View layout) {
        TextView photograph = (TextView) layout.findViewById(R.id.photograph);
        TextView albums = (TextView) layout.findViewById(R.id.albums);
        LinearLayout cancel = (LinearLayout) layout.findViewById(R.id.cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera permission is checked at runtime. When it is missing,
                // this tap only requests it and does not open the camera.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(UnderLinePayEarnestActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UnderLinePayEarnestActivity.this, new String[]{Manifest.permission.CAMERA}, OPEN_CANMER);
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
                popWindow.dismiss();
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The gallery pick returns under PHOTOZOOM, where its URI is turned into a file
                // path and sent to ClipActivity.
                startActivityForResult(intentFromGallery, PHOTOZOOM);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

    }

    /**
     * 从相册选择返回、拍照返回或裁剪完成返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTOZOOM:
                // A cancelled pick gives null data. The early return also skips the
                // super.onActivityResult call at the end.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri.toString().startsWith("file")) {
                    String filePath = uri.toString().substring(uri.toString().indexOf("///") + 2);
                    Intent intent = new Intent(UnderLinePayEarnestActivity.this, ClipActivity.class);
                    intent.putExtra("path", filePath);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                } else {
                    // A content URI is resolved to a file path by reading its MediaStore DATA
                    // column from the first row of the cursor.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor
                            .getString(actual_image_column_index);
                    actualimagecursor.close();
                    Intent intent = new Intent(UnderLinePayEarnestActivity.this,
                            ClipActivity.class);
                    intent.putExtra("path", img_path);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                }

                break;
            case PHOTOTAKE:
                // The camera returns no data because it wrote the image to the EXTRA_OUTPUT file.
                // So only the result code is checked, and the path is rebuilt from the saved name.
                if (resultCode != RESULT_OK) {
                    break;
                }
                String path = photoSavePath + photoSaveName;
                Uri uri2 = Uri.fromFile(new File(path));
                Intent i = new Intent(UnderLinePayEarnestActivity.this, ClipActivity.class);
                i.putExtra("path", path);
                startActivityForResult(i, IMAGE_COMPLETE);
                break;
            case IMAGE_COMPLETE:
                if (data != null) {
                    // ClipActivity returns the cropped file's path in the "path" extra. That path
                    // becomes temppath for the upload.
                    temppath = data.getStringExtra("path");
                    getLocalUserface();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 拍照
     */
    private void showCamera() {
        popWindow.dismiss();
        // Each shot gets a new timestamped name so it does not overwrite an earlier capture. The
        // name is saved in onSaveInstanceState for use when the result arrives.
        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile((new File(photoSavePath, photoSaveName)));

        intent.putExtra("orientation", 0);
        // EXTRA_OUTPUT makes the camera write the full image to this file. The PHOTOTAKE branch
        // later reads the file from the same directory and name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTOTAKE);
    }

    /**
     * 图片添加
     */
    private void getLocalUserface() {
        Uri imageUri = Uri.fromFile(new File(temppath));
        String imgUrl = imageUri.getPath();
        // Keeps the text after the last slash, so "/cache/1700.jpg" gives the upload name
        // "1700.jpg".
        picName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
        // The image appears in the grid before the upload starts. It is added even when the file
        // check below fails and no upload is sent.
        dataList.addFirst(imgUrl);
        adapter.update(dataList);

        File file = new File(imgUrl);

        // The upload is sent only for a file that exists and is not empty. Otherwise only a toast
        // is shown.
        if (file.exists() && file.length() > 0) {
            try {
                getApiUploadPic();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 图片不存在
            ToastUtil.makeText("图片不存在");
        }
    }

    /**
     * 图片删除
     */
    private void getLocalDeletePic(int index) {
        // The grid entry is removed right away. The id is removed from picList only when the
        // server confirms the delete.
        dataList.remove(index);
        adapter.update(dataList);
        // 调用删除接口
        getApiDeletePic(index);
    }

    /**
     * 点击图片增加图标的Click
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the null add tile opens the picker popup. Tapping an existing image does
            // nothing.
            if (parent.getItemAtPosition(position) == null) {
                showPopupWindow(view);
            }
        }
    };

    /**
     * Reassigned on each long press so that the confirm button deletes the position that was last
     * pressed.
     */
    private View.OnClickListener okClickListener;

    /**
     * 长按图片删除
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
            // Returning false for the add tile leaves the event unconsumed, so no delete dialog
            // appears.
            if (dataList.get(pos) == null) {
                return false;
            }
            okClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is captured when the long press happens, so the delete uses the grid
                    // index as it was at that moment.
                    getLocalDeletePic(pos);
                }
            };
            DialogUtil.showDialog(UnderLinePayEarnestActivity.this,
                    "提示", "确定要删除吗？", -1, "确定", "取消", okClickListener,
                    null);
            return true;
        }

    };
}
