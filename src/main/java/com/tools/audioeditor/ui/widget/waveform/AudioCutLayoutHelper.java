/*
 * Hosts the audio-cutting screen: it inflates the cut layout and links a large and a small
 * waveform view, a lazily created player and a StepManager that tracks undo and redo. Each
 * waveform's scroll callback seeks the other view and calls updateUi, which stores the time that a
 * later cut uses. The activity must be supplied through initAudioCutLayout before the user
 * scrolls, cuts or plays, because the player and every edit go through the activity's view model
 * and repository. RxBus registration happens at construction, and releaseView undoes it along with
 * releasing the views and the player.
 */
package com.tools.audioeditor.ui.widget.waveform;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.history.HistoryCallback;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.activity.AudioClipNewActivity;
import com.tools.audioeditor.ui.activity.ExportAudioActivity;
import com.tools.audioeditor.ui.activity.PlayVideoActivity;
import com.tools.audioeditor.ui.data.AuidoClipNewRepository;
import com.tools.audioeditor.ui.viewmodel.AudioClipNewViewModel;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音频剪切布局
 */
public class AudioCutLayoutHelper extends FrameLayout implements View.OnClickListener , OnAudioPlayListener {

    /**
     * Null until setActivity or initAudioCutLayout runs; cut, delete, undo, redo and player
     * creation all dereference it through getViewModel().
     */
    private AudioClipNewActivity mClipActivity;

    private AudioBean mAudioBean;
    private WaveformView mWaveformView;
    private WaveformSmallView mSmallWaveformView;
    /**
     * Created lazily by initPlayAudioHelper on the first updateUi or play, because it needs the
     * editor and timeline from the activity's repository.
     */
    private PlayAudioHelper mPlayAudioHelper;

    //增加100毫秒
    private ImageView mAdd;
    //减少100毫秒
    private ImageView mReduce;
    //剪切
    private TextView mCut;
    //当前帮助
    private ImageView mHelper;
    //删除
    private TextView mDelete;
    //保存
    private TextView mSaveBtn;
    //上一步
    private ImageView mPreviousStep;
    //下一步
    private ImageView mNextStep;
    //播放
    private ImageView mPlayAudio;
    //返回按钮
    private ImageView mBack;
    //当前播放时间
    private TextView mCurrentTime;
    //步骤管理器
    public StepManager mStepManager;

    public AudioCutLayoutHelper(Context context) {
        this(context,null);
    }

    public AudioCutLayoutHelper(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here, so initView runs at construction time, before any
     * activity or audio is known.
     */
    public AudioCutLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // The layout is inflated without a parent, so it gets explicit match-parent (-1) layout
        // params before being added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_cut_new,null);
        view.setLayoutParams(new LayoutParams(-1,-1));
        addView(view);

        mCut = view.findViewById(R.id.cut);
        mAdd = view.findViewById(R.id.add);
        mBack = view.findViewById(R.id.back);
        mReduce = view.findViewById(R.id.reduce);
        mDelete = view.findViewById(R.id.delete);
        mHelper = view.findViewById(R.id.btn);
        mSaveBtn = view.findViewById(R.id.save);
        mNextStep = view.findViewById(R.id.nextStep);
        mPlayAudio = view.findViewById(R.id.playAudio);
        mCurrentTime = view.findViewById(R.id.currTime);
        mPreviousStep = view.findViewById(R.id.previousStop);

        mWaveformView = view.findViewById(R.id.waveform);
        mSmallWaveformView = view.findViewById(R.id.smallWaveform);

        SelectorUtils.selectorBackground(
                R.color.color_27FCB5, R.color.color_24AD9D,
                R.color.white,R.color.white,20,
                mSaveBtn);

        //开启返回按钮

        mBack.setVisibility(View.VISIBLE);

        mCut.setOnClickListener(this::onClick);
        mAdd.setOnClickListener(this::onClick);
        mBack.setOnClickListener(this::onClick);
        mReduce.setOnClickListener(this::onClick);
        mDelete.setOnClickListener(this::onClick);
        mHelper.setOnClickListener(this::onClick);
        mSaveBtn.setOnClickListener(this::onClick);
        mNextStep.setOnClickListener(this::onClick);
        mPlayAudio.setOnClickListener(this::onClick);
        mPreviousStep.setOnClickListener(this::onClick);

        // Registers this view so updateTime receives UpdateStepEvent; releaseView must be called
        // to unregister it.
        RxBus.getDefault().register(this);

        // The StepManager needs both waveform views, so it is built after they are looked up; the
        // small view then reports its cuts and deletions to it.
        mStepManager = new StepManager(getContext(),mWaveformView,mSmallWaveformView);
        mSmallWaveformView.setWaveformCutListener(mStepManager);
        mSmallWaveformView.setWaveformDeleteListener(mStepManager);

        // Sets the initial undo and redo icons from the new StepManager's state.
        setStepState();
    }

