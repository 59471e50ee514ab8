/*
 * Drives the recording screen around the shared RecorderHelper singleton. A tap on the record
 * button starts RecorderService, then starts, pauses or resumes recording. RecorderHelper calls
 * back onStateChange and onAudioAmp to update the buttons, status text and waveform, and elapsed
 * time arrives as RecorderTime events over RxBus. A RecordTeleprompterEvent or the tip button
 * switches between the normal and teleprompter layouts; teleprompter mode keeps the screen on. The
 * save and delete dialogs both end in stopRecorder, and when the helper reports STOP, saveRecorder
 * renames or deletes the file depending on isDelete. The isStart and isPause flags mirror the
 * helper's state and must stay in step with it.
 */
package com.tools.audioeditor.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.tools.audioeditor.event.RecordTeleprompterEvent;
import com.tools.audioeditor.event.RecorderTime;
import com.tools.audioeditor.recorder.RecordDataListener;
import com.tools.audioeditor.recorder.RecordState;
import com.tools.audioeditor.recorder.RecordStateListener;
import com.tools.audioeditor.recorder.RecorderHelper;
import com.tools.audioeditor.service.RecorderService;
import com.tools.audioeditor.teleprompter.RecorderTeleprompter;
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
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ShapeUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecorderFragment extends AbsLifecycleFragment<HomeViewModel> implements OnPermissionCallback, RecordStateListener, RecordDataListener,View.OnClickListener {


    /**
     * True while audio is being captured; startRecording reads it together with isPause to decide
     * whether the next tap pauses, resumes or starts.
     */
    private boolean isStart = false;
    private boolean isPause = false;
    /**
     * Set by the delete dialog just before stopRecorder, so the STOP handling deletes the file
     * instead of saving it; saveRecorder clears it again.
     */
    private boolean isDelete = false;
    /**
     * Absolute target path picked in the save dialog; saveRecorder renames the finished recording
     * to this path.
     */
    private String mSaveFilePaht = "";
    TextView mTitleNmae;
    TextView mTime;
    TextView mTextState;
    WaveformView mWaveformView;
    ImageButton mStartRecord;
    ImageButton mDeleteBtn;
    ImageButton mStopBtn;
    private RecorderTeleprompter mRecorderTeleprompter;
    /**
     * Fixed widths for the time label, measured in initTimeWidth and chosen per update in setTime.
     */
    private int mSmallWidth = 0;
    private int mLargeWidth = 0;
    /**
     * True shows normalLayout and lets the screen sleep; false shows the teleprompter layout and
     * keeps the screen on.
     */
    public boolean isNormal = true;

    private TextView mTipButton;
    private LinearLayout tipLayout;
    private LinearLayout normalLayout;
    private TextView mTimeSmall;
    private TextView mTextStateSmall;


    public static RecorderFragment newInstance() {
        RecorderFragment fragment = new RecorderFragment();
        return fragment;
    }

    @Override
    protected boolean getRegisterRxBus() {
        return true;
    }

    @Override
    protected void getRemoteData() {
    }

    @Override
    protected void dataObserver() {

    }




    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        // Views are looked up before initRecord, because initRecord calls onStateChange at once
        // and that touches the buttons and state labels. initTimeWidth needs mTime's paint. The
        // teleprompter gets the fragment and root view last, after every view it might share is
        // bound.
        loadManager.showSuccess();
        mTitleNmae = view.findViewById(R.id.titleName);
        mTime = view.findViewById(R.id.txt_progress);
        mTextState = view.findViewById(R.id.txt_state);

        mTimeSmall = view.findViewById(R.id.txt_progress_small);
        mTextStateSmall = view.findViewById(R.id.txt_state_small);
        mTipButton = view.findViewById(R.id.btnText);
        mTipButton.setOnClickListener(this);
        tipLayout = view.findViewById(R.id.tipLayout);
        normalLayout = view.findViewById(R.id.normalLayout);

        mStartRecord = view.findViewById(R.id.btn_record);
        mWaveformView = view.findViewById(R.id.record);
        mDeleteBtn = view.findViewById(R.id.btn_record_delete);
        mStopBtn = view.findViewById(R.id.btn_record_stop);
        mStartRecord.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);
        mTitleNmae.setText(R.string.recording);
        initAudioView();
        initRecord();
        initTimeWidth();
        setTipButton();
        mRecorderTeleprompter = new RecorderTeleprompter(this,view);
    }


    /**
     * Applies isNormal: it swaps which layout is visible, recolours the tip button, and sets or
     * clears FLAG_KEEP_SCREEN_ON. When the fragment has no activity the window is null, so only
     * the flag change is skipped and the layout still switches.
     */
    public void setTipButton() {
        Window window = null;
        if (getActivity() != null) {
            window = getActivity().getWindow();
        }
        if (isNormal) {
            normalLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);

            ShapeUtils.setRectangleShape(R.color.color_8B8D95, 1, 5, mTipButton);
            SelectorUtils.setTextSelector(mTipButton, R.color.color_8B8D95, R.color.color_8B8D95);
            if (window != null) {
                LogerUtils.d("关闭屏幕常亮========================");
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            normalLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            ShapeUtils.setRectangleShape(R.color.color_27FCB5, 1, 5, mTipButton);
            SelectorUtils.setTextSelector(mTipButton, R.color.color_27FCB5, R.color.color_499c54);
            if (window != null) {
                LogerUtils.d("开启屏幕常亮========================");
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberRecordTeleprompter(RecordTeleprompterEvent recordTeleprompterEvent) {
        // Any non-null event forces teleprompter mode; this handler never switches back, only the
        // tip button toggles it off.
        if (recordTeleprompterEvent != null) {
            isNormal = false;
            setTipButton();
        }
    }

    private void initTimeWidth() {
        // Widths are measured from an 8-character and an 11-character sample time with 10 px of
        // padding. setTime picks between them by the formatted string's length.
        mSmallWidth = (int) mTime.getPaint().measureText("00:00.00") + 10;
        mLargeWidth = (int) mTime.getPaint().measureText("00:00:00.00") + 10;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(RecorderTime recorderTime) {
        if (recorderTime != null) {
            setTime(recorderTime.time);
        }
    }


    /**
     * The width is chosen by the formatted length: a string such as "01:23.45" has 8 characters
     * and gets mSmallWidth, and any other length gets mLargeWidth. Both the large and the small
     * time labels receive the same text. Only mTime is null-checked, so mTimeSmall is assumed
     * bound whenever mTime is.
     */
    private void setTime(long time) {
        if (mTime != null) {
            String formartTime = DateUtils.formartTime(time);
            mTime.setWidth(formartTime.length() == 8 ? mSmallWidth : mLargeWidth);
            mTime.setText(formartTime);
            mTimeSmall.setText(formartTime);
        }
    }

    private void initAudioView() {
        mWaveformView.showRecording();
    }

    /**
     * Registers this fragment as both listeners on the singleton. It then replays the helper's
     * current state into the UI and derives isStart and isPause from it, so a recreated fragment
     * picks up a recording already in progress.
     */
    private void initRecord() {
        RecorderHelper.getInstance().setRecordStateListener(this);
        RecorderHelper.getInstance().setRecordDataListener(this);
        onStateChange(RecorderHelper.getInstance().getState());
        isStart = RecorderHelper.getInstance().getState() == RecordState.RECORDING;
        isPause = RecorderHelper.getInstance().getState() == RecordState.PAUSE;
    }

    @Override
    public void onData(byte[] data) {

    }

    @Override
    public void onAudioAmp(int amp) {
        // Each amplitude reported by the helper is appended to the waveform as it arrives.
        mWaveformView.addRecordAmp(amp);
    }

    @Override
    public void onStateChange(RecordState state) {
        // The delete and stop buttons become visible only in PAUSE and STOP; while recording, the
        // main button shows the pause icon.
        switch (state) {
            case IDLE:
                //空闲中
                LogerUtils.d("jdoe", "空闲中========================");
                mStartRecord.setImageResource(R.drawable.ic_record_main);
                mDeleteBtn.setVisibility(View.INVISIBLE);
                mStopBtn.setVisibility(View.INVISIBLE);
                mTextState.setVisibility(View.INVISIBLE);
                mTextState.setText("");

                mTextStateSmall.setVisibility(View.INVISIBLE);
                mTextStateSmall.setText("");
                break;
            case RECORDING:
                //录音中
                LogerUtils.d("jdoe", "录音中========================");
                mStartRecord.setImageResource(R.drawable.ic_pause_circle_filled);
                mDeleteBtn.setVisibility(View.INVISIBLE);
                mStopBtn.setVisibility(View.INVISIBLE);
                mTextState.setVisibility(View.VISIBLE);
                mTextState.setText(R.string.audio_recording);

                mTextStateSmall.setVisibility(View.VISIBLE);
                mTextStateSmall.setText(R.string.audio_recording);
                break;
            case PAUSE:
                //暂停中
                LogerUtils.d("jdoe", "暂停中========================");

                mStartRecord.setImageResource(R.drawable.ic_record_main);
                mDeleteBtn.setVisibility(View.VISIBLE);
                mStopBtn.setVisibility(View.VISIBLE);
                mTextState.setVisibility(View.VISIBLE);
                mTextState.setText(R.string.pause);

                mTextStateSmall.setVisibility(View.VISIBLE);
                mTextStateSmall.setText(R.string.pause);
                break;
            case STOP:
                //录音结束
                LogerUtils.d("jdoe", "录音结束========================");

                mStartRecord.setImageResource(R.drawable.ic_record_main);
                mDeleteBtn.setVisibility(View.VISIBLE);
                mStopBtn.setVisibility(View.VISIBLE);
                mTextState.setVisibility(View.INVISIBLE);
                mTextState.setText("");

                mTextStateSmall.setVisibility(View.INVISIBLE);
                mTextStateSmall.setText("");
                // Every STOP report therefore ends in either a save or a delete, decided by
                // isDelete inside saveRecorder.
                saveRecorder();
                break;
        }

    }

    private void saveRecorder() {
        // The save path renames the helper's current file to mSaveFilePaht and opens the player on
        // it. It then zeroes the time label and posts "get_audio_list" after 500 ms so list
        // screens refresh, and finally empties the waveform.
        if (!isDelete) {
            FileUtils.rename(RecorderHelper.getInstance().getCurrentPath(), mSaveFilePaht);
            LogerUtils.d("录音文件已保存========================" + mSaveFilePaht);
            PlayMusicActivity.start(mContext, mSaveFilePaht, true);
            updateTime(new RecorderTime(0));
            HandlerUtils.postDelayed(() -> {
                RxBus.getDefault().post("get_audio_list");
            }, 500);
            resetWaveformView();
        } else {
            // isDelete is cleared before deleting, so the next stop saves normally.
            isDelete = false;
            deleteRecorder();
        }
    }

    /**
     * Clears the drawn samples and gives the view a new empty IntArrayList, so a following
     * recording starts from an empty waveform.
     */
    private void resetWaveformView() {
        if (mWaveformView != null) {
            mWaveformView.clearRecordingData();
            mWaveformView.setRecordingData(new IntArrayList());
        }
    }


    private void deleteRecorder() {
        // The helper's current path is handed to a background delete. The same time reset, delayed
        // list refresh and waveform reset as the save path follow.
        com.tools.base.lib.utils.FileUtils.deleteFileForBackground(RecorderHelper.getInstance().getCurrentPath());
        updateTime(new RecorderTime(0));
        HandlerUtils.postDelayed(() -> {
            RxBus.getDefault().post("get_audio_list");
        }, 500);
        LogerUtils.d("录音文件已删除========================" + RecorderHelper.getInstance().getCurrentPath());
        resetWaveformView();
    }

    /**
     * Stops the helper and the service and zeroes the time label. Clearing both flags makes the
     * next record tap call start() for a new recording instead of resume(). The file itself is
     * handled later, when the helper reports STOP.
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
        String currentFileName = RecorderHelper.getInstance().getCurrentFileName();
        // The default name is the current file name minus its last 4 characters; for example
        // "rec_01.wav" becomes "rec_01".
        String filName = currentFileName.substring(0, currentFileName.length() - 4);
        LogerUtils.d("文件名称======================================="+filName);
        View customView = ViewUtils.inflateView(mContext, R.layout.dialog_record_input);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(-1, -2));
        InputDialog.build((AppCompatActivity) mContext)
                .setTitle(R.string.save_file)
                .setInputText(filName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Returning true keeps the dialog open after a validation failure, and
                    // returning false lets it close once the recording is stopped.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(mContext, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)) {
                        ToastUtils.showShort(mContext, R.string.lllegal_file_name);
                        return true;
                    }
                    // The chosen name is placed in the audio directory with ".wav" appended, and
                    // that absolute path becomes mSaveFilePaht.
                    File file = new File(SDCardUtils.getAduioPath() + "/" + inputStr + ".wav");
                    mSaveFilePaht = file.getAbsolutePath();
                    // An existing file blocks saving only when the user changed the name. Keeping
                    // the default name passes this check even though a file with that name exists.
                    if (!TextUtils.equals(filName,inputStr)&&file.exists()) {
                        ToastUtils.showShort(mContext,R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    // The use is counted before stopping, and the rename to mSaveFilePaht happens
                    // when the helper later reports STOP.
                    SettingUtils.addUseCount();
                    stopRecorder();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();


    }

    @Override
    public void onError(String error) {

        // A failure is only logged and toasted; isStart and isPause are left as they were.
        LogerUtils.d("jdoe", "录音失败==================" + error);
        ToastUtils.showShort(mContext,R.string.record_fail);
    }


    public void showDeleteDialog() {
        MessageDialog.build((AppCompatActivity) getActivity())
                .setTitle(R.string.notice)
                .setMessage(R.string.delete_current_record)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    // isDelete must be set before stopRecorder, because the STOP callback reads it
                    // to choose deleting over saving.
                    isDelete = true;
                    stopRecorder();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    public void showNeedPermissionDialog(){
        // Builds an explanation dialog with the microphone row, plus a notification row on API 33
        // and higher. Its OK button requests both permissions with this fragment as the callback,
        // so the result lands in onGranted and onDenied at the bottom of this class.
        NeedPermissionDialog needPermissionDialog = new NeedPermissionDialog(mContext);
        needPermissionDialog.setTitle(getString(R.string.recorder_permission_tip));
        List<PermissionDialogBean> permissionDialogBeans = new ArrayList<>();
        permissionDialogBeans.add(new PermissionDialogBean(R.drawable.icon_need_permission_recorder,getString(R.string.recorder_permission),getString(R.string.recorder_permission_need)));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permissionDialogBeans.add(new PermissionDialogBean(R.drawable.icon_need_permission_notice,getString(R.string.recorder_permission_not),getString(R.string.recorder_permission_need_not)));
        }
        needPermissionDialog.setPermission(permissionDialogBeans);
        needPermissionDialog.setOkClickListener(view -> {
            needPermissionDialog.dismiss();
            PermissionsUtils.requestPermission((AppCompatActivity) getActivity(),this,new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.POST_NOTIFICATIONS});
        });
        needPermissionDialog.show();
    }



    @Override
    public void onClick(View v) {
        // The tip button flips isNormal and reapplies the layout. The record button needs
        // RECORD_AUDIO before startRecording. Delete proceeds only while paused and only when the
        // helper has a non-empty current path. Stop is gated by canUse(), and the VIP dialog
        // appears otherwise.
        switch (v.getId()){
            case R.id.btnText:
                isNormal = !isNormal;
                setTipButton();
                break;
            case R.id.btn_record:
                if (!PermissionsUtils.hasPermission(mContext,Manifest.permission.RECORD_AUDIO)){
                    requestRecorderPermission();
                }else{
                    startRecording();
                }
                break;
            case R.id.btn_record_delete:
                if (RecorderHelper.getInstance().getState() != RecordState.PAUSE) {
                    return;
                }
                if (TextUtils.isEmpty(RecorderHelper.getInstance().getCurrentPath())) {
                    return;
                }
                showDeleteDialog();
                break;
            case R.id.btn_record_stop:
                if (AppApplication.getUserInfoManager().canUse()){
                    showInputDialog();
                }else{
                    BuyVipDialog.showDialog(mContext);
                }
                break;
                default:break;
        }
    }

    public void requestRecorderPermission(){
        // If the microphone was requested before and is now permanently denied, a dialog pointing
        // to the settings screen is shown instead of a new request. On a first request, or after a
        // plain denial, the system prompt is shown again.
        if (PermissionsUtils.isRequestedRecorderPermission()) {
            if (PermissionsUtils.isPermanentDenied((Activity) mContext, Manifest.permission.RECORD_AUDIO)) {
                LogerUtils.d("jdoe", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                showNoRecorderPermissionDialog();
                return;
            } else {
                LogerUtils.d("jdoe", "没有永久拒绝授权============================可以弹出权限框");
            }
        }
        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // On grant, recording starts at once. Both outcomes mark the permission as
                // requested and then ask for notifications.
                startRecording();
                PermissionsUtils.setRequestedRecorderPermission(true);
                requestNotificationPermission();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    LogerUtils.d("jdoe", "被永久拒绝授权============================不用弹出引导对话框");
                } else {
                    LogerUtils.d("jdoe", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setRequestedRecorderPermission(true);
                requestNotificationPermission();
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    private void requestNotificationPermission() {
        //请求通知权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(mContext,Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
            // The notification permission is requested on its own once the microphone request has
            // returned. Its result does not affect whether recording starts.
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 111111);
        }


    }
    /**
     * Shown when the microphone permission can no longer be requested; OK opens the app's
     * permission settings for RECORD_AUDIO.
     */
    private void showNoRecorderPermissionDialog() {
        UniversalDialog universalDialog = new UniversalDialog(mContext);
        universalDialog.setTitle(getString(R.string.common_permission_get_fail));
        universalDialog.setMessage(getString(R.string.common_permission_manual_assign_fail_hint,getString(R.string.recorder_permission)));
        universalDialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        universalDialog.setOkClickListener(view -> {
            universalDialog.dismiss();
            PermissionsUtils.startPermissionActivity(mContext, Manifest.permission.RECORD_AUDIO);
        });
        universalDialog.setCancelClickListener(view -> {
            universalDialog.dismiss();
        });
        universalDialog.show();
    }

    private void startRecording() {
        // Storage space is checked first, and RecorderService is started on every tap, pauses
        // included. For example, tap 1 calls start (isStart true), tap 2 calls pause (isPause
        // true, isStart false) and tap 3 calls resume (isStart true). isPause stays true through
        // the resume, so later taps keep alternating between pause and resume until stopRecorder
        // clears it.
        try {
            if (com.tools.base.lib.utils.FileUtils.hasAvailableSpace()){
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
            }else{
                ToastUtils.showLong(mContext,R.string.have_not_enough_space);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching both listeners stops the singleton, which outlives this fragment, from calling
        // into destroyed views. The teleprompter is released with the fragment.
        RecorderHelper.getInstance().setRecordStateListener(null);
        RecorderHelper.getInstance().setRecordDataListener(null);
        mRecorderTeleprompter.release();
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // Recording starts only when every requested permission was granted.
        if (all){
            startRecording();
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Any denial from that combined request only shows a toast; recording is not attempted.
        ToastUtils.showShort(mContext,R.string.no_record_permission);
    }
}
