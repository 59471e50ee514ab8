/*
 * Launch screen that, before the base splash setup in super.onCreate, starts a network time lookup
 * and a background check for a recording left unsaved. initView resets the use counter and hands
 * app info to the base class. The overridden hooks open the agreement screen, go to MainActivity,
 * or report VIP status.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.recorder.RecorderHelper;
import com.tools.audioeditor.utils.AppUtils;
import com.tools.base.lib.ui.activity.BaseSplashActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.TimeUtils;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TimeUtils.getCurrentNetworkTime();//获取网络时间
        checkNotSaveFile();
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        IntentUtils.startActivity(context, SplashActivity.class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        SettingUtils.cleanUseCount();
        setAppInfo(AppUtils.getAppInfo(SplashActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void toUserAgreementActivity(int type) {
        UserAgreementActivity.start(mContext, type);
    }

    @Override
    public void toHome() {
        // Skips the launch once the activity is finishing, so a repeated call does not open
        // MainActivity again.
        if(!isFinishing()){
            IntentUtils.startActivity(this, MainActivity.class);
            this.finish();
        }
    }

    @Override
    public boolean isVip() {
        return AppApplication.getUserInfoManager().isVip();
    }

    /**
     * 检测是否有未保存的录音文件
     */
    private void checkNotSaveFile(){
        // Runs off the main thread. Only the IDLE state is handled, so while a recording is active
        // the stored path is left alone. After the repair the stored path is cleared, so the same
        // file is not fixed again on the next launch.
        ThreadUtils.startThread(() -> {
            switch (RecorderHelper.getInstance().getState()) {
                case IDLE:
                    //非录制状态，此时SP中可能存在未保存的录音文件，判断是否需要修复
                    String filePath = SettingUtils.getCurrentRecordPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        LogerUtils.d("sp中取出未保存的文件为===============================" + filePath);
                        RecorderHelper.getInstance().fixNotSaveFile(filePath);
                        SettingUtils.setCurrentRecordPath("");
                    }
                    break;
            }
        });
    }
}
