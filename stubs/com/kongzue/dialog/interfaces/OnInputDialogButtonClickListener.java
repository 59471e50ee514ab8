/* Stand-in for the Kongzue DialogV3 library (not served by any registry): button click callback of InputDialog. */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/** Receives the text typed into the input field. Return true to keep the dialog open. */
public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
