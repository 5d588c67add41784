/*
 * Shows a PDF whose URL comes from the launching intent's "pdfurl" extra, after making sure
 * external storage read and write permissions are granted. onCreate shows a progress dialog and
 * starts initPermission, which either loads the file at once or asks for permissions;
 * onRequestPermissionsResult then loads it or offers the app settings screen. showPdfView has
 * FileUtils deliver a local File to a callback that feeds it to the PDFView. Every path that ends
 * the flow hides the progress dialog.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.lidong.pdf.util.FileUtils;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OpenPdfActivity extends BaseActivity {
    private LinearLayout pageLayout;
    private TextView curPage;
    private TextView totalPage;
    private PDFView pdfView;
    private String pdfurl;
    private String pdfurlName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("查看合同");
        setToolBarLeftBack();
        if (checkSelfPermission()) {
            // The dialog shown here is hidden by each branch of showPdfView or by the denied
            // branch of onRequestPermissionsResult.
            showProgressDialog();
            initPermission();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        // pdfView must be bound here before showPdfView's callback calls fromFile on it.
        pdfView = (PDFView) findViewById(R.id.pdfView);
        curPage = (TextView) findViewById(R.id.cur_page);
        totalPage = (TextView) findViewById(R.id.totalpage);
        pageLayout = (LinearLayout) findViewById(R.id.page_ll_gone);
    }

    private void showPdfView() {
        // Requires extras to exist and "pdfurl" to be non-null and non-empty; otherwise a failure
        // toast is shown and nothing is loaded.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("pdfurl") != null && !"".equals(getIntent().getExtras().getString("pdfurl")) && getIntent().getExtras().getString("pdfurl").length() > 0) {
            pdfurl = getIntent().getExtras().getString("pdfurl");
            // Takes the text after the last slash as the local file name, so a URL ending in
            // "/docs/a.pdf" gives "a.pdf"; with no slash lastIndexOf returns -1, and the whole URL
            // becomes the name.
            pdfurlName = pdfurl.substring(pdfurl.lastIndexOf("/") + 1, pdfurl.length());
            try {
                // Downloads the file to local storage (or reuses it) and hands it back for display
                FileUtils.fileFromLocalStorage(pdfurl, pdfurlName, new FileUtils.FileListener() {
                    @Override
                    public void setFile(final File outFile) {
                        // The progress dialog closes as soon as the file is available, before
                        // PDFView finishes rendering it.
                        hideProgressDialog();
                        pdfView.fromFile(outFile)
                                .load();
                    }
                });
            } catch (IOException e) {
                hideProgressDialog();
                ToastUtil.makeText("获取合同失败");
                e.printStackTrace();
            }
        } else {
            ToastUtil.makeText("获取合同失败");
            hideProgressDialog();
        }
    }

    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Must match the code checked in onRequestPermissionsResult; results for any other code are
     * passed to super and otherwise ignored.
     */
    private final int mRequestCode = 100;

    private void initPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, permissions[i]);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            // The whole permissions array is requested, not only the missing entries;
            // mPermissionList only decides whether a request is needed at all.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            showPdfView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] grntResults) {
        super.onRequestPermissionsResult(i, strings, grntResults);
        if (mRequestCode == i) {
            boolean hasPermissionDismiss = grntResults.length == 0;
            for (int j = 0; j < grntResults.length; j++) {
                // -1 is PackageManager.PERMISSION_DENIED, and a single denied entry is enough to
                // show the settings dialog. An empty results array, as when the request is
                // interrupted, counts as not granted and shows the settings dialog.
                if (grntResults[j] == -1) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                hideProgressDialog();
                showPermissionDialog();
            } else {
                showPdfView();
            }
        }
    }

    AlertDialog mPermissionDialog;
    String mPackName = "com.ixraria.mpp";

    private void showPermissionDialog() {
        // The dialog is built once and reused, so repeated denials show the same instance.
        if (null == mPermissionDialog) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            // Builds "package:com.ixraria.mpp", which opens the system details
                            // screen for that package, where the user can grant the denied
                            // permissions.
                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog() {
        // Only reached from the dialog's own buttons, so mPermissionDialog has already been
        // created.
        mPermissionDialog.cancel();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id looked up in findViews.
        return R.layout.activity_openpdf;
    }
}
