/*
 * Checks the audio picker reached from the Tools tab: its local and recordings lists with
 * durations, how each tool's mode treats rows with no length or size, name and pinyin search,
 * ticking rows in search for the mix tool, a deep scan that finds audio outside the media library,
 * and the help page. Each test builds its files, opens the picker through tapTool and ToolsFlow's
 * helpers, and reads rows by file name with row and list. setUpPhone runs before each test and
 * closeAll after it.
 */
package com.tools.audioeditor.tools;

import static com.tools.audioeditor.tools.ToolsFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.ui.activity.AudioBlendActivity;
import com.tools.audioeditor.ui.activity.AudioClipNewActivity;
import com.tools.audioeditor.ui.activity.AudioConvertActivity;
import com.tools.audioeditor.ui.activity.HelpActivity;
import com.tools.audioeditor.ui.activity.SearchAudioActivity;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The audio picker (local, recordings, search, deep scan) and the help page, from the Tools tab. */
@RunWith(AppTestRunner.class)
public class PickerTest {

    @Before
    public void phone() {
        setUpPhone();
    }

    @After
    public void leave() {
        closeAll();
    }

    private static String durationOf(RecyclerView list, String name) {
        // Reads the duration text of the row whose file name matches name.
        return ((TextView) row(list, R.id.filename, name).findViewById(R.id.duration)).getText().toString();
    }

