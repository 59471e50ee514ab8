/*
 * Plays one audio file chosen by path and shows its stored transcript, if one exists. Callers
 * launch it through start(), which packs the path, an auto-play flag and an optional origin tag
 * into a bundle that initView reads before it builds the player. AudioPlayerManager reports state
 * codes and positions through a PlayListener. Those updates drive the seek bar, the time label,
 * the play icon and, while it is open, the transcript editor fragment; a segment lookup maps each
 * position to the transcript segment that covers it. Clicks for sharing, deleting, exporting,
 * converting to text and the speed or loop settings all route through one onClick switch.
 * finish(), the back press and onDestroy each call release(), which closes the player, drops the
 * ad and clears the share temp folder.
 */
package com.tools.audioeditor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.convert.HuaWeiAudioToTxtHelper;
import com.tools.audioeditor.event.AudioPlayEvent;
import com.tools.audioeditor.event.TransformSuccessEvent;
import com.tools.audioeditor.playaudio.AudioPlayerManager;
import com.tools.audioeditor.playaudio.PlayListener;
import com.tools.audioeditor.transformview.SegmentTextOffset;
import com.tools.audioeditor.ui.data.AudioListRepository;
import com.tools.audioeditor.ui.fragment.TransformTextEditorFragment;
import com.tools.audioeditor.ui.viewmodel.PlayMusicViewModel;
import com.tools.audioeditor.utils.AppUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.TransformTextFileUtils;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.interstitial.InterstitialAdManager;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.ClipeBoardUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;
import com.tools.base.lib.utils.UmengUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity listens to its own views and to the main seek bar. The player state codes it
 * handles are the ones playMusic maps: 1 or 4 call play on the file, 2 pauses and 3 resumes.
 */
