/*
 * Cuts segments out of an audio file and saves the result under a new name. initView clears both
 * cache folders, reads the AudioBean and either rejects FLAC files with an offer to convert them
 * or loads the waveform: the view model decodes a SoundFile, which comes back through RxBus and is
 * handed to the AudioCutLayout. Each cut goes through interceptMultAudio; its
 * AudioCutCompleteEvent swaps in the new file, marks the work unsaved and reloads the layout.
 * Leaving with unsaved work opens a save, discard or cancel dialog, and saving ends with the
 * played-back result and a list refresh.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.AudioSegmentBean;
import com.tools.audioeditor.cut.AudioCutLayout;
import com.tools.audioeditor.Ringdroid.soundfile.SoundFile;
import com.tools.audioeditor.event.AudioCutCompleteEvent;
import com.tools.audioeditor.event.CutAudioEvent;
import com.tools.audioeditor.ui.data.AudioListRepository;
import com.tools.audioeditor.ui.viewmodel.AudioCutViewModel;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 音频剪切页面
 */
public class AudioCutActivity extends AbsLifecycleActivity<AudioCutViewModel> implements View.OnClickListener {

    public static final String KEY_INTENT_FILE_PATH = "file_path";
    public static final String KEY_INTENT_BUNDLE = "key_bundle";
    /**
     * Starts as the file that was passed in, and is replaced by each cut's output file, so later
     * cuts and the save act on the latest result.
     */
    private AudioBean mAudioBean;
    private long mAudioTotalTime;
    /**
     * Becomes true after the first completed cut; back navigation then asks before discarding.
     */
    public boolean isNeedSave = false;

    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_INTENT_FILE_PATH, audioBean);
        IntentUtils.startActivity(context, AudioCutActivity.class, bundle, KEY_INTENT_BUNDLE);
    }

    ImageView mBack;
    TextView mTitleName,mFileName;
    AudioCutLayout mAudioCutLayout;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_cut;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mTitleName = (TextView) findViewById(R.id.titleName);
        mFileName = (TextView) findViewById(R.id.filename);
        mAudioCutLayout = (AudioCutLayout) findViewById(R.id.audiocutlayout);
        mBack.setOnClickListener(this);

        //清理上一次的缓存数据
        mViewModel.cleanCatch(SDCardUtils.getAudioCatchPath());
        mViewModel.cleanCatch(SDCardUtils.getAudioTempPath());

        Bundle bundle = getIntent().getBundleExtra(KEY_INTENT_BUNDLE);
        if (bundle != null) mAudioBean = (AudioBean) bundle.getSerializable(KEY_INTENT_FILE_PATH);

        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        // Any name ending in "flac", in any letter case, is refused here, and the waveform is
        // never loaded.
        if (mAudioBean.fileName.toLowerCase().endsWith("flac")) {
            showChangeDialog();
            return;
        }

        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_cut);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        loadAudioData();

    }

    public void showChangeDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_support_flac)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.change, (baseDialog, v) -> {
                    AudioConvertActivity.start(mContext, mAudioBean);
                    finish();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .setOnCancelButtonClickListener((dialog, v) -> {
                    finish();
                    return false;
                }).show();
    }

    private void loadAudioData() {
        //获取总时长 ms
        mAudioTotalTime = ConvertMp3Utils.getAudioDurationRorMs(mAudioBean.filePath);
        LogerUtils.d("mAudioTotalTime============================" + mAudioTotalTime);
        mAudioCutLayout.setTotalTime(mAudioTotalTime / 1000);
        mAudioCutLayout.setTotalTimeText(mAudioBean.duration);
        mAudioCutLayout.setFilePaht(mAudioBean.filePath);
        mAudioCutLayout.initAudioTimeLayout(this);
        // Decoding runs in the view model; the waveform is set only when soundFileResult receives
        // the SoundFile.
        getSoundFile(mAudioBean.filePath);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void deleteFinish(AudioCutCompleteEvent audioCompleteEvent) {
        if (audioCompleteEvent != null) {
            isNeedSave = true;
            LogerUtils.d("删除成功新文件名============================" + audioCompleteEvent.path);
            WaitDialog.dismiss();
            mAudioBean = AudioListRepository.createAudioBean(new File(audioCompleteEvent.path), mContext);
            // Old selection positions belong to the previous file's length, so they are cleared
            // before the layout is reloaded.
            mAudioCutLayout.cleanPosition();
            loadAudioData();
        }
    }

    public void getSoundFile(String inputFile) {
        mViewModel.loadSoundFile(this, inputFile);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void soundFileResult(SoundFile soundFile) {
        // A null SoundFile leaves the layout without a waveform.
        if (soundFile != null) mAudioCutLayout.setSoundFile(this, soundFile);
    }

    public void interceptMultAudio(List<AudioSegmentBean> intercept) {
        WaitDialog.show(this, R.string.deleteing);
        // The cast applies to mAudioTotalTime before the division, so the length is passed in
        // whole seconds, e.g. 125,400 ms gives 125.
        mViewModel.interceptMultAudio(mAudioBean.filePath, intercept, (int) mAudioTotalTime / 1000);

    }

    public void showSaveDialog(String inputName, OnInputDialogButtonClickListener onInputDialogButtonClickListener) {
        View customView = ViewUtils.inflateView(this, R.layout.dialog_separate);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this)
                .setInputText(inputName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.ok, onInputDialogButtonClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Returns true for an empty name, a name that correctName flags, or a name already present in
     * the audio folder, so the input dialog stays open for another try.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        } else if (FileUtils.correctName(fileName)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
            return true;
        }
        // The typed name is used as given, so any extension must be part of it; the default name
        // supplies one.
        File file = new File(SDCardUtils.getAduioPath() + "/" + fileName);
        if (file.exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        } else {
            WaitDialog.show(this, R.string.saveing);
            // Saving copies the current working file, which is the latest cut result, to the
            // chosen path.
            mViewModel.saveFile(mAudioBean.filePath, file.getAbsolutePath());
            // Progress arrives as CutAudioEvent on "cut_audio_progress", observed against this
            // activity's lifecycle; only the finishing event acts.
            registerSubscriber("cut_audio_progress", CutAudioEvent.class).observe(this, cutAudioEvent -> {
                if (cutAudioEvent != null) {
                    if (cutAudioEvent.isFinish) {
                        WaitDialog.dismiss();
                        PlayMusicActivity.start(mContext, cutAudioEvent.fielPath, true);
                        // Posts "get_audio_list" so subscribers reload the audio list with the new
                        // file.
                        RxBus.getDefault().post("get_audio_list");
                        LogerUtils.d("保存成功=========================================================" + file.getAbsolutePath());
                        finish();
                    }
                }
            });
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isNeedSave)
                    showExitDialog();
                else finish();
                break;

        }
    }

    public void showExitDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.yes_save, (baseDialog, v) -> {
                    // Offers a time-based default name that keeps the working file's format.
                    showSaveDialog(getOuntFileName(), this::OnInputDialogButtonClickListener);
                    return false;
                })
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setCancelButton(R.string.no_save)
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    finish();
                    return false;
                })
                .setOtherButton(R.string.cancel)
                .show();
    }

    //生成根据当前时间的文件名称
    public String getOuntFileName() {
        // Builds "AC_" plus the formatted current time plus the bean's extension, e.g. an "mp3"
        // file gives "AC_<time>.mp3".
        return "AC_"+ConvertMp3Utils.getStrDate(System.currentTimeMillis()) + "." + mAudioBean.format;
    }

    //输出路径
    public String getOutFilePath() {
        return SDCardUtils.getAduioPath() + File.separator+getOuntFileName();
    }

    @Override
    public void onBackPressed() {
        // The system back button follows the same rule as the on-screen back arrow.
        if (isNeedSave)
            showExitDialog();
        else finish();
    }

    @Override
    protected void onDestroy() {
        // The layout is null-checked because finish can run in initView before it has any work to
        // release.
        if (mAudioCutLayout != null) {
            mAudioCutLayout.releaseView();
        }
        super.onDestroy();
        //清理缓存数据
        mViewModel.cleanCatch(SDCardUtils.getAudioCatchPath());
        mViewModel.cleanCatch(SDCardUtils.getAudioTempPath());
    }
}
