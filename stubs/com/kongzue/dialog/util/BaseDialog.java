/* Stand-in for the Kongzue DialogV3 library (not served by any registry): common base of the dialogs,
 * holding the android.app.Dialog that is on screen and the helpers to build and close it. */
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialog {
    private static Handler mainHandler;

    protected final AppCompatActivity activity;
    protected Dialog dialog;
    protected DialogSettings.THEME theme;
    protected DialogSettings.STYLE style;

    protected BaseDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Closes the dialog; may be called from any thread. */
    public void doDismiss() {
        runOnMain(this::dismissNow);
    }

    /** Closes the dialog; main thread only. */
    protected void dismissNow() {
        Dialog d = dialog;
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (RuntimeException ignored) {
                // The activity's window is already gone.
            }
        }
    }

    protected boolean canShow() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Creates a title-less dialog showing content on a rounded panel of the given color. */
    protected Dialog createDialog(View content, boolean cancelable, int panelColor, int gravity) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        d.setContentView(content);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);
        Window w = d.getWindow();
        if (w != null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(panelColor);
            bg.setCornerRadius(dp(12));
            w.setBackgroundDrawable(bg);
            w.setGravity(gravity);
        }
        return d;
    }

    /** Shows d as this object's dialog; widthFraction of the screen width, or 0 to wrap content. */
    protected void showDialog(Dialog d, float widthFraction) {
        dialog = d;
        d.show();
        Window w = d.getWindow();
        if (w != null && widthFraction > 0) {
            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * widthFraction);
            w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected DialogSettings.THEME currentTheme() {
        return theme != null ? theme : DialogSettings.theme;
    }

    protected DialogSettings.STYLE currentStyle() {
        return style != null ? style : DialogSettings.style;
    }

    protected static int panelColor(DialogSettings.THEME t) {
        return t == DialogSettings.THEME.DARK ? 0xFF2D2D2D : 0xFFFFFFFF;
    }

    protected static int textColor(DialogSettings.THEME t) {
        return t == DialogSettings.THEME.DARK ? 0xFFFFFFFF : 0xFF222222;
    }

    protected static int buttonColor(DialogSettings.THEME t) {
        return t == DialogSettings.THEME.DARK ? 0xFF64B5F6 : 0xFF007AFF;
    }

    /** Panel color: DialogSettings.backgroundColor (a color resource) when set, else the theme's. */
    protected int settingsPanelColor(DialogSettings.THEME t) {
        if (DialogSettings.backgroundColor != 0) {
            try {
                return activity.getResources().getColor(DialogSettings.backgroundColor, activity.getTheme());
            } catch (Resources.NotFoundException ignored) {
                // Not a color resource: fall back to the theme color.
            }
        }
        return panelColor(t);
    }

    /** The centred panel of the wait and tip dialogs: a view on top, then the message if any. */
    protected LinearLayout tipPanel(View top, LinearLayout.LayoutParams topParams, CharSequence message, int textColor) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(24), dp(18), dp(24), dp(18));
        root.setMinimumWidth(dp(120));
        root.addView(top, topParams);
        if (message != null && message.length() > 0) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(10);
            root.addView(text, lp);
        }
        return root;
    }

    protected int dp(float value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    protected static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler().post(r);
        }
    }

    protected static void postDelayedOnMain(Runnable r, long delayMillis) {
        mainHandler().postDelayed(r, delayMillis);
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