    @Test
    public void helpOpensFromTheToolsTabAndBackCloses() {
        View tools = toolsTab();
        tools.findViewById(R.id.btnText).performClick();
        HelpActivity help = open(HelpActivity.class, next());
        // The help screen's title must be the question text, and its back button finishes it.
        assertEquals(help.getString(R.string.question), ((TextView) help.findViewById(R.id.titleName)).getText().toString());
        help.findViewById(R.id.back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void pickerListsLocalAudioAndRecordingsWithDurations() throws Exception {
        musicWav("song.wav", 3, 440);
        // Created under the app's music folder, which the picker shows on its recordings tab.
        Media.register(Media.wav(appMusic("take1.wav"), 2, 16000, 1, 300));
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(R.string.audio_edit));
        // Rows load off the main thread, so the test waits for song.wav before reading durations.
        assertTrue(Wait.until(() -> row(list(picker, "list_local"), R.id.filename, "song.wav") != null, 5000));
        assertEquals(picker.getString(R.string.duration, "00:03"), durationOf(list(picker, "list_local"), "song.wav"));
        assertEquals(picker.getString(R.string.duration, "00:02"), durationOf(list(picker, "list_recorder"), "take1.wav"));
        // Edit mode picks a single file, so the complete button stays hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.complete).getVisibility());

        // a recording opens the clip editor (mode 1) and the picker closes
        check(picker, "list_recorder", "take1.wav");
        assertEquals(AudioClipNewActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void rowsWithoutLengthAreRefusedWhereTheModeSays() throws Exception {
        File song = musicWav("song.wav", 3, 440);
        File broken = new File(song.getParentFile(), "broken.mp3");
        // Three bytes that are not audio, added below with a length of 0.
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        libraryFile(broken, 0);
        // A row added straight to the library with two zero values, which the test treats as
        // having neither length nor size.
        MediaLibrary.ROWS.add(new Object[]{new File(song.getParentFile(), "empty.mp3").getPath(), "empty.mp3", 0L, 0L});

        // mode 1 (edit) refuses a row without length
        SelectAudioTabActivity edit = open(SelectAudioTabActivity.class, tapTool(R.string.audio_edit));
        check(edit, "list_local", "broken.mp3");
        assertEquals(edit.getString(R.string.durtion_0), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // mode 2 (format) takes it while it has a size, and refuses a row without length and size
        SelectAudioTabActivity format = open(SelectAudioTabActivity.class, tapTool(R.string.audio_format));
        // Clears the toast left by the edit-mode refusal so the next assert sees only this mode's
        // toast.
        ShadowToast.reset();
        check(format, "list_local", "empty.mp3");
        assertEquals(format.getString(R.string.durtion_0), ShadowToast.getTextOfLatestToast());
        assertNull(next());
        check(format, "list_local", "broken.mp3");
        // Format mode accepts broken.mp3 because it has a size, even with no length.
        assertEquals(AudioConvertActivity.class.getName(), next().getComponent().getClassName());

        // mode 3 (merge, multi-select) cannot tick it
        SelectAudioTabActivity merge = open(SelectAudioTabActivity.class, tapTool(R.string.audio_merge));
        check(merge, "list_local", "broken.mp3");
        check(merge, "list_local", "song.wav");
        merge.findViewById(R.id.complete).performClick();
        // Of the two ticks only song.wav is taken, so the merge list has one entry.
        assertEquals(1, ((java.util.List<?>) next().getBundleExtra("bundle").getSerializable("list")).size());
    }

    /** The picker opened from a tool, then its search screen once it lists both files. */
    private static SearchAudioActivity searchFrom(int tool) throws Exception {
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(tool));
        picker.findViewById(R.id.search).performClick();
        SearchAudioActivity search = open(SearchAudioActivity.class, next());
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // Both test files must be listed before any filter is typed, so counts below start from 2.
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 2, 5000));
        return search;
    }

    @Test
    public void searchFiltersByNameAndPinyin() throws Exception {
        musicWav("录音一.wav", 2, 440);
        musicWav("song.wav", 2, 880);
        SearchAudioActivity search = searchFrom(R.string.audio_format);
        RecyclerView list = search.findViewById(R.id.recyclerview);

        EditText editor = search.findViewById(R.id.editor);
        // luy matches the Chinese file name through its pinyin, leaving only that row.
        editor.setText("luy");
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertTrue(row(list, R.id.filename, "录音一.wav") != null);
        // Upper-case SONG still matches song.wav, so the filter ignores case.
        editor.setText("SONG");
        assertTrue(Wait.until(() -> row(list, R.id.filename, "song.wav") != null && list.getAdapter().getItemCount() == 1, 5000));
        editor.setText("");
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 2, 5000));
    }

    @Test
    public void searchInTheMixPickerTicksRowsForTheMix() throws Exception {
        musicWav("bed.wav", 2, 440);
        musicWav("voice.wav", 1, 880);
        SearchAudioActivity search = searchFrom(R.string.audio_blend);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // In the mix picker a row tap ticks the row rather than opening a tool.
        row(list, R.id.filename, "bed.wav").performClick();
        row(list, R.id.filename, "voice.wav").performClick();
        search.findViewById(R.id.complete).performClick();
        android.content.Intent mix = next();
        assertEquals(AudioBlendActivity.class.getName(), mix.getComponent().getClassName());
        // Both ticked files reach the mix screen in the audiolist extra.
        assertEquals(2, ((java.util.List<?>) mix.getBundleExtra("bundle").getSerializable("audiolist")).size());
    }

    @Test
    public void deepScanFindsAudioOutsideTheMediaLibrary() throws Exception {
        // Placed under Download, outside the music folders the normal lists read, so only the deep
        // scan should find it.
        File hidden = Media.register(Media.wav(new File(Environment.getExternalStorageDirectory(), "Download/voice/memo.wav"), 2, 8000, 1, 500));
        // the user allows all-files access on the settings page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(R.string.audio_format));
        picker.findViewById(R.id.deepScan).performClick();
        SearchAudioActivity search = open(SearchAudioActivity.class, next());
        later();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // The scan walks storage off the main thread, so it gets up to 10 s to list the file.
        assertTrue(Wait.until(() -> row(list, R.id.filename, "memo.wav") != null, 10000));
        assertEquals(search.getString(R.string.duration, "00:02"), durationOf(list, "memo.wav"));
        // The path label shows where the scan is or was reading, so it must not be empty.
        assertFalse(((TextView) search.findViewById(R.id.path)).getText().toString().isEmpty());

        row(list, R.id.filename, "memo.wav").performClick();
        AudioConvertActivity convert = open(AudioConvertActivity.class, next());
        // Tapping the found row opens the converter with that file, named on its screen.
        assertTrue(((TextView) convert.findViewById(R.id.filename)).getText().toString().contains(hidden.getName()));
    }
}
