/*
 * Answers the SDK's download-confirmation request by showing a web-view confirmation dialog. The
 * dialog is built from the activity, the string argument and the unchanged callback; the int
 * argument is ignored.
 */
package com.tools.base.lib.advert.gdt;

import android.app.Activity;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public class GdtAdDownloadConfirmListener implements DownloadConfirmListener {
    @Override
    public void onDownloadConfirm(Activity activity, int i, String s, DownloadConfirmCallBack downloadConfirmCallBack) {
        DownloadApkConfirmDialogWebView myConfirmDialog = new DownloadApkConfirmDialogWebView(activity, s, downloadConfirmCallBack);
        myConfirmDialog.show();
        Log.d("devtag", "onDownloadConfirm==========================================");
    }
}
