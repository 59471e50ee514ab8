/*
 * Bottom sheet that lets the user tune three teleprompter settings, scroll speed, text size and
 * countdown, with seek bars. When its view is created it loads the saved values from shared
 * preferences, turns each into a seek bar position and fills in the labels. As a bar moves, its
 * handler updates the field and label and calls the matching optional listener; the value is
 * written back to preferences only when the user lets go of the bar. Listeners are checked at call
 * time, so they can be set before or after the sheet is shown.
 */
package com.tools.audioeditor.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tools.audioeditor.R;
import com.tools.base.lib.utils.SharedPreferencesUtils;

public class TeleprompterSetBottomSheetDialog extends BottomSheetDialogFragment {
    private TextView mSpeedText, mTextSizeText, mCountdownText;
    /**
     * Starting values, replaced by the stored ones in getTeleprompterParameter whenever a context
     * is available.
     */
    private int mSpeed = 15, mTextSize = 25, mCountdown = 3;
    private ISpeedChangeListener mSpeedListener;
    private ITextSizeChangeListener mTextSizeListener;
    private ICountdownChangeListener mCountdownListener;


    public interface ISpeedChangeListener {
        void onSpeedChange(int speed);
    }

    public void setOnSpeedChangeListener(ISpeedChangeListener listener) {
        mSpeedListener = listener;
    }

    public interface ITextSizeChangeListener {
        void onTextSizeChange(int textSize);
    }

    public void setOnTextSizeChange(ITextSizeChangeListener listener) {
        mTextSizeListener = listener;
    }


    public interface ICountdownChangeListener {
        void onCountdownChange(int countdown);
    }

    public void setOnCountdownChange(ICountdownChangeListener listener) {
        mCountdownListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_custom_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeBtn = view.findViewById(R.id.close);
        closeBtn.setOnClickListener(item -> {
            dismiss();
        });
        // This must run before the setProgress calls below so the bars show the stored values, not
        // the field defaults.
        getTeleprompterParameter();
        mSpeedText = view.findViewById(R.id.speed);
        mTextSizeText = view.findViewById(R.id.textSize);
        mCountdownText = view.findViewById(R.id.timer);
        SeekBar speedProgressBar = view.findViewById(R.id.speedProgressBar);
        SeekBar textSizeProgressBar = view.findViewById(R.id.textSizeProgressBar);
        SeekBar timerProgressBar = view.findViewById(R.id.timerProgressBar);
        // The speed bar covers 1 to 30: progress 0 to 29 plus one. A stored speed of 10 gives
        // progress 9.
        speedProgressBar.setMax(29);
        // The change listeners are attached later, so these setProgress calls fire no callbacks
        // and save nothing.
        speedProgressBar.setProgress(mSpeed - 1);
        // Text size covers 10 to 100 with an offset of 10. A stored size of 25 gives progress 15.
        textSizeProgressBar.setMax(90);
        textSizeProgressBar.setProgress(mTextSize - 10);
        // The countdown maps directly, progress 0 to 10 being 0 to 10.
        timerProgressBar.setMax(10);
        timerProgressBar.setProgress(mCountdown);
        mSpeedText.setText(getString(R.string.scroll_speed, mSpeed));
        mTextSizeText.setText(getString(R.string.text_size, mTextSize));
        mCountdownText.setText(getString(R.string.timer, mCountdown));

        speedProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for every step during a drag and ignores fromUser, so the listener
                // gets each intermediate speed, not only the final one.
                mSpeed = progress + 1;
                mSpeedText.setText(getString(R.string.scroll_speed, mSpeed));
                if (mSpeedListener != null){
                    mSpeedListener.onSpeedChange(mSpeed);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving waits until the finger is lifted, so there is one write per drag, and it
                // is skipped when the fragment has no context.
                if (getContext() != null) {
                    SharedPreferencesUtils.put(getContext(), "teleprompter_speed", mSpeed);
                }
            }
        });

        textSizeProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds back the offset of 10 used when the bar position was set, so progress 15
                // gives a text size of 25.
                mTextSize = progress + 10;
                mTextSizeText.setText(getString(R.string.text_size, mTextSize));
                if (mTextSizeListener != null){
                    mTextSizeListener.onTextSizeChange(mTextSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getContext() != null) {
                    SharedPreferencesUtils.put(getContext(), "teleprompter_text_size", mTextSize);
                }
            }
        });
        timerProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The countdown needs no offset because the bar position is the value itself.
                mCountdown = progress;
                mCountdownText.setText(getString(R.string.timer, mCountdown));
                if (mCountdownListener != null){
                    mCountdownListener.onCountdownChange(mCountdown);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getContext() != null) {
                    // The key must match the one read in getTeleprompterParameter, or the saved
                    // countdown will not be loaded next time.
                    SharedPreferencesUtils.put(getContext(), "teleprompter_countdown", mCountdown);
                }
            }
        });
    }

    /**
     * Each value is cast to Integer, with fallbacks of 10, 25 and 3. Without a context the fields
     * keep their defaults from the declaration, so speed stays 15.
     */
    private void getTeleprompterParameter() {
        if (getContext() != null) {
            //滚动速度
            mSpeed = (Integer) SharedPreferencesUtils.get(getContext(), "teleprompter_speed", 10);
            //文字尺寸
            mTextSize = (Integer) SharedPreferencesUtils.get(getContext(), "teleprompter_text_size", 25);
            //倒计时时长
            mCountdown = (Integer) SharedPreferencesUtils.get(getContext(), "teleprompter_countdown", 3);
        }
    }
}
