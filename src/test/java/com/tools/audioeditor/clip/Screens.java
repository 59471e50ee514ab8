package com.tools.audioeditor.clip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.SplashActivity;
import com.tools.audioeditor.ui.fragment.AudioListFragment;
import com.tools.audioeditor.ui.fragment.ToolsFragment;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;
import androidx.viewpager.widget.ViewPager;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.utils.SettingUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The way in to the clip editor, separation and denoise screens, as a user takes it. */
final class Screens {
    private Screens() {
    }

    /** A later start (agreement given): the launcher hands over to the home screen. */
    static MainActivity home() {
        SettingUtils.setShowAgreement(false);
        // a new app process: the start-up set-up has not run yet (the flag outlives a test in this JVM)
        BaseApplication.isAdInit = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(Wait.until(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000));
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /**
     * My audio tab: the "more" sheet of the file, then the sheet entry with that label (the media
     * permission granted as a user would); returns the screen it starts.
     */
    static Intent fromAudioListSheet(MainActivity main, String fileName, int label) {
        shadowOf(AppApplication.getInstance()).grantPermissions(PermissionsUtils.getMediaPermissions());
        ((BottomNavigationView) main.findViewById(com.tools.base.lib.R.id.navigation)).setSelectedItemId(com.tools.base.lib.R.id.tab_2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioListFragment) {
                list = fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        View row = find(list, R.id.filename, fileName, 10000);
        row.findViewById(R.id.more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), R.id.name, main.getString(label), 2000).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Tools tab: the tool with that label opens the picker (media permission granted as a user
     * would); on its "My audio" tab the file's row starts the tool. Returns the tool's intent.
     */
    static Intent fromPicker(MainActivity main, int tool, String fileName) {
        shadowOf(AppApplication.getInstance()).grantPermissions(PermissionsUtils.getMediaPermissions());
        ((BottomNavigationView) main.findViewById(com.tools.base.lib.R.id.navigation)).setSelectedItemId(com.tools.base.lib.R.id.tab_1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tools = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) {
                tools = fragment.getView().findViewById(R.id.recyclerView2);
            }
        }
        find(tools, R.id.textView, main.getString(tool), 2000).performClick();
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, shadowOf(main).getNextStartedActivity());
        ((ViewPager) picker.findViewById(R.id.container_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = null;
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && "list_recorder".equals(fragment.getArguments().getString("list_type"))) {
                list = fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        find(list, R.id.filename, fileName, 10000).performClick();
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getNextStartedActivity();
    }

    /** Builds the started screen from its intent. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("no screen started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A Kongzue dialog (no ids): its input field. */
    static EditText input(Dialog dialog) {
        return all(dialog.getWindow().getDecorView(), EditText.class).get(0);
    }

    /** A Kongzue dialog: presses the button with that label. */
    static void press(Dialog dialog, String label) {
        for (Button button : all(dialog.getWindow().getDecorView(), Button.class)) {
            if (label.contentEquals(button.getText())) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The row of the list whose text view shows the text. */
    static View find(RecyclerView list, int textId, String text, long timeoutMs) {
        View[] found = new View[1];
        Wait.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(textId);
                if (view != null && view.getText().toString().contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        assertNotNull("no row " + text, found[0]);
        return found[0];
    }
}
