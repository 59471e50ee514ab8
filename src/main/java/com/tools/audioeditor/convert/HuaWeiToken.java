/*
 * Fetches an access token from the app server, decrypts it, broadcasts it on RxBus and, when
 * asked, installs it into MLApplication. It also remembers whether a valid token is installed, and
 * uploads a transcription record for each status change that HuaWeiAudioToTxtHelper reports. All
 * state is static and shared process-wide.
 */
package com.tools.audioeditor.convert;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.user.UserInfoUtils;
import com.tools.base.lib.bean.HuaWeiTokenBean;
import com.tools.base.lib.bean.TransformRecord;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.encrypt.sign.Decrypt;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SystemUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class HuaWeiToken {

    /**
     * Set by setToken and cleared by isSetToken once the stored token is missing or no longer
     * valid.
     */
    public static boolean initToken = false;

    /**
     * The last bean that was installed; isSetToken checks its validity on each call.
     */
    private static HuaWeiTokenBean currentToken;

    public interface TokenListener{
        void success(HuaWeiTokenBean token);
        void fail();
    }

    /**
     * The same as the three-argument form, with no listener.
     */
    public static void getHuaWeiToken(int languageCode, boolean isLocalInit){
        getHuaWeiToken(languageCode, isLocalInit, null);
    }

    /**
     * languageCode is an int that is sent to the server request as is. The listener's success
     * receives the decrypted bean even when decryption returns null; fail is called only when the
     * request itself errors.
     */
    public static void getHuaWeiToken(int languageCode, boolean isLocalInit,TokenListener listener){
        HttpRequestManager.getHuaWeiToken(languageCode, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogerUtils.d( "============================getHuaWeiToken");
            }

            @Override
            public void onNext(ResponseBean bean) {
                HuaWeiTokenBean huaWeiTokenBean = Decrypt.decryptByLocalKey(bean, HuaWeiTokenBean.class);
                // Only a non-null token is posted on RxBus.
                if(huaWeiTokenBean != null){
                    RxBus.getDefault().post(huaWeiTokenBean);
                }
                // Installed only when isLocalInit is true; setToken ignores a null bean.
                if(isLocalInit){
                   setToken(huaWeiTokenBean);
                }
                if(listener != null){
                    listener.success(huaWeiTokenBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogerUtils.d( "onError============================" + e.getMessage());
                if(listener != null){
                    listener.fail();
                }
            }

            @Override
            public void onComplete() {
                LogerUtils.d("onComplete============================");
            }
        });
    }

    /**
     * Installs access_token into MLApplication and records it as current; a null bean leaves both
     * the flag and the stored token unchanged.
     */
    public static void setToken(HuaWeiTokenBean bean){
        if(bean != null){
            MLApplication.getInstance().setAccessToken(bean.access_token);
            initToken = true;
            currentToken = bean;
        }
    }

    /**
     * True only when a token is stored, isValid returns true and initToken is set. An invalid or
     * missing token also clears initToken, so the result stays false until setToken runs again.
     */
    public static boolean isSetToken(){
        if(currentToken == null || !currentToken.isValid()){
            initToken = false;
            return false;
        }
        return initToken;
    }

    /**
     * The helper passes status 0 when a task starts or uploads, 1 on completion and 2 on error;
     * duration is in seconds. The record is built from the user info, and Integer.parseInt on
     * loginplatform throws NumberFormatException for non-numeric text before any request is sent.
     */
    public static void recordTransform(int status, String taskId, String audioPath, String audioName, long duration,
                                       int type, int company){
       UserInfoBean userInfo = AppApplication.getInstance().getUserInfo();
       TransformRecord bean = new TransformRecord(userInfo.openid, userInfo.unionId, Integer.parseInt(userInfo.loginplatform),
               userInfo.userid, AppApplication.getInstance().getString(R.string.app_name), AppApplication.getInstance().getPackageName(),
               userInfo.username, AppUtils.getVersionName(AppApplication.getInstance()), "" + AppUtils.getVersionCode(AppApplication.getInstance()),
               SystemUtil.getSystemModel(), SystemUtil.getSystemVersion(), null, null, status, taskId,
               audioPath, audioName, duration, type, company, 0, 0L, 0L);
        HttpRequestManager.recordTransform(bean, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBean bean) {
                // Non-null data refreshes the VIP info; failures are only logged.
                if(bean.data != null){
                    LogerUtils.d( "\u8f6c\u5199\u8bb0\u5f55\u4e0a\u4f20==========================" + bean.data);
                    UserInfoUtils.getVipInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogerUtils.d( "\u8f6c\u5199\u8bb0\u5f55\u4e0a\u4f20==========================\u5931\u8d25");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
