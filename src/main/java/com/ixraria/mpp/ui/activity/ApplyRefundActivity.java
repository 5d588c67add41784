/*
 * Loads a purchase order's refund details by the `orderId` extra and shows the refund amount,
 * plan, unit price, weight and computed order amount. The user picks a refund reason from a list,
 * attaches voucher images taken by camera or chosen from the gallery, and submits the request.
 * `getApi`, `getApiUploadPic` and `getApiCommit` all send their requests through the inherited
 * `getData`. Their responses come back to `initDataOnSucess` and `initDataOnFailure`, which choose
 * a branch by the request URL. The `uuid` and `mPurchaseVo` fields filled by the refund-page
 * response are read by both the upload and the submit, so that page must load first. Each image
 * passes through `ClipActivity` and is then uploaded at once.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.PurchaseVo;
import com.ixraria.mpp.entity.RefundDicListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.ApplyRefundAdapter;
import com.ixraria.mpp.ui.adapter.UploadImageAdapter;
import com.ixraria.mpp.utils.FileUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 申请退款
 */
public class ApplyRefundActivity extends BaseActivity implements ApplyRefundAdapter.CallbackApplyRefund {

    private GridView mGvUploadpic, mUploadGridView, mUploadPic;

    private TextView mTvRefundMoney, mTvPlanname, mTvPlancode, mTvOrderUnitPrice, mTvOrderWeight, mTvOrderAmount;

    private RadioButton mRadiobutton, mRadiobutton2;

    private EditText mRemarks;

    private TextView mTvButton;

    private ListView mListView;

    /**
     * Refund reason options parsed from the refund-page response and bound to `mListView` through
     * `mApplyRefundAdapter`.
     */
    private List<RefundDicListBean> mRefundDicListBean;

    /**
     * Order data from the refund-page response; `getApiCommit` dereferences it, so it must be
     * non-null before the submit button is pressed.
     */
    private PurchaseVo mPurchaseVo;

    private ApplyRefundAdapter mApplyRefundAdapter;

    /**
     * `payAmount` and `uuid` come from the refund-page response; `backReason` is set only by the
     * adapter callback `onClick`. Each stays null until its source arrives.
     */
    private String payAmount, uuid, orderId, backReason;

    /**
     * Image paths shown in the upload grid, plus one null entry that marks the add slot; new paths
     * are inserted at the front so the null stays last.
     */
    private LinkedList<String> dataList = new LinkedList<String>();
    private UploadImageAdapter adapter;
    private LayoutInflater layoutInflater;
    private PopupWindow popWindow;
    /**
     * 拍照时照片存储路径
     */
    private String photoSavePath;
    /**
     * 照片保存名称
     */
    private String photoSaveName;
    /**
     * 选取的图片路径
     */
    private String path;
    /**
     * File-name part of the last clipped image path, sent as the upload's "name" field.
     */
    private String picName;

    /**
     * Request codes for `startActivityForResult`: gallery (`PHOTOZOOM`) and camera (`PHOTOTAKE`)
     * results both lead to `ClipActivity`, whose result returns as `IMAGE_COMPLETE`.
     */
    public static final int IMAGE_COMPLETE = 13;
    public static final int PHOTOZOOM = 11; // 相册/拍照
    public static final int PHOTOTAKE = 12; // 相册/拍照
    public static final int CROPREQCODE = 14;
    public static final int OPEN_CANMER = 15;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("申请退款");
        setToolBarLeftBack();
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Camera shots are written as `photoSavePath` + `photoSaveName`, so the directory string
        // ends with a slash to join the two.
        photoSavePath = FileUtils.getFileCachePath(this) + "/";
        photoSaveName = System.currentTimeMillis() + ".jpg";
        // Restoring the saved name keeps the camera result path equal to the file the camera
        // wrote, even if the activity was recreated while the camera app was in front.
        if (savedInstanceState != null) {
            photoSaveName = savedInstanceState.getString("photoSaveName", photoSaveName);
        }
        // The refund page is requested only when an `orderId` extra exists; without it the order
        // fields stay empty and the submit cannot build its parameters.
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that `onCreate` can restore the name of a pending camera shot instead of
        // generating a new one.
        outState.putString("photoSaveName", photoSaveName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_refund;
    }

