package com.tools.audioeditor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;
import com.tools.audioeditor.ui.fragment.SelectAudioFragment;
import com.tools.audioeditor.ui.fragment.ToolsFragment;
import com.tools.base.lib.utils.SDCardUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What a user does on the Tools tab, the picker and the tool screens, and the phone's media library. */
final class ToolsFlow {
    private ToolsFlow() {
    }

    /** The device's media library: the audio rows MediaStore answers with. */
    public static class MediaLibrary extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Grants media access as the user would and installs an empty media library. */
    static void setUpPhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        MediaLibrary.ROWS.clear();
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
    }

    /** A file in the media library (a phone's MediaStore knows its length in ms). */
    static File libraryFile(File file, long durationMs) {
        MediaLibrary.ROWS.add(new Object[]{file.getAbsolutePath(), file.getName(), file.length(), durationMs});
        return file;
    }

    /** A sine WAV in the device's Music folder, known to the media framework. */
    static File musicWav(String name, double seconds, double frequency) throws Exception {
        File file = Media.wav(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name),
                seconds, 44100, 2, frequency);
        return libraryFile(Media.register(file), Media.durationMs(file));
    }

    /** The app's own folder: <Music> = getExternalFilesDir(DIRECTORY_MUSIC). */
    static File appMusic(String name) {
        return new File(SDCardUtils.getAduioPath(), name);
    }

    /** The app's main screen on its Tools tab (tab 1). */
    static View toolsTab() {
        later();
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((BottomNavigationView) main.findViewById(com.tools.base.lib.R.id.navigation))
                .setSelectedItemId(com.tools.base.lib.R.id.tab_1);
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Tools tab");
    }

    /** Taps the Tools tab's grid item with this label and returns what it started. */
    static Intent tapTool(int label) {
        View tools = toolsTab();
        String text = tools.getContext().getString(label);
        for (int id : new int[]{R.id.recyclerView, R.id.recyclerView2}) {
            View row = row(tools.findViewById(id), R.id.textView, text);
            if (row != null) {
                row.performClick();
                idle();
                return next();
            }
        }
        throw new AssertionError("no tool " + text);
    }

    /** The row of a list whose text view shows this text, or null. */
    static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The picker's tab ("list_local" or "list_recorder"), laid out as on screen. */
    static RecyclerView list(SelectAudioTabActivity picker, String tab) {
        View decor = picker.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectAudioFragment && fragment.getView() != null
                    && tab.equals(fragment.getArguments().getString("list_type"))) {
                return fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The activity the app started last. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the picker's row of this file once it has loaded; returns what the tap started. */
    static Intent pick(SelectAudioTabActivity picker, String tab, String name) {
        check(picker, tab, name);
        return next();
    }

    /** Taps the picker's row of this file once it has loaded (in a multi-select picker: ticks it). */
    static void check(SelectAudioTabActivity picker, String tab, String name) {
        assertTrue("no row " + name, Wait.until(() -> row(list(picker, tab), R.id.filename, name) != null, 5000));
        row(list(picker, tab), R.id.filename, name).performClick();
        idle();
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing started", intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        idle();
        return controller.get();
    }

    /** Ends the screens a test opened, as the system does when they are left (they drop their subscriptions). */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Waits for the tool to open the player on its result, and returns the result file. */
    static File savedFile(Activity tool) {
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(tool).getNextStartedActivity()) != null, 30000);
        assertNotNull("the tool opened nothing", next[0]);
        assertEquals(PlayMusicActivity.class.getName(), next[0].getComponent().getClassName());
        return new File(next[0].getBundleExtra(PlayMusicActivity.KEY_INTENT_BUNDLE)
                .getString(PlayMusicActivity.KEY_INTENT_FILE_PATH));
    }

    /** sample rate, channels and bit rate of the first stream, as ffprobe reads them. */
    static String audioFormat(File file) {
        return Media.run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=sample_rate,channels,bit_rate", "-of", "csv=p=0", file.getAbsolutePath()).trim();
    }

    /** Loudest sample in dB over [from, from+length) seconds (ffmpeg volumedetect). */
    static double maxVolume(File file, double from, double length) {
        String out = Media.run("ffmpeg", "-nostdin", "-hide_banner", "-ss", String.valueOf(from), "-t", String.valueOf(length),
                "-i", file.getAbsolutePath(), "-af", "volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile("max_volume: (-?[0-9.]+|-inf) dB").matcher(out);
        assertTrue(out, m.find());
        return m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
    }

    /** A moment later, as between a user's taps: double-tap filters read the looper clock
     * (Robolectric's starts near zero) or the wall clock. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Wait.until(() -> false, 1100);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a name into the latest input dialog and taps its OK button. */
    static void enterName(Activity activity, String name) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(root, EditText.class, null)).setText(name);
        tap(activity.getString(R.string.ok));
    }

    /** Taps the view showing this text in the latest dialog (a menu row, a dialog button). */
    static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), TextView.class, text);
        assertNotNull("no " + text + " in the dialog", view);
        view.performClick();
        idle();
    }

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && !(view instanceof EditText && text != null)
                && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
