/*
 * Runs the recording screen. One record button starts, pauses and resumes the shared
 * RecorderHelper singleton and starts RecorderService, while the fragment registers as the
 * helper's state and data listener so amplitude samples feed the waveform and state changes
 * restyle the controls. Stop and delete both go through stopRecorder; the resulting STOP callback
 * either renames the current file to the name chosen in the save dialog and opens playback, or
 * deletes it when the delete flag was set first. Elapsed time arrives as RxBus events, and the
 * microphone permission is checked before any tap reaches the recorder.
 */
package com.tools.audioeditor.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.RecorderTime;
import com.tools.audioeditor.recorder.RecordDataListener;
import com.tools.audioeditor.recorder.RecordState;
import com.tools.audioeditor.recorder.RecordStateListener;
import com.tools.audioeditor.recorder.RecorderHelper;
import com.tools.audioeditor.service.RecorderService;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.viewmodel.HomeViewModel;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.IntArrayList;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.audioeditor.widget.WaveformView;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.bean.PermissionDialogBean;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.NeedPermissionDialog;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.DateUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends AbsLifecycleFragment<HomeViewModel> implements OnPermissionCallback, RecordStateListener, RecordDataListener, View.OnClickListener {

    /**
     * isStart and isPause track the recorder so the record button knows whether to pause, resume
     * or start; initRecord seeds them from the helper's state and stopRecorder clears them.
     */
    private boolean isStart = false;
    private boolean isPause = false;
    /**
     * Set by the delete dialog just before stopping, then read and cleared by saveRecorder when
     * STOP arrives, so one stop path serves both saving and deleting.
     */
    private boolean isDelete = false;

    TextView mTitleNmae;
    TextView mTime;
    TextView mTextState;
    ImageButton mStartRecord;
    ImageButton mDeleteBtn;
    ImageButton mStopBtn;
    WaveformView mWaveformView;

    /**
     * Target path from the save dialog; saveRecorder renames the current recording to it, and it
     * stays empty until that dialog's OK handler runs.
     */
    private String mSaveFilePaht = "";
    /**
     * Fixed label widths for the two time formats, measured once in initTimeWidth so the label
     * does not resize as digits change.
     */
    private int mSmallWidth = 0;
    private int mLargeWidth = 0;

    public static HomeFragment newInstance() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }

    @Override
    public void initView(View view) {
        loadManager.showSuccess();
        mTitleNmae = view.findViewById(R.id.titleName);
        mTime = view.findViewById(R.id.txt_progress);
        mTextState = view.findViewById(R.id.txt_state);
        mStartRecord = view.findViewById(R.id.btn_record);
        mWaveformView = view.findViewById(R.id.record);
        mDeleteBtn = view.findViewById(R.id.btn_record_delete);
        mStopBtn = view.findViewById(R.id.btn_record_stop);
        mStartRecord.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);
        mTitleNmae.setText(R.string.recording);
        // Views must be bound before initRecord, because it immediately replays the helper's
        // current state through onStateChange, which touches the buttons and labels.
        initAudioView();
        initRecord();
        initTimeWidth();
    }


    private void initTimeWidth() {
        String smallTime = "00:00.00";
        // Measured with the label's own paint so the width fits its font, plus ten pixels of
        // padding.
        mSmallWidth = (int) mTime.getPaint().measureText(smallTime) + 10;
        String larageTime = "00:00:00.00";
        mLargeWidth = (int) mTime.getPaint().measureText(larageTime) + 10;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Detaches from the singleton so it stops calling into this destroyed view; initView
        // registers again when a new view is created.
        RecorderHelper.getInstance().setRecordStateListener(null);
        RecorderHelper.getInstance().setRecordDataListener(null);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because getRegisterRxBus returns true; the save, delete and stop
     * paths also call it directly with 0 to reset the label.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(RecorderTime time) {
        if (time != null) {
            setTime(time.time);
        }
    }

    private void setTime(long time) {
        // mTime is still null before initView, so time events that arrive earlier are dropped.
        if (mTime != null) {
            String timeString = DateUtils.formartTime(time);
            // A formatted string of exactly 8 characters, such as 00:00.00, gets mSmallWidth; any
            // other length, such as the 11-character 00:00:00.00, gets mLargeWidth.
            mTime.setWidth(timeString.length() == 8 ? mSmallWidth : mLargeWidth);
            mTime.setText(timeString);
        }
    }

    private void initAudioView() {
        mWaveformView.showRecording();
    }


    private void initRecord() {
        RecorderHelper.getInstance().setRecordStateListener(this);
        RecorderHelper.getInstance().setRecordDataListener(this);
        // Replays the helper's state so the UI matches a recording already in progress. Only
        // RECORDING sets isStart and only PAUSE sets isPause; IDLE and STOP leave both false, so
        // the next tap calls start.
        onStateChange(RecorderHelper.getInstance().getState());
        isStart = RecorderHelper.getInstance().getState() == RecordState.RECORDING;
        isPause = RecorderHelper.getInstance().getState() == RecordState.PAUSE;
    }

    @Override
    protected void dataObserver() {

    }

    @Override
    protected boolean getRegisterRxBus() {
        return true;
    }

    @Override
    protected void getRemoteData() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }


    /**
     * Raw audio buffers are ignored; only amplitude is drawn.
     */
    @Override
    public void onData(byte[] data) {
    }

    @Override
    public void onAudioAmp(int maxAmp) {
        // Each peak amplitude the recorder reports appends one sample to the live waveform.
        mWaveformView.addRecordAmp(maxAmp);
    }

    @Override
    public void onStateChange(RecordState state) {
        // PAUSE is the only state that shows the delete and stop buttons, and RECORDING swaps the
        // icon to pause. STOP also calls saveRecorder, so saving or deleting follows the
        // recorder's own state change rather than the button tap.
        switch (state) {
            case PAUSE:
                LogerUtils.d("recorder_dev", "暂停中========================");
                mStartRecord.setImageResource(R.drawable.ic_record_main);
                mDeleteBtn.setVisibility(View.VISIBLE);
                mStopBtn.setVisibility(View.VISIBLE);
                mTextState.setVisibility(View.VISIBLE);
                mTextState.setText(R.string.pause);
                break;
            case IDLE:
                LogerUtils.d("recorder_dev", "空闲中========================");
                mStartRecord.setImageResource(R.drawable.ic_record_main);
                mDeleteBtn.setVisibility(View.INVISIBLE);
                mStopBtn.setVisibility(View.INVISIBLE);
                mTextState.setVisibility(View.INVISIBLE);
                mTextState.setText("");
                break;
            case RECORDING:
                LogerUtils.d("recorder_dev", "录音中========================");
                mStartRecord.setImageResource(R.drawable.ic_pause_circle_filled);
                mDeleteBtn.setVisibility(View.INVISIBLE);
                mStopBtn.setVisibility(View.INVISIBLE);
                mTextState.setVisibility(View.VISIBLE);
                mTextState.setText(R.string.audio_recording);
                break;
            case STOP:
                LogerUtils.d("recorder_dev", "录音结束========================");
                mStartRecord.setImageResource(R.drawable.ic_record_main);
                mDeleteBtn.setVisibility(View.INVISIBLE);
                mStopBtn.setVisibility(View.INVISIBLE);
                mTextState.setVisibility(View.INVISIBLE);
                mTextState.setText("");
                saveRecorder();
                break;
        }
    }

    private void saveRecorder() {
        // Save path: move the helper's current file to mSaveFilePaht, open it for playback, reset
        // the time and waveform, and post the list event. The else branch clears the flag before
        // deleting so the next stop saves normally.
        if (!isDelete) {
            //重命名
            FileUtils.rename(RecorderHelper.getInstance().getCurrentPath(), mSaveFilePaht);
            LogerUtils.d("录音文件已保存========================" + mSaveFilePaht);
            PlayMusicActivity.start(mContext, mSaveFilePaht, true);
            updateTime(new RecorderTime(0));
            // The get_audio_list event is posted 500 ms later, on both the save and the delete
            // path.
            HandlerUtils.postDelayed(() -> RxBus.getDefault().post("get_audio_list"), 500);
            resetWaveformView();
        } else {
            isDelete = false;
            deleteRecorder();
        }
    }

    private void resetWaveformView() {
        if (mWaveformView != null) {
            // Clearing and then installing a new empty IntArrayList means the next recording draws
            // from an empty buffer.
            mWaveformView.clearRecordingData();
            mWaveformView.setRecordingData(new IntArrayList());
        }
    }

    private void deleteRecorder() {
        // Removes the same current path that the save path would have renamed.
        com.tools.base.lib.utils.FileUtils.deleteFileForBackground(RecorderHelper.getInstance().getCurrentPath());
        updateTime(new RecorderTime(0));
        HandlerUtils.postDelayed(() -> RxBus.getDefault().post("get_audio_list"), 500);
        LogerUtils.d("录音文件已删除========================" + RecorderHelper.getInstance().getCurrentPath());
        resetWaveformView();
    }

    /**
     * The helper's STOP callback is what runs saveRecorder, so isDelete and mSaveFilePaht must be
     * set before this is called, as both dialogs do.
     */
    public void stopRecorder() {
        RecorderHelper.getInstance().stop();
        Intent intent = new Intent(mContext, RecorderService.class);
        mContext.stopService(intent);
        updateTime(new RecorderTime(0));
        isPause = false;
        isStart = false;
    }


    public void showInputDialog() {
        String oldName = RecorderHelper.getInstance().getCurrentFileName();
        // Strips the last four characters to prefill the input, so record1.wav becomes record1.
        oldName = oldName.substring(0, oldName.length() - 4);
        LogerUtils.d("文件名称=======================================" + oldName);
        View customView = ViewUtils.inflateView(mContext, R.layout.dialog_record_input);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String finalOldName = oldName;
        InputDialog.build((AppCompatActivity) mContext).setTitle(R.string.save_file).setInputText(oldName).setMessage(null).setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false).setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Each rejected input shows a toast and returns true, while only the accepted
                    // path returns false after stopping; in this dialog library a true return
                    // keeps the dialog open for another try.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(mContext, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)) {
                        ToastUtils.showShort(mContext, R.string.lllegal_file_name);
                        return true;
                    }
                    // The target is always a .wav file in the audio directory, so an input of memo
                    // becomes memo.wav there.
                    File saveFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + ".wav");
                    mSaveFilePaht = saveFile.getAbsolutePath();
                    // The unchanged default name passes even if such a file exists; any other name
                    // that already exists is rejected.
                    if (!TextUtils.equals(finalOldName, inputStr) && saveFile.exists()) {
                        ToastUtils.showShort(mContext, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    // Counts a use before stopping; the stop button only opens this dialog after
                    // canUse passed.
                    SettingUtils.addUseCount();
                    stopRecorder();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    @Override
    public void onError(String info) {
        LogerUtils.d("recorder_dev", "录音失败==================" + info);
        ToastUtils.showShort(mContext, R.string.record_fail);
    }

    public void showDeleteDialog() {
        MessageDialog.build((AppCompatActivity) getActivity()).setTitle(R.string.notice)
                .setMessage(R.string.delete_current_record).setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true).setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (dialog, v) -> {
                    // The flag is set before stopping so the STOP callback deletes the file
                    // instead of renaming it.
                    isDelete = true;
                    stopRecorder();
                    return false;
                })
                .setCancelButton(R.string.cancel).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                // Checked on every tap, including taps that only pause.
                if (!PermissionsUtils.hasPermission(mContext, "android.permission.RECORD_AUDIO")) {
                    requestRecorderPermission();
                    return;
                }
                startRecording();
                break;
            case R.id.btn_record_delete:
                // Delete acts only while paused, the one state where the button is visible; an
                // empty current path means there is nothing to delete.
                if (RecorderHelper.getInstance().getState() == RecordState.PAUSE) {
                    if (TextUtils.isEmpty(RecorderHelper.getInstance().getCurrentPath())) {
                        return;
                    }
                    showDeleteDialog();
                }
                break;
            case R.id.btn_record_stop:
                // Without canUse the purchase dialog opens and the recorder stays paused, since no
                // stop is issued.
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                showInputDialog();
                break;

        }
    }

    public void showNeedPermissionDialog() {
        // Lists the microphone and, on API 33 and above, notifications, then requests both with
        // this fragment as the callback; its onGranted starts recording only when all were
        // granted.
        NeedPermissionDialog mNeedPermissionDialog = new NeedPermissionDialog(mContext);
        mNeedPermissionDialog.setTitle(getString(R.string.recorder_permission_tip));
        List<PermissionDialogBean> permissionList = new ArrayList<>();
        permissionList.add(new PermissionDialogBean(R.drawable.icon_need_permission_recorder, getString(R.string.recorder_permission), getString(R.string.recorder_permission_need)));
        if (Build.VERSION.SDK_INT >= 33) {
            permissionList.add(new PermissionDialogBean(R.drawable.icon_need_permission_notice, getString(R.string.recorder_permission_not), getString(R.string.recorder_permission_need_not)));
        }
        mNeedPermissionDialog.setPermission(permissionList);
        mNeedPermissionDialog.setOkClickListener(view -> {
            mNeedPermissionDialog.dismiss();
            PermissionsUtils.requestPermission((AppCompatActivity) getActivity(), this, "android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS");
        });
        mNeedPermissionDialog.show();
    }

    public void requestRecorderPermission() {
        // Permanent denial is consulted only once an earlier request has been recorded; if it
        // reports permanent denial, the user is sent toward settings instead of the system prompt.
        if (PermissionsUtils.isRequestedRecorderPermission()) {
            if (PermissionsUtils.isPermanentDenied((Activity) mContext, "android.permission.RECORD_AUDIO")) {
                LogerUtils.d("recorder_dev", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                showNoRecorderPermissionDialog();
                return;
            }
            LogerUtils.d("recorder_dev", "没有永久拒绝授权============================可以弹出权限框");
        }
        // This anonymous callback handles the result, not the fragment's own: a grant starts
        // recording at once, and either outcome stores the requested flag and then asks for
        // notifications.
        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                startRecording();
                PermissionsUtils.setRequestedRecorderPermission(true);
                requestNotificationPermission();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("recorder_dev", "被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    LogerUtils.d("recorder_dev", "用户拒绝了权限============" + "但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setRequestedRecorderPermission(true);
                requestNotificationPermission();
            }
        }, "android.permission.RECORD_AUDIO");
    }

    // Notification permission is asked separately with its own request code, after the audio
    // request has returned. The result does not affect recording.
    private void requestNotificationPermission() {
        // Asks only on API 33 and above, and only while the permission is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 111111);
        }
    }

    private void showNoRecorderPermissionDialog() {
        // Explains the permanent denial; OK opens the RECORD_AUDIO permission settings, and cancel
        // just dismisses.
        UniversalDialog mNoOverlayPermissionDialog = new UniversalDialog(mContext);
        mNoOverlayPermissionDialog.setTitle(getString(R.string.common_permission_get_fail));
        mNoOverlayPermissionDialog.setMessage(getString(R.string.common_permission_manual_assign_fail_hint, getString(R.string.recorder_permission)));
        mNoOverlayPermissionDialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        mNoOverlayPermissionDialog.setOkClickListener(view -> {
            mNoOverlayPermissionDialog.dismiss();
            PermissionsUtils.startPermissionActivity(mContext, "android.permission.RECORD_AUDIO");
        });
        mNoOverlayPermissionDialog.setCancelClickListener(view -> mNoOverlayPermissionDialog.dismiss());
        mNoOverlayPermissionDialog.show();
    }

    /**
     * Free space is checked first, and the service is started on every tap, including taps that
     * pause. A fresh tap starts and sets isStart; the next pauses and sets isPause; the one after
     * resumes because isPause is still true.
     */
    private void startRecording() {
        try {
            if (com.tools.base.lib.utils.FileUtils.hasAvailableSpace()) {
                Intent intent = new Intent(mContext, RecorderService.class);
                mContext.startService(intent);
                if (isStart) {
                    RecorderHelper.getInstance().pause();
                    isPause = true;
                    isStart = false;
                } else {
                    if (isPause) {
                        RecorderHelper.getInstance().resume();
                    } else {
                        RecorderHelper.getInstance().start();
                    }
                    isStart = true;
                }
            } else {
                ToastUtils.showLong(mContext, R.string.have_not_enough_space);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Recording starts only when every requested permission was granted.
        if (all) {
            startRecording();
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Any denial, temporary or permanent, shows the same toast.
        ToastUtils.showShort(mContext, R.string.no_record_permission);
    }
}
