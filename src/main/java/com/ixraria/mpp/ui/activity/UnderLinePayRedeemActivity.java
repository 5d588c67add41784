/*
 * Shows a purchase order's details for offline payment, lets the user attach payment-voucher
 * images, and submits the pickup payment record. onCreate reads the order id, uuid, pickup weight
 * and amount from the Intent extras and requests the order detail. initDataOnSucess routes every
 * server reply by its API URL: it fills the views, records uploaded voucher ids, or finishes after
 * a submission. Images come from the camera or the gallery, pass through ClipActivity, are shown
 * at the front of dataList and uploaded one at a time, and the returned enclosure ids go to the
 * front of picList. Submitting from the toolbar is refused until an upload has succeeded, and
 * deleting an image removes it locally before asking the server to delete the id at the same
 * position.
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
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 线下支付提货界面
 */
public class UnderLinePayRedeemActivity extends BaseActivity {

    private static final int REQUEST_IMAGE = 2;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    private UploadImageAdapter adapter;
    private JSONObject jsonObject;
    private String uuid;
    private String payAmount;  //支付流水的交易金额
    private String takeWeight;  //支付流水的提货量
    private String orderId;//ID
    private String imgUri;

    private TextView mTitle;//项目名称
    private TextView mCoalType;//煤种
    private TextView mPrice;//定价
    private TextView mPurchaseNumber; //采购数量
    private TextView mBankName; // 开户行
    private TextView mBankCode;// 账号
    private TextView mName; // 账户名
    private TextView mPhone; // 联系方式
    private TextView mLinkMan; //联系人
    private TextView mGoodsTotalMoney; //货物应付总金额
    private TextView mTakeWeight; //提货量
    private TextView mAmount; //交易金额
    private TextView mCommit; //完成支付
    private GridView mUploadGridView; //凭证上传
    private GridView mUploadPic;

    private LayoutInflater layoutInflater;
    private PopupWindow popWindow;

    public static final int PHOTOTAKE = 12;      //照相
    public static final int PHOTOZOOM = 11;      //相册
    private String photoSavePath;                //保存路径
    private String photoSaveName;                //图片名
    public static final int OPEN_CANMER = 15;

    public static final int CROPREQCODE = 14;  //打开剪切页
    public static final int IMAGE_COMPLETE = 13;  //接收返回码
    /**
     * Image paths shown in the grid; findViews appends one null entry, which the adapter and click
     * listeners treat as the add-image cell, and new paths are inserted at the front so that null
     * stays last.
     */
    private LinkedList<String> dataList = new LinkedList<>();
    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Path of the cropped image returned by ClipActivity; getLocalUserface and getApiUploadPic
     * both read it, so it must be set before either runs.
     */
    private String temppath = "";
    private String path;
    /**
     * Has the same value, -1, as Activity.RESULT_OK and is compared against the camera's result
     * code.
     */
    private int RESULT_OK = -1;
    private String payMoney;
    private String enclosureId; //凭证图片id


    //调用接口需要的数据；
    private Object centralizedPurchasingCode; //集中采购编号
    private Object centralizedPurchasingName;// 集中采购项目名称
    private Object purchaseOrderId; // 采购订单id
    private Object purchaseOrderNo; //采购订单号码
    private Object transAmt; //交易金额
    private Object payType; //付款方账户类型
    private Object payerUserId; //付款方id
    private Object payeeUserId; // 收款方id
    private View.OnClickListener okClickListener;

    //数据获取
    private PurchaseOrderListBean purchaseVo;
    private SellerUserBean mSellerUserBean;
    private CentralizedPurchasingBean centralizedPurchasingBean;

