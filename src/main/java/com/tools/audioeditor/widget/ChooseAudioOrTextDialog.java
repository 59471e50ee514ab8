/*
 * Lets the user choose between two file lists, audio or text, both supplied through setFiles. The
 * chosen list is passed to FileUtils.seneAudioFile with the dialog's context once the dialog is
 * dismissed; cancel only dismisses. setFiles has to run before a button is tapped, because onClick
 * reads the fields at that moment and passes them on unchanged, even when they are null.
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
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.utils.ScreenUtils;

import java.io.File;
import java.util.List;

/**
 * The dialog itself is the click listener for all three buttons and tells them apart by view id.
 */
public class ChooseAudioOrTextDialog extends AlertDialog implements View.OnClickListener {

    private TextView mCancelBtn;
    private TextView mAudioBtn;
    private TextView mTextBtn;
    private List<File> audioList;
    private List<File> textList;

    public ChooseAudioOrTextDialog(Context context) {
        super(context);
    }

    public ChooseAudioOrTextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ChooseAudioOrTextDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up in show(), not here.
        setContentView(R.layout.dialog_choose_audio_text);
    }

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

    public void setFiles(List<File> audioList, List<File> textList) {
        this.audioList = audioList;
        this.textList = textList;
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
        // Runs after super.show(), which on the first show has already run onCreate, so the
        // inflated views can be found. On each later show, the same lookups and listeners are
        // applied again.
        initView();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.notOk) {
            dismiss();
        } else if (i == R.id.audio) {

            dismiss();
            FileUtils.seneAudioFile(getContext(), audioList);

        } else if (i == R.id.text) {

            dismiss();
            // The text button sends textList through the same FileUtils call as the audio button.
            FileUtils.seneAudioFile(getContext(), textList);
        }
    }


}
