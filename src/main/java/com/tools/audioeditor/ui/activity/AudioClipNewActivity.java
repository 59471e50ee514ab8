/*
 * Hosts the audio trimming screen. It receives an AudioBean through the intent bundle, hands it to
 * the cut layout helper, and asks the view model to load waveform data for it. A file outside app
 * storage is first copied into a temp audio directory, and that directory is wiped before the copy
 * and again when the screen is destroyed. Waveform volume lists and finish events arrive over
 * RxBus on the main thread, because registerRxBus returns true. Both finish and onDestroy release
 * the view model.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FinishCutEvent;
import com.tools.audioeditor.ui.viewmodel.AudioClipNewViewModel;
import com.tools.audioeditor.ui.widget.waveform.AudioCutLayoutHelper;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.AudioCatchUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.widget.BackWarnDialog;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 裁剪音频的activity
 */
public class AudioClipNewActivity extends AbsLifecycleActivity<AudioClipNewViewModel> {

    /**
     * The bean being edited; for a non-app file, copyFileToTemp replaces it with a rebuilt bean
     * that points at the temp copy.
     */
    private AudioBean mAudioBean;
    AudioCutLayoutHelper mCutLayoutHelper;
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioClipActivity.class);
    }

    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        // The whole bean is stored under "file_path" inside the "key_bundle" extra, and initView
        // reads back the same key pair.
        bundle.putSerializable("file_path", audioBean);
        IntentUtils.startActivity(context, AudioClipNewActivity.class, bundle, "key_bundle");
    }

    @Override
    public void initView() {
        mCutLayoutHelper = (AudioCutLayoutHelper)findViewById(R.id.cutLayout);
        ImmersionBar.with(this).fitsSystemWindows(true,R.color.color_0f1426).statusBarDarkFont(false).init();
        Bundle bundle = getIntent().getBundleExtra("key_bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("file_path");
        }
        // A missing bundle or bean leads to a toast and an early return before the helper is
        // touched, so everything below can assume mAudioBean is non-null.
        if (mAudioBean == null) {
            ToastUtils.showLong(this, R.string.get_audio_fail);
            finish();
            return;
        }
        // The helper is set up before copyFileToTemp starts loading, because the waveform lists
        // posted back later are handed to this helper in updateTime.
        mCutLayoutHelper.initAudioCutLayout(this,mAudioBean);
        mCutLayoutHelper.setActivity(this);
        copyFileToTemp();
    }

    /**
     * 拷贝到临时目录里
     */
    private void copyFileToTemp(){
        // The temp directory is cleared before copying; clearing it after the copy would delete
        // the new file.
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        if (!mAudioBean.isAppFile){
            String path = mAudioBean.filePath;
            LogerUtils.d("\u4e0d\u662f\u79c1\u6709\u76ee\u5f55===================================path==="+path);
            // The destination keeps the original file name inside the temp directory, so
            // "song.mp3" becomes the temp path followed by "/song.mp3".
            path = SDCardUtils.getAudioTempPath()+ File.separator+mAudioBean.fileName;
            LogerUtils.d("新文件目录  ===================================path==="+ path);
            long time = System.currentTimeMillis();
            FileUtils.copyFileTo(mAudioBean.filePath,path);
            LogerUtils.d("自制文件耗时======================================"+(System.currentTimeMillis()-time));
            // The bean is rebuilt and then redirected to the copy, so waveform loading and later
            // edits read the temp file rather than the source.
            mAudioBean = AudioBeanUtils.createAudioBean(mAudioBean);
            mAudioBean.filePath = path;
            mViewModel.getWaveformData(mContext, mAudioBean.filePath);
        }else{
            // App-private files are read in place without a copy.
            mViewModel.getWaveformData(mContext, mAudioBean.filePath);
        }
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_clip_new;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }
    /**
     * With the OK button, a user who cannot use the feature gets the purchase dialog and the
     * warning stays open; otherwise the export screen opens. Cancel closes the screen, and close
     * only dismisses the warning.
     */
    public void showExitDialog() {
        BackWarnDialog exitDialog = new BackWarnDialog(this);
        exitDialog.setOkClickListener(v -> {
            if(!AppApplication.getUserInfoManager().canUse() ){
                BuyVipDialog.showDialog(mContext);
                return;
            }

            ExportAudioActivity.start(mContext);
            exitDialog.dismiss();
        });
        exitDialog.setCancelClickListener(v -> {
            finish();
        });
        exitDialog.setCloseClickListener(v -> {
            exitDialog.dismiss();
        });
        exitDialog.show();

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
    public AudioClipNewViewModel getViewModel() {
        return mViewModel;
    }
    /**
     * Waveform volume data posted over RxBus is delivered on the main thread because it updates
     * the cut layout's views.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(CopyOnWriteArrayList<HAEAudioVolumeObject> voList) {
        mCutLayoutHelper.setWaveData(voList);
    }
    @Override
    public void onBackPressed() {
        // If the helper's step manager asks for the exit dialog, the warning is shown instead of
        // leaving; otherwise the view model is released and the screen closes.
        if(mCutLayoutHelper.mStepManager.showExitDialog()){
            showExitDialog();
        }else{
            mViewModel.release();
            finish();
        }
    }
    @Override
    public void finish() {
        // Releasing here covers every call to finish, including the dialog's cancel button and
        // doFinish.
        mViewModel.release();
        super.finish();
    }
    @Override
    protected void onDestroy() {
        // The temp copies are deleted so that they do not outlive the screen.
        AudioCatchUtils.cleanCatch(SDCardUtils.getAudioTempPath());
        mCutLayoutHelper.releaseView();
        mViewModel.release();
        super.onDestroy();
    }
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void doFinish(FinishCutEvent event) {
        // The isFinishing check keeps a FinishCutEvent that arrives while the screen is already
        // closing from finishing it a second time.
        if(event!=null && !this.isFinishing()){
            LogerUtils.d("======================================剪辑页面已关闭");
            mViewModel.release();
            finish();
        }
    }

}
