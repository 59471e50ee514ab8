/*
 * Shows one audio file's name and length and starts its speech-to-text conversion in the language
 * picked with the radio buttons ("zh" by default, or "en-US"). initView reads the AudioBean,
 * measures its duration and asks for a HuaWeiToken if none is set; the token and member-info
 * results come back as RxBus events on the main thread. Each convert tap checks, in order, the
 * user's remaining transform time, the duration limits and the file size, and only then hands off
 * to HuaWeiAudioToTxtHelper. The low-time banner is recomputed on every resume.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.convert.HuaWeiAudioToTxtHelper;
import com.tools.audioeditor.convert.HuaWeiToken;
import com.tools.audioeditor.ui.viewmodel.AudioConvertToTxtViewModel;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.audioeditor.utils.MultiClickUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.bean.HuaWeiTokenBean;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.ToastUtils;

/**
 * 音频识别成文字页面
 */
public class AudioConvertToTxtActivity extends AbsLifecycleActivity<AudioConvertToTxtViewModel> implements View.OnClickListener {

    /**
     * Audio file passed in through the "bundle" extra; initView finishes the activity when it is
     * missing, so later code can use it without a null check.
     */
    private AudioBean mAudioBean;
    /**
     * Audio length in milliseconds, measured once in initView; every time-balance and length check
     * reads it.
     */
    private long mDuration;
    private String mCurrentLanguage = "zh";
    /**
     * Set once a token event arrives, so later member-info events do not request another token.
     */
    private boolean isInitHuaWeiToken = false;


    /**
     * Opens the page without an AudioBean, so initView shows the failure toast and finishes.
     */
    public static void start(Context context) {
        IntentUtils.startActivity(context, AudioConvertToTxtActivity.class);
    }

