/*
 * Keeps undo and redo history for cut and delete edits on the two waveform views. As their cut and
 * delete listener, it records each edit on the undo stack and clears the redo stack.
 * doPreviousStep moves the top record to the redo stack and restores the earlier state, and
 * doNextStep moves it back and reapplies it. Each of these posts an UpdateStepEvent so the step
 * icons can refresh, even when there was nothing to do.
 */
package com.tools.audioeditor.ui.widget.waveform;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class StepManager implements WaveformDeleteListener, WaveformCutListener {

    public static final int STEP_TYPE_CUT = 1;
    public static final int STEP_TYPE_DELETE = 2;

    private WaveformView mWaveformView;
    private WaveformSmallView mWaveformSmallView;
    private Context mContext;
    /**
     * Undone steps waiting for redo; any new edit empties it.
     */
    private final Stack<StepInfoBean> mNextStepStack;
    /**
     * Applied steps with the newest on top; undo pops from here.
     */
    private final Stack<StepInfoBean> mPreviousStepStack;


    public StepManager(Context context, WaveformView waveformView, WaveformSmallView waveformSmallView) {
        this.mContext = context;
        this.mWaveformView = waveformView;
        this.mWaveformSmallView = waveformSmallView;
        this.mNextStepStack = new Stack<>();
        this.mPreviousStepStack = new Stack<>();
    }


    /**
     * True once any step exists on either stack, undone ones included.
     */
    public boolean showExitDialog() {
        return !mPreviousStepStack.isEmpty() || !mNextStepStack.isEmpty();
    }


    public boolean canNextStep() {
        return mNextStepStack != null && !mNextStepStack.isEmpty();
    }


    public boolean canPreviousStep() {
        return mPreviousStepStack != null && !mPreviousStepStack.isEmpty();
    }

    public void doNextStep(List<HAEAsset> mCurrentMarkMap) {
        if (mNextStepStack != null && !mNextStepStack.isEmpty()) {
            StepInfoBean poll = mNextStepStack.pop();
            if (poll.stepType == STEP_TYPE_CUT) {
                mWaveformSmallView.setSelectCutAudioInfo(poll.mSelectInfo);
                mWaveformSmallView.setMarks(mCurrentMarkMap);
                mWaveformView.setSelectCutAudioInfo(poll.mSelectInfo);
                // Redo of a cut reselects the recorded piece and seeks to the recorded location,
                // or to 0 when no location was kept.
                long seekTime = poll.currentLocation == null ? 0 : poll.currentLocation.time;
                mWaveformView.seekTime(seekTime);
                mPreviousStepStack.push(poll);
                ToastUtils.showLong(mContext, R.string.cancel_previous_step);
            } else if (poll.stepType == STEP_TYPE_DELETE) {
                mWaveformSmallView.setSelectCutAudioInfo(poll.mSelectInfo);
                mWaveformSmallView.setMarks(mCurrentMarkMap);
                mWaveformView.setSelectCutAudioInfo(poll.mSelectInfo);
                // The piece leaves the wave again; the step is already recorded, so the small
                // view does not report the delete this time.
                mWaveformSmallView.setWaveformDeleteListener(null);
                mWaveformView.deleteAudio(poll.mDeleteAsset);
                mWaveformSmallView.deleteAudio(poll.mDeleteAsset, mWaveformView.getWaveData());
                mWaveformSmallView.setWaveformDeleteListener(this);
                mWaveformView.seekTime(poll.mDeleteAsset.getStartTime());
                mPreviousStepStack.push(poll);
            }
        } else {
            ToastUtils.showLong(mContext, R.string.not_next_step);
        }
        RxBus.getDefault().post(new UpdateStepEvent());
    }

    public void doPreviousStep(List<HAEAsset> mCurrentMarkMap) {
        if (mPreviousStepStack != null && !mPreviousStepStack.isEmpty()) {
            StepInfoBean poll = mPreviousStepStack.pop();
            if (poll.stepType == STEP_TYPE_CUT) {
                mWaveformSmallView.setMarks(mCurrentMarkMap);
                mNextStepStack.push(poll);
                // After a cut is undone, the view returns to the step now on top. Example: with
                // cut A under cut B, undoing B reselects A's piece and seeks to A's location. If
                // the step below is a delete, whose record has no selection or location, null is
                // passed as the selection and the view seeks to 0.
                StepInfoBean peek = mPreviousStepStack.empty() ? null : mPreviousStepStack.peek();
                mWaveformSmallView.setSelectCutAudioInfo(peek == null ? null : peek.mSelectInfo);
                mWaveformView.setSelectCutAudioInfo(peek == null ? null : peek.mSelectInfo);
                long seekTime = peek == null || peek.currentLocation == null ? 0 : peek.currentLocation.time;
                mWaveformView.seekTime(seekTime);
            } else if (poll.stepType == STEP_TYPE_DELETE) {
                mWaveformSmallView.setMarks(mCurrentMarkMap);
                mNextStepStack.push(poll);
                // The wave before the delete comes back (a copy: a later delete re-times its
                // points), and the removed asset is shown selected again.
                mWaveformView.setWaveData(copyOf(poll.mCurrentWaveData));
                mWaveformSmallView.setWaveData(mWaveformView.getWaveData());
                // setWaveData takes the file's length; an earlier delete may still be in force.
                mWaveformView.setTotalTime(poll.mTotalTime);
                mWaveformSmallView.setTotalTime(poll.mTotalTime);
                mWaveformView.seekTime(poll.mDeleteAsset.getStartTime());
                mWaveformSmallView.setSelectCutAudioInfo(poll.mDeleteAsset);
                mWaveformView.setSelectCutAudioInfo(poll.mDeleteAsset);
            }
            ToastUtils.showLong(mContext, R.string.cancel_previous_step);
        } else {
            ToastUtils.showLong(mContext, R.string.not_previous_step);
        }
        RxBus.getDefault().post(new UpdateStepEvent());
    }


    /**
     * 删除回调
     */
    @Override
    public void onWaveformDelete(List<HAEAsset> currentMarkMap, List<HAEAudioVolumeObject> currentWaveData, HAEAsset mSelectInfo) {
        // Only the removed asset is copied here; the wave and total time are filled in later
        // through setWaveBeforeDelete. mSelectInfo must not be null here, unlike in onWaveformCut.
        LogerUtils.d("删除成功===========================" + currentMarkMap.size());
        StepInfoBean stepInfoBean = new StepInfoBean();
        stepInfoBean.stepType = STEP_TYPE_DELETE;
        stepInfoBean.mDeleteAsset = mSelectInfo.copy();
        // A new edit invalidates the redo history.
        mNextStepStack.clear();
        mPreviousStepStack.push(stepInfoBean);
        RxBus.getDefault().post(new UpdateStepEvent());
    }

    /**
     * Keeps the wave and the total time as they were before the delete just recorded, for its
     * undo. The caller copies the wave before the views delete, as deleteAudio re-times the points
     * in place.
     */
    public void setWaveBeforeDelete(List<HAEAudioVolumeObject> waveData, float totalTime) {
        // Writes into the step on top, so this must follow onWaveformDelete directly; on an empty
        // stack, peek throws EmptyStackException.
        mPreviousStepStack.peek().mCurrentWaveData = waveData;
        mPreviousStepStack.peek().mTotalTime = totalTime;
    }

    /**
     * Deep copy: each point is rebuilt from its time, volume and max value, so later changes to
     * the source points leave the copy unchanged. An empty list gives an empty list.
     */
    public static List<HAEAudioVolumeObject> copyOf(List<HAEAudioVolumeObject> waveData) {
        List<HAEAudioVolumeObject> copy = new ArrayList<>();
        for (HAEAudioVolumeObject point : waveData) {
            copy.add(new HAEAudioVolumeObject(point.getTime(), point.getVolume(), point.getMaxValue()));
        }
        return copy;
    }

    @Override
    public void onWaveformCut(List<HAEAsset> currentMarkMap, HAEAsset mSelectInfo, AudioLocationInfo currentLocation) {
        LogerUtils.d("分割成功===========================" + currentMarkMap.size());
        StepInfoBean stepInfoBean = new StepInfoBean();
        stepInfoBean.stepType = STEP_TYPE_CUT;
        // A cut may come without a selection; the record then keeps none, and its redo passes null
        // as the selection.
        if(mSelectInfo != null) {
            stepInfoBean.mSelectInfo = mSelectInfo.copy();
        }
        stepInfoBean.currentLocation = currentLocation;
        mNextStepStack.clear();
        mPreviousStepStack.push(stepInfoBean);
        RxBus.getDefault().post(new UpdateStepEvent());
    }
}