    public void setActivity(AudioClipNewActivity activity){
        this.mClipActivity = activity;
    }

    /**
     * Each view's scroll listener moves the other view to the same time and then calls updateUi,
     * so dragging either view keeps both aligned and updates the cut point.
     */
    public void initAudioCutLayout(AudioClipNewActivity activity,AudioBean audioBean){
        this.mClipActivity = activity;
        this.mAudioBean = audioBean;

        mWaveformView.setAudioBean(this.mAudioBean);
        mWaveformView.setWaveformOnScrollerListener(((scaleTime, time,fromUser) -> {
            mSmallWaveformView.seekTime(time);
            updateUi(fromUser,time);
        }));

        mSmallWaveformView.setAudioBean(this.mAudioBean);
        mSmallWaveformView.setWaveformOnScrollerListener( ((cutTime, time,fromUser) -> {
            mWaveformView.seekTime(time);
            updateUi(fromUser,time);
        }));
    }

    /**
     * The last time reported by either waveform; the cut button splits the audio at this time.
     */
    private long mCurrentCutTime;
    /**
     * If the user scrolled, the button shows play and a running playback is paused. Any other
     * update shows pause. In the IDLE or SEEK state the player is also moved to the new time so
     * the next play starts there.
     */
    private void updateUi(boolean fromUser,long cutTime){

        String currentTime = DurationUtils.stringForTimeWithCeil(cutTime);
        mCurrentCutTime = cutTime;
        mCurrentTime.setText(currentTime);
        if(mPlayAudioHelper == null){
            initPlayAudioHelper();
        }
        HuaweiAudioEditor.State state = mPlayAudioHelper.getState();
        LogerUtils.d("updateUi=========state================"+state);

        if(fromUser) {
            setPlayBtn(R.drawable.icon_editor_play);
        }else {
            setPlayBtn(R.drawable.icon_editor_pause);
        }

        if(fromUser && state == HuaweiAudioEditor.State.PLAY){
            mPlayAudioHelper.pauseTimeLine();
        }

        if(state == HuaweiAudioEditor.State.IDLE || state == HuaweiAudioEditor.State.SEEK){
            mPlayAudioHelper.seekTime(mCurrentCutTime);
        }
    }

    /**
     * A null list is ignored; otherwise both views receive the same list.
     */
    public void setWaveData(CopyOnWriteArrayList<HAEAudioVolumeObject> array){
        if(array == null ) return;

        mWaveformView.setWaveData(array);
        mSmallWaveformView.setWaveData(array);
    }

