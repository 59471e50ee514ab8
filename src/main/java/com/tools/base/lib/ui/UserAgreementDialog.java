/*
 * Shows a non-cancelable agreement prompt whose message carries two clickable, underlined ranges,
 * plus ok and cancel buttons. Each range reports taps to its own listener. Views and spans are
 * built once in onCreate. Because of that, the ok and cancel setters, which attach listeners to
 * the buttons directly, require the dialog to have been created first, for example by show(). The
 * span listeners are read from fields when a range is tapped, so they can be set before or after
 * showing. show() only sizes the window to 80% of screen width and centers it.
 */
package com.tools.base.lib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.tools.base.lib.R;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SpanUtils;

/**
 * 用户协议-弹框
 */
public class UserAgreementDialog extends AlertDialog {

    private TextView mMessageText;
    private TextView mOkBtn;
    private TextView mCancelBtn;
    /**
     * Receives taps on the first highlighted range, characters 84 to 89.
     */
    private SpanUtils.OnSpanClickListener spanClickListener;

    /**
     * Receives taps on the second highlighted range, characters 91 to 96.
     */
    private SpanUtils.OnSpanClickListener userAgreementClickListener;

    public UserAgreementDialog(@NonNull Context context) {
        super(context);
    }

    public UserAgreementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UserAgreementDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private);
        LogerUtils.d("dialog=================onCreate");
        // Views, spans and the button background are set up here, once, on first creation rather
        // than on every show().
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        //设置点击外面不能取消
        setCancelable(false);
        // setCancelable(false) above also blocks the back key, not only outside taps, so closing
        // has to come from code such as a button listener calling dismiss().
        mMessageText = findViewById(R.id.msg);
        mOkBtn = findViewById(R.id.ok);
        mCancelBtn = findViewById(R.id.notOk);
        //设置部分文字的点击事件
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.private_statement_message));


        // Start 84, end 90 exclusive, so characters 84 to 89 are clickable. The indexes are fixed,
        // so they must stay within the string resource's length or setSpan throws.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogerUtils.d("点击了隐私政策=======================================");
                if (spanClickListener != null) {
                    // The listener receives the whole message, not the tapped range.
                    spanClickListener.onClick(spannableString);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Sets a fixed colour instead of calling super, so the TextView's own link colour
                // is not used.
                ds.setColor(getContext().getResources().getColor(R.color.color_27FCB5, null));
                ds.setUnderlineText(true);
            }
        }, 84, 90, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Characters 91 to 96; index 90 between the two ranges stays plain text.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogerUtils.d("点击了用户协议=======================================");
                if (userAgreementClickListener != null) {
                    userAgreementClickListener.onClick(spannableString);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.color_27FCB5, null));
                ds.setUnderlineText(true);
            }
        }, 91, 97, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessageText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        mMessageText.setMovementMethod(LinkMovementMethod.getInstance());


        /**
         * 设置选择器
         */
        SelectorUtils.selectorBackground(R.color.color_24AD9D, R.color.color_27FCB5, R.color.white, R.color.white, 5, mOkBtn);
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        // mOkBtn is found in onCreate, so this must be called after the dialog is created, e.g.
        // after show() or create(); earlier calls dereference null.
        mOkBtn.setOnClickListener(okClickListener);
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        // Same precondition as setOkClickListener: mCancelBtn exists only after onCreate.
        mCancelBtn.setOnClickListener(cancelClickListener);
    }

    /**
     * Can be called at any time, since the span reads this field only when tapped.
     */
    public void setOnSpanClickListener(SpanUtils.OnSpanClickListener spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    public void setOnUserAgreementClickListener(SpanUtils.OnSpanClickListener userAgreementClickListener) {
        this.userAgreementClickListener = userAgreementClickListener;
    }

    /**
     * 需要在dialog显示后设置宽度和居中
     */
    @Override
    public void show() {
        LogerUtils.d("dialog=================show");
        // On the first call super.show() runs onCreate, which builds the views and spans before
        // the window is sized.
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
    }
}