    /**
     * 给出提示，点击确定删除本地图片，点击取消不删除
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
            // The null sentinel is the add-image cell and cannot be deleted; returning false lets
            // the long press fall through.
            if (dataList.get(position) == null) {
                return false;
            }
            okClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured from the long press, so confirming the dialog deletes
                    // the cell that was pressed when the dialog opened.
                    getLocalDeletePic(position);
                }
            };
            DialogUtil.showDialog(UnderLinePayRedeemActivity.this, "提示", "确定要删除吗？", -1, "确定", "取消", okClickListener, null);
            // Returning true consumes the long press so the item click listener does not also
            // fire.
            return true;
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("线下支付");
        setToolBarLeftBack();
        setToolBarRightTextIsShow(true, "提交");
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        photoSavePath = FileUtils.getFileCachePath(this) + "/";
        photoSaveName = System.currentTimeMillis() + ".jpg";
        // Restores the name of a camera photo in progress so that, if the activity is recreated
        // while the camera is open, the PHOTOTAKE result still points at the file the camera
        // wrote.
        if (savedInstanceState != null) {
            photoSaveName = savedInstanceState.getString("photoSaveName", photoSaveName);
        }
        if (getIntent() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            uuid = getIntent().getExtras().getString("uuid");
            takeWeight = getIntent().getExtras().getString("takeWeight");
            payAmount = getIntent().getExtras().getString("payAmount");
            // The detail request needs orderId; takeWeight and payAmount read here are later shown
            // in the views and sent on submission.
            getApi();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoSaveName", photoSaveName);
    }


    @Override
    protected void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_title);
        mCoalType = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_coaltype);
        mPrice = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_price);
        mPurchaseNumber = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_purchase_number);
        mBankName = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_bankname);
        mBankCode = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_bankcode);
        mName = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_name);
        mLinkMan = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_linkman);
        mPhone = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_phone);
        mGoodsTotalMoney = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_purchase_totalmoney);
        mTakeWeight = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_take_weight);
        mAmount = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_amount);
        mCommit = (TextView) findViewById(R.id.activity_underline_pay_redeem_goods_tv_button);

        mUploadGridView = (GridView) findViewById(R.id.activity_underline_pay_redeem_goods_gv_uploadpic);
        //末尾的空项用作添加图片按钮
        dataList.addLast(null);
        // The adapter is given this same list instance, and later code calls adapter.update after
        // each change to it.
        adapter = new UploadImageAdapter(UnderLinePayRedeemActivity.this, dataList);
        mUploadGridView.setAdapter(adapter);
        mUploadGridView.setOnItemClickListener(mItemClick);
        mUploadGridView.setOnItemLongClickListener(longClickListener);
    }

    @Override
    public void setListener() {
        super.setListener();
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //右上角提交
        mToolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission goes through the toolbar's right-hand text; the mCommit button above
                // has an empty click handler.
                getApiCommit();
            }
        });

    }

    /**
     * 线下支付提货详情
     */
    private void getApi() {
        // A TreeMap keeps the keys sorted for createSign; the same entries are put into the signed
        // map and into the request params.
        SortedMap<Object, Object> map = new TreeMap<>();
        map.put("orderId", orderId);
        String sign = createSign("utf-8", map);
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        getData("http://203.0.113.10/api/purch/orderDetail", params, sign, Verb.POST, 8);
    }

    /**
     * 提交提货信息
     */
    private void getApiCommit() {
        // Blocks submission until at least one voucher upload has returned code 200; the flag is
        // set only in initDataOnSucess.
        if (!uploadSucess) {
            ToastUtil.makeText("请先上传凭证");
        } else {

            centralizedPurchasingCode = purchaseVo.getCode();
            centralizedPurchasingName = purchaseVo.getPlanName();
            purchaseOrderId = purchaseVo.getId();
            purchaseOrderNo = purchaseVo.getOrderNo();
            transAmt = payMoney;
            payerUserId = purchaseVo.getUserId();
            // purchaseVo and centralizedPurchasingBean are filled only by the order detail
            // response, so this path needs that response to have arrived.
            payeeUserId = centralizedPurchasingBean.getCompanyId();

            SortedMap<Object, Object> map = new TreeMap<>();
            map.put("centralizedPurchasingCode", centralizedPurchasingCode);
            map.put("centralizedPurchasingName", centralizedPurchasingName);
            map.put("purchaseOrderId", purchaseOrderId);
            map.put("purchaseOrderNo", purchaseOrderNo);
            // The amount sent is payAmount from the Intent extras, and payType and payMode are
            // fixed codes passed as they stand.
            map.put("transAmt", payAmount);
            map.put("payType", "F18008");
            map.put("payerUserId", payerUserId);
            map.put("payeeUserId", payeeUserId);
            map.put("uuid", uuid);
            map.put("takeWeight", takeWeight);
            map.put("payMode", "F21003");

            String sign = createSign("utf-8", map);
            RequestParams params = new RequestParams();
            params.put("centralizedPurchasingCode", centralizedPurchasingCode);
            params.put("centralizedPurchasingName", centralizedPurchasingName);
            params.put("purchaseOrderId", purchaseOrderId);
            params.put("purchaseOrderNo", purchaseOrderNo);
            params.put("transAmt", payAmount);
            params.put("payType", "F18008");
            params.put("payerUserId", payerUserId);
            params.put("payeeUserId", payeeUserId);
            params.put("uuid", uuid);
            params.put("takeWeight", takeWeight);
            params.put("payMode", "F21003");

            getData("http://203.0.113.10/api/payMode/pay", params, sign, Verb.POST, 8);
        }
    }

    private String picName;

    /**
     * 上传凭证图片
     */
    private void getApiUploadPic() {
        try {
            RequestParams params = new RequestParams();
            params.put("name", picName);
            params.put("uuid", uuid);
            params.put("businessType", "F18008");
            params.put("ifThumbnail", false);
            params.put("file", new File(temppath));
            // Uploads use the fixed sign value noverify instead of createSign, and send the file
            // at temppath under the name getLocalUserface took from it.
            getData("http://203.0.113.10/api/enclosure/uploadFile", params, "noverify", Verb.POST, 8);
        } catch (Exception e) {

        }
    }

