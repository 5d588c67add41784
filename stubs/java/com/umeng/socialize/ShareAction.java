/*
 * 替身（stand-in）：代替友盟分享 SDK（com.umeng.socialize）的 ShareAction。
 * 这里没有分享平台（微信等）可用：面板照常弹出，选了平台即回调失败，关掉面板回调取消。
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享：withMedia 给内容，setDisplayList 给面板上的平台，setCallback 给回调，open 弹出分享面板
 */
public class ShareAction {

    private final Activity mActivity;
    private UMWeb mWeb;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 弹出分享面板
     */
    public void open() {
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < mDisplayList.length; i++) {
            names[i] = mDisplayList[i].toString();
        }
        String title = mWeb == null || mWeb.getTitle() == null ? "分享" : "分享：" + mWeb.getTitle();
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA platform = mDisplayList[which];
                        if (mListener != null) {
                            mListener.onStart(platform);
                            mListener.onError(platform, new Throwable("：未接入" + platform + "分享"));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onCancel(null);
                        }
                    }
                })
                .show();
    }
}