public class PlayMusicActivity extends AbsLifecycleActivity<PlayMusicViewModel> implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * start() stores the whole argument bundle under this extra name; the other keys name entries
     * inside that bundle.
     */
    public static final String KEY_INTENT_BUNDLE = "key_bundle";
    public static final String KEY_INTENT_FILE_PATH = "file_path";
    public static final String KEY_INTENT_START = "key_start";
    public static final String KEY_INTENT_TRANSFORM_RESULT_DATA = "transform_result_data";

    /**
     * Path of the audio file. The title, the transcript lookup key, share, delete and export are
     * all derived from it.
     */
    private String mAudioPath;
    /**
     * Formatted duration text from DurationUtils. It is shown as the total time and passed to the
     * detail dialog and the editor fragment.
     */
    private String mDuration;
    /**
     * Auto-play flag from the launch bundle; initAudioPlayer starts playback when it is true.
     */
    private boolean start;
    ImageView mBack;
    TextView mTitleName;
    ImageView mInfo;
    TextView mShare;
    TextView mDelete;
    TextView mCuttTime;
    SeekBar mProgressBar;
    TextView mTotalTime;
    ImageView mPlayBtn;
    TextView mConvertBtn;
    NestedScrollView mLayoutText;
    TextView mTextContent;
    TextView mCopyBtn;
    ImageView mPlayBg;
    CardView mTransformLayout;
    FrameLayout mBgLayout;

    /**
     * Stays null for VIP users, because loadAd creates it only for other users; release() checks
     * for that null.
     */
    private InterstitialAdManager mAdManager;

    public AudioPlayerManager mPlayerManager;
    /**
     * Set only once the transcript editor is opened. While it is non-null, it receives progress
     * and state updates and can block back presses.
     */
    private TransformTextEditorFragment mEditorFragment;
    /**
     * Transcript for the current file, or null when none is stored. Share, export, delete and copy
     * choose between audio-only and audio-plus-text behaviour based on this field.
     */
    private TransformResultBean mTransformResultBean;
    /**
     * Launch origin tag. When it equals FROM_OUT_APP, MainActivity is opened as this screen exits.
     */
    private String isFrom = null;

    /**
     * Wraps the path and the auto-play flag in a bundle placed under KEY_INTENT_BUNDLE, which
     * initView unpacks.
     */
    public static void start(Context context, String audioPath, boolean isStart) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INTENT_FILE_PATH, audioPath);
        bundle.putBoolean(KEY_INTENT_START, isStart);
        IntentUtils.startActivity(context, PlayMusicActivity.class, bundle, KEY_INTENT_BUNDLE);
    }

    /**
     * Same as the three-argument start, but it also records the origin tag, which initView reads
     * back into isFrom.
     */
    public static void start(Context context, String audioPath, boolean isStart, String isFrom) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INTENT_FILE_PATH, audioPath);
        bundle.putBoolean(KEY_INTENT_START, isStart);
        bundle.putString("isFrom", isFrom);
        IntentUtils.startActivity(context, PlayMusicActivity.class, bundle, KEY_INTENT_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_play_music;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mInfo = findViewById(R.id.info);
        mPlayBtn = findViewById(R.id.play);
        mShare = findViewById(R.id.share);
        mDelete = findViewById(R.id.delete);
        mCuttTime = findViewById(R.id.currTime);
        mProgressBar = findViewById(R.id.progressBar);
        mTotalTime = findViewById(R.id.totalTime);
        mConvertBtn = findViewById(R.id.convert);
        mLayoutText = findViewById(R.id.layout_text);
        mTextContent = findViewById(R.id.content);
        mCopyBtn = findViewById(R.id.copy);
        mInfo.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        mConvertBtn.setOnClickListener(this);
        findViewById(R.id.rewind).setOnClickListener(this);
        findViewById(R.id.fast).setOnClickListener(this);
        mCopyBtn.setOnClickListener(this);
        mTextContent.setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        mPlayBg = findViewById(R.id.playbg);
        mTransformLayout = findViewById(R.id.transformLayout);
        mBgLayout = findViewById(R.id.bgLayout);
        findViewById(R.id.share1).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        ImmersionBar.with(this).statusBarColor(R.color.color_1F2435).init();
        mProgressBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        mProgressBar.setOnSeekBarChangeListener(this);
        Intent intent = getIntent();
        // A missing bundle leaves all launch values at their defaults, including a null path.
        Bundle bundle = intent.getBundleExtra(KEY_INTENT_BUNDLE);
        if (bundle != null) {
            mAudioPath = bundle.getString(KEY_INTENT_FILE_PATH);
            start = bundle.getBoolean(KEY_INTENT_START, false);
            isFrom = bundle.getString("isFrom", null);
            mTransformResultBean = (TransformResultBean) bundle.getSerializable(KEY_INTENT_TRANSFORM_RESULT_DATA);
        }
        mTitleName.setText(FileUtils.getFileName(mAudioPath));
        mDuration = DurationUtils.getAudioDuration(mAudioPath);
        mTotalTime.setText(mDuration);
        // The bar's range uses the same units as player positions. currPosition values go straight
        // into setProgress, and onStopTrackingTouch hands getProgress back to seekTo.
        mProgressBar.setMax((int) ConvertMp3Utils.getAudioDurationRorMs(mAudioPath));
        // Loads the interstitial ad either at once or after the opinion dialog.
        showDiscussDialog();
        // The order matters here. setTransformText replaces the bean read from the bundle with the
        // locally stored result, so the visibility check below sees that lookup. initAudioPlayer
        // must also create mPlayerManager before any state callback reaches setPlayButton.
        setTransformText();
        initAudioPlayer();
        // The layout is hidden only when both conditions hold, so a stored transcript keeps it
        // visible even for users who cannot transform.
        if (!AppApplication.getUserInfoManager().canShowTransform() && mTransformResultBean == null) { // 不能转换文字，同时也没有文字信息，也就是没有转换过就展示不能转文字布局
            mTransformLayout.setVisibility(View.GONE);
            mBgLayout.setVisibility(View.VISIBLE);
        } else {
            mTransformLayout.setVisibility(View.VISIBLE);
            mBgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the player listener. The UI work is posted with runOnUiThread, so it runs on the
     * main thread whatever thread reports the state.
     */
    private void setPlayStates(int states) {
        LogerUtils.d("播放状态==========================" + states);
        runOnUiThread(() -> {
            // States 1 and 4 are the ones playMusic restarts through play, so the bar and the
            // editor go back to zero. For position 0, the segment passed is whichever segment
            // covers 0, or null.
            if (states == 1 || states == 4) {
                mProgressBar.setProgress(0);
                if (mEditorFragment != null) {
                    mEditorFragment.setSeekBarProgress(0, getCurrSegmentTextOffset(0));
                }
            }

            setPlayButton();

            if (mEditorFragment != null) {
                mEditorFragment.updatePlayStates(mPlayerManager, states);
            }
        });

    }

    /**
     * Creates the player and wires its two callbacks into the UI. It has to run after the views
     * and launch flags are set, because it may start playback at once.
     */
    private void initAudioPlayer() {
        mPlayerManager = AudioPlayerManager.create();
        mPlayerManager.setPlayListener(new PlayListener() {
            @Override
            public void states(int states) {
                setPlayStates(states);
            }

            @Override
            public void currPosition(int position) {
                // Each position update moves the time label and the seek bar and, if the editor is
                // open, its progress and current segment.
                runOnUiThread(() -> {
                    mCuttTime.setText(DurationUtils.stringForTime(position));
                    mProgressBar.setProgress(position);
                    // 同步编辑界面的播放进度
                    if (mEditorFragment != null) {
                        mEditorFragment.setSeekBarProgress(position, getCurrSegmentTextOffset(position));
                    }
                });
            }
        });
        if (start) {
            playMusic();
        }
    }

    /**
     * Returns the first segment whose half-open range [start, end) holds the position, or null
     * when there is no transcript or no match. With segments 0–5000 and 5000–9000, position 5000
     * falls in the second, since the end bound is excluded.
     */
    private SegmentTextOffset getCurrSegmentTextOffset(int currentPosition) {
        if (mTransformResultBean != null && mTransformResultBean.mSegmentTextOffsets != null) {
            for (SegmentTextOffset segmentTextOffset : mTransformResultBean.mSegmentTextOffsets) {
                if (currentPosition >= segmentTextOffset.getStartTime() && currentPosition < segmentTextOffset.getEndTime()) {
                    return segmentTextOffset;
                }
            }
        }
        return null;
    }

    /**
     * Greys the copy button when no transcript is stored and shows it in white when one is. The
     * click handler also ignores copy when there is no transcript.
     */
    private void setCopyStyle() {
        if (mTransformResultBean == null) { //没有转换文字
            //这里使用getDrawable()方法过期，使用ResourcesCompat.getDrawable()得到的drawable对象，在没有给它设置Bounds的情况下是显示不出来的。
            Drawable nav_up = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_copy_unclickable, null);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            mCopyBtn.setCompoundDrawables(null, nav_up, null, null);
            mCopyBtn.setCompoundDrawablePadding(5);
            mCopyBtn.setTextColor(getColor(R.color.color_515151));
        } else {// 转换了文字
            Drawable nav_up = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_copy_normal, null);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            mCopyBtn.setCompoundDrawables(null, nav_up, null, null);
            mCopyBtn.setCompoundDrawablePadding(5);
            mCopyBtn.setTextColor(getColor(R.color.white));
        }
    }

    private void showDiscussDialog() {
        // The opinion dialog appears one second after opening, unless it was already shown or the
        // channel matches the excluded value. In the first case the ad loads from the dialog
        // callback; otherwise it loads at once.
        if (!SettingUtils.getIsShowedDiscuss() && !TextUtils.equals(ChannelUtils.getChannel(), "channel_honor")) {
            HandlerUtils.getHandler().postDelayed(() ->
                    AppUtils.showOpinionDialog(PlayMusicActivity.this, (dialog, which) -> {
                        loadAd();
                        return false;
                    }), 1000);
        } else {
            loadAd();
        }
    }

    /**
     * 非会员加载插屏广告
     */
    private void loadAd() {
        // VIP users get no ad, so mAdManager stays null for them.
        if (!AppApplication.getUserInfoManager().isVip()) {
            UmengUtils.onEvent(mContext, "play_music_ad");
            mAdManager = AdvertUtils.loadInterstitialAd(this);
        }
    }

    /**
     * Reads the stored transcript by the file name with suffix and toggles between the text panel
     * and the convert button. It runs again after each TransformSuccessEvent.
     */
    public void setTransformText() {
        String fileNameWithSuffix = FileUtils.getFileNameWithSuffix(mAudioPath);
        mTransformResultBean = TransformTextFileUtils.getLocalTransformResult(fileNameWithSuffix);
        if (mTransformResultBean != null) {
            mLayoutText.setVisibility(View.VISIBLE);
            mTextContent.setText(mTransformResultBean.result);
            mConvertBtn.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the panel's space in the layout, unlike GONE.
            mLayoutText.setVisibility(View.INVISIBLE);
            mConvertBtn.setVisibility(View.VISIBLE);
        }

        setCopyStyle();
    }

    /**
     * The icon and the background animation both follow isPlaying, so calling this after any state
     * change keeps them in step.
     */
    public void setPlayButton() {
        mPlayBtn.setImageResource(mPlayerManager.isPlaying() ? R.drawable.icon_pause_big : R.drawable.icon_play_app);
        if (mPlayerManager.isPlaying()) {
            mViewModel.startAnimation(this, mPlayBg);
        } else {
            mViewModel.stopAnimation();
        }
    }

    /**
     * The "get_audio_list" post lets list screens reload, and finish() then releases the player.
     */
    public void onCancelDialogClickListener(View view) {
        // Deleted before the reload is posted, so the list no longer shows the file; the
        // transcript goes too, as the dialog says.
        com.tools.base.lib.utils.FileUtils.deleteFile(mAudioPath);
        // The transcript path is built from the same name-with-suffix key that setTransformText
        // uses for its lookup.
        String textPath = TransformTextFileUtils.createInnerTextPath(FileUtils.getFileNameWithSuffix(mAudioPath));
        if (!TextUtils.isEmpty(textPath)) {
            com.tools.base.lib.utils.FileUtils.deleteFile(textPath);
        }
        RxBus.getDefault().post("get_audio_list");
        ToastUtils.showLong(this, R.string.delete_ed);
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.info:
                DialogUtils.showDetialDialog(this, mAudioPath, mDuration);
                break;
            case R.id.play:
                playMusic();
                break;
            case R.id.share:
                // With no transcript, only the audio is sent. Otherwise the text is written to a
                // temp file named after the task id, so the dialog can offer either one; release()
                // empties that temp folder on exit.
                List<File> shareFile = new ArrayList<>();
                shareFile.add(new File(mAudioPath));
                if (mTransformResultBean == null) {
                    FileUtils.seneAudioFile(this, shareFile);
                } else {
                    String writePathTmp = SDCardUtils.getShareTempPath() + "/" + mTransformResultBean.taskId + ".txt";
                    FileUtils.writeTxtToFile(mTransformResultBean.result, writePathTmp);
                    List<File> shareTxt = new ArrayList<>();
                    shareTxt.add(new File(writePathTmp));
                    DialogUtils.showShareAudioOrTextDialog(mContext, shareFile, shareTxt);
                }
                break;
            case R.id.delete:
                // The flag tells the dialog whether a transcript exists.
                DialogUtils.showDeleteDialog(PlayMusicActivity.this, this::onCancelDialogClickListener, mTransformResultBean == null ? false : true);
                break;
            case R.id.export:
                // Once storage permission has been asked for, a permanent denial of the media
                // permissions brings up a warning whose button opens the settings page, and export
                // stops there.
                if (PermissionsUtils.isRequestedManageStoragePermission()) {
                    if (PermissionsUtils.isPermanentDenied((Activity) mContext, Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)) {
                        LogerUtils.d("audio_dev", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                        DialogUtils.shoWarningDialog(PlayMusicActivity.this, view1 -> {
                            PermissionsUtils.startPermissionActivity(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        });
                        return;
                    } else {
                        LogerUtils.d("audio_dev", "没有永久拒绝授权============================可以弹出权限框");
                    }
                }

                // Without all-files access, the permission is requested. On grant, the audio
                // export sheet opens; either outcome records that the request happened, which arms
                // the permanent-denial check above for later clicks.
                if (!PermissionsUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> list, boolean b) {
                            LogerUtils.d("audio_dev", "用户同意了访问所有文件权限============================");
                            DialogUtils.showExportBottomSheetDialog(mContext, mAudioPath, null, true);
                            PermissionsUtils.setRequestedManageStoragePermission(true);
                        }

                        @Override
                        public void onDenied(List<String> list, boolean never) {
                            if (never) {
                                LogerUtils.d("audio_dev", "被永久拒绝授权============================");
                            } else {
                                LogerUtils.d("audio_dev", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                            }
                            PermissionsUtils.setRequestedManageStoragePermission(true);
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                } else {
                    // 有权限
                    if (mTransformResultBean == null) {
                        DialogUtils.showExportBottomSheetDialog(this, mAudioPath, null, true);
                    } else {
                        // With a transcript, the export dialog receives the bean so the text can
                        // be exported too.
                        DialogUtils.showExportDialog(this, mAudioPath, mTransformResultBean);
                    }
                }
                break;
            case R.id.convert:
                // Playback is paused before leaving for login or conversion. The checks then run
                // in order: login, remaining transform count, a conversion already running. Only
                // when all three pass is the convert screen opened, with a bean built from the
                // file.
                if (mPlayerManager.isPlaying()) {
                    mPlayerManager.pause();
                }
                if (!AppApplication.getUserInfoManager().isLogin()) {
                    LoginActivity.start(mContext);
                    return;
                }

                if (AppApplication.getUserInfoManager().getTransformTime() <= 0) { //非会员或者会员没有转文字的次数
                    DialogUtils.showNotVipDialog(mContext);
                    return;
                }

                if (HuaWeiAudioToTxtHelper.getInstance().isTransforming()) {
                    ToastUtils.showLong(mContext, R.string.is_transform_ing);
                    return;
                }

                File file = new File(mAudioPath);
                AudioBean audioBean = AudioListRepository.createAudioBean(file, mContext);
                AudioConvertToTxtActivity.start(mContext, audioBean);
                break;

            case R.id.rewind:
                // The step of 10 is passed as is; its unit is whatever AudioPlayerManager uses for
                // rewind and forward.
                mPlayerManager.rewind(10);
                break;
            case R.id.fast:
                mPlayerManager.forward(10);
                break;
            case R.id.content:
                // Tapping the transcript opens the editor fragment at the segment under the
                // current bar position.
                toTransformEditorFragment();
                break;
            case R.id.copy:
                if (mTransformResultBean != null) {
                    ClipeBoardUtils.setClipeBoardContent(this, mTransformResultBean.result);
                    ToastUtils.showLong(mContext, R.string.copy_to_clipboard);
                }
                break;
            case R.id.setting:
                showPlaySettingDialog();
                break;
            case R.id.share1:
                // Audio-only share, without the text choice that the other share button offers.
                List<File> shareFile1 = new ArrayList<>();
                shareFile1.add(new File(mAudioPath));
                FileUtils.seneAudioFile(this, shareFile1);
                break;
            case R.id.save:
                // Same permission flow as export, but every path ends at the audio-only export
                // sheet.
                if (PermissionsUtils.isRequestedManageStoragePermission()) {
                    if (PermissionsUtils.isPermanentDenied((Activity) mContext, Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)) {
                        LogerUtils.d("audio_dev", "被永久拒绝授权============================弹出对话框引导用户到设置中打开权限");
                        DialogUtils.shoWarningDialog(PlayMusicActivity.this, view1 -> {
                            PermissionsUtils.startPermissionActivity(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        });
                        return;
                    } else {
                        LogerUtils.d("audio_dev", "没有永久拒绝授权============================可以弹出权限框");
                    }
                }

                if (!PermissionsUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> list, boolean b) {
                            LogerUtils.d("audio_dev", "用户同意了访问所有文件权限============================");
                            DialogUtils.showExportBottomSheetDialog(mContext, mAudioPath, null, true);
                            PermissionsUtils.setRequestedManageStoragePermission(true);
                        }

                        @Override
                        public void onDenied(List<String> list, boolean never) {
                            if (never) {
                                LogerUtils.d("audio_dev", "被永久拒绝授权============================");
                            } else {
                                LogerUtils.d("audio_dev", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                            }
                            PermissionsUtils.setRequestedManageStoragePermission(true);
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                } else {
                    // 有权限
                    DialogUtils.showExportBottomSheetDialog(this, mAudioPath, null, true);
                }
                break;
        }
    }

    /**
     * Toggles by player state: 1 or 4 call play on the file, 2 pauses and 3 resumes. Any other
     * state does nothing.
     */
    public void playMusic() {
        int states = mPlayerManager.getStates();
        switch (states) {
            case 1:
            case 4:
                mPlayerManager.play(mAudioPath);
                break;
            case 2:
                //播放中
                mPlayerManager.pause();
                break;
            case 3:
                mPlayerManager.resume();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks first, so that a following play or resume starts at the dragged position. In state
        // 2 the switch does nothing, and playback carries on from the new position.
        mPlayerManager.seekTo(seekBar.getProgress());
        int states = mPlayerManager.getStates();
        switch (states) {
            case 1:
            case 4:
                mPlayerManager.play(mAudioPath);
                break;
            case 3:
                mPlayerManager.resume();
                break;
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberTransform(TransformSuccessEvent event) {
        if (event != null) {
            setTransformText();
        }
    }


    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void playController(AudioPlayEvent event) {
        int eventStates = event.states;
        switch (eventStates) {
            case 1:
            case 4:
                mPlayerManager.play(mAudioPath);
                break;
            case 3:
                mPlayerManager.resume();
                break;

            case 2:
                mPlayerManager.pause();
                break;
        }
    }

    /**
     * Adds the editor fragment into the R.id.fragment container with the path, the duration and
     * the segment at the current bar position. Keeping the reference lets the listeners feed it
     * progress and state.
     */
    private void toTransformEditorFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("audio_path", mAudioPath);
        bundle.putString("duration", mDuration);
        bundle.putSerializable("currentSegment", getCurrSegmentTextOffset(mProgressBar.getProgress()));
        mEditorFragment = TransformTextEditorFragment.newInstance(bundle);
        transaction.add(R.id.fragment, mEditorFragment);
        transaction.commit();
    }

    /**
     * Bottom sheet for speed and loop. The bar runs from 0 to 150 and maps to speed (50 +
     * progress) / 100, so 0 gives 0.5, the starting 50 gives 1.0 and 150 gives 2.0.
     */
    public void showPlaySettingDialog() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_play_setting, null);
        TextView playSpeed = contentView.findViewById(R.id.playSpeed);
        SeekBar seekBar = contentView.findViewById(R.id.seekBar);
        seekBar.getThumb().setColorFilter(mContext.getResources().getColor(R.color.color_27FCB5), PorterDuff.Mode.SRC_ATOP);
        seekBar.setMax(150);
        // Set before the listener is attached, so opening the sheet does not change the current
        // speed even though the bar sits at the 1.0 position.
        seekBar.setProgress(50);
        float preSpeed = mPlayerManager.getSpeed();
        boolean isLoop = mPlayerManager.isLoop();
        CheckBox loopPlay = contentView.findViewById(R.id.loopPlay);
        loopPlay.setChecked(isLoop);
        loopPlay.setOnCheckedChangeListener((buttonView, isChecked) -> mPlayerManager.setLoop(isChecked));
        // The label first shows the player's current speed, which may differ from the bar's 1.0
        // position.
        playSpeed.setText(String.format(getString(R.string.play_speed_player), String.format("%.1f", preSpeed)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean b) {
                double speed = (50 + progress) / 100.0;
                playSpeed.setText(String.format(getString(R.string.play_speed), String.format("%.1f", speed)));
                // Speed applies live while the bar is dragged.
                mPlayerManager.setSpeed((float) speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });

        // Dismissing through OK keeps the changes; only a cancel triggers the restore below.
        contentView.findViewById(R.id.ok).setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
        });

        // Restores the speed and loop state captured when the sheet opened.
        mBottomSheetDialog.setOnCancelListener(dialog -> {
            mPlayerManager.setSpeed(preSpeed);
            mPlayerManager.setLoop(isLoop);
        });

        mBottomSheetDialog.setContentView(contentView);
        // Clears the sheet container's background, so only the inflated layout's own background is
        // seen.
        mBottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        mBottomSheetDialog.show();
    }


    @Override
    public void finish() {
        // Release and the possible MainActivity launch run after super.finish(), so they also
        // apply to explicit finish calls such as the back button and delete.
        super.finish();
        release();
        toActivity();
    }

    @Override
    public void onBackPressed() {
        if (mEditorFragment != null) { //如果前置fragment没有关闭，不进行返回
            if (!mEditorFragment.canBack()) {
                return;
            }
        }
        // Past the editor's veto, the activity goes back, releases the player and may open
        // MainActivity.
        super.onBackPressed();
        release();
        toActivity();
    }

    private void toActivity() {
        // Only launches tagged FROM_OUT_APP reopen MainActivity on exit.
        if (TextUtils.equals(isFrom, FROM_OUT_APP)) {
            IntentUtils.startActivity(this, MainActivity.class);
        }
    }

    /**
     * Shared teardown for finish, back and onDestroy. It closes the player, destroys the ad if one
     * was loaded, and deletes everything in the share temp folder, including transcript files
     * written for sharing.
     */
    private void release() {
        if (mPlayerManager != null) {
            mPlayerManager.closeMedia();
        }
        if (mAdManager != null) {
            mAdManager.destoryInterstitialAd();
        }
        FileUtils.deleteAllFile(SDCardUtils.getShareTempPath());
    }

    @Override
    protected void onDestroy() {
        // Also releases here, so teardown happens even when the activity is destroyed without
        // passing through this class's finish().
        super.onDestroy();
        release();
    }

    /**
     * Origin tag that toActivity compares against isFrom.
     */
    public static final String FROM_OUT_APP = "out_app";
}
