/*
 * Shows the speech-to-text result for one audio file in an editable field, turns each recognized
 * segment into a link that seeks playback, and saves the edited text back to local storage.
 * newInstance stores the arguments bundle, and onCreateView binds the views before initView reads
 * that bundle and fills the field. Playback belongs to the host PlayMusicActivity: segment taps,
 * seek-bar releases and the play button all go through its mPlayerManager or playMusic. The host
 * pushes progress and play state back through setSeekBarProgress, setPlayButton and
 * updatePlayStates. Any edit sets isChanged, so leaving asks whether to save.
 */
package com.tools.audioeditor.ui.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.playaudio.AudioPlayerManager;
import com.tools.audioeditor.transformview.SegmentTextOffset;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.TransformTextFileUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.LogerUtils;

import java.util.List;

/**
 * 转文语音转文字编辑的fragment
 */
public class TransformTextEditorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    EditText mEditText;
    ImageView mPlayBtn;
    TextView mCuttTime, mTotalTime;
    SeekBar mProgressBar;
    private String mAudioPath, mDuration;
    /**
     * Segment under the playhead. It starts from the "currentSegment" argument and is then
     * replaced by setSeekBarProgress; it picks the highlighted span and blocks taps on the current
     * segment.
     */
    private SegmentTextOffset mCurrSegmentOffset;
    /**
     * Set by any text change made after the watcher is added in initView, and read by back
     * handling to decide whether to show the save dialog.
     */
    private boolean isChanged;
    /**
     * Loaded once from local storage by setTransformText and reused by save, which writes the
     * edited text into it.
     */
    private TransformResultBean mTransformResultBean;
    /**
     * Records the segment passed to the last toClickSpan call.
     */
    private SegmentTextOffset mIsAlreadySet ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_transform_text_editor, container, false);
        mEditText = view.findViewById(R.id.content);
        mPlayBtn = view.findViewById(R.id.play);
        mCuttTime = view.findViewById(R.id.currTime);
        mTotalTime = view.findViewById(R.id.totalTime);
        mProgressBar = view.findViewById(R.id.progressBar);
        view.findViewById(R.id.back).setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        // Must run after the findViewById calls, since initView uses mProgressBar, mTotalTime and
        // mEditText.
        initView();

        return view;
    }

    /**
     * The bundle is expected to hold "audio_path", "duration" (a display string) and optionally a
     * Serializable "currentSegment"; initView reads all three.
     */
    public static TransformTextEditorFragment newInstance(Bundle bundle) {
        TransformTextEditorFragment transformFragment = new TransformTextEditorFragment();
        transformFragment.setArguments(bundle);

        return transformFragment;
    }

    public void initView() {
        // getArguments is assumed non-null, which holds only when the fragment is built through
        // newInstance.
        mAudioPath = getArguments().getString("audio_path");
        mDuration = getArguments().getString("duration");
        mCurrSegmentOffset = (SegmentTextOffset) getArguments().getSerializable("currentSegment");

        mProgressBar.getThumb().setColorFilter(getResources().getColor(R.color.color_27FCB5, null), PorterDuff.Mode.SRC_ATOP);
        mProgressBar.setOnSeekBarChangeListener(this);
        // The duration string is shown exactly as passed in; it is not formatted here.
        mTotalTime.setText(mDuration);
        // The bar's unit is milliseconds, the same unit seekTo and setSeekBarProgress use. A
        // 3-minute file gives a max of 180000.
        mProgressBar.setMax((int) ConvertMp3Utils.getAudioDurationRorMs(mAudioPath));

        setTransformText();
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        // Focus is taken so the soft keyboard opened below has a target.
        mEditText.requestFocus();

        // Deferred with post so the keyboard is requested only after the view has been attached
        // and laid out.
        mEditText.post(() -> {
            InputMethodManager manager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(mEditText, 0);
        });

        // The cast assumes the host is PlayMusicActivity; any other host throws
        // ClassCastException.
        PlayMusicActivity activity = (PlayMusicActivity) getActivity();
        if (activity != null && !activity.isFinishing() && activity.mPlayerManager != null) {
            // Sets the starting icon from whether the shared player is already playing.
            setPlayButton(activity.mPlayerManager);
        }

        // Added after setTransformText has filled the field, so the initial text does not count as
        // an edit.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogerUtils.d("beforeTextChanged=================================================");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogerUtils.d("onTextChanged=================================================");
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogerUtils.d("afterTextChanged=================================================");
                isChanged = true;
            }
        });
    }

    /**
     * Lets the host route the back key here. While visible it consumes back and returns false,
     * either opening the save dialog or removing the fragment. When hidden it returns true so the
     * host handles back.
     */
    public boolean canBack(){
        boolean isVisible = this.isVisible();
        if (isVisible) {
            if(isChanged){
                showBackDialog();
            }else{
                getParentFragmentManager().beginTransaction().remove(TransformTextEditorFragment.this).commit();
            }

            return false;
        }

        return true;
    }

    /**
     * The result is looked up by the audio file name with its suffix. If nothing is stored, the
     * field stays empty.
     */
    private void setTransformText() {
        if(mTransformResultBean == null){
            mTransformResultBean = TransformTextFileUtils.getLocalTransformResult(FileUtils.getFileNameWithSuffix(mAudioPath));
        }
        if(mTransformResultBean != null){
            // Each sentence is a span that seeks the player when tapped; the one under the playhead
            // (or else the first) is marked.
            List<SegmentTextOffset> offsets = mTransformResultBean.mSegmentTextOffsets;
            mEditText.setText(offsets == null || offsets.isEmpty() ? mTransformResultBean.result
                    : toClickSpan(mTransformResultBean.result, offsets, mCurrSegmentOffset != null ? mCurrSegmentOffset : offsets.get(0)));
            // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
            // would not respond.
            mEditText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 设置可点击文本
     */
    public CharSequence toClickSpan(CharSequence content, List<SegmentTextOffset> segList, SegmentTextOffset segmentTextOffset) {
        // Every span's range comes from its segment's start and end offsets, which must lie within
        // content or setSpan throws IndexOutOfBoundsException. For example, offsets 0 and 12 cover
        // characters 0 to 11.
        mIsAlreadySet = segmentTextOffset;
        LogerUtils.d("setTransformText=========================mCurrSegmentOffset===============" + segmentTextOffset.getStartTime());
        SpannableString spanStr = new SpannableString(content);
        for (int i = 0; i < segList.size(); i++) {
            SegmentTextOffset tempOffset = segList.get(i);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // A tap on the segment already under the playhead does nothing; segments are
                    // matched by start offset, not by identity.
                    if(mCurrSegmentOffset != null && mCurrSegmentOffset.getStartOffset() == tempOffset.getStartOffset()){
                        return;
                    }
                    seekTo(tempOffset.getStartTime());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // The highlight is compared by start time against the segment captured when
                    // the text was built. Later setSeekBarProgress calls do not move it until the
                    // text is rebuilt.
                    if(tempOffset.getStartTime() == segmentTextOffset.getStartTime()){
                        ds.setColor(getResources().getColor(R.color.color_27FCB5, null));
                        ds.setUnderlineText(true);
                    }
                }
            };
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a segment out of its span.
            spanStr.setSpan(clickableSpan, tempOffset.getStartOffset(), tempOffset.getEndOffset(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * Seeking happens only when the drag ends, since onProgressChanged is empty. It starts
     * playback before the seek, as seekTo does.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayMusicActivity activity = (PlayMusicActivity) getActivity();
        if (activity != null && !activity.isFinishing() && activity.mPlayerManager != null) {
            if (!activity.mPlayerManager.isPlaying()) {
                activity.playMusic();
            }
            activity.mPlayerManager.seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * absTime is in milliseconds, the seek bar's unit. It moves the shared player and this
     * fragment's bar.
     */
    private void seekTo(int absTime) {
        LogerUtils.d("seekTo========================================" + absTime);
        PlayMusicActivity activity = (PlayMusicActivity) getActivity();
        if (activity != null && !activity.isFinishing() && activity.mPlayerManager != null) {
            // Playback starts first: a stopped or finished player starts the file again from 0,
            // which would undo the seek.
            if (!activity.mPlayerManager.isPlaying()) {
                activity.playMusic();
            }
            activity.mPlayerManager.seekTo(absTime);
            // Only the bar moves here; the current-time label changes on the next
            // setSeekBarProgress call.
            mProgressBar.setProgress(absTime);
        }
    }

    public void setPlayButton(AudioPlayerManager playerManager) {
        // mPlayBtn is null until onCreateView has run, so the host may call this earlier without
        // effect.
        if (mPlayBtn != null && playerManager != null) {
            mPlayBtn.setImageResource(playerManager.isPlaying() ? R.drawable.icon_pause_big : R.drawable.icon_play_app);
        }
    }

    /**
     * progress is in milliseconds; stringForTime formats it for the label. The segment is stored
     * even before the views exist, so it still governs later tap handling.
     */
    public void setSeekBarProgress(int progress, SegmentTextOffset currSegmentOffset) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            mCuttTime.setText(DurationUtils.stringForTime(progress));
        }
        mCurrSegmentOffset = currSegmentOffset;
    }

    public void updatePlayStates(AudioPlayerManager playerManager, int duration) {
        // Only the play icon is refreshed from the player state.
        setPlayButton(playerManager);
    }

    @Override
    public void onClick(View v) {
        // Back follows the same rule as canBack. Save always goes through the dialog, so the user
        // confirms before anything is written.
        switch (v.getId()){
            case R.id.back:
                if(isChanged){
                    showBackDialog();
                }else{
                    getParentFragmentManager().beginTransaction().remove(TransformTextEditorFragment.this).commit();
                }
                break;
            case R.id.play:
                playMusic();
                break;
            case R.id.save:
                showBackDialog();
                break;
        }
    }

    /**
     * When a result is cached, writes the edited text into it and stores it under the bean's audio
     * file name. It then asks the host to reload its text and removes this fragment.
     */
    private void save(){
        // The text is read before the fragment is removed, while the field still holds the edits.
        String text = mEditText.getText().toString();
        if (mTransformResultBean != null) {
            mTransformResultBean.result = text;
            TransformTextFileUtils.saveToLocalTransformResult(mTransformResultBean, mTransformResultBean.audioFileName);
        }
        getParentFragmentManager().beginTransaction().remove(TransformTextEditorFragment.this).commit();
        PlayMusicActivity activity = (PlayMusicActivity) getActivity();
        if (activity != null && !activity.isFinishing() && activity.mPlayerManager != null) {
            // Asks the host to reload its own displayed text from the result just stored.
            activity.setTransformText();
        }
        getParentFragmentManager().beginTransaction().remove(TransformTextEditorFragment.this).commit();
    }

    /**
     * OK saves and closes the editor, cancel discards the edits by removing the fragment, and the
     * close button only dismisses the dialog so editing can go on.
     */
    private void showBackDialog(){
        UniversalDialog backDialog = new UniversalDialog(getContext());
        backDialog.setTitle(getString(R.string.editor_not_save));
        backDialog.setMessage(getString(R.string.not_save));
        backDialog.setOkText(getString(R.string.save));
        backDialog.setCancelText(getString(R.string.no_save));
        backDialog.showCloseBtn(true);
        backDialog.setOkClickListener(v -> {
            backDialog.dismiss();
            save();
        });
        backDialog.setCancelClickListener(v -> {
            backDialog.dismiss();
            getParentFragmentManager().beginTransaction().remove(TransformTextEditorFragment.this).commit();
        });
        backDialog.setCloseClickListener(v -> {
            backDialog.dismiss();
        });
        backDialog.show();
    }

    private void playMusic() {
        PlayMusicActivity activity = (PlayMusicActivity) getActivity();
        // Unlike seekTo, this does not require mPlayerManager to exist; the host's playMusic is
        // called directly.
        if (activity != null && !activity.isFinishing()) {
            activity.playMusic();
        }
    }
}