    public void showVideoDialog(){

        MessageDialog.build(mClipActivity)
                .setTitle(R.string.how_to_cut_audio)
                .setMessage(R.string.how_to_cut_audio_video)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.play, (dialog, v) -> {
                    PlayVideoActivity.start(mClipActivity,R.raw.video_how_to_cut);
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:

                // Export requires canUse(); otherwise the purchase dialog is shown and nothing is
                // exported.
                if(!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(getContext());
                    return;
                }

                ExportAudioActivity.start(mClipActivity);
                break;
            case R.id.cut:
                AudioClipNewViewModel audioClipNewViewModel = mClipActivity.getViewModel();
                // The view model splits at the current time, with getDiffer adding a value from
                // the small view. The two waveforms are cut only when at least one asset comes
                // back, both at the same time and with the same assets.
                List<HAEAsset> assets = audioClipNewViewModel.splitAudio(mCurrentCutTime,mSmallWaveformView.getDiffer(mCurrentCutTime));
                if(assets != null && !assets.isEmpty()) {
                    mWaveformView.cutAudio(mCurrentCutTime,assets);
                    mSmallWaveformView.cutAudio(mCurrentCutTime,assets);
                }
                break;
            case R.id.add:
                mWaveformView.addOneHundredMs();
                break;
            case R.id.reduce:
                mWaveformView.reduceOneHundredMs();
                break;
            case R.id.delete:

                // 1.获取当前选中的音频
                HAEAsset audio = mSmallWaveformView.getSelectAudio();
                if(audio == null){
                    ToastUtils.showLong(mClipActivity,R.string.please_check_delete_audio);
                    return;
                }
                // The view model deletes first, and the views change only if that succeeds, so a
                // failed delete leaves the display untouched.
                boolean isSuccess = mClipActivity.getViewModel().deleteAudio(audio);
                if(isSuccess){
                    // The wave data and total time are captured before either view deletes
                    // anything, so the StepManager receives the state from before the delete.
                    List<HAEAudioVolumeObject> waveBefore = StepManager.copyOf(mWaveformView.getWaveData());
                    float totalBefore = mSmallWaveformView.getTotalTime();
                    mWaveformView.deleteAudio(audio);
                    // The small view takes the large view's wave data after the large view has
                    // deleted, so these two calls must stay in this order.
                    mSmallWaveformView.deleteAudio(audio,mWaveformView.getWaveData());
                    mStepManager.setWaveBeforeDelete(waveBefore, totalBefore);
                    // After a delete, the large view moves to where the removed asset began.
                    mWaveformView.seekTime(audio.getStartTime());
                }
                break;
            case R.id.btn:
                showVideoDialog();
                break;
            case R.id.back:

                // Nothing happens if the activity is missing or finishing; otherwise the
                // StepManager decides between the exit dialog and finishing at once.
                if(mClipActivity != null && !mClipActivity.isFinishing()){
                    boolean isShowExit = mStepManager.showExitDialog();
                    if(isShowExit){
                        mClipActivity.showExitDialog();
                    }else {
                        mClipActivity.finish();
                    }
                }
                break;
            case R.id.nextStep:
                // Redo is attempted only when the StepManager allows it; otherwise a toast is
                // shown.
                if(!mStepManager.canNextStep()) {
                    ToastUtils.showLong(mClipActivity,R.string.not_next_step);
                    return;
                }

                // A split ("分割") or a removal ("裁剪") replays the asset list into the StepManager.
                HistoryManager.getInstance().redo(new HistoryCallback() {
                    @Override
                    public void success(String s) {
                        LogerUtils.d("===================================="+"下一步成功-华为"+"===="+s);
                        // A removal ("裁剪") is a step of the StepManager as a split is.
                        if (TextUtils.equals(s, "裁剪") || TextUtils.equals(s, "分割")) {
                            // The StepManager receives the repository's asset list as it stands
                            // after the redo; this casts mRepository to AuidoClipNewRepository.
                            mStepManager.doNextStep(((AuidoClipNewRepository) mClipActivity.getViewModel().mRepository).getCurrentHEAAssetList());
                        }
                    }

                    @Override
                    public void onFailed() {
                        LogerUtils.d("===================================="+"下一步失败-华为");
                    }
                });

                break;
            case R.id.previousStop:

                // Undo is attempted only when the StepManager allows it; otherwise a toast is
                // shown.
                if(!mStepManager.canPreviousStep()) {
                    ToastUtils.showLong(mClipActivity,R.string.not_previous_step);
                    return;
                }

                // Mirrors redo.
                HistoryManager.getInstance().undo(new HistoryCallback() {
                    @Override
                    public void success(String s) {
                        LogerUtils.d("===================================="+"返回上一步成功-华为"+"===="+s);
                        // Only these two labels reach the StepManager; any other successful undo
                        // is only logged.
                        if (TextUtils.equals(s, "裁剪") || TextUtils.equals(s, "分割")) {
                            mStepManager.doPreviousStep(((AuidoClipNewRepository) mClipActivity.getViewModel().mRepository).getCurrentHEAAssetList());
                        }
                    }

                    @Override
                    public void onFailed() {
                        LogerUtils.d("===================================="+"返回上一步失败-华为");
                    }
                });

                break;
            case R.id.playAudio:
                // Playback needs the activity, because creating the player reads its view model.
                if(mClipActivity != null) {
                    play();
                }
                break;
            default:break;
            }
    }

