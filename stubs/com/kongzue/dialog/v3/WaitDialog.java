/* Stand-in for the Kongzue DialogV3 library (not served by any registry): small non-cancelable
 * progress dialog (spinner + text); only one wait/tip dialog is shown at a time. */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class WaitDialog extends BaseDialog {
    private final CharSequence message;

    private WaitDialog(AppCompatActivity activity, CharSequence message) {
        super(activity);
        this.message = message;
    }

    /** Shows a wait dialog, replacing any wait/tip dialog on screen. Callable from any thread. */
    public static WaitDialog show(AppCompatActivity activity, String message) {
        WaitDialog d = new WaitDialog(activity, message);
        runOnMain(d::showNow);
        return d;
    }

    public static WaitDialog show(AppCompatActivity activity, int messageResId) {
        return show(activity, activity.getString(messageResId));
    }

    /** Closes the wait/tip dialog on screen, if any. Callable from any thread. */
    public static void dismiss() {
        runOnMain(TipSlot::dismissCurrent);
    }

    private void showNow() {
        TipSlot.replace(this);
        if (!canShow()) {
            TipSlot.clear(this);
            return;
        }
        DialogSettings.THEME t = DialogSettings.tipTheme;
        LinearLayout root = tipPanel(new ProgressBar(activity), new LinearLayout.LayoutParams(dp(40), dp(40)), message, textColor(t));
        Dialog d = createDialog(root, false, panelColor(t), Gravity.CENTER);
        d.setOnDismissListener(di -> TipSlot.clear(this));
        showDialog(d, 0);
    }
}
