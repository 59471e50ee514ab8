/*
 * Screen that splits one audio file, passed in through the start intent, into accompaniment and
 * vocal tracks with the audio editor SDK's local separation, then lets the user play the results
 * and save them. A button tap checks VIP status, storage permission, file length and an access
 * token, in that order, before starting the task. SDK callbacks post each result track to the list
 * on the main thread, and once separation finishes the same button saves every track. Playback
 * goes through the view model, and position updates come back as RxBus PlayTime events. The temp
 * folder that holds the tracks is emptied both when the screen opens and when it is destroyed.
 */
package com.tools.audioeditor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.HAELocalAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.convert.HuaWeiToken;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.ui.adapter.AudioSeparationBackgroundAdapter;
import com.tools.audioeditor.ui.viewmodel.AudioBackgroundViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.bean.HuaWeiTokenBean;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements three listener interfaces so the activity itself handles view clicks, playback
 * completion and taps on list items.
 */
public class AudioBackgroundActivity extends AbsLifecycleActivity<AudioBackgroundViewModel> implements View.OnClickListener, MediaPlayer.OnCompletionListener, BaseQuickAdapter.OnItemClickListener {

    ImageView mBack, mPlayBtn;
    TextView mSaveBtn, mTitleName, mFileName, mPlayCurrTime, mPlayTotalTime;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    private AudioSeparationBackgroundAdapter mBgAdapter;
    /**
     * False until a separation finishes with at least one result. After that, the main button
     * saves instead of separating, and leaving the screen asks for confirmation first.
     */
    private boolean isSeparation = false;
    /**
     * Set only when a token fetch succeeds with a non-null bean, so a click can skip fetching
     * again.
     */
    private boolean isSetAccessToken = false;
    private AudioBean mAudioBean;
    /**
     * Duration in milliseconds. It is the progress bar maximum and the basis of the length check
     * in onClick.
     */
    private long mAudioTotalTime;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_background;
    }


    @Override
    protected boolean registerRxBus() {
        // Opts in to the base class's RxBus handling, which the @RxSubscribe method updateTime
        // relies on.
        return true;
    }


    /**
     * No bundle is attached here, so initView finds no AudioBean, shows a toast and finishes.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioBackgroundActivity.class);
    }

    /**
     * The bean goes under key "audioBean" inside the extra named "bundle"; initView reads both
     * keys back, so they must match.
     */
    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioBackgroundActivity.class, bundle, "bundle");
    }


    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mFileName = findViewById(R.id.filename);
        mPlayBtn = findViewById(R.id.play);
        mPlayCurrTime = findViewById(R.id.currTime);
        mPlayTotalTime = findViewById(R.id.totalTime);
        mSaveBtn = findViewById(R.id.separation);
        mRecyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.progressBar);

        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);

        // Clears leftover temp files before any new output lands there, then fetches a token in
        // the background with isNext false so a later click may not have to wait.
        String tempPath = SDCardUtils.getAudioTempPath();
        cleanCatch(tempPath);
        setToken(false);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        // A missing bean ends the screen before any view below depends on it.
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_background);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // The total in milliseconds sets the progress maximum, while setDuration takes whole
        // seconds; for example, 185000 ms becomes 185.
        mAudioTotalTime = ConvertMp3Utils.getAudioDuratioRorMediaPlayer(mAudioBean.filePath);
        mProgressBar.setMax((int) mAudioTotalTime);
        setDuration((int) (mAudioTotalTime / 1000));
        setSaveBtn();
        // Starts with no data; addRecyclerData fills it as the SDK reports each track.
        mBgAdapter = new AudioSeparationBackgroundAdapter(this, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mBgAdapter);
        mBgAdapter.setOnItemClickListener(this);
    }

    /**
     * Builds an AudioBean from the track the SDK wrote and tags it with the instrument name. The
     * item is skipped if no bean could be created. It is called from SDK callbacks through
     * HandlerUtils.post, so the adapter is touched only on the main thread.
     */
    public void addRecyclerData(SeparationBean separationBean) {
        if (separationBean == null) {
            return;
        }
        File file = new File(separationBean.getOutAudioPath());
        AudioBean audioBean = AudioBeanUtils.createAudioBean(file);
        if (audioBean != null) {
            audioBean.separationType = separationBean.getInstrument();
            mBgAdapter.addData(audioBean);
            mBgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the button again and picks its label from isSeparation.
     */
    private void setSaveBtn() {
        if (mSaveBtn != null) {
            mSaveBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setText(getString(isSeparation ? R.string.save_all : R.string.audio_background));
        }
    }

    /**
     * Hides the button so a second task cannot start while the wait dialog is up. It requests the
     * "accomp" and "vocals" stems, which go to the temp folder under a fixed prefix plus the
     * source file name.
     */
    private void separationAudioForLocal() {
        LogerUtils.d("提取伴奏=================================");
        WaitDialog.show(this, R.string.audio_background_wait_message);
        mSaveBtn.setVisibility(View.GONE);
        HAELocalAudioSeparationFile instance = HAELocalAudioSeparationFile.getInstance();
        final List<String> instruments = new ArrayList<>();
        instruments.add("accomp");
        instruments.add("vocals");
        instance.setInstruments(instruments);
        String tempPath = SDCardUtils.getAudioTempPath();
        String outpath = "伴奏_" + FileUtils.getFileNameByFileName(mAudioBean.fileName);
        // Callbacks may arrive off the main thread, so every UI change is posted. onResult fires
        // per track, and onFinish fires once with the full list.
        instance.startSeparationTask(mAudioBean.filePath, tempPath, outpath, new AudioSeparationCallBack() {
            @Override
            public void onResult(SeparationBean result) {
                LogerUtils.d("提取伴奏===================="+ result.getOutAudioPath());
                HandlerUtils.post(() -> addRecyclerData(result));
            }
            @Override
            public void onFinish(List<SeparationBean> result) {
                // A null or empty result restores the button without setting isSeparation, so the
                // user can try again.
                if(result == null || result.isEmpty()) {
                    HandlerUtils.post(() -> {
                        WaitDialog.dismiss();
                        mSaveBtn.setVisibility(View.VISIBLE);
                    });
                    return;
                }
                LogerUtils.d("==============================提取伴奏结束");
                // The flag is flipped before setSaveBtn so the label becomes "save all".
                HandlerUtils.post(() -> {
                    isSeparation = true;
                    setSaveBtn();
                    ToastUtils.showLong(mContext, "伴奏提取完成");
                    WaitDialog.dismiss();
                });
             }

            @Override
            public void onFail(int errorCode) {
                LogerUtils.d("提取伴奏失败=============================="+ errorCode);
                HandlerUtils.post(() -> {
                    WaitDialog.dismiss();
                    mSaveBtn.setVisibility(View.VISIBLE);
                    ToastUtils.showLong(mContext, "提取失败：error code "+ errorCode);
                });
            }

            @Override
            public void onCancel() {
                LogerUtils.d("==============================已取消伴奏提取");
                HandlerUtils.post(() -> {
                    WaitDialog.dismiss();
                    mSaveBtn.setVisibility(View.VISIBLE);
                    ToastUtils.showLong(mContext, "已取消提取伴奏");
                });
            }

        });
    }

    /**
     * Prefills the dialog with the source name without its suffix. The copy keeps the source
     * suffix and goes into the audio directory, and an existing name is rejected rather than
     * overwritten.
     */
    public void showSaveDialog(String audioPath) {
        String fileName = FileUtils.getFileNameWithoutSuffix(audioPath);
        View view = ViewUtils.inflateView(this, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this)
                .setInputText(fileName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, ((baseDialog, v, inputStr) -> {
                    // Returning true keeps the dialog open so the name can be corrected; the final
                    // return false lets it close.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }
                    // For example, a source at ".../x.mp3" with input "song" gives "<audio
                    // dir>/song.mp3".
                    String saveFileName = SDCardUtils.getAduioPath() + "/" + inputStr + FileUtils.getFileSuffix(audioPath);
                    File file = new File(saveFileName);
                    if (file.exists()) {
                        ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    LogerUtils.d("保存文件名为==============================" + file.getAbsolutePath());
                    // The copy runs on a worker thread, and the bean is created only after it so
                    // it describes the new file. The player is then opened, the use count goes up,
                    // "get_audio_list" is posted and this screen closes.
                    ThreadUtils.startThread(() -> {
                        FileUtils.copyFileTo(audioPath,file.getAbsolutePath());
                        AudioBean audioBean = AudioBeanUtils.createAudioBean(file);
                        List<AudioBean> audioBeans = new ArrayList<>();
                        audioBeans.add(audioBean);
                        PlayMusicActivity.start(mContext, audioBean.filePath, true);
                        SettingUtils.addUseCount();
                        RxBus.getDefault().post("get_audio_list");
                        finish();
                    });
                    return false;
                }))
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Copies every list item into the audio directory under its own file name and opens the player
     * on the first copy. An empty list returns without a message, while a null adapter shows one.
     */
    public void saveAll() {
        if (mBgAdapter == null) {
            ToastUtils.showLong(mContext, R.string.have_no_save_audio);
            return;
        }
        List<AudioBean> list = mBgAdapter.getData();
        if (list == null || list.isEmpty()) {
            return;
        }
        String outputPath = SDCardUtils.getAduioPath();
        ThreadUtils.startThread(()->{
            List<AudioBean> audioBeans = new ArrayList<>();
            for (AudioBean audioBean : list) {
                String tpath = outputPath + "/" + audioBean.fileName;
                FileUtils.copyFileTo(audioBean.filePath, tpath);
                File file = new File(tpath);
                AudioBean audio = AudioBeanUtils.createAudioBean(file);
                audioBeans.add(audio);
            }
            PlayMusicActivity.start(mContext, audioBeans.get(0).filePath, true);
            SettingUtils.addUseCount();
            RxBus.getDefault().post("get_audio_list");

            // Toasts need the main thread, but the copy loop runs on a worker, so the toast is
            // posted.
            HandlerUtils.post(()->{
                ToastUtils.showLong(mContext, R.string.save_all_audio_list);
            });

            finish();
        });
    }

    /**
     * On a non-null token, installs it in HAEApplication and marks it set. If a click is waiting
     * (isNext), separation starts at once. On failure, only the waiting path dismisses the dialog
     * and reports the error; the startup fetch fails silently and leaves the flag false, so the
     * next click retries.
     */
    private void setToken(boolean isNext) {
        HuaWeiToken.getHuaWeiToken(3, false, new HuaWeiToken.TokenListener() {
            @Override
            public void success(HuaWeiTokenBean tokenBean) {
                if (tokenBean != null) {
                    HAEApplication.getInstance().setAccessToken(tokenBean.access_token);
                    isSetAccessToken = true;
                    if (isNext) {
                        separationAudioForLocal();
                    }
                }
            }

            @Override
            public void fail() {
                if (isNext) {
                    WaitDialog.dismiss();
                    ToastUtils.showLong(mContext, "提取失败：no token");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Separated tracks exist only in the temp folder that onDestroy empties, so
                // leaving after separation asks first.
                if (isSeparation) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.play:
                play();
                break;
            case R.id.separation:
                // The same button has two roles: save all after separation, separate before it.
                if (isSeparation) {
                    saveAll();
                } else {
                    // Checks run in order, and each failure returns with its own message: VIP
                    // status, storage permission, length, then token.
                    if (!AppApplication.getUserInfoManager().canUse()) {
                        BuyVipDialog.showDialog(mContext);
                        return;
                    }
                    if (!PermissionsUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        DialogUtils.showNoPermissionDialog(mContext);
                        return;
                    }
                    // Seconds are truncated, so 2999 ms gives 2 and is rejected, while 3000 gives
                    // 3 and passes; 600000 ms gives 600 and is rejected. The accepted range is 3
                    // to 599 seconds.
                    int timeSecond = (int) (mAudioTotalTime / 1000);
                    if (timeSecond <= 2) {
                        ToastUtils.showLong(this, R.string.file_too_short, 2, 0, 0);
                        return;
                    }

                    if (timeSecond >= 10 * 60) {
                        ToastUtils.showLong(this, R.string.file_too_long, 2, 0, 0);
                        return;
                    }
                    // The wait dialog shown here covers the token request, and setToken(true)
                    // continues into separation on success.
                    if (!isSetAccessToken) {
                        WaitDialog.show(this, R.string.audio_background_wait_message);
                        setToken(true);
                        return;
                    }
                    separationAudioForLocal();
                }
                break;
        }
    }

    /**
     * A three-way toggle driven by the view model. Playing pauses, and running but not playing
     * resumes. Anything else starts the original file from the beginning. The icon follows
     * isPlaying after each call.
     */
    public void play() {
        if (mViewModel.isPlaying()) {//播放中
            mViewModel.pause();
            setPlayState(mViewModel.isPlaying());
        } else if (mViewModel.isRunning()) {//暂停中
            mViewModel.resume();
            setPlayState(mViewModel.isPlaying());
        } else {//没有播放
            playMusic();
        }
    }

    /**
     * The button labelled "cancel" returns false, which closes the dialog and keeps the screen.
     * The button labelled "exit" finishes the activity.
     */
    public void showExitDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.not_save_bg)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.cancel, ((dialog, v) -> false))
                .setButtonOrientation(0)
                .setCancelButton(R.string.exit_bg)
                .setOnCancelButtonClickListener(((baseDialog, v) -> {
                    finish();
                    return false;
                }))
                .show();
    }

    public void playMusic() {
        // Passing this as the completion listener lets onCompletion reset the icon and progress.
        boolean play = mViewModel.playMusic(mAudioBean.filePath, this);
        setPlayState(play);
    }

    public void setPlayState(boolean isPlay) {
        if (isPlay) {
            mPlayBtn.setImageResource(R.drawable.icon_pause_big);
        } else {
            mPlayBtn.setImageResource(R.drawable.icon_play_app);
        }
    }

    private void setDuration(int duration) {
        String time = TimeUtils.formatTime(duration);
        mPlayTotalTime.setText(time);
    }


    /**
     * Stops playback on every finish, including the finishes in the save paths.
     */
    @Override
    public void finish() {
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        // With results present, back goes to the confirm dialog instead of leaving.
        if (isSeparation) {
            showExitDialog();
        } else {
            super.onBackPressed();
            release();
        }
    }

    private void release() {
        if (mViewModel != null) {
            mViewModel.stopPlay();
        }
    }


    /**
     * Stops playback and deletes the temp folder, unsaved tracks included, so saving must copy
     * them out before this runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        String tempPath = SDCardUtils.getAudioTempPath();
        cleanCatch(tempPath);
    }

    public void cleanCatch(String path) {
        FileUtils.deleteAllFile(path);
    }


    /**
     * Runs on the main thread. currentTime is used directly as progress, on the same scale as the
     * maximum set in initView.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(PlayTime time) {
        if (time != null) {
            mPlayCurrTime.setText(TimeUtils.formatTimeRorLong((int) time.currentTime));
            mProgressBar.setProgress((int) time.currentTime);
        }
    }


    /**
     * Resets the icon and bar so the next play() tap starts again.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        setPlayState(false);
        mProgressBar.setProgress(0);
    }

    /**
     * Stops whatever is playing, whether the original or another track, then plays the tapped one;
     * later play() taps pause or resume that track.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        mViewModel.stopPlay();
        boolean play = mViewModel.playMusic(audioBean.filePath, this);
        setPlayState(play);
    }
}
