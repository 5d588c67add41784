/*
 * Shows a full-screen crop frame over the image whose path arrives in the "path" extra. Tapping
 * the clip button crops on a background thread, saves the result as a JPEG named by the current
 * time in milliseconds in the file cache directory, and returns its path in the result's "path"
 * extra with RESULT_OK. The image is loaded into the frame only when shouldAskPermission is false
 * or the storage request has been granted.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.ui.view.ClipImageLayout;
import com.ixraria.mpp.ui.view.ImageTools;
import com.ixraria.mpp.utils.DmUtils;
import com.ixraria.mpp.utils.FileUtils;

public class ClipActivity extends BaseActivity {
	private ClipImageLayout mClipImageLayout;
	private String path;
	private ProgressDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, which is why this call comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		loadingDialog=new ProgressDialog(this);
		loadingDialog.setTitle("请稍后...");
		path = getIntent().getStringExtra("path");
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		//初始化裁切框的宽高
		int mWidth= DmUtils.getScreenWidth();
		// The frame is screen-wide and three quarters as tall; the product is taken before the
		// division, so a 1080-pixel width gives 3240 / 4 = 810.
		mClipImageLayout.resize(mWidth,mWidth*3/4);
		((Button)findViewById(R.id.id_action_clip)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				new Thread(new Runnable(){
					@Override
					public void run() {
						Bitmap bitmap = mClipImageLayout.clip();
						String photoPath=FileUtils.getFileCachePath(ClipActivity.this)+"/"+System.currentTimeMillis()+".jpg";
						ImageTools.savePhotoToSDCard(bitmap, photoPath);
						loadingDialog.dismiss();
						Intent intent=new Intent();
						intent.putExtra("path",photoPath);
						setResult(RESULT_OK,intent);
						finish();
					}}).start();
			}
		});
		((Button)findViewById(R.id.id_action_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without setResult, so the caller gets RESULT_CANCELED and no path.
				finish();
			}
		});

		if (shouldAskPermission()) {
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
		}else{
			mClipImageLayout.setBitmap(path);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only request code 200 and the first entry, which is the write-storage result, decide the
		// outcome; if that entry is denied, the image is never loaded.
		boolean granted=requestCode==200&&grantResults.length>0&&(grantResults[0]== PackageManager.PERMISSION_GRANTED) ;
		if(granted){
			mClipImageLayout.setBitmap(path);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_clipimage;
	}
}
