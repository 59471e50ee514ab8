/*
 * Holds one audio editor session for a single file and turns that file into wave data for the
 * views. initialize builds the editor, a time line with one lane, and the file as that lane's
 * asset. getWaveformData then runs on a ten-thread pool: the thumbnail cache is generated against
 * a latch, onProgress reports back, and at 100 with the latch at zero the handler starts a single
 * volume update whose point list is posted on RxBus. splitAudio and deleteAudio edit the lane, and
 * release tears everything down and clears the singleton so the next getInstance makes a fresh
 * helper.
 */
package com.tools.audioeditor.ui.widget.waveform;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioVolumeCallback;
import com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail.IWaveFormCallback;
import com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail.WaveformManager;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class HuaweiAudioEditorHelper implements IWaveFormCallback {

    /**
     * Lazily built in getInstance and reset to null by release, so each release ends the current
     * helper.
     */
    private static HuaweiAudioEditorHelper Instance;
    private ThreadPoolExecutor mFixedExecutor;
    /**
     * Created per load with its count set to the number of paths and handed to the waveform
     * manager; onProgress and onAudioEnd act only once it reads zero. Null before the first load
     * and after release.
     */
    private CountDownLatch mCountDownLatch;

    private HuaweiAudioEditor mEditor;
    private HAETimeLine mTimeLine;
    private HAEAudioLane audioLane;
    private HAEAudioAsset audioAsset;
    private boolean isInitial = false;
    private MyHandler myHandler;

    /**
     * Set by the first handler message so later progress reports at 100 start no second volume
     * update; only release clears it.
     */
    private boolean isComplete = false;
    private String mAudioPath;
    /**
     * Paths whose thumbnail cache is built and later cleaned; initialize puts only the current
     * file in it, so the latch count is one.
     */
    private List<String> validPath;
    /**
     * Wall-clock start of the last load, used only to log how long it took.
     */
    private long mCurrentTime;


    private HuaweiAudioEditorHelper() {
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static HuaweiAudioEditorHelper getInstance() {
        if (Instance == null) {
            synchronized (HuaweiAudioEditorHelper.class) {
                if (Instance == null) {
                    Instance = new HuaweiAudioEditorHelper();
                }
            }

        }
        return Instance;
    }

    /**
     * 初始化编辑器
     *
     * @param filePath 文件路径
     */
    public void initialize(String filePath) {
        // A second call tears down the previous editor, pool and handler first. release() also
        // clears the singleton, so it is set back to this object afterwards.
        if (isInitial) {
            LogerUtils.d("==================已经初始化过，release editor");
            release();
            Instance = this;
        }
        // A new pool and handler per session, since release shuts the old pool down and drops the
        // handler. The no-argument Handler binds to the calling thread's looper, so initialize
        // must run on a thread that has one, such as the main thread.
        mFixedExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
        myHandler = new MyHandler();
        mEditor = HuaweiAudioEditor.create(AppApplication.getInstance());
        mEditor.initEnvironment();
        mTimeLine = mEditor.getTimeLine();
        audioLane = mTimeLine.appendAudioLane();
        // The asset is placed at the time line's current position.
        long assetStartTime = mTimeLine.getCurrentTime();
        audioAsset = audioLane.appendAudioAsset(filePath, assetStartTime);
        isInitial = true;
        mAudioPath = filePath;
        validPath = new ArrayList<>();
        validPath.add(mAudioPath);
        LogerUtils.d("==================initialize huawei editor");
    }

    /**
     * 获取波形数据
     *
     * @param context   上下文
     * @param audioPath 音频路径
     */
    public void getWaveformData(Context context, String audioPath) {
        // Taken first so the time logged in onAudioEnd spans the whole load, thumbnail cache
        // included.
        mCurrentTime = System.currentTimeMillis();
        if (audioAsset == null) {
            ToastUtils.showLong(context, context.getString(R.string.import_error));
            return;
        }
        if (!WaveformManager.getInstance().isValidAudio(audioPath)) {
            ToastUtils.showLong(context, context.getString(R.string.not_support));
            return;
        }
        // The cast requires the context to be an AppCompatActivity; any other context throws
        // ClassCastException here, after both checks pass. The dialog stays up until onAudioEnd or
        // onAudioFail dismisses it.
        WaitDialog.show((AppCompatActivity) context, R.string.loading_audio);
        // The load blocks on the latch, so it runs on the pool rather than on the caller's thread.
        mFixedExecutor.execute(new WaveformDataRunnable());
    }


    public List<HAEAsset> getCurrentHEAAssetList() {
        return audioLane == null ? null : audioLane.getAssets();
    }

    /**
     * 拆分音频
     *
     * @param timeLineCurrentTime 时间线当前时间
     * @return 拆分后的List
     */
    public List<HAEAsset> splitAudio(long timeLineCurrentTime, long splitTime) {
        if (audioLane == null) return null;
        List<HAEAsset> haeAssetList = audioLane.getAssets();
        if (haeAssetList == null || haeAssetList.isEmpty()) {
            return null;
        }

        // Picks the asset whose open interval strictly contains the time; if several do, the last
        // one wins. Example: assets 0–5000 and 5000–9000 with time 6000 give index 1, while time
        // 5000 matches neither and leaves -1, which goes to splitAsset as is.
        int currentSelectIndex = -1;
        for (int i = 0; i < haeAssetList.size(); i++) {
            HAEAsset haeAsset = haeAssetList.get(i);
            if (timeLineCurrentTime > haeAsset.getStartTime() && timeLineCurrentTime < haeAsset.getEndTime()) {
                currentSelectIndex = i;
            }
        }
        // On success the lane's fresh asset list is returned, so callers see both halves; on
        // failure they get null.
        return audioLane.splitAsset(currentSelectIndex, splitTime) ? audioLane.getAssets() : null;
    }

    /**
     * 删除音频
     */
    public boolean deleteAudio(HAEAsset deleteAsset) {
        // False when there is no lane or no asset; otherwise the lane removes by the asset's own
        // index, so the asset must belong to this lane.
        return audioLane != null && deleteAsset != null && audioLane.removeAsset(deleteAsset.getIndex(),true);
    }

    /**
     * Reports that arrive before a load has started are dropped. The handler is signalled only at
     * 100 once the latch has reached zero, and repeated 100 reports are filtered by isComplete in
     * MyHandler.
     */
    @Override
    public void onProgress(int i) {
        if (mCountDownLatch == null) {
            return;
        }
        LogerUtils.d("onProgress=============i===============" + i + ", mCountDown count=========" + mCountDownLatch.getCount());
        if (i == 100 && mCountDownLatch.getCount() == 0) {
            myHandler.sendEmptyMessage(0);
        }
    }


    public HuaweiAudioEditor getEditor() {
        return mEditor;
    }

    public HAETimeLine getTimeLine() {
        return mTimeLine;
    }

    public HAEAudioAsset getAudioAsset() {
        return audioAsset;
    }

    public HAEAudioLane getAudioLane() {
        return audioLane;
    }


    /**
     * Acts only while an editor exists, so a second call does nothing. The cache is cleaned before
     * validPath is nulled, pending handler messages are dropped, and shutdownNow interrupts a load
     * still waiting on the latch, which then logs and ends.
     */
    public void release() {
        if (mEditor != null) {
            WaveformManager.getInstance().cleanWaveThumbnailCache(validPath); // 释放音视频的波形缩略图缓存
            mEditor.stopEditor();
            mTimeLine = null;
            audioAsset = null;
            audioLane = null;
            mEditor = null;
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
            mFixedExecutor.shutdownNow();
            mFixedExecutor = null;
            mAudioPath = null;
            isComplete = false;
            validPath = null;
            mCountDownLatch = null;
            mCurrentTime = 0;
            // Clearing the singleton makes the next getInstance build a new helper; initialize
            // restores it when it releases itself.
            Instance = null;
            LogerUtils.d("============================release huawei audio editor");
        }
    }


    /**
     * Runs on the pool: it sizes the latch to the path list, starts cache generation with this
     * helper as the progress callback, and blocks until the latch reaches zero or the thread is
     * interrupted.
     */
    class WaveformDataRunnable implements Runnable {

        @Override
        public void run() {
            // onProgress reads this field, so the latch is set before generation starts.
            mCountDownLatch = new CountDownLatch(validPath.size());
            LogerUtils.d("==================generateWaveThumbnailCache");
            WaveformManager.getInstance().generateWaveThumbnailCache(validPath, mCountDownLatch, HuaweiAudioEditorHelper.this);
            try {
                mCountDownLatch.await();
                LogerUtils.d("加载波形数据================all the audio data load complete");
            } catch (InterruptedException e) {
                LogerUtils.d("mCountDownLatch.await 出错=============");
                e.printStackTrace();
            }
        }
    }

    /**
     * Started once by MyHandler after the cache is ready; it asks the asset for its volume points
     * between its start and end at the interval chosen for the file.
     */
    class UpdateWaveformDataRunnable implements Runnable {

        @Override
        public void run() {
            int interval = AudioIntervalUtils.getIntervalLevel(mAudioPath);
            LogerUtils.d("获取波形数据====StartTime=====" + audioAsset.getStartTime() + ", EndTime======" + audioAsset.getEndTime() + ", interval==="+interval +", mCountDownLatch==="+mCountDownLatch.getCount());
            audioAsset.updateVolumeObjects(audioAsset.getThumbNailRequestId(), interval,
                    audioAsset.getStartTime(), audioAsset.getEndTime(), new HAEAudioVolumeCallback() {
                        @Override
                        public void onAudioEnd() {
                            LogerUtils.d("====================================onAudioEnd");
                            // Only a finished cache lets the result through. The asset's own list
                            // is posted to RxBus subscribers, and the elapsed time is logged in
                            // seconds, so 2500 ms shows as 2.5s.
                            if (mCountDownLatch.getCount() == 0) {
                                WaitDialog.dismiss();
                                CopyOnWriteArrayList copyOnWriteArrayList = audioAsset.getAudioList();
                                LogerUtils.d("波形数据===： " + copyOnWriteArrayList.size() + ", 条数据, 共耗时：" + (System.currentTimeMillis() - mCurrentTime) / 1000.0 + "s, interval==="+interval +", mCountDownLatch==="+mCountDownLatch.getCount());
                                RxBus.getDefault().post(copyOnWriteArrayList);
                            }
                        }

                        @Override
                        public void onAudioFail(int i, String s) {
                            // The dialog is dismissed and the failure toast is shown on the
                            // handler's thread.
                            myHandler.post(() -> {
                                WaitDialog.dismiss();
                                ToastUtils.showLong(AppApplication.getInstance(), R.string.load_audio_fail);
                            });
                        }
                    });

        }
    }

    /**
     * Runs on the looper of the thread that called initialize; its first message after a load
     * starts the volume update on the pool.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isComplete) {
                return;
            }
            isComplete = true;
            mFixedExecutor.execute(new UpdateWaveformDataRunnable());
        }
    }

}
