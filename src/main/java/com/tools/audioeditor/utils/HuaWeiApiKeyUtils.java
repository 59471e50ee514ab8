/*
 * Supplies the API key that the HAEApplication SDK instance needs, once per process. A key saved
 * by SettingUtils is applied directly; otherwise the key is requested over HTTP, decrypted with
 * RSAUtils and an embedded public key, applied, and saved for later launches. The next flag
 * decides whether the caller hears back, either through an RxBus post of HuaWieKeyBean on success
 * or a toast on failure; with next false, failures stay silent.
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.HuaWieKeyBean;
import com.tools.base.lib.encrypt.RSAUtils;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class HuaWeiApiKeyUtils {

    /**
     * Set only after setApiKey has run, so calls made while a request is still pending each start
     * their own request.
     */
    public static boolean isInit;

    public static void setHuaWeiAppKey(AppCompatActivity context, boolean next) {
        if (isInit) {
            return;
        }
        // The saved key is preferred, which avoids a network round trip on every launch.
        String huaWieKey = SettingUtils.getHuaWeiApiKey();
        if (TextUtils.isEmpty(huaWieKey)) {
            getHuaWeiApiKey(context, next);
        } else {
            initHuaWeiAudioSdk(huaWieKey);
        }
    }

    public static void initHuaWeiAudioSdk(String key) {
        LogerUtils.d("initHuaWeiAudioSdk==================================setApiKey====");
        HAEApplication.getInstance().setApiKey(key);
        isInit = true;
    }



    /**
     * 获取华为apikey
     *
     * @param context
     */
    public static void getHuaWeiApiKey(Context context, boolean next) {
        HttpRequestManager.getHuaWeiHMSApiKey(
                com.tools.base.lib.utils.AppUtils.getAppName(),
                com.tools.base.lib.utils.AppUtils.getPackageName(),
                ChannelUtils.getChannel(), com.tools.base.lib.utils.AppUtils.getVersionCode(AppApplication.getInstance()),
                com.tools.base.lib.utils.AppUtils.getVersionName(AppApplication.getInstance()),
                new Observer<ResponseBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        if (!TextUtils.isEmpty(bean.data)) {
                            // The server's data field is decrypted with the embedded public key;
                            // an empty data field ends here with no toast, whatever next is.
                            String key = RSAUtils.decryptByPublic(
                                    bean.data,
                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4HUYFv00xK+yjsKtK9XbMzi42\nFXjiVOiNfor7lZ7lMg45S25Qf25P1OXyb1ocBa2/JwPEepUqRDamfl8bzADYqvzK\n+nBGGA9diVIT3cOJ1sB68h41MYEOVn3TNSJttLkGnAlaqM9+aKj9udkNNCl96Q6h\n+VauggFJg2K6YZ4B3QIDAQAB");
                            if (!TextUtils.isEmpty(key)) {
                                HuaWieKeyBean keyBean = new HuaWieKeyBean(key, next);
                                initHuaWeiAudioSdk(keyBean.key);
                                // The key is applied before the RxBus post, so subscribers that
                                // react to the bean find the SDK already configured; saving comes
                                // last.
                                if (next) {
                                    RxBus.getDefault().post(keyBean);
                                }
                                SettingUtils.setHuaWeiApiKey(key);
                            } else {
                                if (next) {
                                    ToastUtils.showLong(context, R.string.wifi_error);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (next) {
                            ToastUtils.showLong(context, R.string.wifi_error);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
