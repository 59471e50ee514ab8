/*
 * Builds a small dialog from dialog_loading with a spinner and optional text. The Builder collects
 * a message and two cancel flags, both true by default, and create() applies them. create() does
 * not show the dialog; the caller calls show().
 */
package com.tools.audioeditor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tools.audioeditor.R;

/**
 * 加载中的对话框：一个转圈加一行文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both flags default to true, so a plain Builder gives a dialog the user can dismiss with
         * the back key or by touching outside.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        //返回键能否取消
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        //点击外部能否取消
        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            // Must come before setContentView, because Android refuses window features once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_loading);
            TextView messageView = dialog.findViewById(R.id.message);
            // A null or empty message hides the text view and leaves only the spinner.
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
            // Order matters: setCanceledOnTouchOutside(true) turns cancelable back on.
            // setCancelable(false) therefore holds only when cancelOutside is false as well.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                // 去掉系统对话框的底色，只留布局自己的圆角背景
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