    public static void start(Context context, AudioBean audioBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, AudioConvertToTxtActivity.class, bundle, "bundle");
    }

    ImageView mBack;
    TextView mTitleName;
    TextView mConvertBtnText;
    FrameLayout convertLayout;

    TextView mFileName, mDurationText, mReduceTime, mUploadText;
    ProgressBar mProgressBar;
    RadioGroup mLanguageGroup;
    RadioButton mLanguageZh, mLanguageEn;
    CardView mLessTimeLayout;

    @Override
    public void initView() {
        mBack = (ImageView) findViewById(R.id.back);
        mTitleName = (TextView) findViewById(R.id.titleName);
        mConvertBtnText = (TextView) findViewById(R.id.convert);
        convertLayout = (FrameLayout) findViewById(R.id.convert_layout);
        mFileName = (TextView) findViewById(R.id.filename);
        mDurationText = (TextView) findViewById(R.id.duration);
        mReduceTime = (TextView) findViewById(R.id.timeCard);
        mUploadText = (TextView) findViewById(R.id.upload);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        mLanguageGroup = (RadioGroup) findViewById(R.id.language);
        mLanguageZh = (RadioButton) findViewById(R.id.language_zh);
        mLanguageEn = (RadioButton) findViewById(R.id.language_en);
        mLessTimeLayout = (CardView) findViewById(R.id.lessTime);

        mBack.setOnClickListener(this);
        convertLayout.setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        mLessTimeLayout.setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null)
            mAudioBean = (AudioBean) bundle.getSerializable("audioBean");

        if (mAudioBean == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_convert_txt);
        mFileName.setText(getString(R.string.file_name, mAudioBean.fileName));
        // Length is measured from the file itself rather than read from the bean, and is kept in
        // milliseconds.
        mDuration = DurationUtils.getAudioDuratioRorMediaPlayer(mAudioBean.filePath);
        mDurationText.setText(getString(R.string.audio_duration, DurationUtils.stringForTime(mDuration)));
        mReduceTime.setText("- " + DurationUtils.stringForTimeWithHours(mDuration));

        mLanguageGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.language_zh) {
                mCurrentLanguage = "zh";
            } else if (checkedId == R.id.language_en) {
                mCurrentLanguage = "en-US";
            }
        });
        // Requests a token only when none is stored; the answer arrives later through tokenResult.
        if (!HuaWeiToken.isSetToken()) {
            HuaWeiToken.getHuaWeiToken(11, false);
        }
    }

    /**
     * Delivered through RxBus, which this activity joins because registerRxBus returns true.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void tokenResult(HuaWeiTokenBean huaWeiTokenBean) {
        // Events that arrive while the page is closing are ignored and do not store a token.
        if (huaWeiTokenBean != null && !isFinishing()) {
            isInitHuaWeiToken = true;
            HuaWeiToken.setToken(huaWeiTokenBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner reflects the balance after coming back from another
        // screen such as the recharge page.
        checkTransformTime();
    }

    private void checkTransformTime() {
        mLessTimeLayout.setVisibility(hasEnoughTransformTime(mDuration) ? View.GONE : View.VISIBLE);
    }

    /**
     * Balance is in seconds and the duration in milliseconds, so the duration is divided first,
     * with truncation: 90,500 ms becomes 90 s, which is enough when the balance is 90 or more.
     */
    private boolean hasEnoughTransformTime(long duration) {
        return AppApplication.getUserInfoManager().getTransformTime() >= duration / 1000;
    }

    private void showNotEnoughTransformTime() {
        final UniversalDialog universalDialog = new UniversalDialog(mContext);
        universalDialog.setTitle(getString(R.string.not_enough_time));
        universalDialog.setMessage(getString(R.string.less_transform_time));
        universalDialog.setOkText(getString(R.string.to_recharge));
        universalDialog.setCancelText(getString(R.string.cancel));
        universalDialog.setOkClickListener(v -> {
            TransferCardActivity.start(mContext);
            universalDialog.dismiss();
        });
        universalDialog.setCancelClickListener(v -> universalDialog.dismiss());
        universalDialog.show();
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberMemberInfoResult(MemberInfoBean memberInfoBean) {
        // Requests a token only when none has arrived yet and the balance covers this file, so
        // users without enough time trigger no request.
        if (memberInfoBean != null && !isInitHuaWeiToken && hasEnoughTransformTime(mDuration)) {
            HuaWeiToken.getHuaWeiToken(11, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.convert_layout:
                // Repeated taps in quick succession are dropped before any check runs.
                if (MultiClickUtils.isMultiClick(v)) return;
                // The balance check runs before the length and size checks, so a short balance
                // shows the recharge dialog even for a zero-length file.
                if (!hasEnoughTransformTime(mDuration)) {
                    showNotEnoughTransformTime();
                    return;
                }
                if (mDuration <= 0) {
                    ToastUtils.showLong(mContext, R.string.chose_audio_over_0);
                } else if (mDuration > 5 * 60 * 60 * 1000L) {
                    ToastUtils.showLong(mContext, R.string.audio_over_5_hours);
                } else if (FileUtils.getFileSizeWithMB(mAudioBean.filePath) >= 300) {
                    showTooBigDialog();
                } else {
                    // The flag is true only for clips of at most 60,000 ms, one minute; a 60,001
                    // ms clip passes false.
                    HuaWeiAudioToTxtHelper.getInstance().transformAudio(this, mAudioBean, mDuration <= 60 * 1000, mCurrentLanguage);
                }
                break;
            case R.id.lessTime:
                if (MultiClickUtils.isMultiClick(v)) return;
                TransferCardActivity.start(mContext);
                break;

        }
    }

    private void showTooBigDialog() {
        final UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(getString(R.string.audio_big));
        dialog.setMessage(getString(R.string.audio_more_300));
        dialog.setOkText(getString(R.string.ok));
        dialog.setOkClickListener(v -> dialog.dismiss());
        dialog.setCancelClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_convert_to_txt;
    }
}