    /**
     * The icons switch to the unavailable images whenever the StepManager reports that no step
     * exists in that direction.
     */
    private void setStepState(){
        if(mStepManager == null) return;

        mNextStep.setImageResource(mStepManager.canNextStep() ? R.drawable.icon_editor_next_step : R.drawable.icon_editor_next_step_unavailable);
        mPreviousStep.setImageResource(mStepManager.canPreviousStep() ?  R.drawable.icon_editor_previous_step : R.drawable.icon_editor_previous_step_unavailable);
    }

    /**
     * Runs on the main thread, so each UpdateStepEvent can update the icons directly.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void updateTime(UpdateStepEvent event){
        setStepState();
    }

    /**
     * 初始化音频播放类
     * */
    private void initPlayAudioHelper(){
        // The player is created only once, and this view is registered as its listener so playback
        // callbacks update the button and the waveforms.
        if(mPlayAudioHelper == null) {
            mPlayAudioHelper = new PlayAudioHelper(mClipActivity.getViewModel().mRepository.getEditor()
                    ,mClipActivity.getViewModel().mRepository.getTimeLine());
            mPlayAudioHelper.setOnPlayListener(this);
        }
    }

    private void play(){

        if(mPlayAudioHelper == null) {
            initPlayAudioHelper();
        }

        // A playing timeline is paused; the stopped case and every other case resume with
        // continuePlayAudio.
        if (mPlayAudioHelper.isPlay()) {

            mPlayAudioHelper.pauseTimeLine();

        } else if (mPlayAudioHelper.isStop()) {

            mPlayAudioHelper.continuePlayAudio();

        } else {
            mPlayAudioHelper.continuePlayAudio();
        }
    }

    /**
     * 播放进度回调，设置播放按钮并同步波形位置
     *
     * */
    @Override
    public void onPlayProgress(long currentTimeUs) {

        LogerUtils.d("onPlayProgress=========================");

        setPlayBtn(R.drawable.icon_editor_pause);

        // The waveform seeks are posted to the UI thread because this callback may arrive on
        // another thread; setPlayBtn switches threads on its own.
        if(mClipActivity != null){
            mClipActivity.runOnUiThread(()->{
                if(mWaveformView != null){
                    mWaveformView.seekTime(currentTimeUs);
                }

                if(mSmallWaveformView != null){
                    mSmallWaveformView.seekTime(currentTimeUs);
                }
            });
        }
    }

    @Override
    public void onPlayStopped() {

        LogerUtils.d("onPlayStopped===========thread=============="+Thread.currentThread().getName());

        // The stopped, finished and failed callbacks all reset the button to play.
        setPlayBtn(R.drawable.icon_editor_play);
    }

    @Override
    public void onPlayFinished() {

        LogerUtils.d("onPlayFinished=========================");

        setPlayBtn(R.drawable.icon_editor_play);

    }

    @Override
    public void onPlayFailed() {

        LogerUtils.d("onPlayFailed=========================");

        setPlayBtn(R.drawable.icon_editor_play);
    }

    private void setPlayBtn(int resId){
        LogerUtils.d("设置播放按钮=========================");

        // On the main thread the icon is set directly. From any other thread it is posted through
        // the activity, and the change is dropped if there is no activity.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            mPlayAudio.setImageResource(resId);
        }else {
            if (mClipActivity != null) {
                mClipActivity.runOnUiThread(() -> {
                    if (mPlayAudio != null) {
                        mPlayAudio.setImageResource(resId);
                    }
                });
            }
        }
    }

    /**
     * Each part is released only if it exists, and RxBus is unregistered only when this view is
     * still registered.
     */
    public void releaseView(){
        if(mWaveformView != null){
            mWaveformView.release();
        }

        if(mSmallWaveformView != null){
            mSmallWaveformView.release();
        }

        if(mPlayAudioHelper != null){
            mPlayAudioHelper.release();
        }

        if(RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }

}