    private int picPosition; //接收删除的图片在图片数组中的位置

    /**
     * 删除网络图片
     */
    private void getApiDeletePic(int position) {
        // The grid position is used as the picList index, which relies on dataList and picList
        // both gaining entries at the front in the same order.
        String id = picList.get(position);
        // Saved so the success handler can remove the same entry once the server confirms.
        picPosition = position;
        RequestParams params = new RequestParams();
        params.put("ids", id);
        getData("http://203.0.113.10/api/enclosure/delFiles", params, "noverify", Verb.POST, 8);
    }


    @Override
    protected void initDataOnSucess(String api, String response, Header[] headers) {
        super.initDataOnSucess(api, response, headers);
        try {
            jsonObject = new JSONObject(response);
            // Every reply is expected to carry code and message; a missing key throws and lands in
            // the catch block below.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Only code 200 runs the per-API handling; -1 and any other code show the server
            // message, while -100 is ignored without a toast.
            if (code.equals("200")) {
                if (api.equals("http://203.0.113.10/api/purch/orderDetail")) {
                    mSellerUserBean = ParseUtil.parseDataToEntity(jsonObject, "sellerUser", SellerUserBean.class);
                    purchaseVo = ParseUtil.parseDataToEntity(jsonObject, "purchaseVo", PurchaseOrderListBean.class);
                    centralizedPurchasingBean = ParseUtil.parseDataToEntity(jsonObject, "centralizedPurchasing", CentralizedPurchasingBean.class);
                    // The total is intended weight times final price in BigDecimal, with no binary
                    // rounding: weight 30 and price 650.5 give 19515.0元, the scale being the sum
                    // of both scales. A null or non-numeric value throws and is caught below
                    // without a toast, leaving the later views unset.
                    mGoodsTotalMoney.setText(new BigDecimal(purchaseVo.getIntenOrderWeight()).multiply(new BigDecimal(purchaseVo.getFinalPrice())) + "元");
                    mTitle.setText(purchaseVo.getPlanName());
                    mCoalType.setText(purchaseVo.getCname());
                    mPrice.setText(purchaseVo.getFinalPrice() + "元/吨");
                    mPurchaseNumber.setText(purchaseVo.getIntenOrderWeight() + "吨");
                    mBankName.setText(mSellerUserBean.getBankName());
                    mBankCode.setText(mSellerUserBean.getBankCode());
                    mName.setText(mSellerUserBean.getName());
                    mLinkMan.setText(mSellerUserBean.getName());
                    mPhone.setText(mSellerUserBean.getPhone());
                    // Pickup weight and amount come from the Intent extras, not from this
                    // response.
                    mTakeWeight.setText(takeWeight + "吨");
                    mAmount.setText(payAmount + "元");
                } else if (api.equals("http://203.0.113.10/api/enclosure/uploadFile")) {//上传凭证
                    ToastUtil.makeText("凭证上传成功");
                    uploadSucess = true;
                    enclosureId = jsonObject.getString("enclosureId");
                    // The new id goes to the front, matching the front insertion into dataList in
                    // getLocalUserface.
                    picList.addFirst(enclosureId);
                } else if (api.equals("http://203.0.113.10/api/payMode/pay")) {//提交线下提货
                    ToastUtil.makeText("提交成功");
                    finish();
                } else if (api.equals("http://203.0.113.10/api/enclosure/delFiles")) {//删除图片
                    ToastUtil.makeText("图片删除成功");
                    // Removes by the position saved in getApiDeletePic; the grid entry was already
                    // removed before the request was sent.
                    picList.remove(picPosition);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                // -100 不提示
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Only upload and submit replies that fail to parse get a toast; parse failures for
            // the other APIs are silent.
            if (api.equals("http://203.0.113.10/api/enclosure/uploadFile")) {
                ToastUtil.makeText("凭证上传失败");
            } else if (api.equals("http://203.0.113.10/api/payMode/pay")) {
                ToastUtil.makeText("提交失败");
            }
        }
    }


    @Override
    protected void initDataOnFailure(String api, int httpStatus, String response) {
        super.initDataOnFailure(api, httpStatus, response);
        // Of the HTTP failures, only upload and delete get a toast from this method.
        if (api.equals("http://203.0.113.10/api/enclosure/uploadFile")) {
            ToastUtil.makeText("提交失败");
        } else if (api.equals("http://203.0.113.10/api/enclosure/delFiles")) {
            ToastUtil.makeText("图片删除失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }


    /**
     * 显示弹出窗口
     */
    private void showPopupWindow(View view) {

        // The popup is built and wired once and then reused; the settings below are reapplied on
        // every show.
        if (popWindow == null) {
            View popView = layoutInflater.inflate(R.layout.popwindow_select_photo, null);
            // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height, and true makes the
            // popup focusable.
            popWindow = new PopupWindow(popView, -1, -2, true);
            initPop(popView);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss the popup on older
        // platform versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 相册、摄像头、取消
     */
    private void initPop(View popView) {
        TextView photograph = (TextView) popView.findViewById(R.id.photograph);//拍照
        TextView albums = (TextView) popView.findViewById(R.id.albums);   //从相册选择
        LinearLayout cancel = (LinearLayout) popView.findViewById(R.id.cancel);  //取消按钮
        //拍照按钮操作
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply from Android 6.0 (M) on; older versions open the
                // camera directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(UnderLinePayRedeemActivity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UnderLinePayRedeemActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                OPEN_CANMER);
                        // Without the permission, this click only requests it with code
                        // OPEN_CANMER and does not open the camera.
                        return;
                    } else {
                        showCamera();
                    }

                } else {
                    showCamera();
                }
            }
        });
        //相册按钮
        albums.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWindow.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picked image comes back to onActivityResult under PHOTOZOOM.
                startActivityForResult(intent1, PHOTOZOOM);
            }
        });
        //取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * 调用相机
     */
    private void showCamera() {
        popWindow.dismiss();
        // A fresh timestamp name for each shot keeps photos from overwriting each other;
        // onSaveInstanceState preserves it if the activity is recreated.
        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
        intent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT the camera writes the image to this file instead of returning it in
        // the result Intent, so PHOTOTAKE rebuilds the path from the fields rather than reading
        // data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PHOTOTAKE);
    }

