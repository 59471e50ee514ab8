/* Stand-in for the Kongzue DialogV3 library (not served by any registry): MessageDialog with a text
 * input field; the OK callback receives the typed text. */
package com.kongzue.dialog.v3;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.DialogSettings;

/**
 * Adds a single-line text field to the message dialog. setInputText fills the field before or
 * after show. The OK click passes the field's current text, or the stored text if the field was
 * never built, to the input listener, and a true result keeps the dialog open.
 */
public class InputDialog extends MessageDialog {
    private String inputText = "";
    private OnInputDialogButtonClickListener inputOkListener;
    private EditText editText;

    InputDialog(AppCompatActivity activity) {
        super(activity);
    }

    public static InputDialog build(AppCompatActivity activity) {
        return new InputDialog(activity);
    }

    /** Initial text of the input field. */
    public InputDialog setInputText(String text) {
        inputText = text == null ? "" : text;
        if (editText != null) {
            editText.setText(inputText);
            editText.setSelection(editText.length());
        }
        return this;
    }

    public InputDialog setOkButton(int textResId, OnInputDialogButtonClickListener listener) {
        super.setOkButton(textResId);
        inputOkListener = listener;
        return this;
    }

    @Override
    public InputDialog setTitle(int titleResId) {
        super.setTitle(titleResId);
        return this;
    }

    @Override
    public InputDialog setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public InputDialog setTheme(DialogSettings.THEME theme) {
        super.setTheme(theme);
        return this;
    }

    @Override
    public InputDialog setStyle(DialogSettings.STYLE style) {
        super.setStyle(style);
        return this;
    }

    @Override
    public InputDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public InputDialog setCustomView(View view) {
        super.setCustomView(view);
        return this;
    }

    @Override
    public InputDialog setCancelButton(int textResId) {
        super.setCancelButton(textResId);
        return this;
    }

    @Override
    boolean onOkClick(View v) {
        String text = editText != null ? editText.getText().toString() : inputText;
        return inputOkListener != null && inputOkListener.onClick(this, v, text);
    }

    @Override
    void addExtraViews(LinearLayout body, DialogSettings.THEME t) {
        editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextColor(textColor(t));
        editText.setText(inputText);
        editText.setSelection(editText.length());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(10);
        body.addView(editText, lp);
    }
}
