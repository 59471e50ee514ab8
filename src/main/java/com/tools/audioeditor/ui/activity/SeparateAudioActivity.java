/*
 * Shows a picked video and then extracts its audio track into a new file in the app's audio
 * folder. The user taps the separate button, passes a membership check, and names the output in an
 * input dialog. OnInputDialogButtonClickListener validates the name, asks the view model to start
 * separating, opens a non-cancelable progress dialog and subscribes observer to
 * "separate_audio_progress" events. The observer updates the bar until a finish event arrives,
 * then opens the result in PlayMusicActivity and closes this screen. Canceling goes through a
 * confirmation dialog, which dismisses the progress dialog and stops the view model's work.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.dueeeke.videoplayer.player.VideoView;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.ui.viewmodel.SeparateAudioViewModel;
import com.tools.audioeditor.ui.widget.DialogHelper;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.MultiClickUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ShapeUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;

public class SeparateAudioActivity extends AbsLifecycleActivity<SeparateAudioViewModel> implements View.OnClickListener {
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    public static final String INTENT_KEY_VIDEO = "key_video";
    ImageView mBack;
    TextView mTitleNmae;
    VideoView mVideoView;
    TextView mSeparateBtn;
    /**
     * Set from the launching bundle in initView. It is null when the bundle lacks the video, which
     * is why onClick checks it before opening the name dialog.
     */
    private LocalMedia mVideoInfo;
    /**
     * These progress views and their dialog stay null until showProgressDialog inflates them. For
     * that reason observer checks mProgress and onCancelDialogClickListener checks
     * mProgressDialog.
     */
    private TextView mProgress;
    private MessageDialog mProgressDialog;
    private ProgressBar mProgressBar;

    /**
     * The video travels inside a Bundle stored under INTENT_KEY_BUNDLE. initView must read it with
     * getBundleExtra using the same key before taking the parcelable under INTENT_KEY_VIDEO.
     */
    public static void start(Context context, LocalMedia videoInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_KEY_VIDEO, videoInfo);
        IntentUtils.startActivity(context, SeparateAudioActivity.class, bundle, INTENT_KEY_BUNDLE);
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mSeparateBtn = findViewById(R.id.btnText);
        mVideoView = findViewById(R.id.player);
        mSeparateBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.audio_separate);
        setSeparateTextStyle();
        Bundle bundle = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        // Without the bundle there is no video to play, so the screen toasts and finishes before
        // playVideo is reached.
        if (bundle == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mVideoInfo = bundle.getParcelable(INTENT_KEY_VIDEO);
        mViewModel.playVideo(mVideoInfo, mVideoView, this);
    }

    public void setSeparateTextStyle() {
        mSeparateBtn.setVisibility(View.VISIBLE);
        mSeparateBtn.setText(R.string.separate_audio);
        ShapeUtils.setRectangleShape(R.color.color_27FCB5, 1, 5, mSeparateBtn);
        SelectorUtils.setTextSelector(mSeparateBtn, R.color.color_27FCB5, R.color.color_499c54);
        // Padding is 8 dp on the sides and 4 dp top and bottom, converted to pixels for the
        // current screen density.
        int padding1 = DensityUtil.dip2px(this, 8);
        int padding2 = DensityUtil.dip2px(this, 4);
        mSeparateBtn.setPadding(padding1, padding2, padding1, padding2);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_separate;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnText:
                // Returns early when isMultiClick reports the tap as repeated, so that tap opens
                // neither a dialog nor the VIP prompt.
                if (MultiClickUtils.isMultiClick(v)) return;
                // Users for whom canUse is false get the purchase dialog instead of the name
                // dialog.
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                } else {
                    if (mVideoInfo != null)
                        DialogHelper.getInstance().showSeparateDialog(this, mVideoInfo.getFileName(), this::OnInputDialogButtonClickListener);
                }
                break;
        }
    }

    public void showProgressDialog() {
        View dialogView = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = dialogView.findViewById(R.id.progress);
        mProgressBar = dialogView.findViewById(R.id.progressBar);
        dialogView.setLayoutParams(ViewUtils.getLinearLayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // setCancelable(false) keeps back presses and outside taps from closing the dialog. The
        // user's only way out is its single button, labelled cancel, which leads to a
        // confirmation.
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.separateing)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(dialogView)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }

    public void showCancelDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.cancel_separate)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Runs from the confirmation's OK button. It dismisses the progress dialog and stops the
     * separation only when a progress dialog has been shown.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v) {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopSeparateAudio();
        }
        return false;
    }

    /**
     * Returning true keeps the progress dialog open while the confirmation asks, so the
     * confirmation decides whether the work stops.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        return true;
    }

    /**
     * Checks run in this order: audio track present, name non-empty, name accepted, and no file of
     * that name in the audio folder. A name problem returns true so the input dialog stays up for
     * another try. A video without audio returns false and the dialog closes. Only when every
     * check passes does the view model start, after which the progress dialog opens and observer
     * subscribes.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputText) {
        if (!ConvertMp3Utils.hasAudio(mVideoInfo.getRealPath())) {
            ToastUtils.showLong(this,R.string.has_not_audio,2,0,0);
            return false;
        }
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }
        // A true result from correctName is treated as an illegal name.
        if (FileUtils.correctName(inputText)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name);
            return true;
        }
        // Existence is tested on the exact name typed, with no extension added, which matches the
        // path handed to separateAudio below.
        if (new File(SDCardUtils.getAduioPath() + "/" + inputText).exists()) {
            ToastUtils.showShort(this, R.string.file_name_exists, 2, 0, 0);
            return true;
        }
        mViewModel.separateAudio(mVideoInfo.getRealPath(), SDCardUtils.getAduioPath() + File.separator + inputText);
        showProgressDialog();
        registerSubscriber("separate_audio_progress", SeparateAudioEvent.class).observe(this, observer);
        return false;
    }

    /**
     * Example: total 200, current 50 and percent 25 show "25%" with the bar at 50 of 200; percent
     * comes from the event and is not computed here. On a finish event the bar is filled to total
     * and the result file opens in PlayMusicActivity. "get_audio_list" is also posted, the use
     * count grows by one, and this screen closes.
     */
    private Observer<SeparateAudioEvent> observer = new Observer<SeparateAudioEvent>() {
        @Override
        public void onChanged(SeparateAudioEvent event) {
            // A null mProgress means the progress dialog has not been built yet, so events
            // arriving before that are ignored.
            if (mProgress == null || event == null) return;
            if (event.isFinish) {
                mProgress.setText("100%");
                mProgressBar.setMax(event.total);
                mProgressBar.setProgress(event.total);
                mProgressDialog.doDismiss();
                PlayMusicActivity.start(SeparateAudioActivity.this,event.fielPath,true);
                RxBus.getDefault().post("get_audio_list");
                SettingUtils.addUseCount();
                finish();
                return;
            }
            mProgress.setText(event.percent + "%");
            mProgressBar.setMax(event.total);
            mProgressBar.setProgress(event.current);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player started by playVideo in initView.
        if (mVideoView != null) {
            mVideoView.release();
        }
    }
}