    @Override
    protected void findViews() {
        super.findViews();

        mUploadGridView = findViewById(R.id.activity_apply_refund_gv_uploadpic);
        // The null placeholder must be added before the adapter is built; `mItemClick` opens the
        // photo chooser only when the tapped item is null.
        dataList.addLast(null);
        adapter = new UploadImageAdapter(this, dataList);
        mUploadGridView.setAdapter(adapter);
        mUploadGridView.setOnItemClickListener(mItemClick);

        mTvRefundMoney = findViewById(R.id.activity_apply_refund_tv_refund_money);
        mTvPlanname = findViewById(R.id.activity_apply_refund_tv_planname);
        mTvPlancode = findViewById(R.id.activity_apply_refund_tv_plancode);
        mTvOrderUnitPrice = findViewById(R.id.activity_apply_refund_tv_order_unit_price);
        mTvOrderWeight = findViewById(R.id.activity_apply_refund_tv_order_weight);
        mTvOrderAmount = findViewById(R.id.activity_apply_refund_tv_order_amount);

        mRadiobutton = findViewById(R.id.activity_apply_refund_radiobutton);
        mRadiobutton2 = findViewById(R.id.activity_apply_refund_radiobutton2);

        mTvButton = findViewById(R.id.activity_apply_refund_tv_button);

        mListView = findViewById(R.id.listview);

        mRemarks = findViewById(R.id.activity_apply_refund_tv_remarks);

    }

