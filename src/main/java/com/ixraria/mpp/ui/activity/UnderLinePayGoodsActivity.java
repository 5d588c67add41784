/*
 * Shows an order's offline-payment details, lets the user attach payment-proof images from the
 * camera or gallery, uploads each image, and then submits the payment. onCreate reads orderId and
 * uuid from the intent and requests the order detail. Every request goes through getData, and
 * successful responses come back through initDataOnSucess, which acts according to the request
 * URL. Images go from the popup menu through onActivityResult to ClipActivity and then to
 * getLocalUserface, which adds them to the grid and uploads them. dataList holds grid paths and
 * picList holds server ids at matching indexes, and uploadSucess, derived from picList, gates the
 * submit call.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 线下支付，上传凭证界面
 */


public class UnderLinePayGoodsActivity extends BaseActivity {

    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private static final int REQUEST_IMAGE = 2;
    /**
     * Holds the seller, order and purchasing-plan data from the order-detail response;
     * getApiCommit reads purchaseVo and centralizedPurchasingBean, so submitting depends on that
     * response having arrived first.
     */
    private String imgUri;
    private String path;

    private JSONObject jsonObject;
    private TextView mTitle;
    private TextView mCoalType;
    private TextView mPrice;
    private TextView mPurchaseNumber;
    private TextView mBankName;
    private TextView mBankCode;
    private TextView mName;
    private TextView mLinkMan;
    private TextView mPhone;
    private TextView mAmount;
    private SellerUserBean mSellerUserBean;
    private TextView mGoodsTotalMoney;
    private TextView mPercent;
    private TextView mAdvanceMoney;
    private TextView mCommit;
    private String orderId;
    private String payMoney;
    private String uuid;
    private GridView mUploadPic;
    private PurchaseOrderListBean purchaseVo;
    private CentralizedPurchasingBean centralizedPurchasingBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_underline_pay_goods;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("线下支付");
        setToolBarLeftBack();
        setToolBarRightTextIsShow(true,"提交");
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The cache directory plus a trailing slash is joined directly with photoSaveName later,
        // so the slash must stay here.
        photoSavePath = FileUtils.getFileCachePath(this) + "/";
        photoSaveName = System.currentTimeMillis() + ".jpg";
        // Both extras are read before getApi because the detail request and later uploads and
        // payment all send orderId or uuid.
        if (getIntent() != null){
            orderId = getIntent().getExtras().getString("orderId");
            uuid = getIntent().getExtras().getString("uuid");
            getApi();
        }

    }

    @Override
    protected void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.activity_underline_pay_money_tv_title);
        mCoalType = (TextView) findViewById(R.id.activity_underline_pay_money_tv_coaltype);
        mPrice = (TextView) findViewById(R.id.activity_underline_pay_money_tv_price);
        mPurchaseNumber = (TextView) findViewById(R.id.activity_underline_pay_money_tv_purchase_number);
        mBankName = (TextView) findViewById(R.id.activity_underline_pay_money_tv_bankname);
        mBankCode = (TextView) findViewById(R.id.activity_underline_pay_money_tv_bankcode);
        mName = (TextView) findViewById(R.id.activity_underline_pay_money_tv_name);
        mLinkMan = (TextView) findViewById(R.id.activity_underline_pay_money_tv_linkman);
        mPhone = (TextView) findViewById(R.id.activity_underline_pay_money_tv_phone);
        mAmount = (TextView) findViewById(R.id.activity_underline_pay_money_tv_amount);
        mGoodsTotalMoney = (TextView) findViewById(R.id.activity_underline_pay_money_tv_purchase_totalmoney);
        mPercent = (TextView) findViewById(R.id.activity_underline_pay_money_tv_advance_ladle);
        mAdvanceMoney = (TextView) findViewById(R.id.activity_underline_pay_money_tv_advance);
        mCommit = (TextView) findViewById(R.id.activity_underline_pay_money_tv_button);
        mUploadGridView = (GridView) findViewById(R.id.activity_underline_pay_money_gv_uploadpic);
        // The trailing null is the add tile: a click on a null item opens the photo menu and long
        // clicks on it are ignored, so it must stay last in dataList.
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
            public void onClick(View view) {
            }
        });

        // Payment is submitted from the toolbar's right text, not from mCommit, whose click
        // handler does nothing.
        mToolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApiCommit();
            }
        });
    }

    // ============获取数据

    /**
     * 获取订单详情
     */
    private void getApi() {
        // Each endpoint URL is also compared in initDataOnSucess and initDataOnFailure, so it must
        // match those strings exactly or the response will not be handled.
        String url = "http://203.0.113.1/api/purch/orderDetail";
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("orderId",orderId);
        // The signature is built over the sorted map while the request carries the same key/value
        // pairs in RequestParams, so the two sets must stay identical.
        String mySign = createSign("utf-8",parameters);
        final RequestParams params = new RequestParams();
        params.put("orderId",orderId);
        getData(url, params, mySign, Verb.POST, 8);
    }

    /**
     * 确认支付
     */
    private void getApiCommit() {
        // Blocks submission until at least one proof image has a server id, as tracked by
        // uploadSucess.
        if (!uploadSucess){
            ToastUtil.makeText("请先上传凭证");
            return;
        }
        // These values are copied from the order-detail response into fields, so the detail
        // request must have succeeded before this runs.
        centralizedPurchasingCode = purchaseVo.getCode();
        centralizedPurchasingName = purchaseVo.getPlanName();
        purchaseOrderId = purchaseVo.getId();
        purchaseOrderNo = purchaseVo.getOrderNo();
        transAmt = payMoney;
        payerUserId = purchaseVo.getUserId();
        payeeUserId = centralizedPurchasingBean.getCompanyId();

        String url = "http://203.0.113.1/api/payMode/pay";
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("centralizedPurchasingCode",centralizedPurchasingCode);
        parameters.put("centralizedPurchasingName",centralizedPurchasingName);
        parameters.put("purchaseOrderId",purchaseOrderId);
        parameters.put("purchaseOrderNo",purchaseOrderNo);
        parameters.put("transAmt",transAmt);
        parameters.put("payType","F18007");
        parameters.put("payerUserId",payerUserId);
        parameters.put("payeeUserId",payeeUserId);
        parameters.put("uuid",uuid);
        parameters.put("takeWeight","");
        parameters.put("payMode","F21003");
        // Every key added to the signing map above is repeated below in the same values; adding or
        // changing a parameter in one place only would make the signature disagree with the
        // request.
        String mySign = createSign("utf-8",parameters);
        RequestParams params = new RequestParams();
        params.put("centralizedPurchasingCode",centralizedPurchasingCode);
        params.put("centralizedPurchasingName",centralizedPurchasingName);
        params.put("purchaseOrderId",purchaseOrderId);
        params.put("purchaseOrderNo",purchaseOrderNo);
        params.put("transAmt",transAmt);
        params.put("payType","F18007");
        params.put("payerUserId",payerUserId);
        params.put("payeeUserId",payeeUserId);
        params.put("uuid",uuid);
        params.put("takeWeight","");
        params.put("payMode","F21003");

        getData(url, params, mySign, Verb.POST, 8);
    }

    /**
     * 上传图片
     */
    private void getApiUploadPic() {
        // Uploads the file at temppath under the name picName, both set by getLocalUserface just
        // before this call; if building the request throws, the exception is swallowed and no
        // request is sent.
        try {
            String url = "http://203.0.113.1/api/enclosure/uploadFile";
            RequestParams params = new RequestParams();
            params.put("name", picName);// 图片名称
            params.put("uuid", uuid);
            params.put("businessType", "F18007");// 业务类型
            params.put("ifThumbnail", false);// 是否生成缩略图
            params.put("file", new File(temppath));// 图片文件
            String mySign = "noverify";
            getData(url, params, mySign, Verb.POST, 8);
        }catch (Exception e){

        }
    }

    /**
     * 删除图片
     */
    private void getApiDeletePic(final int picPosition) {
        // picList and dataList share indexes, so removing the same position here keeps them
        // aligned with the grid after getLocalDeletePic has removed the path.
        String ids = picList.remove(picPosition);
        this.picPosition = picPosition;
        // A null id means the image never received a server id, so there is nothing to delete
        // remotely and the local removal is enough.
        if (ids == null) {
            return;
        }
        String url = "http://203.0.113.1/api/enclosure/delFiles";
        RequestParams params = new RequestParams();
        params.put("ids", ids);// 图片id
        String mySign = "noverify";
        getData(url, params, mySign, Verb.POST, 8);
    }
    /**
     * 获取信息成功回调处理
     */
    @Override
    protected void initDataOnSucess(String url, String info, Header[] headers) {
        // Only code "200" takes the URL-specific branches; "-1" and any other code show the server
        // message, and "-100" is ignored silently.
        super.initDataOnSucess(url, info, headers);
        try {
            jsonObject = new JSONObject(info);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")){
                if (url.equals("http://203.0.113.1/api/purch/orderDetail")) { // 采购订单详情
                    mSellerUserBean = ParseUtil.parseDataToEntity(jsonObject,"sellerUser",SellerUserBean.class);
                    purchaseVo = ParseUtil.parseDataToEntity(jsonObject,"purchaseVo",PurchaseOrderListBean.class);
                    centralizedPurchasingBean = ParseUtil.parseDataToEntity(jsonObject,"centralizedPurchasing",CentralizedPurchasingBean.class);
                    payMoney = jsonObject.getString("payMoney");

                    // Goods total is weight times final price; for example weight 100 and final
                    // price 500 give 50000 yuan.
                    mGoodsTotalMoney.setText(
                            new BigDecimal(purchaseVo.getIntenOrderWeight()).multiply(new BigDecimal(purchaseVo.getFinalPrice())) + "元");

                    //付款比例  预付款
                    mPercent.setText(
                            centralizedPurchasingBean.getAdvanceChargeProportion()+"%预付款");
                    // Advance is total times proportion/100; with the total above and proportion
                    // 30, 30/100 gives 0.3 and the result prints as 15000.0, the extra decimal
                    // coming from BigDecimal's scale.
                    mAdvanceMoney.setText(
                            new BigDecimal(purchaseVo.getIntenOrderWeight())
                            .multiply(new BigDecimal(purchaseVo.getFinalPrice()))
                            .multiply(new BigDecimal(centralizedPurchasingBean.getAdvanceChargeProportion()).divide(new BigDecimal(100)))
                            +"元");

                    mTitle.setText(purchaseVo.getPlanName());
                    mCoalType.setText(purchaseVo.getCname());
                    // The unit price shown uses the estimated price, while the two totals above
                    // use the final price, so they can disagree on screen.
                    mPrice.setText(purchaseVo.getEstimatedPurchasePrice()+"元/吨");
                    mPurchaseNumber.setText(purchaseVo.getIntenOrderWeight()+"吨");
                    mBankName.setText(mSellerUserBean.getBankName());
                    mBankCode.setText(mSellerUserBean.getBankCode());
                    mName.setText(mSellerUserBean.getName());
                    // Both the name and contact-person fields show the seller's name.
                    mLinkMan.setText(mSellerUserBean.getName());
                    mPhone.setText(mSellerUserBean.getPhone());
                    mAmount.setText(payMoney+"元");
                } else if (url.equals("http://203.0.113.1/api/enclosure/uploadFile")) { // 上传图片
                    ToastUtil.makeText("凭证上传成功");
                    uploadSucess = true;
                    uploadSucess = true;
                    enclosureId = jsonObject.getString("enclosureId");
                    // New images are added at the front of picList, so the last null is the oldest
                    // upload still waiting for its id; for example [null, "a", null] gets index 2
                    // filled.
                    int pendingIndex = picList.lastIndexOf(null);
                    if (pendingIndex >= 0) {
                        picList.set(pendingIndex, enclosureId);
                    }

                } else if (url.equals("http://203.0.113.1/api/payMode/pay")) { // 提交
                    ToastUtil.makeText("支付成功");
                    finish();
                } else if (url.equals("http://203.0.113.1/api/enclosure/delFiles")) { // 删除照片
                    ToastUtil.makeText("图片删除成功");
                    uploadSucess = false;
                    // uploadSucess becomes true again only if some remaining entry still has a
                    // server id, so deleting the last uploaded image blocks submission.
                    for (String id : picList) {
                        if (id != null) {
                            uploadSucess = true;
                        }
                    }
                }
            }else if (code.equals("-1")){
                ToastUtil.makeText(message);
            }else if (code.equals("-100")){
            }else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Parse or lookup failures land here; only the upload and payment URLs get a message,
            // so failures on detail or delete stay silent.
            if (url.equals("http://203.0.113.1/api/enclosure/uploadFile")) { // 上传图片
                ToastUtil.makeText("凭证上传失败");
            } else if (url.equals("http://203.0.113.1/api/payMode/pay")) { // 提交
                ToastUtil.makeText("提交失败");
            }
        }
    }

    /*
        获取信息失败回调处理
    */
    @Override
    protected void initDataOnFailure(String url, int statusCode, String info) {
        super.initDataOnFailure(url, statusCode, info);
        // Network failures show a message only for uploads.
        if (url.equals("http://203.0.113.1/api/enclosure/uploadFile")){
            ToastUtil.makeText("提交失败");
        }
    }

    /*
        获取信息完成回调处理
     */
    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();

    }

    // 创建popwindow
    private PopupWindow popWindow;
    // 布局加载器
    private LayoutInflater layoutInflater;
    // 从相册中获取
    public static final int PHOTOZOOM = 11;
    // 拍照
    public static final int PHOTOTAKE = 12;
    // 裁剪完成
    public static final int IMAGE_COMPLETE = 13;
    // 裁剪
    public static final int CROPREQCODE = 14;
    // 打开相机
    public static final int OPEN_CANMER = 15;
    private String photoSavePath;// 保存路径
    private String photoSaveName;// 图片名

    /**
     * 显示popWindow
     */
    private void showPopupWindow(View view) {
        // The popup is inflated once and reused, so initPop's listeners are attached only on the
        // first show.
        if (popWindow == null) {
            // 加载菜单布局文件
            View root = layoutInflater.inflate(
                    R.layout.popwindow_select_photo, null);
            popWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            initPop(root);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup on older
        // platform versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    // 初始化popWindow
    private void initPop(View root) {
        // The camera option checks the runtime permission on API 23 and later; when it has to be
        // requested, this click does not open the camera, and the result arrives under the
        // OPEN_CANMER request code.
        TextView photograph = (TextView) root.findViewById(R.id.photograph);
        TextView albums = (TextView) root.findViewById(R.id.albums);
        LinearLayout cancel = (LinearLayout) root.findViewById(R.id.cancel);
        // 设置监听器
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 系统版本大于等于23时需要动态授权
                if (Build.VERSION.SDK_INT >= 23) {
                    //检查相机权限
                    int CallphotoPermission = ContextCompat.checkSelfPermission(UnderLinePayGoodsActivity.this, Manifest.permission.CAMERA);
                    if (CallphotoPermission != PackageManager.PERMISSION_GRANTED) {
                        // 未授权时申请相机权限
                        ActivityCompat.requestPermissions(UnderLinePayGoodsActivity.this, new String[]{Manifest.permission.CAMERA}, OPEN_CANMER);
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
            public void onClick(View view) {
                // 打开相册
                popWindow.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                UnderLinePayGoodsActivity.this.startActivityForResult(intent1, PHOTOZOOM);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });

    }

    /*
        图片选择结果回调
    */
    private String temppath = "";  // 原始图片地址
    /**
     * Same value as Activity.RESULT_OK (-1); only the camera branch checks resultCode.
     */
    private int RESULT_OK = -1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results are each sent to ClipActivity, and only the crop result
        // (IMAGE_COMPLETE) adds the image to the grid and starts the upload.
        switch (requestCode) {
            case PHOTOZOOM:
                if (data == null) {
                    return;
                }
                // 读取相册图片
                Uri uri = data.getData();
                if (uri.toString().startsWith("file")) { // file 形式的Uri，直接截取路径
                    String filePath = uri.toString().substring(uri.toString().indexOf("///") + 2);
                    Intent intent = new Intent(UnderLinePayGoodsActivity.this, ClipActivity.class);
                    intent.putExtra("path", filePath);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                } else { // content 形式的Uri，查询真实路径
                    // 得到文件
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // 根据返回的URI获取对应的SQL信息
                    Cursor c = getContentResolver().query(uri, filePathColumn, null, null, null);
                    // 从系统表中查询指定Uri对应的照片
                    int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // A content URI is resolved to a file path through the MediaStore DATA column,
                    // since ClipActivity receives a path rather than a URI.
                    c.moveToFirst();
                    // 取出图片的路径
                    String filePath = c.getString(columnIndex);
                    c.close();
                    Intent intent = new Intent(UnderLinePayGoodsActivity.this, ClipActivity.class);
                    intent.putExtra("path", filePath);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                }
                break;

            case IMAGE_COMPLETE: // 裁剪图片成功
                if (data != null) {
                    temppath = data.getStringExtra("path");
                    getLocalUserface();
                }
                break;

            case PHOTOTAKE:// 拍照
                // A cancelled capture leaves no file, so only a successful result goes on to
                // cropping.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Rebuilds the same path that showCamera passed as EXTRA_OUTPUT, which depends on
                // photoSaveName not changing between the capture and this result.
                String files = photoSavePath + photoSaveName;
                Uri originalUri = Uri.fromFile(new File(files));

                Intent intent = new Intent(UnderLinePayGoodsActivity.this, ClipActivity.class);
                intent.putExtra("path", files);
                startActivityForResult(intent, IMAGE_COMPLETE);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 打开照相机
     */
    private void showCamera() {
        // 直接使用拍照照相
        popWindow.dismiss();
        // A fresh name per capture keeps earlier photos from being overwritten; PHOTOTAKE later
        // reads this exact name.
        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";// 每次拍照使用新的文件名
        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 传递路径
        Uri fileUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
        // 更改系统默认存储路径
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent2.putExtra("orientation", 0);
        startActivityForResult(intent2, PHOTOTAKE);
    }

    // 上传图片相关
    List<String> mPermissionList = new ArrayList<>();
    // 图片路径集合
    private LinkedList<String> dataList = new LinkedList<String>();
    // 创建适配器
    private UploadImageAdapter adapter;
    // 图片网格
    private GridView mUploadGridView;
    /**
     * Permissions listed here; the camera click path requests only CAMERA.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Only the null add tile opens the photo menu; clicks on image tiles do nothing.
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getItemAtPosition(position) == null) {
                showPopupWindow(view);
            }
        }
    };

    private View.OnClickListener okClickListener;
    // 长按监听
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // 长按事件只处理加号之外的条目
            if (dataList.get(position) == null) {
                return false;
            }

            // position is captured when the dialog is shown, so the confirmed deletion uses the
            // index that was long-pressed.
            okClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 删除本地图片
                    getLocalDeletePic(position);
                }
            };
            DialogUtil.showDialog(UnderLinePayGoodsActivity.this, "提示", "确定要删除吗？",
                    DialogInterface.BUTTON_POSITIVE, "确定", "取消", okClickListener, null);

            return true;
        }
    };
    private String enclosureId;

    private String picName;
    /**
     * Registers a cropped image: picName takes the last path segment (for example /cache/123.jpg
     * gives 123.jpg), and the path and a null id go to the front of both lists so their indexes
     * stay aligned.
     */
    private void getLocalUserface() {
        // 取得SDCard图片路径做显示
        Uri photoUri = Uri.fromFile(new File(temppath));

        String imagePath = photoUri.getPath();
        picName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
        dataList.addFirst(imagePath);
        picList.addFirst(null);
        adapter.update(dataList);

        File file = new File(imagePath);
        // Only an existing, non-empty file is uploaded; otherwise the tile stays with a null id,
        // so deleting it later makes no server call.
        if (file.exists() && file.length() > 0) {
            try {
                // 上传图片
                getApiUploadPic();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 图片不存在
            ToastUtil.makeText("图片不存在");
        }

    }

    // 删除本地图片
    private void getLocalDeletePic(int position) {
        // 从集合中删除
        dataList.remove(position);
        // The grid is refreshed before the server delete so the tile disappears at once; the same
        // position is then removed from picList.
        adapter.update(dataList);
        getApiDeletePic(position);
    }
    /**
     * Records the index of the most recent delete request.
     */
    private int picPosition;// 删除图片的位置
    private Object centralizedPurchasingCode;// 集中采购编号
    private Object centralizedPurchasingName;// 集中采购名称
    private Object purchaseOrderId;// 采购单id
    private Object purchaseOrderNo;// 采购单号
    private Object transAmt; // 交易金额
    private Object payType; // 支付方式
    private Object payerUserId; // 付款人id
    private Object payeeUserId; // 收款人id
    /**
     * Gates getApiCommit; it is set on upload success and recomputed from picList after each
     * successful delete.
     */
    private boolean uploadSucess = false;
    /**
     * Server ids of uploaded images, parallel to dataList without its trailing add tile; null
     * marks an upload that has no id yet.
     */
    private LinkedList<String> picList = new LinkedList<String>();
}
