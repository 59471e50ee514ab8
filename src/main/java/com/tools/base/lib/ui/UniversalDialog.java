/*
 * General prompt dialog with a title, message, ok and cancel buttons, and an optional close icon.
 * Setters only store text, listeners and the close flag. show() sizes the window to 80% of screen
 * width, centers it, and then calls initView, which looks up the views and applies the stored
 * values. Values set after show() are not seen until the next show(), except showCloseBtn, which
 * also updates the icon at once when the views exist. The class attaches no dismiss of its own to
 * any button; clicks go only to the listeners the caller supplied.
 */
package com.tools.base.lib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tools.base.lib.R;
import com.tools.base.lib.utils.ScreenUtils;

/**
 * 项目通用提示框
 *
 */
public class UniversalDialog extends AlertDialog {
    /**
     * 标题文本
     */
    private String mTitleText;
    /**
     * 信息文本
     */
    private String mMessage;
    /**
     * 确定文本
     */
    private String okText;
    /**
     * 取消文本
     */
    private String cancelText;
    /**
     * 标题
     */
    private TextView mTitle;
    /**
     * 信息
     */
    private TextView mMessageText;
    /**
     * 确定的点击事件监听
     */
    private View.OnClickListener mOkClickListener;
    /**
     * 取消的点击事件监听
     */
    private View.OnClickListener mCancelClickListener;
    /**
     * 关闭的点击事件监听
     */
    private View.OnClickListener mCloseClickListener;

    private TextView mOkBtn;
    private TextView mCancelBtn;
    private ImageView mClose;
    /**
     * Stored so initView can reveal the close icon when showCloseBtn ran before the views existed.
     */
    private boolean isShowClose;

    public UniversalDialog(@NonNull Context context) {
        super(context);
    }

    public UniversalDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UniversalDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up later in initView, after super.show() has run this.
        setContentView(R.layout.dialog_universal);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Runs on every show(), so each stored value is re-applied each time the dialog is shown.
        mTitle = findViewById(R.id.title);
        mMessageText = findViewById(R.id.msg);
        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);
        mClose = findViewById(R.id.close);
        // Only makes the icon visible; false leaves the visibility declared in the layout.
        if (isShowClose){
            mClose.setVisibility(View.VISIBLE);
        }
        //如果不为空，那么设置监听
        if (mOkClickListener != null) {
            mOkBtn.setOnClickListener(mOkClickListener);
        }
        if (mCancelClickListener != null) {
            mCancelBtn.setOnClickListener(mCancelClickListener);
        }
        if (mCloseClickListener != null) {
            mClose.setOnClickListener(mCloseClickListener);
        }
        mTitle.setText(mTitleText);
        mMessageText.setText(mMessage);
        // A null or empty okText keeps the label from the layout; the same holds for cancelText
        // below.
        if (!TextUtils.isEmpty(okText)){
            mOkBtn.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)){
            mCancelBtn.setText(cancelText);
        }
    }

    /**
     * 设置弹框设置属性
     *
     * @param isOutCancelable 是否点击屏幕外可取消
     */
    public void setOutCancelable(boolean isOutCancelable) {
        this.setCanceledOnTouchOutside(isOutCancelable);
    }

    public void setOkClickListener(View.OnClickListener mOkClickListener) {
        this.mOkClickListener = mOkClickListener;
    }

    public void setCancelClickListener(View.OnClickListener mCancelClickListener) {
        this.mCancelClickListener = mCancelClickListener;
    }

    public void setCloseClickListener(View.OnClickListener mCloseClickListener) {
        this.mCloseClickListener = mCloseClickListener;
    }

    public void showCloseBtn(boolean isShowClose){
        this.isShowClose = isShowClose;
        // Before the first show mClose is null, so only the flag is kept for initView; afterwards
        // the icon is updated immediately, including hiding it.
        if (mClose != null){
            mClose.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Overloads the dialog's setTitle(CharSequence) for String arguments and only stores the text
     * for the custom title view.
     */
    public void setTitle(String message) {
        this.mTitleText = message;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setOkText(String text) {
        this.okText = text;
    }

    public void setCancelText(String text) {
        this.cancelText = text;
    }

    /**
     * 需要在dialog显示后设置宽度和居中
     */
    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the layout exists before the window is
        // sized and initView looks up views.
        super.show();
        Window window = getWindow();
        if (window != null) {
            //透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Example: 1080 px screen width gives 864 px, and 1081 gives 864.8, truncated to 864.
            attributes.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        initView();
    }
}
