/* Stand-in for the Kongzue DialogV3 library (not served by any registry): bottom sheet style menu
 * (an android.app.Dialog at the bottom of the screen) listing text items plus a cancel row. */
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomMenu extends BaseDialog {
    private CharSequence title;
    private final List<String> menuItems = new ArrayList<>();
    private TextInfo menuTitleTextInfo;
    private OnMenuItemClickListener onMenuItemClickListener;

    private BottomMenu(AppCompatActivity activity) {
        super(activity);
    }

    public static BottomMenu build(AppCompatActivity activity) {
        return new BottomMenu(activity);
    }

    public static BottomMenu show(AppCompatActivity activity, String[] menuTexts, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu(activity);
        menu.setMenuTextStringList(Arrays.asList(menuTexts));
        menu.setOnMenuItemClickListener(listener);
        menu.show();
        return menu;
    }

    public BottomMenu setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public BottomMenu setTheme(DialogSettings.THEME theme) {
        this.theme = theme;
        return this;
    }

    /**
     * The style set here is stored but never read by show, so every style draws the same bottom
     * panel; in the Kongzue library the style selects the menu's look.
     */
    public BottomMenu setStyle(DialogSettings.STYLE style) {
        this.style = style;
        return this;
    }

    public BottomMenu setMenuTextStringList(List<String> menuTexts) {
        menuItems.clear();
        if (menuTexts != null) {
            menuItems.addAll(menuTexts);
        }
        return this;
    }

    /** Text appearance of the menu's title row. */
    public BottomMenu setMenuTitleTextInfo(TextInfo textInfo) {
        menuTitleTextInfo = textInfo;
        return this;
    }

    public BottomMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
        return this;
    }

    /** Shows the menu (posted to the main thread when called from another thread). */
    public void show() {
        runOnMain(() -> {
            if (!canShow()) {
                return;
            }
            dismissNow();
            DialogSettings.THEME t = currentTheme();
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(0, dp(8), 0, dp(8));

            if (!TextUtils.isEmpty(title)) {
                TextView titleView = row(title, 0xFF888888, 14);
                if (menuTitleTextInfo != null && menuTitleTextInfo.getFontSize() > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuTitleTextInfo.getFontSize());
                }
                root.addView(titleView);
            }

            LinearLayout items = new LinearLayout(activity);
            items.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < menuItems.size(); i++) {
                final String text = menuItems.get(i);
                final int index = i;
                TextView item = row(text, buttonColor(t), 17);
                item.setClickable(true);
                item.setOnClickListener(v -> {
                    dismissNow();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onClick(text, index);
                    }
                });
                items.addView(item);
            }
            ScrollView scroll = new ScrollView(activity);
            scroll.addView(items);
            root.addView(scroll, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView cancel = row(activity.getString(android.R.string.cancel), textColor(t), 17);
            cancel.setClickable(true);
            cancel.setOnClickListener(v -> dismissNow());
            root.addView(cancel);

            Dialog d = createDialog(root, true, settingsPanelColor(t), Gravity.BOTTOM);
            showDialog(d, 1f);
        });
    }

    private TextView row(CharSequence text, int color, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
