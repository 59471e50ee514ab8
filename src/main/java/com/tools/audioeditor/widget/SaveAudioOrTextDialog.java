/*
 * Asks whether to export a result as audio or as text, then opens the export bottom sheet through
 * DialogUtils with a flag for the choice. setFiles supplies the audio path and the transform
 * result, which are forwarded unchanged. The constructors record the opening context, and the
 * sheet is built on it. The views are looked up and wired in show(), after the base show has
 * inflated the layout, and the window is sized to 80% of the screen width.
 */
package com.tools.audioeditor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.base.lib.utils.ScreenUtils;

public class SaveAudioOrTextDialog extends AlertDialog implements View.OnClickListener {

    private TextView mCancelBtn;
    private TextView mAudioBtn;
    private TextView mTextBtn;
    private String audioPath;
    /**
     * Forwarded to the export sheet for either choice; it stays null if setFiles was never called.
     */
    private TransformResultBean transform;
    // the activity that opened the dialog: getContext() is the dialog's own themed wrapper
    private final Context mOpener;

    public SaveAudioOrTextDialog(Context context) {
        super(context);
        mOpener = context;
    }

    public SaveAudioOrTextDialog(Context context, int themeResId) {
        super(context, themeResId);
        mOpener = context;
    }

    protected SaveAudioOrTextDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mOpener = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_audio_text);
    }

    /**
     * Called on every show(). Repeat calls look up the same views again and register this dialog
     * as their listener again.
     */
    private void initView() {
        mCancelBtn = (TextView) findViewById(R.id.notOk);
        mAudioBtn = (TextView) findViewById(R.id.audio);
        mTextBtn = (TextView) findViewById(R.id.text);
        mCancelBtn.setOnClickListener(this);
        mAudioBtn.setOnClickListener(this);
        mTextBtn.setOnClickListener(this);
    }


    public void setOutCancelable(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setFiles(String audioPath, TransformResultBean transform) {
        this.audioPath = audioPath;
        this.transform = transform;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams attributes = window.getAttributes();
            int mScreenWidth = ScreenUtils.getScreenWidth(getContext());
            int width = (int) (mScreenWidth * 0.80);
            attributes.width = width;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        // Must come after super.show(), because the layout only exists once that call has run
        // onCreate on the first show.
        initView();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.notOk) {
            dismiss();
        } else if (i == R.id.audio) {
            // The dialog is dismissed before the sheet opens. The last argument is true for audio
            // and false for text, and audioPath and transform are passed in both cases.
            dismiss();
            DialogUtils.showExportBottomSheetDialog(mOpener, audioPath, transform, true);
        } else if (i == R.id.text) {
            dismiss();
            DialogUtils.showExportBottomSheetDialog(mOpener, audioPath, transform, false);
        }
    }


}
