/*
 * Holds a context and one exit-dialog ad; loadDialog forwards the container to that ad's loadAd
 * only for type 1000 and ignores any other type.
 */
package com.tools.base.lib.advert.exitdialogad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 退出Dialog广告管理
 */
public class ExitDialogAdManager {

    private BaseExitDialogAd mDialog;
    private Context mContext;

    public ExitDialogAdManager(Context context) {
        this.mContext = context;
    }

    public void loadDialog(int advertType, ViewGroup adContainer) {
        if (advertType == 1000) {
            mDialog.loadAd(adContainer);
        }
    }
}