    /**
     * 点击添加图片
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object o = parent.getItemAtPosition(position);
            // Only the null sentinel cell opens the picker; tapping an existing image does
            // nothing.
            if (o == null) {
                showPopupWindow(view);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case PHOTOZOOM:
                // A cancelled pick returns no Intent, so there is nothing to crop.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri.toString().startsWith("file")) {
                    String s = uri.toString().substring(uri.toString().indexOf("///") + 2);
                    Intent intent = new Intent(UnderLinePayRedeemActivity.this, ClipActivity.class);
                    intent.putExtra("path", s);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                } else {
                    // Content URIs are resolved to a file path through the MediaStore DATA column
                    // of the first row, because ClipActivity receives a path.
                    String[] filePathColum = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(uri, filePathColum,
                            null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Intent intent = new Intent(UnderLinePayRedeemActivity.this, ClipActivity.class);
                    intent.putExtra("path", picturePath);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                }

                break;
            // 如果是照相
            case PHOTOTAKE:

                // A cancelled capture leaves no usable file, so cropping is skipped.
                if (resultCode != RESULT_OK) {
                    break;
                }
                String path = photoSavePath + photoSaveName;
                Uri result = Uri.fromFile(new File(path));
                Intent intent = new Intent(UnderLinePayRedeemActivity.this, ClipActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, IMAGE_COMPLETE);
                break;
            case IMAGE_COMPLETE:
                // ClipActivity reports the cropped file path in the path extra; only a non-null
                // result Intent starts the display and upload.
                if (data != null) {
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
     * Server enclosure ids of uploaded vouchers, newest first; getApiDeletePic reads it by grid
     * position.
     */
    private LinkedList<String> picList = new LinkedList<>();

    /**
     * 显示本地图片并上传
     */
    private void getLocalUserface() {
        // Converting through a file Uri and back yields a plain path; picName is the part after
        // the last slash, so /cache/1.jpg gives 1.jpg.
        String path1 = Uri.fromFile(new File(temppath)).getPath();
        picName = path1.substring(path1.lastIndexOf("/") + 1, path1.length());
        // Added at the front so the add-image sentinel stays last; the image is shown before the
        // upload result is known.
        dataList.addFirst(path1);
        adapter.update(dataList);
        //上传图片
        File file = new File(path1);
        // Only an existing, non-empty file is uploaded; otherwise the thumbnail stays in the grid
        // and a toast is shown.
        if (file.exists() && file.length() > 0) {
            try {
                getApiUploadPic();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.makeText("图片不存在");
        }
    }

    /**
     * Set by the first successful upload and checked in getApiCommit; nothing in this class sets
     * it back to false.
     */
    private boolean uploadSucess = false;


    private void getLocalDeletePic(int position) {
        // The local entry is removed first and the server delete is then sent for the same
        // position, so the grid no longer shows the image whether or not the server delete
        // succeeds.
        dataList.remove(position);
        adapter.update(dataList);
        getApiDeletePic(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_underline_pay_redeem_goods;
    }
}
