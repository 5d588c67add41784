/*
 * Shows four image slots (business license, ID card front and back, company seal), lets the user
 * fill each one from the camera or the album, crops the picture, uploads it and shows the images
 * the server already holds. On the first visible load it posts the member id to companyInformation
 * and loads each returned COMPANY_n_PATH into its ImageView. Tapping a slot stores its number in
 * clickFalg and opens a bottom popup. The chosen image goes through ClipActivity, and
 * getLocalUserface then uploads it with the matching COMPANY_n type. All server replies come back
 * through initDataOnSucess or initDataOnFailure, which tell them apart by request URL.
 */
package com.ixraria.mpp.ui.fragment;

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
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.SpinnerData;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.ClipActivity;
import com.ixraria.mpp.utils.FileUtils;
import com.ixraria.mpp.utils.ImageLoadManager;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class EnterpriseEnclosureInfoFragment extends BaseFragment {
    private static final String TAG = "EnterpriseEnclosureInfoFragment";
    public static final int CROPREQCODE = 14;
    /**
     * These request codes must all differ so that onActivityResult and onRequestPermissionsResult
     * can tell the album, camera, crop and permission replies apart.
     */
    public static final int PHOTOZOOM = 11;         //相册
    public static final int PHOTOTAKE = 12;         //相机
    public static final int IMAGE_COMPLETE = 13;    //执行剪切
    public static final int OPEN_CANMER = 15;       //相机权限请求码

    /**
     * Read again from preferences ("memberId") just before each request, so the stored value is
     * not relied on between calls.
     */
    private String userId;
    List<SpinnerData> titleList = new ArrayList<SpinnerData>();
    List<SpinnerData> valueList = new ArrayList<SpinnerData>();
    private UpdateUserinfoBean updateUserinfoBean;
    private LayoutInflater layoutInflater;
    /**
     * Created on the first showPopupWindow call and reused for every later tap.
     */
    private PopupWindow popWindow;

    private ImageView mBusinessLicenseImg;  //营业执照编辑
    private ImageView mIdCardPositiveImg;   //身份证正面
    private ImageView mIdCardOppositeImg;   //身份证反面
    private ImageView mBusinessCachetImg;   //公司盖章
    private ProgressActivity progress;
    /**
     * These hold the server-relative paths from companyInformation; the host is prepended only
     * when the image is loaded.
     */
    private String mBusinessLicensePath;  //营业执照图片路径
    private String mIdCardPositivePath;   //身份证正面图片路径
    private String mIdCardOppositePath;   //身份证反面图片路径
    private String mBusinessCachetPath;   //公司盖章图片路径

    /**
     * Cache directory with a trailing slash, joined to photoSaveName to locate the camera output.
     */
    private String photoSavePath; //保存路径

    /**
     * Must be the same value when the camera result arrives, so it is written to and read back
     * from the saved instance state.
     */
    private String photoSaveName; //图片名
    private String path;
    private String message;
    private String temppath = "";
    /**
     * -1 is the value of Activity.RESULT_OK; a cancelled camera capture returns a different code
     * and is skipped.
     */
    private int RESULT_OK = -1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enterprise_enclosure_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for showPopupWindow, which inflates the photo-choice layout.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The trailing "/" lets the PHOTOTAKE branch join the directory and the name by plain
        // concatenation.
        photoSavePath = FileUtils.getFileCachePath(getActivity())+"/";

        // The default name is the current millisecond count plus ".jpg"; showCamera replaces it on
        // every capture.
        photoSaveName = System.currentTimeMillis() + ".jpg";
        // After recreation the saved name wins, so the PHOTOTAKE branch still finds the file the
        // camera wrote.
        if (savedInstanceState != null) {
            photoSaveName = savedInstanceState.getString("photoSaveName", photoSaveName);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoSaveName", photoSaveName);
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view as ready; lazyLoad still waits for the inherited isVisible flag before
        // fetching.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mBusinessLicenseImg = (ImageView) view.findViewById(R.id.activity_updata_userinfo_iv_business_license);   //营业执照
        mIdCardPositiveImg = (ImageView) view.findViewById(R.id.activity_updata_userinfo_iv_idcard_positive);     //身份证正面
        mIdCardOppositeImg = (ImageView) view.findViewById(R.id.activity_updata_userinfo_iv_idcard_opposite);     //身份证反面
        mBusinessCachetImg = (ImageView) view.findViewById(R.id.activity_upload_options_iv_business_cachet);      //公司盖章
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Each of the four listeners stores its slot number "1" to "4" in clickFalg before opening
        // the popup; the IMAGE_COMPLETE branch later maps that number to the ImageView and the
        // COMPANY_n upload type.
        mBusinessLicenseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFalg = "1";
                showPopupWindow(v);
            }
        });
        mIdCardPositiveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFalg = "2";
                showPopupWindow(v);
            }
        });
        mIdCardOppositeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFalg = "3";
                showPopupWindow(v);
            }
        });
        mBusinessCachetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFalg = "4";
                showPopupWindow(v);
            }
        });
    }





    /**
     * Fetches the existing enclosure paths; the reply is handled in the companyInformation branch
     * of initDataOnSucess, and the error views' retry buttons call this method again.
     */
    private void getCheckData() {
        userId = PreferenceUtil.getString("memberId", "");
        // The TreeMap keeps the keys in sorted order, and createSign receives them in that order.
        SortedMap<Object, Object> parameterSortMap = new TreeMap<Object, Object>();
        parameterSortMap.put("userId", userId);
        String sign = createSign("utf-8", parameterSortMap);
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        getData("http://203.0.113.10/api/user/companyInformation", params, sign, Verb.POST, 8);
    }

    //显示拍照或相册选项
    private void showPopupWindow(View parent) {
        // Inflation and initPop run only once, so the choice listeners are attached a single time.
        if (popWindow == null) {
            // 从底部弹出 pop菜单
            View view = layoutInflater.inflate(R.layout.popwindow_select_photo, null);
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            initPop(view);
        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background is set next to setOutsideTouchable so that touching outside the popup
        // dismisses it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown at the bottom of the window that holds the tapped view, across the full width.
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    //监听点击事件
    private void initPop(View view) {
        TextView takePhoto = (TextView) view.findViewById(R.id.photograph);//拍照
        TextView pickPhoto = (TextView) view.findViewById(R.id.albums);//相册
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);//取消

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runtime check applies only from Android 6.0 (M). If the permission is
                // missing, the request's answer arrives in onRequestPermissionsResult, and the
                // popup stays open until showCamera dismisses it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //没有访问相机权限，就去申请
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, OPEN_CANMER);
                    } else {
                        showCamera();
                    }
                } else {
                    showCamera();
                }
            }
        });
        pickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the picker opens; the picked image returns under
                // PHOTOZOOM.
                popWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTOZOOM);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    //相册、拍照及剪切回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and camera results both lead to ClipActivity under IMAGE_COMPLETE, and that result
        // triggers the upload for the slot stored in clickFalg.
        switch (requestCode) {
            case PHOTOZOOM: {
                //取出图片
                if (data == null) {
                    return;
                }
                Uri originalUri = data.getData();        //  获得图片的uri
                if (originalUri.toString().startsWith("file")) {
                    String uri = originalUri.toString();
                    String useUri = uri.substring(uri.indexOf("///") + 2);
                    String newPath = useUri;
                    Intent intent = new Intent(getActivity(), ClipActivity.class);
                    intent.putExtra("path", newPath);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                } else {
                    // Content URIs are resolved to a file path through the MediaStore DATA column
                    // of the first row.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(originalUri, proj, null, null, null);
                    //获得用户选择的图片的索引值
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    //将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();
                    //最后根据索引值获取图片路径
                    String newPath = cursor.getString(column_index);
                    cursor.close();
                    Intent intent = new Intent(getActivity(), ClipActivity.class);
                    intent.putExtra("path", newPath);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                }
            }
                break;

            case PHOTOTAKE: {
                // With EXTRA_OUTPUT set, the photo is read from photoSavePath + photoSaveName, the
                // file showCamera named, and not from the result Intent.
                if (resultCode != RESULT_OK) {
                    break;
                }
                String locpath = photoSavePath + photoSaveName;
                Uri imageUri = Uri.fromFile(new File(locpath));
                Intent intent = new Intent(getActivity(), ClipActivity.class);
                intent.putExtra("path", locpath);
                startActivityForResult(intent, IMAGE_COMPLETE);
            }
            break;
            case IMAGE_COMPLETE:
            {
                // The path of the cropped file comes back in the "path" extra and is kept in
                // temppath for getLocalUserface; without result data nothing is uploaded.
                if (data != null) {
                    temppath = data.getStringExtra("path");

                    // Slots "1" to "4" map to the four ImageViews and the types COMPANY_1 to
                    // COMPANY_4; any other clickFalg value, such as the initial "0", uploads
                    // nothing.
                    if(clickFalg.equals("1"))
                    {
                        getLocalUserface(mBusinessLicenseImg, "COMPANY_1");
                    }
                    else if(clickFalg.equals("2"))
                    {
                        getLocalUserface(mIdCardPositiveImg, "COMPANY_2");
                    }
                    else if(clickFalg.equals("3"))
                    {
                        getLocalUserface(mIdCardOppositeImg, "COMPANY_3");
                    }
                    else if(clickFalg.equals("4"))
                    {
                        getLocalUserface(mBusinessCachetImg, "COMPANY_4");
                    }
                }
            }
            // The IMAGE_COMPLETE case has no break of its own and continues into default, which
            // only breaks.
            default:
                break;
        }
        // The superclass receives every result after the switch, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //相关权限回调处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // OPEN_CANMER is requested only from the camera option in initPop.
        switch (requestCode) {
            case OPEN_CANMER:
                //有调用相机权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCamera();
                } else {
                    Toast.makeText(getActivity(), "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Gives each capture a fresh timestamp name, which the PHOTOTAKE branch rebuilds to find the
     * file.
     */
    private void showCamera() {
        popWindow.dismiss();
        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
        intent.putExtra("orientation", 0);
        // EXTRA_OUTPUT makes the camera write the full image to this file under the cache
        // directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, PHOTOTAKE);
    }

    /**
     * Stays "0" until one of the four slots is tapped; set by the listeners in setListener.
     */
    private String clickFalg = "0";
    /**
     * Shows the cropped file in the given ImageView at once, then posts a multipart upload with
     * businessKey (the member id), businessType (the given COMPANY_n) and the file. The string
     * "noverify" is passed where getCheckData passes a signature, and the server's confirmation
     * sets the matching uploadType flag in initDataOnSucess.
     */
    private void getLocalUserface(ImageView imageView, String type) {
        Uri uri =  Uri.fromFile(new File(temppath));
        String URL = uri.getPath();
        Glide.with(MyApplication.getContext()).load(URL).into(imageView);

        File file;
        long longTime = System.currentTimeMillis();
        file = new File(temppath);
        // Only an existing, non-empty file is uploaded; otherwise a "picture does not exist" toast
        // is shown and the request is skipped.
        if (file.exists() && file.length() > 0) {
            try {
                userId = PreferenceUtil.getString("memberId", "");
                RequestParams clientParams = new RequestParams();
                clientParams.put("businessKey", userId);
                clientParams.put("businessType", type);
                clientParams.put("file", new File(temppath));
                getData("http://203.0.113.10/api/company/uploadEnclosure", clientParams, "noverify", Verb.POST, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.makeText("图片不存在");
        }
    }

    /**
     * Each flag becomes true when the upload reply's "type" field confirms COMPANY_1 to COMPANY_4.
     */
    private boolean uploadType1 = false, uploadType2 = false, uploadType3 = false, uploadType4 = false;

    @Override
    protected void initDataOnSucess(String url, String json, Header[] headers) {
        super.initDataOnSucess(url, json, headers);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The code is compared as a string; a missing key makes getString throw, which leads
            // to the per-URL failure messages in the catch block.
            String code = jsonObject.getString("code");
            // The message is taken from "msg" when that key is present and not null, and otherwise
            // from "message".
            if (!jsonObject.isNull("msg")) {
                message = jsonObject.getString("msg");
            } else {
                message = jsonObject.getString("message");
            }
            // For a code other than "200", "-100" is silent and every other code shows the server
            // message.
            if (!code.equals("200")) {

                if (code != null && code.equals("-1")) {
                    ToastUtil.makeText(message);
                } else if (code != null && code.equals("-100")) {
                    // -100 时不提示
                } else {
                    ToastUtil.makeText(message);
                }
            } else {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/company/uploadEnclosure")) {
                    String imgurl = jsonObject.getString("imgurl");
                    String type = jsonObject.getString("type");
                    // The success toast appears only when the server returns a non-empty imgurl.
                    if (imgurl.length() > 0) {
                        ToastUtil.makeText("图片上传成功");
                    }
                    if (type.equals("COMPANY_1")) {
                        uploadType1 = true;
                    }
                    if (type.equals("COMPANY_2")) {
                        uploadType2 = true;
                    }
                    if (type.equals("COMPANY_3")) {
                        uploadType3 = true;
                    }
                    if (type.equals("COMPANY_4")) {
                        uploadType4 = true;
                    }
                }
                else if (url.equals("http://203.0.113.10/api/user/companyInformation")) {
                    // Each COMPANY_n_PATH key is handled the same way: a present value is stored
                    // and loaded from the host plus that path; an absent or null key makes
                    // loadImage get an empty URL with the hangyefb_error drawables.
                    if (!jsonObject.isNull("COMPANY_1_PATH")) {
                        mBusinessLicensePath = jsonObject.getString("COMPANY_1_PATH");
                        ImageLoadManager.loadImage(mBusinessLicenseImg,
                                "http://203.0.113.10/" + mBusinessLicensePath,
                                R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                    } else {
                        ImageLoadManager.loadImage(mBusinessLicenseImg,
                                "",
                                R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                    }

                    if (!jsonObject.isNull("COMPANY_2_PATH")) {
                        mIdCardPositivePath = jsonObject.getString("COMPANY_2_PATH");
                        ImageLoadManager.loadImage(mIdCardPositiveImg,
                                "http://203.0.113.10/" + mIdCardPositivePath,
                                R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                    } else {
                        ImageLoadManager.loadImage(mIdCardPositiveImg,
                                "",
                                R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                    }

                    if (!jsonObject.isNull("COMPANY_3_PATH")) {
                        mIdCardOppositePath = jsonObject.getString("COMPANY_3_PATH");
                        ImageLoadManager.loadImage(mIdCardOppositeImg,
                                "http://203.0.113.10/" + mIdCardOppositePath,
                                R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                    } else {
                        ImageLoadManager.loadImage(mIdCardOppositeImg,
                                "",
                                R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                    }

                    if (!jsonObject.isNull("COMPANY_4_PATH")) {
                        mBusinessCachetPath = jsonObject.getString("COMPANY_4_PATH");
                        ImageLoadManager.loadImage(mBusinessCachetImg,
                                "http://203.0.113.10/" + mBusinessCachetPath,
                                R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                    } else {
                        ImageLoadManager.loadImage(mBusinessCachetImg,
                                "",
                                R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
                    }

                } else if (url.equals("http://203.0.113.10/api/company/updateCompany")) {
                    // The updateCompany and saveJson replies both set the userinfo_disable
                    // preference, show a toast and close the host activity.
                    PreferenceUtil.putBoolean("userinfo_disable", true);
                    ToastUtil.makeText("信息修改成功");
                    getActivity().finish();
                } else if (url.equals("http://203.0.113.10/api/company/saveJson")) {
                    PreferenceUtil.putBoolean("userinfo_disable", true);
                    ToastUtil.makeText("完善信息成功");
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            // Parse failures are reported per request; only companyInformation gets the error view
            // whose "reload" button calls getCheckData again.
            String errMsg = e.getMessage();
            if (url.equals("http://203.0.113.10/api/user/companyInformation")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCheckData();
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
    protected void initDataOnFailure(String url, int statusCode, String errMsg) {
        super.initDataOnFailure(url, statusCode, errMsg);
        // On an HTTP failure, companyInformation shows the retry view and a toast and
        // updateCompany shows a toast; any other URL gets only the superclass handling.
        if (url.equals("http://203.0.113.10/api/user/companyInformation")) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCheckData();
                }
            });
            ToastUtil.makeText("查询失败");
        } else if (url.equals("http://203.0.113.10/api/company/updateCompany")) {
            ToastUtil.makeText("修改失败");
        }
    }

    @Override
    protected void lazyLoad() {
        // Both inherited flags must be true. The early return leaves isPrepared set, so a later
        // visibility change can still start the load.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            getCheckData();
        }
        // Cleared once the request is sent, so the data is fetched once per view creation and not
        // on every visibility change.
        isPrepared = false;//数据加载完毕,恢复标志位
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the camera, album or ClipActivity, so
        // the toolbar's edit action is set again.
        setToolBarRightEdit(false);
    }
}
