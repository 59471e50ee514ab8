/* Stand-in for the Kongzue DialogV3 library (not served by any registry): short tip (icon + text) that
 * replaces the wait dialog on screen and closes itself after 1.5 s, then calls its dismiss listener. */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class TipDialog extends BaseDialog {
    /** How long a tip stays on screen. */
    static final long SHOW_MILLIS = 1500;

    public enum TYPE {
        SUCCESS
    }

    private final CharSequence message;
    private final TYPE type;
    private OnDismissListener onDismissListener;
    private boolean dismissNotified;

    private TipDialog(AppCompatActivity activity, CharSequence message, TYPE type) {
        super(activity);
        this.message = message;
        this.type = type;
    }

    /** Shows a tip, replacing any wait/tip dialog on screen. Callable from any thread. */
    public static TipDialog show(AppCompatActivity activity, String message, TYPE type) {
        TipDialog d = new TipDialog(activity, message, type);
        runOnMain(d::showNow);
        return d;
    }

    /** Closes the wait/tip dialog on screen, if any. Callable from any thread. */
    public static void dismiss() {
        runOnMain(TipSlot::dismissCurrent);
    }

    /** Called once when this tip has closed (by timeout, dismiss() or being replaced). */
    public TipDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    private void showNow() {
        TipSlot.replace(this);
        if (canShow()) {
            DialogSettings.THEME t = DialogSettings.tipTheme;
            TextView icon = new TextView(activity);
            icon.setText(iconText(type));
            icon.setTextColor(textColor(t));
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            icon.setGravity(Gravity.CENTER);
            LinearLayout root = tipPanel(icon, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT), message, textColor(t));
            Dialog d = createDialog(root, false, panelColor(t), Gravity.CENTER);
            d.setOnDismissListener(di -> notifyDismissed());
            showDialog(d, 0);
        }
        postDelayedOnMain(() -> {
            dismissNow();
            notifyDismissed();
        }, SHOW_MILLIS);
    }

    private void notifyDismissed() {
        TipSlot.clear(this);
        if (dismissNotified) {
            return;
        }
        dismissNotified = true;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    private static String iconText(TYPE type) {
        switch (type) {
            case SUCCESS:
            default:
                return "\u2713";
        }
    }
}