    @Override
    public void setListener() {
        super.setListener();

        mTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits with whatever reason and remarks are set at tap time; `backReason` is
                // null if no reason was picked.
                getApiCommit();
            }
        });
    }

    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping an existing image does nothing; only the null add slot opens the chooser.
            Object item = parent.getItemAtPosition(position);

            if (item == null)// 最后一项的图片
                showPopupWindow(view);
        }
    };

    private void getApi() {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        String url = "http://203.0.113.10/api/back/refundPage";
        getData(url, params, "noverify", Verb.POST, 8);
    }

    private void getApiUploadPic() {
        try {
            RequestParams params = new RequestParams();
            // The `uuid` ties this file to the same voucher code that `getApiCommit` later
            // submits; `temppath` must already hold the clipped image path.
            params.put("name", picName);
            params.put("uuid", uuid);
            params.put("businessType", "back_fund");
            params.put("ifThumbnail", false);
            params.put("file", new File(temppath));
            String url = "http://203.0.113.10/api/enclosure/uploadFile";
            getData(url, params, "noverify", Verb.POST, 8);
        } catch (Exception e) {
        }
    }

    private void getApiCommit() {
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        params.put("purchaseOrderNo", mPurchaseVo.getOrderNo());
        params.put("purchaseOrderStatus", mPurchaseVo.getPayStatus());
        params.put("planId", mPurchaseVo.getCenPurchaseId());
        params.put("planName", mPurchaseVo.getPlanName());
        params.put("planNo", mPurchaseVo.getCode());
        params.put("purchaseOrderId", mPurchaseVo.getId());
        params.put("amount", payAmount);
        // The refund type is fixed for every request; only the reason and remarks vary.
        params.put("backType", "F27001");
        params.put("backReason", backReason);
        params.put("backDesc", mRemarks.getText().toString().trim());
        String url = "http://203.0.113.10/api/back/insert";
        getData(url, params, "noverify", Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String resultContent, Header[] headers) {
        super.initDataOnSucess(url, resultContent, headers);
        try {
            JSONObject jsonObject = new JSONObject(resultContent);
            // `getString` throws if "code" or "message" is missing, and the catch below swallows
            // it with no toast.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/back/refundPage")) {
                    mRefundDicListBean = ParseUtil.parseDataToCollection(jsonObject, "refundDicList", RefundDicListBean.class);
                    mPurchaseVo = ParseUtil.parseDataToEntity(jsonObject, "purchaseVo", PurchaseVo.class);
                    // Unit price falls back to the estimated purchase price when no final price is
                    // set.
                    String finalPrice = "0.00";//确定采购价
                    if (mPurchaseVo.getFinalPrice() == null) {
                        finalPrice = mPurchaseVo.getEstimatedPurchasePrice().toString();
                    } else {
                        finalPrice = mPurchaseVo.getFinalPrice().toString();
                    }
                    payAmount = jsonObject.getString("payAmount");//订单支付的总金额
                    uuid = jsonObject.getString("uuid");//凭证编码
                    mTvRefundMoney.setText(payAmount + "元");
                    mTvPlanname.setText(mPurchaseVo.getPlanName());
                    mTvPlancode.setText(mPurchaseVo.getCode());
                    mTvOrderUnitPrice.setText(finalPrice + "元");
                    mTvOrderWeight.setText(mPurchaseVo.getIntenOrderWeight().toString() + "吨");
                    // Order amount is unit price times weight, for example "12.50" × 3.0 gives
                    // 37.50, shown as "37.50元".
                    BigDecimal finalPriceBigDecimal = new BigDecimal(finalPrice);
                    BigDecimal intenOrderWeightBigDecimal = new BigDecimal(mPurchaseVo.getIntenOrderWeight().doubleValue());
                    BigDecimal orderAmountBigDecimal = finalPriceBigDecimal.multiply(intenOrderWeightBigDecimal);
                    mTvOrderAmount.setText(orderAmountBigDecimal.toString() + "元");

                    // The existing adapter is reused only when it exists and the new list is
                    // non-empty; otherwise a fresh adapter is built with this activity as its
                    // reason callback.
                    if (mApplyRefundAdapter != null && mRefundDicListBean.size() > 0) {
                        mApplyRefundAdapter.setData(mRefundDicListBean);
                        mApplyRefundAdapter.notifyDataSetChanged();
                    } else {
                        mApplyRefundAdapter = new ApplyRefundAdapter(this, R.layout.activity_appl_refund_listview_item, mRefundDicListBean, this);
                        mListView.setAdapter(mApplyRefundAdapter);
                    }
                } else if (url.equals("http://203.0.113.10/api/back/insert")) {
                    // A successful submit closes the screen.
                    ToastUtil.makeText("申请退款成功");
                    finish();
                } else if (url.equals("http://203.0.113.10/api/enclosure/uploadFile")) {
                    ToastUtil.makeText("凭证上传成功");
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String resultContent) {
        super.initDataOnFailure(url, statusCode, resultContent);

        // A failed refund-page load shows no toast; only submit and upload failures are reported.
        if (url.equals("http://203.0.113.10/api/back/insert")) {
            ToastUtil.makeText("申请退款失败");
        } else if (url.equals("http://203.0.113.10/api/enclosure/uploadFile")) {
            ToastUtil.makeText("凭证上传失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    /**
     * 显示选择照片方式
     *
     * @param view view
     */
    private void showPopupWindow(View view) {
        // The popup and its listeners are built once and reused on later taps.
        if (popWindow == null) {
            // 一个自定义的布局，作为显示的内容
            View contentView = layoutInflater.inflate(R.layout.popwindow_select_photo, null);
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            initPop(contentView);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touchable setting can dismiss the popup
        // on taps outside it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置PopupWindow的显示位置
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initPop(View contentView) {
        TextView photograph = contentView.findViewById(R.id.photograph);
        TextView albums = contentView.findViewById(R.id.albums);
        LinearLayout cancel = contentView.findViewById(R.id.cancel);
        photograph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The camera opens directly only when both permissions are already granted;
                // otherwise they are requested first.
                checkPermission();
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The gallery result comes back in `onActivityResult` under `PHOTOZOOM`.
                startActivityForResult(intent, PHOTOZOOM);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        switch (requestCode) {
            case PHOTOZOOM:// 跳转到相册
                // A cancelled pick returns a null intent; this early return also skips
                // `super.onActivityResult`.
                if (imageReturnIntent == null) {
                    return;
                }
                Uri uriPicture = imageReturnIntent.getData();
                if (uriPicture.toString().startsWith("file")) {
                    path = uriPicture.toString().substring(uriPicture.toString().indexOf("///") + 2);
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                } else {
                    // A content URI is resolved to a filesystem path through its DATA column; if
                    // the query returns null, nothing further happens.
                    String[] pojo = {MediaStore.MediaColumns.DATA};
                    Cursor cursor = getContentResolver().query(uriPicture, pojo, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

                        cursor.moveToFirst();
                        String picPath = cursor.getString(columnIndex);
                        cursor.close();
                        Intent intent = new Intent(this, ClipActivity.class);
                        intent.putExtra("path", picPath);
                        startActivityForResult(intent, IMAGE_COMPLETE);
                    }
                }
                break;
            case PHOTOTAKE:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Rebuilds the same path given to the camera as `EXTRA_OUTPUT` in `showCamera`,
                // using the current or restored `photoSaveName`.
                path = photoSavePath + photoSaveName;
                File tempFile = new File(path);
                Uri uri = Uri.fromFile(tempFile);
                Intent intent = new Intent(this, ClipActivity.class);
                intent.putExtra("path", path);
                startActivityForResult(intent, IMAGE_COMPLETE);
                break;
            case IMAGE_COMPLETE:
                // `ClipActivity` returns the clipped file path in "path"; a null intent adds no
                // image.
                if (imageReturnIntent != null) {
                    temppath = imageReturnIntent.getStringExtra("path");
                    getLocalUserface();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
    }

    /**
     * 系统拍摄照片
     */
    private void showCamera() {
        popWindow.dismiss();
        // A new time-based name for each shot keeps earlier captures from being overwritten;
        // `onSaveInstanceState` persists it.
        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";// 用时间做照片名称
        // 调用相机拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用照相机
        Uri uri = Uri.fromFile(new File(photoSavePath, photoSaveName));
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTOTAKE);
    }

    /**
     * Path of the last clipped image, written by the `IMAGE_COMPLETE` result and read by
     * `getLocalUserface` and `getApiUploadPic`.
     */
    private String temppath = "";

    private void getLocalUserface() {

        Uri picUri = Uri.fromFile(new File(temppath));
        String imgPath = picUri.getPath();
        String userfacePath = imgPath;
        // Takes the text after the last slash, for example "/cache/123.jpg" gives "123.jpg".
        picName = imgPath.substring(imgPath.lastIndexOf("/") + 1, imgPath.length());

        // The image shows in the grid before the existence check, so it stays listed even when the
        // file is missing and no upload runs.
        dataList.addFirst(imgPath);
        adapter.update(dataList);
        File file = new File(userfacePath);
        // Uploads only a file that exists and is non-empty.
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
     * -1 equals the platform's `RESULT_OK` value; this field hides the inherited constant inside
     * this class.
     */
    private int RESULT_OK = -1;

    /**
     * Both permissions are checked before `showCamera` is allowed to run.
     */
    String[] permissions = new String[]{

            // 用于拍照

            Manifest.permission.CAMERA,

            // 用于访问扩展SD卡上

            Manifest.permission.READ_EXTERNAL_STORAGE

    };

    /*
                用于保存没有被授权的权限
              */

    List<String> mPermissionList = new ArrayList<>();

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Cleared on each call so permissions granted since the last tap are not requested again.
        mPermissionList.clear();//清空没有通过的权限

        //逐个判断你要的权限是否已经通过

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }

        }

        //申请权限

        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了

            Toast.makeText(ApplyRefundActivity.this, "已经授权", Toast.LENGTH_LONG).show();
            showCamera();
        } else {//请求权限方法

            // This local array hides the field and holds only the permissions still missing.
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtil.makeText("权限已申请");
            } else {
                ToastUtil.makeText("权限已拒绝");
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
            // For the camera request, a toast appears for each denied permission that still needs
            // a rationale; the camera is not opened from here, so the user must tap the photograph
            // option again.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        ToastUtil.makeText("权限未申请");
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onClick(int position, String reason) {
        backReason = reason;
        mApplyRefundAdapter.notifyDataSetChanged();
    }
}
