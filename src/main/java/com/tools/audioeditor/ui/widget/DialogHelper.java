/*
 * Holds one shared helper whose private constructor applies global settings for the dialog
 * library, and uses it to build an input dialog for naming a file. Because showSeparateDialog can
 * only be reached through getInstance, the global settings from init are always applied before the
 * first dialog is built. The per-dialog builder calls then override some of those global defaults
 * for that one dialog.
 */
package com.tools.audioeditor.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.ViewUtils;

public class DialogHelper {
    private static DialogHelper mInstance;

    private DialogHelper() {
        init();
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check inside the
     * lock stops two racing first callers from both constructing it.
     */
    public static DialogHelper getInstance() {
        if (mInstance == null) {
            synchronized (DialogHelper.class) {
                if (mInstance == null) {
                    mInstance = new DialogHelper();
                }
            }
        }
        return mInstance;
    }

    public void showSeparateDialog(AppCompatActivity activity, String file, OnInputDialogButtonClickListener listener) {
        View view = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        view.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The input starts with the name ConvertMp3Utils derives from the file. The light theme
        // and iOS style here override the Material default from init for this dialog only. Since
        // it is not cancelable, it closes through OK, which hands the input to the listener, or
        // Cancel.
        InputDialog.build(activity)
                .setInputText(ConvertMp3Utils.getMp3Name(file))
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(view)
                .setOkButton(R.string.ok, listener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * These are static library fields, so they affect every dialog shown afterwards, not only
     * those built here.
     */
    private void init() {
        DialogSettings.init();
        DialogSettings.isUseBlur = false;
        DialogSettings.modalDialog = false;
        DialogSettings.style = DialogSettings.STYLE.STYLE_MATERIAL;
        DialogSettings.theme = DialogSettings.THEME.LIGHT;
        DialogSettings.tipTheme = DialogSettings.THEME.DARK;
        DialogSettings.backgroundColor = R.color.white;
    }
}
