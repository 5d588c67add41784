/*
 * Lets the user fill four image slots from the gallery or the camera, passes each image through
 * ClipActivity, and uploads the clipped file as soon as it comes back. Tapping a slot stores its
 * number in clickFalg and opens a bottom popup. The chosen source's result flows through
 * onActivityResult from PHOTOTAKE or PHOTOZOOM to ClipActivity and then to IMAGE_COMPLETE, where
 * clickFalg picks the preview view and business type. Uploads and the login sent on submit both go
 * through the inherited getData, and their responses are told apart by URL in initDataOnSucess.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.FileUtils;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UploadOptionsActivity extends BaseActivity {

    private static final String TAG = "UploadOptionsActivity";

    /**
     * Created on first use in showPopupWindow and reused for every slot, so initPop wires its
     * buttons only once.
     */
    private PopupWindow popWindow;



    private LinearLayout mBusinessLicense;
    private LinearLayout mIdCardPositive;
    private LinearLayout mIdCardOpposite;
    private LinearLayout mSubmit;

    /**
     * Preview targets for getLocalUserface; mBusinessCachetImg is also its own tap target, unlike
     * the other three, which sit inside the layouts above.
     */
    private ImageView    mBusinessLicenseImg;
    private ImageView    mIdCardPositiveImg;
    private ImageView    mIdCardOppositeImg;
    private ImageView    mBusinessCachetImg;

    private String path;
    private LayoutInflater layoutInflater;

    /**
     * The camera is told to write to this directory and file name, and onActivityResult rebuilds
     * the same path from them, so photoSaveName must not change between launching the camera and
     * getting its result.
     */
    private String photoSavePath;//保存路径
    private String photoSaveName;//图pian名
    /**
     * Request codes that onActivityResult switches on; OPEN_CANMER is instead the permission
     * request code matched in onRequestPermissionsResult.
     */
    public static final int PHOTOZOOM = 11; // 相册
    public static final int PHOTOTAKE = 12;//拍照
    public static final int IMAGE_COMPLETE = 13; // 结果
    public static final int CROPREQCODE = 14;//裁剪
    public static final int OPEN_CANMER = 15;

    /**
     * Path of the last clipped image returned under IMAGE_COMPLETE; getLocalUserface reads it for
     * both the preview and the upload.
     */
    private String temppath="";
    /**
     * Same value as the platform's Activity.RESULT_OK, so the camera result check matches the
     * standard one.
     */
    private int RESULT_OK=-1;
    /**
     * Slot the next image belongs to, from 1 to 4; while it is still 0, an IMAGE_COMPLETE result
     * matches no branch and nothing is uploaded.
     */
    private String clickFalg="0";
    /**
     * memberId and token are filled from a successful login response; the credentials are read
     * from preferences in getLoginApi.
     */
    private String memberId,token,vPassword,vUserName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("上传附件");
        setToolBarLeftBack();
        layoutInflater = (LayoutInflater) UploadOptionsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取一个填充器
        // The trailing slash lets onActivityResult join the directory and name by plain
        // concatenation.
        photoSavePath = FileUtils.getFileCachePath(UploadOptionsActivity.this) + "/";
        photoSaveName = System.currentTimeMillis() + ".jpg";
        // Restoring both values after the activity is recreated keeps a pending camera or clip
        // result pointed at the same file and slot.
        if (savedInstanceState != null) {
            photoSaveName = savedInstanceState.getString("photoSaveName", photoSaveName);
            clickFalg = savedInstanceState.getString("clickFalg", clickFalg);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoSaveName", photoSaveName);
        outState.putString("clickFalg", clickFalg);
    }

    @Override
    protected void findViews() {
        // setListener uses these fields, so the views must be looked up before the listeners are
        // attached.
        super.findViews();
        mBusinessLicense=findViewById(R.id.activity_upload_options_ll_business_license);
        mIdCardPositive=findViewById(R.id.activity_upload_options_ll_idcard_positive);
        mIdCardOpposite=findViewById(R.id.activity_upload_options_ll_idcard_opposite);
        mSubmit=findViewById(R.id.activity_upload_options_ll_submit);
        mBusinessLicenseImg=findViewById(R.id.activity_upload_options_iv_business_license);
        mIdCardPositiveImg=findViewById(R.id.activity_upload_options_iv_idcard_positive);
        mIdCardOppositeImg=findViewById(R.id.activity_upload_options_iv_idcard_opposite);
        mBusinessCachetImg=findViewById(R.id.activity_upload_options_iv_business_cachet);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Each slot stores its number before the popup opens, because the image arrives later in
        // onActivityResult with nothing else linking it to the slot.
        mBusinessLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFalg="1";
                showPopupWindow(view);
            }
        });

        mIdCardPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFalg="2";
                showPopupWindow(view);
            }
        });

        mIdCardOpposite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFalg="3";
                showPopupWindow(view);
            }
        });

        mBusinessCachetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFalg="4";
                showPopupWindow(view);
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceeds only when AppUtils.isClickAllowed returns true; a stored jump flag just
                // closes the screen, otherwise a login request is sent.
                if (AppUtils.isClickAllowed()){
                    if (PreferenceUtil.getBoolean("jump",false)){
                        finish();
                    }
                    else {
                        getLoginApi();
                    }


                }
            }
        });
    }

    /**
     * 显示popWindow
     */
    private void showPopupWindow(View view) {
        if (popWindow == null) {
            View contentView = layoutInflater.inflate(R.layout.popwindow_select_photo, null);
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            initPop(contentView);
        }
        // Display settings are reapplied on every show; the background drawable together with
        // outside touchability lets a tap outside the popup close it.
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化popWindow
     *
     * @param contentView
     */
    private void initPop(View contentView) {
        TextView tv4 = contentView.findViewById(R.id.photograph);
        TextView tv5 = contentView.findViewById(R.id.albums);
        LinearLayout tv6 = contentView.findViewById(R.id.cancel);
        //拍照，Android 6.0 以上动态获取相机权限
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above a missing camera permission is requested first; the popup
                // stays open and onRequestPermissionsResult opens the camera once the permission
                // is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //判读版本是否在6.0以上
                    if (ContextCompat.checkSelfPermission(UploadOptionsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //去请求权限
                        ActivityCompat.requestPermissions(UploadOptionsActivity.this, new String[]{Manifest.permission.CAMERA}, OPEN_CANMER);
                    } else {
                        showCamera();
                    }
                } else {
                    showCamera();
                }
            }
        });
        //相册
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back under PHOTOZOOM.
                popWindow.dismiss();
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, PHOTOZOOM); // 用户点击了从相册中选择
            }
        });
        //取消
        tv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * @param requestCode 11 读取相册， 12 相机，13裁剪返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTOTAKE://拍照
                // A cancelled capture leaves every slot unchanged.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Same file that showCamera passed to the camera as EXTRA_OUTPUT.
                String capturePath=photoSavePath + photoSaveName;
                File capture = new File(capturePath);
                Uri uritwo = Uri.fromFile(capture);
                Intent intentcap = new Intent(this, ClipActivity.class);
                intentcap.putExtra("path", capturePath);
                startActivityForResult(intentcap, IMAGE_COMPLETE);
                break;
            case PHOTOZOOM: //读取相册
                // Returning instead of breaking means super.onActivityResult is not called for a
                // pick without data.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if(uri.toString().startsWith("file")){
                    String filePath = uri.toString().substring(uri.toString().indexOf("///") + 2);
                    Intent intent2 = new Intent(this, ClipActivity.class);
                    intent2.putExtra("path", filePath);
                    startActivityForResult(intent2, IMAGE_COMPLETE);

                }
                else {
                    // A content URI is resolved to a file path through the DATA column, because
                    // ClipActivity takes a path rather than a URI.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
                    //获得用户选择的图片的索引值
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    //将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();
                    //最后根据索引值获取图片路径
                    String path = cursor.getString(column_index);
                    cursor.close();
                    Intent intent2 = new Intent(this, ClipActivity.class);
                    intent2.putExtra("path", path);
                    startActivityForResult(intent2, IMAGE_COMPLETE);
                }
                break;
            case IMAGE_COMPLETE://压缩图片返回
                if(data!=null){

                    temppath=data.getStringExtra("path");
                    // Maps 1 to COMPANY_1 with mBusinessLicenseImg, 2 and 3 to COMPANY_2 and
                    // COMPANY_3 with the two middle views, and 4 to COMPANY_4 with
                    // mBusinessCachetImg.
                    if (clickFalg.equals("1")){
                        getLocalUserface(mBusinessLicenseImg,"COMPANY_1");
                    }else if (clickFalg.equals("2")){
                        getLocalUserface(mIdCardPositiveImg,"COMPANY_2");
                    }else if (clickFalg.equals("3")){
                        getLocalUserface(mIdCardOppositeImg,"COMPANY_3");
                    }else if (clickFalg.equals("4")){
                        getLocalUserface(mBusinessCachetImg,"COMPANY_4");
                    }

                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //动态获取权限返回结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case OPEN_CANMER:
                // An empty grant array counts as a denial and shows the toast.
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

    /**
     * 跳转相机
     */
    private void showCamera() {
        // popWindow is non-null here, since the camera can only be reached through the popup.
        popWindow.dismiss();
        // Each capture gets a fresh timestamp name, set before the URI is built so that
        // onActivityResult looks for the same file.
        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
        Uri uri = Uri.fromFile(new File(photoSavePath, photoSaveName));
        intent.putExtra("orientation", 0);
        // With EXTRA_OUTPUT the camera writes the full photo to this file, which is why the
        // PHOTOTAKE branch reads the file rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTOTAKE);
    }


    /*
   本地显示图片
 */
    private void getLocalUserface(ImageView img, String businType) {
        Uri uri = Uri.fromFile(new File(temppath));
        String path = uri.getPath();
        // The preview load starts before the existence check, so it runs even when the upload
        // below is skipped.
        Glide.with(MyApplication.getContext()).load(path).into(img);
        long ts = System.currentTimeMillis();
        File file = new File(temppath);
        if (file.exists() && (file.length() > 0)) {
            try {

                RequestParams rp = new RequestParams();
                // businessKey is the memberId saved by the last successful login, or an empty
                // string if none has been stored; the response is handled in initDataOnSucess.
                rp.put("businessKey", PreferenceUtil.getString("memberId", ""));
                rp.put("businessType", businType);
                rp.put("file", new File(temppath));
                getData("http://203.0.113.10/api/company/uploadEnclosure", rp, "noverify", Verb.POST, 8);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ToastUtil.makeText("图片不存在");
        }
    }

    public void getLoginApi() {
        vUserName=PreferenceUtil.getString("username","");
        vPassword=PreferenceUtil.getString("password","");
        // The TreeMap keeps the keys sorted, password before username, so createSign always sees
        // them in the same order; the sign goes to getData where uploads pass noverify.
        SortedMap<Object, Object> packageParams = new TreeMap<Object, Object>();
        packageParams.put("username", vUserName);
        packageParams.put("password", vPassword);
        String sign = createSign("utf-8", packageParams);
        RequestParams rp = new RequestParams();
        rp.put("username", vUserName);
        rp.put("password", vPassword);
        getData("http://203.0.113.10/api/login", rp, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);

        try {

            JSONObject object = new JSONObject(result);
            // getString throws when a key is missing, which sends the response to the catch block
            // below.
            String code = object.getString("code");
            String message = object.getString("message");

            if (code.equals("200")) {
                // Responses are matched only by URL string, so these comparisons must match the
                // URLs given to getData exactly.
                if (url.equals("http://203.0.113.10/api/company/uploadEnclosure")) {
                    JSONObject js=object.getJSONObject("data");
                    String imageUrl=js.getString("imgurl");
                    // An empty imgurl gives no toast at all.
                    if (imageUrl.length()>0){
                        ToastUtil.makeText("图片上传成功");
                    }
                } else if (url.equals("http://203.0.113.10/api/login")) {

                    // Stores the token and uid and writes the credentials back before
                    // UserDirectLogin is called.
                    token = object.getString("token");
                    memberId = object.getString("uid");
                    PreferenceUtil.put("memberId",memberId);
                    PreferenceUtil.put("username",vUserName);
                    PreferenceUtil.put("password",vPassword);
                    PreferenceUtil.put("token",token);
                    UserDirectLogin();
                }
            }else if (code.equals("-1")){
                ToastUtil.makeText(message);
            }
            else if (code.equals("-100")){

            }
            else {
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            // A parse error shows the failure toast only for these two URLs; for any other URL it
            // passes silently.
            if (url.equals("http://203.0.113.10/api/login") || url.equals("http://203.0.113.10/api/company/uploadEnclosure")) {
                ToastUtil.makeText("提交失败");
            }

        }

    }

    @Override
    protected void initDataOnFailure(String url, int code, String result) {
        super.initDataOnFailure(url, code, result);
        // Every failed request, whether upload or login, shows the same toast whatever the code.
        ToastUtil.makeText("提交失败");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_options;
    }
}
