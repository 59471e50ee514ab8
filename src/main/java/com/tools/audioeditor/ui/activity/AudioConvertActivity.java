/*
 * Lets the user pick an output format, sample rate, bit rate and channel mode for one audio file,
 * then asks the view model to convert it. Each picker writes its choice both into a label and into
 * the matching field, and the save button passes those fields to convertAudio. Progress returns as
 * ConvertAudioEvent on the "convert_audio" subscription. Each event either updates a
 * non-cancelable progress dialog or, when finished, opens the player, posts "get_audio_list",
 * counts a use and closes the screen. Cancelling goes through a confirmation dialog that dismisses
 * the progress dialog and stops the conversion.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.ConvertAudioEvent;
import com.tools.audioeditor.ui.viewmodel.AudioConvertViewModel;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 转换音频的
 */
public class AudioConvertActivity extends AbsLifecycleActivity<AudioConvertViewModel> implements View.OnClickListener {

    ImageView mBack;
    TextView mSaveBtn;
    TextView mFileName;
    TextView mOutPutType;
    TextView mSampleRate;
    TextView mBitRate;
    TextView mSoundChannel;
    FrameLayout mOutPutLayout;
    FrameLayout mSampleRateLayout;
    FrameLayout mBitRateLayout;
    FrameLayout mSoundChannelLayout;
    private MessageDialog mProgressDialog;
    private TextView mProgress;
    private ProgressBar mCutProgressBar;
    private AudioBean mAudioBean;
    /**
     * Codes passed to convertAudio as the channel argument; showSoundChannelDialog maps menu
     * positions onto them.
     */
    public static final int SOUNT_CHANNEL_ORIGINAL = 0;
    public static final int SOUNT_CHANNEL_SINGLE = 1;
    public static final int SOUNT_CHANNEL_STEREO = 2;
    private int mSoundChannelData = SOUNT_CHANNEL_ORIGINAL;
    /**
     * Defaults apply when a picker is never opened: sample rate "44100", bit rate "192", format
     * "mp3" and original channels. Values are kept as the menu strings rather than numbers.
     */
    private String mSampleRateDate = "44100";
    private String mBitRateData = "192";
    private String mFormat = "mp3";
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioConvertActivity.class);
    }

    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        // The bean goes under "audioBean" inside the "bundle" extra, which is the pair initView
        // reads.
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioConvertActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mSaveBtn = (TextView) findViewById(R.id.savebtn);
        mFileName = (TextView) findViewById(R.id.filename);
        mOutPutType = (TextView) findViewById(R.id.outputtype);
        mSampleRate = (TextView) findViewById(R.id.samplerate);
        mBitRate = (TextView) findViewById(R.id.bitrate);
        mSoundChannel = (TextView) findViewById(R.id.soundchannel);
        mOutPutLayout = (FrameLayout) findViewById(R.id.outputlayout);
        mSampleRateLayout = (FrameLayout) findViewById(R.id.sampleratelayout);
        mBitRateLayout = (FrameLayout) findViewById(R.id.bitratelayout);
        mSoundChannelLayout = (FrameLayout) findViewById(R.id.soundchannellayout);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mOutPutLayout.setOnClickListener(this);
        mSampleRateLayout.setOnClickListener(this);
        mBitRateLayout.setOnClickListener(this);
        mSoundChannelLayout.setOnClickListener(this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");
        }
        // Without a bean the screen shows a toast and closes before any label reads the file name.
        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mSaveBtn);
        mBack.setVisibility(View.VISIBLE);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // The source file's channel count is only logged and does not change the default channel
        // choice.
        LogerUtils.d("sound channel====================================" + ConvertMp3Utils.getSoundChannel(mAudioBean.filePath));
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_convert;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    /**
     * The dialog's custom view supplies mProgress and mCutProgressBar, which the progress handler
     * in onClick writes to. This dialog must be built before progress events arrive, or those
     * fields are still null. Its only button carries the cancel label but routes to
     * OnDialogButtonClickListener.
     */
    public void showProgressDialog() {
        View view = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = (TextView) view.findViewById(R.id.progress);
        mCutProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.convert_ing)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }

    public void showCancelDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.yes_or_no_stop_convert)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v) {
        // The conversion is stopped only when a progress dialog exists, that is, after
        // showProgressDialog has run at least once.
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopConvertAudio();
        }
        return false;
    }

    /**
     * The progress dialog's cancel button stops nothing by itself; it only opens the confirmation
     * dialog.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.savebtn:
                // A user who is not allowed to use the feature gets the purchase dialog, and no
                // conversion or progress dialog is started.
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                showProgressDialog();
                mViewModel.convertAudio(mAudioBean, mAudioBean.filePath, mSampleRateDate,
                        mBitRateData, mFormat, mSoundChannelData);

                // The subscription is registered right after the conversion starts, on every save
                // click. It is bound to this activity's lifecycle through observe(this, ...).
                registerSubscriber("convert_audio", ConvertAudioEvent.class).observe(this, (ConvertAudioEvent aEvent) -> {

                    if (aEvent != null) {
                        if (aEvent.isFinish) {
                            mProgressDialog.doDismiss();
                            // A finished event without a path only dismisses the dialog and leaves
                            // the screen open.
                            if (aEvent.fielPath == null) return;
                            PlayMusicActivity.start(this, aEvent.fielPath, true);
                            // Posts the string "get_audio_list" on RxBus before the use count is
                            // incremented and the screen finishes.
                            RxBus.getDefault().post("get_audio_list");
                            LogerUtils.d("转换结束===============================");
                            SettingUtils.addUseCount();
                            finish();
                        } else {
                            // The text shows the reported percent, while the bar is sized from
                            // current over total. For example, current 30 of total 120 fills a
                            // quarter of the bar.
                            mProgress.setText(aEvent.percent + "%");
                            mCutProgressBar.setMax(aEvent.total);
                            mCutProgressBar.setProgress(aEvent.current);
                        }
                    }
                });
                break;
            case R.id.outputlayout:
                showRomatDialog();
                break;
            case R.id.sampleratelayout:
                showSampleRateDialog();
                break;
            case R.id.bitratelayout:
                showBitRateDialog();
                break;
            case R.id.soundchannellayout:
                showSoundChannelDialog();
                break;
            default:
                break;

        }
    }

    public void showRomatDialog() {
        // The chosen menu text itself becomes mFormat, so picking "flac" sends "flac" to
        // convertAudio.
        List<String> strName = Arrays.asList("mp3", "flac", "aac", "wav","m4a","wma");
        TextInfo info = new TextInfo();
        info.setFontSize(17);
        BottomMenu.build(this)
                .setTitle(getString(R.string.chose_format))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setMenuTextStringList(strName)
                .setMenuTitleTextInfo(info)
                .setOnMenuItemClickListener((text, index) -> {
                    mOutPutType.setText(text);
                    mFormat = text;
                })
                .show();
    }

    public void showBitRateDialog() {
        // The options include "0", which is passed through as the string like every other bit
        // rate.
        List<String> strName = Arrays.asList("0", "16", "32", "96", "128", "160", "192", "224", "320");
        TextInfo info = new TextInfo();
        info.setFontSize(17);
        BottomMenu.build(this)
                .setTitle(getString(R.string.chose_bit_rate))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setMenuTextStringList(strName)
                .setMenuTitleTextInfo(info)
                .setOnMenuItemClickListener((text, index) -> {
                    mBitRate.setText(text);
                    mBitRateData = text;
                })
                .show();
    }

    public void showSampleRateDialog() {
        // The sample rates are also kept as strings and start with "0"; the chosen text is passed
        // unchanged to convertAudio.
        List<String> strName = new ArrayList<>();
        strName.add("0");
        strName.add("8000");
        strName.add("11025");
        strName.add("22050");
        strName.add("32000");
        strName.add("44100");
        strName.add("48000");
        TextInfo info = new TextInfo();
        info.setFontSize(17);
        BottomMenu.build(this)
                .setTitle(getString(R.string.chose_sample_rate))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setMenuTextStringList(strName)
                .setMenuTitleTextInfo(info)
                .setOnMenuItemClickListener((text, index) -> {
                    mSampleRate.setText(text);
                    mSampleRateDate = text;
                })
                .show();
    }

    public void showSoundChannelDialog() {
        // The menu order is stereo, single, original, so position 0 maps to SOUNT_CHANNEL_STEREO
        // (2) and position 2 maps to SOUNT_CHANNEL_ORIGINAL (0). Reordering the array means
        // changing the switch too.
        BottomMenu.show(this, new String[]{getString(R.string.stereo), getString(R.string.single), getString(R.string.original)}, (s, which) -> {
            mSoundChannel.setText(s);
            switch (which) {
                case 0:
                    mSoundChannelData = SOUNT_CHANNEL_STEREO;
                    break;
                case 1:
                    mSoundChannelData = SOUNT_CHANNEL_SINGLE;
                    break;
                case 2:
                    mSoundChannelData = SOUNT_CHANNEL_ORIGINAL;
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
