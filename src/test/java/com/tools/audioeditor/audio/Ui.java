package com.tools.audioeditor.audio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.fragment.AudioListFragment;
import com.tools.audioeditor.utils.TransformTextFileUtils;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the My audio tests do as a user: files in the Music folder, screens, taps on labelled views. */
final class Ui {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Ui() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's Music folder, where recordings and results live. */
    static File music() {
        return app().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    /**
     * Mounted public storage as on a phone: a primary volume (the all-files check looks it up) and
     * all-files access at its default, not granted until the user grants it.
     */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_DEFAULT);
    }

    /** Mounted storage, all-files access and the media permissions, as a user grants them. */
    static void grantStorage() {
        mountStorage();
        shadowOf(app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** A sine tone of the given length (WAV, or MP3 by ffmpeg), told to the media shadows. */
    static File tone(File file, double seconds) {
        try {
            if (file.getName().endsWith(".wav")) {
                Media.wav(file, seconds, 16000, 1, 440);
            } else {
                Media.ffmpeg(file, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return Media.register(file);
    }

    static File tone(String name, double seconds) {
        return tone(new File(music(), name), seconds);
    }

    /** A finished transcript of the file, saved where the app keeps it (JSON under audio_text). */
    static File transcript(File audio, String text) {
        TransformResultBean bean = new TransformResultBean(1, "task-" + audio.getName(), audio.getPath(), audio.getName(),
                "2024-01-01 10:00:00", text, null, null, "2024-01-01 10:01:00", 1000);
        TransformTextFileUtils.saveToLocalTransformResult(bean, audio.getName());
        return new File(TransformTextFileUtils.createInnerTextPath(audio.getName()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** The activity the app asked to start last, built and shown. */
    static <T extends Activity> T openNext(Class<T> cls) {
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(cls.getName()));
        return open(cls, intent);
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Per test: empty storage at the start (this host may hand a test the folders of the test
     * before it), and at the end the screens it opened closed.
     */
    static TestRule session() {
        return new ExternalResource() {
            @Override
            protected void before() {
                wipe(music());
                wipe(Environment.getExternalStorageDirectory());
            }

            @Override
            protected void after() {
                closeAll();
            }
        };
    }

    private static void wipe(File dir) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            wipe(child);
            child.delete();
        }
    }

    /** Destroys the screens a test opened, so their bus subscriptions end with them. */
    private static void closeAll() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        opened.clear();
        // FileProvider caches each authority's folders in a static map. A phone's app folders never
        // move, but here every test has its own, so the next test must not find the old ones.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app from MainActivity, on its third tab (My audio). */
    static MainActivity mainOnMyAudio() {
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        BottomNavigationView navigation = main.findViewById(com.tools.base.lib.R.id.navigation);
        navigation.setSelectedItemId(com.tools.base.lib.R.id.tab_2);
        idle();
        return main;
    }

    /** The My audio list once it holds count rows, laid out. */
    static RecyclerView myAudioList(MainActivity main, int count) {
        RecyclerView list = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioListFragment) {
                list = fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        RecyclerView shown = list;
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        boolean loaded = Wait.until(() -> adapter.getData().size() == count, 10000);
        assertTrue("rows: " + adapter.getData().size(), loaded);
        layout(shown);
        return shown;
    }

    /** "name | duration | size | format" of each row. */
    static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.filename) == null) {
                continue;
            }
            rows.add(text(row, R.id.filename) + " | " + text(row, R.id.duration) + " | "
                    + text(row, R.id.filesize) + " | " + text(row, R.id.format));
        }
        return rows;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.filename))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens a row's "more" sheet and taps the entry with that label. */
    static void sheet(RecyclerView list, String name, int label) {
        row(list, name).findViewById(R.id.more).performClick();
        idle();
        tap(label);
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Taps the view showing this string in the dialog on top. */
    static void tap(int label) {
        tap(app().getString(label));
    }

    static void tap(String label) {
        View root = dialog().getWindow().getDecorView();
        layout(root);
        View view = withText(root, label);
        assertNotNull("no '" + label + "' in the dialog", view);
        view.performClick();
        idle();
    }

    /** The text field of the dialog on top. */
    static EditText input() {
        return first(dialog().getWindow().getDecorView(), EditText.class);
    }

    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return clickable(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A label inside a clickable cell (a sheet entry) stands for the cell. */
    private static View clickable(View view) {
        View current = view;
        while (current != null && !current.hasOnClickListeners()) {
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return current != null ? current : view;
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(root.getLeft(), root.getTop(), root.getLeft() + 720, root.getTop() + root.getMeasuredHeight());
    }
}
