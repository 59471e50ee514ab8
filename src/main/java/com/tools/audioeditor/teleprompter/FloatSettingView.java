/*
 * Shows a full-width overlay panel pinned to the bottom of the screen, with seek bars for
 * teleprompter scroll speed, text size and countdown. Each time the panel opens it reloads the
 * saved values into the bars and labels. A drag reports each new value to the registered listener
 * at once, but saves it to SharedPreferences only when the touch ends. The close button or release
 * removes the panel, and release also undoes the RxBus registration made in the constructor.
 */
package com.tools.audioeditor.teleprompter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.widget.TeleprompterSetBottomSheetDialog;
import com.tools.base.lib.utils.SharedPreferencesUtils;

public class FloatSettingView {
    private final Context mContext;
    private View mSettingView;

    private WindowManager windowManager;
    private TeleprompterSetBottomSheetDialog.ISpeedChangeListener mSpeedListener;
    private TeleprompterSetBottomSheetDialog.ITextSizeChangeListener mTextSizeListener;
    private TeleprompterSetBottomSheetDialog.ICountdownChangeListener mCountdownListener;

    private TextView mSpeedText;
    private TextView mTextSizeText;
    private TextView mCountdownText;

    /**
     * Starting values; initView replaces them with the saved ones whenever the context is
     * non-null.
     */
    private int mSpeed = 15;
    private int mTextSize = 25;
    private int mCountdown = 3;

    public FloatSettingView(Context context) {
        mContext = context;
        // Registered for the object's whole life; release is the only place that unregisters.
        RxBus.getDefault().register(this);
    }

    public void setOnSpeedChangeListener(TeleprompterSetBottomSheetDialog.ISpeedChangeListener listener){
        mSpeedListener = listener;
    }

    public void setOnTextSizeChange(TeleprompterSetBottomSheetDialog.ITextSizeChangeListener listener){
        mTextSizeListener = listener;
    }

    public void setOnCountdownChange(TeleprompterSetBottomSheetDialog.ICountdownChangeListener listener){
        mCountdownListener = listener;
    }

    public void showSettingView(){
        // Returns while the panel is still attached, so repeated calls never add a second overlay;
        // after close clears mSettingView, a fresh view is inflated.
        if(mSettingView != null && mSettingView.getParent() != null){
            return;
        }
        int layoutParamsType;
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mSettingView = LayoutInflater.from(mContext).inflate(R.layout.float_bottom_sheet_custom_layout, null);

        WindowManager.LayoutParams params;
        // From Android O the overlay must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE keeps the panel from taking input focus, and touches outside it go to
        // the windows behind.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.BOTTOM;
        windowManager.addView(mSettingView, params);
        initView(mSettingView);
    }

    private void initView(View view){
        // Saved values are loaded before the bars are set, so the positions and labels show them.
        getTeleprompterParameter();
        mSpeedText = view.findViewById(R.id.speed);
        mTextSizeText = view.findViewById(R.id.textSize);
        mCountdownText = view.findViewById(R.id.timer);

        SeekBar seekBarSpeed = view.findViewById(R.id.speedProgressBar);
        SeekBar seekBarTextSize = view.findViewById(R.id.textSizeProgressBar);
        SeekBar seekBarTimer = view.findViewById(R.id.timerProgressBar);
        View close = view.findViewById(R.id.close);

        close.setOnClickListener((v)->{
            // The null check makes a second tap after removal do nothing instead of removing an
            // unattached view.
            if(mSettingView != null && windowManager != null){
                windowManager.removeView(mSettingView);
                mSettingView = null;
            }
        });

        // Speed ranges 1..30 and text size 10..100; the bars start at zero
        seekBarSpeed.setMax(29);
        // A saved speed of 10 gives progress 9, and a text size of 25 gives progress 15.
        seekBarSpeed.setProgress(mSpeed -1);
        seekBarTextSize.setMax(90);
        seekBarTextSize.setProgress(mTextSize -10);
        // The countdown uses the progress value directly, 0 to 10, with no offset.
        seekBarTimer.setMax(10);
        seekBarTimer.setProgress(mCountdown);

        mSpeedText.setText(mContext.getString(R.string.scroll_speed, mSpeed));
        mTextSizeText.setText(mContext.getString(R.string.text_size,mTextSize));
        mCountdownText.setText(mContext.getString(R.string.timer, mCountdown));

        // The change listeners are attached after the initial setProgress calls, so loading saved
        // values notifies no listener.
        seekBarSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Undoes the offset: progress 14 becomes speed 15.
                mSpeed = i + 1;
                mSpeedText.setText(mContext.getString(R.string.scroll_speed, mSpeed));
                if(mSpeedListener != null){
                    mSpeedListener.onSpeedChange(mSpeed);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mContext != null) {
                    // Saved only when the user lets go, so each intermediate value during a drag
                    // is reported but not written.
                    SharedPreferencesUtils.put(mContext, "teleprompter_speed", mSpeed);
                }
            }
        });

        seekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 15 becomes text size 25.
                mTextSize = i + 10;
                mTextSizeText.setText(mContext.getString(R.string.text_size,mTextSize));
                if(mTextSizeListener != null){
                    mTextSizeListener.onTextSizeChange(mTextSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mContext != null) {
                    SharedPreferencesUtils.put(mContext, "teleprompter_text_size", mTextSize);
                }
            }
        });
        seekBarTimer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress equals the countdown, so progress 3 becomes a countdown of 3.
                mCountdown = i;
                mCountdownText.setText(mContext.getString(R.string.timer, mCountdown));
                if(mCountdownListener != null){
                    mCountdownListener.onCountdownChange(mCountdown);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mContext != null) {
                    SharedPreferencesUtils.put(mContext, "teleprompter_countdown", mCountdown);
                }
            }
        });
    }

    private void getTeleprompterParameter() {
        if (mContext != null) {
            // The third arguments are the fallbacks: speed 10, text size 25 and countdown 3. The
            // (int) casts require an integer stored under each key.
            mSpeed = (int) SharedPreferencesUtils.get(mContext, "teleprompter_speed", 10);
            mTextSize = (int) SharedPreferencesUtils.get(mContext, "teleprompter_text_size", 25);
            mCountdown = (int) SharedPreferencesUtils.get(mContext, "teleprompter_countdown", 3);
        }
    }

    /**
     * Removes the panel if it is attached, then unregisters from RxBus. After this a later
     * showSettingView would add the panel again, but the RxBus registration stays gone.
     */
    public void release(){
        if(windowManager != null && mSettingView != null){
            windowManager.removeView(mSettingView);
            mSettingView = null;
        }
        RxBus.getDefault().unregister(this);
    }

    public interface ICountdownChangeListener {
        void onCountdownChange(int countdown);
    }

    public interface ITextSizeChangeListener {
        void onTextSizeChange(int textSize);
    }

    public interface ISpeedChangeListener {
        void onSpeedChange(int speed);
    }
}
