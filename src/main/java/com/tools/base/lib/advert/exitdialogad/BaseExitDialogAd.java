/*
 * Base for exit-dialog ads: subclasses fill a given container in loadAd, and each keeps the
 * container, a context and the manager set through setExitDialogAdManager.
 */
package com.tools.base.lib.advert.exitdialogad;

import android.content.Context;
import android.view.ViewGroup;

import com.tools.base.lib.advert.IAdvertType;

public abstract class BaseExitDialogAd implements IAdvertType {

    protected ViewGroup mAdContainer;
    protected Context mContext;
    protected ExitDialogAdManager mManager;

    public void setExitDialogAdManager(ExitDialogAdManager manager) {
        mManager = manager;
    }

    public abstract void loadAd(ViewGroup adContainer);
}
