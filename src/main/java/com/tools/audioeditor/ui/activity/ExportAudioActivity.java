/*
 * Lets the user choose an output format, sample rate and file name, then saves the current
 * HuaweiAudioEditor project into the app's audio folder. Radio-group listeners keep mAudioFormat
 * (the file extension) in step with mAudioFormatId (the encode format handed to HAEAudioProperty),
 * and also set mSampleRate. Pressing save calls saveAudio, which shows a progress dialog and runs
 * exportAudio on an io thread; exportAudio validates the name, registers an ExportAudioCallback
 * and starts the export. The callback moves to the UI thread to update progress, or, when
 * finished, opens the file in PlayMusicActivity, posts refresh events and closes this screen and
 * AudioClipActivity.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioProperty;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FinishCutEvent;
import com.tools.audioeditor.ui.viewmodel.ExportViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.app.ViewManager;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExportAudioActivity extends AbsLifecycleActivity<ExportViewModel> implements View.OnClickListener {

    SeekBar mSeekBar;
    TextView mSaveBtn;
    EditText mAudioNameEditor;
    RadioGroup mFormatGroup;
    RadioGroup mRateGroup;

    RadioButton mFormatMp3;
    RadioButton mFormatWav;
    RadioButton mFormatFlac;

    RadioButton mRate44100;
    RadioButton mRate48000;

    private TextView mProgress;
    private ProgressBar mCutProgressBar;
    /**
     * These defaults equal what the mp3 and 44100 branches of the listeners assign, so saving
     * without touching the groups uses those settings. Format name and id have to change together.
     */
    private String mAudioFormat = "mp3";
    private int mAudioFormatId = 86017;
    private int mSampleRate  = 44100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExportAudioActivity.class));
    }

    @Override
    public void initView() {
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mSaveBtn = (TextView) findViewById(R.id.savebtn);
        mAudioNameEditor = (EditText) findViewById(R.id.editor);
        mFormatGroup = (RadioGroup) findViewById(R.id.format_group);
        mRateGroup = (RadioGroup) findViewById(R.id.rate_group);
        mFormatMp3 = (RadioButton) findViewById(R.id.format_mp3);
        mFormatWav = (RadioButton) findViewById(R.id.format_wav);
        mFormatFlac = (RadioButton) findViewById(R.id.format_flac);
        mRate44100 = (RadioButton) findViewById(R.id.rate_44100);
        mRate48000 = (RadioButton) findViewById(R.id.rate_48000);
        findViewById(R.id.back).setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        ImmersionBar.with(this).fitsSystemWindows(true, R.color.color_0f1426).statusBarDarkFont(false).init();
        loadManager.showSuccess();
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 10, mSaveBtn);
        mSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);

        // A checked id matching none of the three branches leaves the previous format name and id
        // in place.
        mFormatGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.format_mp3) {
                mAudioFormat = "mp3";
                mAudioFormatId = 86017;
            } else if (checkedId == R.id.format_wav) {
                mAudioFormat = "wav";
                mAudioFormatId = 65536;
            }  else if (checkedId == R.id.format_flac) {
                mAudioFormat = "flac";
                mAudioFormatId = 86028;
            }
        });

        mRateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rate_44100) {
                mSampleRate = 44100;
            } else if (checkedId == R.id.rate_48000) {
                mSampleRate = 48000;
            }
        });

        // The suggested name contains a date string built from the current time; if a file with
        // that name already exists, the export is refused when saving.
        String audioName = getString(R.string.audio_clip_, ConvertMp3Utils.getStrDate(System.currentTimeMillis()));
        mAudioNameEditor.setText(audioName);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_export;
    }

    /**
     * Assigned by showProgressDialog, which onSubscribe runs before the io work starts, so onNext,
     * onError and the export callbacks find it already set.
     */
    private MessageDialog mProgressDialog;

    /**
     * The progress text and bar are kept in fields so onCompileProgress can update them. The
     * params -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
     */
    public void showProgressDialog() {
        View  view = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = view.findViewById(R.id.progress);
        mCutProgressBar = view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(-1, -2));
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.saveing)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                });
        mProgressDialog.show();
    }

    private void saveAudio() {
        // exportAudio runs on the io scheduler and emits true once the export has started, false
        // when the name is rejected. Success or failure of the export itself arrives through
        // ExportAudioCallback, not through this value.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // An exception thrown inside exportAudio reaches onError, which closes the dialog and
            // shows the failure toast.
            emitter.onNext(exportAudio());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean started) {
                        LogerUtils.d("onNext================================");
                        // False means no export was started and no callback will come, so the
                        // dialog has to be closed here.
                        if (!started) {
                            mProgressDialog.doDismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.doDismiss();
                        e.printStackTrace();
                        LogerUtils.d("保存失败=================onError===============" + e.getStackTrace());
                        ToastUtils.showLong(mContext, R.string.save_fail);
                    }

                    @Override
                    public void onComplete() {
                        LogerUtils.d("onComplete================================");
                    }
                });
    }

    private boolean exportAudio() {
        String name = mAudioNameEditor.getText().toString();
        // An empty name, an illegal name or an existing file each return before any callback is
        // set or any export begins. This runs on the io thread, so their toasts go to the main
        // thread.
        if (TextUtils.isEmpty(name)) {
            runOnUiThread(() -> ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0));
            return false;
        }

        if (!FileUtils.correctNameWithoutSuff(name)) {
            runOnUiThread(() -> ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0));
            return false;
        }

        // Example: the name "clip" with format "mp3" gives <audio folder>/clip.mp3. The existence
        // check blocks overwriting an earlier export.
        File file = new File(SDCardUtils.getAduioPath() + "/" + name + "." + mAudioFormat);
        if (file.exists()) {
            runOnUiThread(() -> ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0));
            return false;
        }
        // Set the audio file save callback.
        HuaweiAudioEditor.ExportAudioCallback exportCallback = new HuaweiAudioEditor.ExportAudioCallback() {
            @Override
            public void onCompileProgress(long timeStamp, long totalTime) {
                runOnUiThread(() -> {
                    if (mProgress != null && totalTime > 0) {
                        // Multiplying before dividing keeps integer precision: timeStamp 1500 and
                        // totalTime 6000 give 1500*100/6000 = 25%. The totalTime > 0 check
                        // prevents division by zero, and the bar takes the raw values cast to int.
                        mProgress.setText((timeStamp * 100 / totalTime) + "%");
                        mCutProgressBar.setMax((int) totalTime);
                        mCutProgressBar.setProgress((int) timeStamp);
                    }
                });
            }

            @Override
            public void onCompileFinished() {
                runOnUiThread(() -> {
                    mProgressDialog.doDismiss();
                    // Builds an AudioBean from the exported file, and the player opens that bean's
                    // filePath.
                    AudioBean mp3AudioFile = AudioBeanUtils.createAudioBean(file);
                    List<AudioBean> mAudioList = new ArrayList<>();
                    mAudioList.add(mp3AudioFile);
                    PlayMusicActivity.start(mContext, mp3AudioFile.filePath, true);
                    // Sends the plain string event "get_audio_list" so list screens subscribed on
                    // RxBus reload.
                    RxBus.getDefault().post("get_audio_list");
                    LogerUtils.d("保存成功=========================================================" + file.getAbsolutePath());
                    // The use count goes up only on a finished export, not on failure.
                    SettingUtils.addUseCount();
                    saveSuccess();
                });
            }

            @Override
            public void onCompileFailed(int errorCode, String errorMsg) {
                runOnUiThread(() -> {
                    LogerUtils.d("保存失败===================errCode=============" + errorCode + ", errorMsg=====" + errorMsg);
                    mProgressDialog.doDismiss();
                    ToastUtils.showLong(mContext, R.string.save_fail);
                });
            }
        };
        // The callback is registered on the shared editor instance before exportAudio is called,
        // so progress reports from the start reach it.
        HuaweiAudioEditor.getInstance().setExportAudioCallback(exportCallback);
        HAEAudioProperty property = new HAEAudioProperty();
        property.setEncodeFormat(mAudioFormatId);
        property.setSampleRate(mSampleRate);
        // Output is always written as two channels, whatever format or rate is chosen.
        property.setChannels(2);
        HuaweiAudioEditor.getInstance().exportAudio(property, file.getAbsolutePath());
        return true;
    }


    /**
     * Closes this screen and AudioClipActivity via ViewManager, and posts FinishCutEvent so other
     * subscribers learn the cut workflow has ended.
     */
    private void saveSuccess() {
        ToastUtils.showLong(mContext, "已保存");
        finish();
        ViewManager.getInstance().finishActivity(AudioClipActivity.class);
        RxBus.getDefault().post(new FinishCutEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.savebtn:
                LogerUtils.d("mAudioFormat===================="+mAudioFormat + ", mSampleRate========="+mSampleRate);
                saveAudio();
                break;
            default:
                break;
        }
    }
}
