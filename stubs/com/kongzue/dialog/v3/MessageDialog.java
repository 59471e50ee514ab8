/* Stand-in for the Kongzue DialogV3 library (not served by any registry): message dialog with title,
 * message, optional custom view and up to three buttons, built in code on an android.app.Dialog. */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

/**
 * Builds a message dialog entirely in code. The setters only record the title, message, custom
 * view, button texts and listeners, and show() later turns them into a vertical LinearLayout on
 * the main thread. A button exists only for a text that was set; in a row the order is other,
 * cancel, OK, and in a column OK comes first. Each click runs its listener, and the dialog closes
 * unless that returns true, so a button without a listener closes it.
 */
public class MessageDialog extends BaseDialog {
    CharSequence title;
    CharSequence message;
    View customView;
    boolean cancelable = true;
    int buttonOrientation = LinearLayout.HORIZONTAL;
    CharSequence okText;
    CharSequence cancelText;
    CharSequence otherText;
    OnDialogButtonClickListener okListener;
    OnDialogButtonClickListener cancelListener;
    OnDialogButtonClickListener otherListener;

    MessageDialog(AppCompatActivity activity) {
        super(activity);
    }

    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    public MessageDialog setTitle(int titleResId) {
        title = activity.getString(titleResId);
        return this;
    }

    public MessageDialog setMessage(int messageResId) {
        message = activity.getString(messageResId);
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setTheme(DialogSettings.THEME theme) {
        this.theme = theme;
        return this;
    }

    public MessageDialog setStyle(DialogSettings.STYLE style) {
        this.style = style;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        return this;
    }

    public MessageDialog setCustomView(View view) {
        customView = view;
        return this;
    }

    /** Button without a listener: a click just closes the dialog. */
    public MessageDialog setOkButton(int textResId) {
        okText = activity.getString(textResId);
        return this;
    }

    public MessageDialog setOkButton(int textResId, OnDialogButtonClickListener listener) {
        okText = activity.getString(textResId);
        okListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(int textResId) {
        cancelText = activity.getString(textResId);
        return this;
    }

    public MessageDialog setCancelButton(int textResId, OnDialogButtonClickListener listener) {
        cancelText = activity.getString(textResId);
        cancelListener = listener;
        return this;
    }

    public MessageDialog setOtherButton(int textResId) {
        otherText = activity.getString(textResId);
        return this;
    }

    /** LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1). */
    public MessageDialog setButtonOrientation(int orientation) {
        buttonOrientation = orientation;
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public MessageDialog setOnOtherButtonClickListener(OnDialogButtonClickListener listener) {
        otherListener = listener;
        return this;
    }

    /** Shows the dialog (posted to the main thread when called from another thread). */
    public void show() {
        runOnMain(() -> {
            if (!canShow()) {
                return;
            }
            dismissNow();
            DialogSettings.THEME t = currentTheme();
            View content = buildContent(t);
            Dialog d = createDialog(content, cancelable, settingsPanelColor(t), Gravity.CENTER);
            showDialog(d, 0.85f);
        });
    }

    /** Runs the OK callback; true keeps the dialog open. */
    boolean onOkClick(View v) {
        return okListener != null && okListener.onClick(this, v);
    }

    /** Hook for InputDialog to add its input field below the custom view. */
    void addExtraViews(LinearLayout body, DialogSettings.THEME t) {
    }

    private View buildContent(DialogSettings.THEME t) {
        boolean ios = currentStyle() == DialogSettings.STYLE.STYLE_IOS;
        int textGravity = ios ? Gravity.CENTER_HORIZONTAL : Gravity.START;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(18), dp(20), dp(8));

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(textColor(t));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setGravity(textGravity);
            root.addView(titleView, matchWrap(0));
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(textColor(t));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setGravity(textGravity);
            root.addView(messageView, matchWrap(dp(10)));
        }
        if (customView != null) {
            // The custom view is detached from any earlier parent first, because Android throws
            // IllegalStateException when a view that still has a parent is added again, as happens
            // when the same dialog is shown a second time.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            ViewGroup.LayoutParams lp = customView.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                root.addView(customView, lp);
            } else if (lp != null) {
                root.addView(customView, new LinearLayout.LayoutParams(lp));
            } else {
                root.addView(customView, matchWrap(dp(10)));
            }
        }
        addExtraViews(root, t);

        LinearLayout buttons = new LinearLayout(activity);
        boolean vertical = buttonOrientation == LinearLayout.VERTICAL;
        buttons.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (vertical) {
            addButton(buttons, okText, true, null, t);
            addButton(buttons, cancelText, false, cancelListener, t);
            addButton(buttons, otherText, false, otherListener, t);
        } else {
            addButton(buttons, otherText, false, otherListener, t);
            addButton(buttons, cancelText, false, cancelListener, t);
            addButton(buttons, okText, true, null, t);
        }
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, matchWrap(dp(14)));
        }
        return root;
    }

    private void addButton(LinearLayout parent, CharSequence text, boolean isOk,
                           OnDialogButtonClickListener listener, DialogSettings.THEME t) {
        if (text == null) {
            return;
        }
        Button button = new Button(activity);
        button.setText(text);
        button.setAllCaps(false);
        button.setBackground(null);
        button.setTextColor(buttonColor(t));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (isOk) {
            button.getPaint().setFakeBoldText(true);
        }
        button.setOnClickListener(v -> {
            boolean keepOpen = isOk ? onOkClick(v) : (listener != null && listener.onClick(this, v));
            if (!keepOpen) {
                doDismiss();
            }
        });
        LinearLayout.LayoutParams lp;
        if (parent.getOrientation() == LinearLayout.VERTICAL) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        }
        parent.addView(button, lp);
    }

    private static LinearLayout.LayoutParams matchWrap(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        return lp;
    }
}
