/*
 * Shows a centered warning dialog with a title, a message and three tappable views (ok, cancel,
 * close) whose click handlers come from the caller. The listener setters may run before or after
 * the layout is inflated. Each setter stores its listener in a field and, if the view already
 * exists, attaches it at once. initView attaches any stored listeners when onCreate inflates the
 * layout. The text setters write straight to the views, so they only work once the dialog has been
 * shown.
 */
package com.tools.audioeditor.widget;

import android.content.Context;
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

public class BackWarnDialog extends AlertDialog {

    private String mTitleText;
    private String mMessage;

    private TextView mTitle;
    private TextView mMessageText;
    private TextView mCancelBtn;
    private TextView mOkBtn;
    private ImageView mClose;

    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mCloseClickListener;


    public BackWarnDialog(Context context) {
        super(context);
    }

    public BackWarnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BackWarnDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_back_warn);
        initView();
    }

    /**
     * Runs once, from onCreate inside the first show(). Until then every view field is null, which
     * is what the listener setters test for.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mMessageText = (TextView) findViewById(R.id.msg);

        mOkBtn = (TextView) findViewById(R.id.ok);
        mCancelBtn = (TextView) findViewById(R.id.notOk);
        mClose = (ImageView) findViewById(R.id.close);

        // Listeners set before the views existed are applied now
        if (mOkClickListener != null) {
            mOkBtn.setOnClickListener(mOkClickListener);
        }

        if (mCancelClickListener != null) {
            mCancelBtn.setOnClickListener(mCancelClickListener);
        }
        if (mCloseClickListener != null) {
            mClose.setOnClickListener(mCloseClickListener);
        }
    }


    /**
     * Can be called before or after show(). A null view means the layout isn't inflated yet, so
     * the listener waits in the field for initView. Passing null clears the stored listener and,
     * once the view exists, the view's listener too.
     */
    public void setOkClickListener(View.OnClickListener mOkClickListener) {
        this.mOkClickListener = mOkClickListener;
        if (mOkBtn != null) {
            mOkBtn.setOnClickListener(mOkClickListener);
        }
    }

    public void setCancelClickListener(View.OnClickListener mCancelClickListener) {
        this.mCancelClickListener = mCancelClickListener;
        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(mCancelClickListener);
        }
    }

    public void setCloseClickListener(View.OnClickListener mCloseClickListener) {
        this.mCloseClickListener = mCloseClickListener;
        if (mClose != null) {
            mClose.setOnClickListener(mCloseClickListener);
        }
    }

    /**
     * Only valid after the first show(), because mTitle is assigned in initView; setMessage has
     * the same requirement for mMessageText.
     */
    public void setTitle(String titleText) {
        mTitle.setText(titleText);
    }

    public void setMessage(String message) {
        mMessageText.setText(message);
    }


    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // A fully transparent window background leaves only the inflated layout visible.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams attributes = window.getAttributes();
            int mScreenWidth = ScreenUtils.getScreenWidth(getContext());
            // The width is 80% of the screen width, truncated to an int: a 1080-pixel screen gives
            // 864.
            int width = (int) (mScreenWidth * 0.80);
            attributes.width = width;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }

    }


}
