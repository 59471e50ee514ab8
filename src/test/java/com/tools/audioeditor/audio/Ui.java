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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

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

    /** Mounted storage as on a phone: a primary volume, and all-files access not granted yet. */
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
    static File tone(File file, double seconds) throws IOException {
        if (file.getName().endsWith(".wav")) {
            Media.wav(file, seconds, 16000, 1, 440);
        } else {
            Media.ffmpeg(file, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
        }
        return Media.register(file);
    }

    static File tone(String name, double seconds) throws IOException {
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
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(cls.getName()));
        return open(cls, intent);
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Per test: empty storage first (this host may hand over the last test's folders), screens closed last. */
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
            } catch (RuntimeException alreadyGone) {
            }
        }
        opened.clear();
    }

    /** The app from MainActivity, on its third tab (My audio). */
    static MainActivity mainOnMyAudio() {
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        ((BottomNavigationView) main.findViewById(com.tools.base.lib.R.id.navigation)).setSelectedItemId(com.tools.base.lib.R.id.tab_2);
        idle();
        return main;
    }

    /** The My audio list once it holds count rows. */
    static RecyclerView myAudioList(MainActivity main, int count) {
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof AudioListFragment).findFirst().get();
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        boolean loaded = Wait.until(() -> adapter.getData().size() == count, 10000);
        assertTrue("rows: " + adapter.getData().size(), loaded);
        return list;
    }

    /** "name | duration | size | format" of each row. */
    static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.filename) != null) {
                rows.add(text(row, R.id.filename) + " | " + text(row, R.id.duration) + " | "
                        + text(row, R.id.filesize) + " | " + text(row, R.id.format));
            }
        }
        return rows;
    }

    static View row(RecyclerView list, String name) {
        layout(list);
        View label = withText(list, name);
        assertNotNull("no row " + name, label);
        return list.findContainingItemView(label);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    /** The dialog on top, laid out. */
    static View dialogView() {
        View root = dialog().getWindow().getDecorView();
        layout(root);
        return root;
    }

    /** Taps the view showing this string in the dialog on top (for a sheet entry: its cell). */
    static void tap(int label) {
        View view = withText(dialogView(), app().getString(label));
        assertNotNull("no '" + app().getString(label) + "' in the dialog", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The text field of the dialog on top. */
    static EditText input() {
        return (EditText) find(dialogView(), view -> view instanceof EditText);
    }

    static View withText(View root, String text) {
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    private static View find(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(root.getLeft(), root.getTop(), root.getLeft() + 720, root.getTop() + root.getMeasuredHeight());
    }
}
