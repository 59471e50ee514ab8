/* Stand-in for the Kongzue DialogV3 library (not served by any registry): button click callback of MessageDialog. */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/** Return true to keep the dialog open, false to let it close. */
public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
