/*
 * A centered dialog 80% of the screen wide with a transparent window background, showing ok, notOk
 * and close views. The setters only store click listeners; show attaches them after the window is
 * shown, so listeners must be set before show is called.
 */
package com.tools.audioeditor.convert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tools.audioeditor.R;
import com.tools.base.lib.utils.ScreenUtils;

public class TransformDialog extends AlertDialog {

    /**
     * Looked up in initView each time show runs; they are null until then.
     */
    private TextView mOkBtn, mCancelBtn;
    private ImageView mClose;

    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mCloseClickListener;

    public TransformDialog(Context context) {
        super(context);
    }

    public TransformDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TransformDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only inflates the layout; the views are wired up in show, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transform);
    }

    /**
     * Runs after super.show, by which point onCreate has set the content view. A view without a
     * listener gets no click handler, so tapping it does nothing.
     */
    private void initView(){
        mOkBtn = (TextView) findViewById(R.id.ok);
        mCancelBtn = (TextView) findViewById(R.id.notOk);
        mClose = (ImageView) findViewById(R.id.close);

        if(mOkClickListener != null){
            mOkBtn.setOnClickListener(mOkClickListener);
        }
        if(mCancelClickListener != null){
            mCancelBtn.setOnClickListener(mCancelClickListener);
        }
        if(mCloseClickListener != null){
            mClose.setOnClickListener(mCloseClickListener);
        }
    }

    /**
     * Only stored; it takes effect at the next show.
     */
    public void setOkClickListener(View.OnClickListener v){
        mOkClickListener = v;
    }

    public void setCancelClickListener(View.OnClickListener v){
        mCancelClickListener = v;
    }

    public void setCloseClickListener(View.OnClickListener v){
        mCloseClickListener = v;
    }

    /**
     * The window is adjusted after super.show, when it exists. Width is 80% of the screen,
     * truncated: for example 1080 px gives 864. Tapping outside the dialog does not dismiss it.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if(window != null){
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int)(ScreenUtils.getScreenWidth(getContext()) * 0.8);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            setCanceledOnTouchOutside(false);
        }
        initView();
    }

}
