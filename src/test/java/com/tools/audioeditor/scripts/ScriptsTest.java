/*
 * Drives the script screens end to end under Robolectric and checks both the visible rows and the
 * JSON files on disk. Scripts are seeded with Screens.script. Each screen is opened from the
 * intent the previous one started, through Screens.open, and Screens.scriptFiles counts what was
 * written. The first three tests start from the tools tab of MainActivity, tap a numbered tool and
 * follow the chain of started activities. They idle the main looper after clicks so that posted
 * saves, toasts and reloads have run before the next assertion. The last test calls MyLinesLoader
 * directly to check its callbacks, its sort order and how it treats unreadable files.
 */
package com.tools.audioeditor.scripts;

import static com.tools.audioeditor.scripts.Screens.open;
import static com.tools.audioeditor.scripts.Screens.rows;
import static com.tools.audioeditor.scripts.Screens.scriptFiles;
import static com.tools.audioeditor.scripts.Screens.tapInDialog;
import static com.tools.audioeditor.scripts.Screens.tapRow;
import static com.tools.audioeditor.scripts.Screens.tapTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.teleprompter.MyLinesLoader;
import com.tools.audioeditor.ui.activity.AddMyLinesActivity;
import com.tools.audioeditor.ui.activity.EditorMyLinesListActivity;
import com.tools.audioeditor.ui.activity.ImportAudioActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.MyLinesActivity;
import com.tools.audioeditor.ui.adapter.MyLinesAdapter;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.JsonUtils;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Scripts made by hand, from a text file and from a photo; the script store's rules. */
@RunWith(AppTestRunner.class)
public class ScriptsTest {

    /**
     * Fills both inputs, taps save and idles the main looper so the resulting toast, finish or
     * list reload has run. A rejected save leaves the screen open, which is why the caller can
     * reuse the same activity for the next attempt.
     */
    private static void save(AddMyLinesActivity add, String title, String text) {
        ((EditText) add.findViewById(R.id.titleInput)).setText(title);
        ((EditText) add.findViewById(R.id.contentInput)).setText(text);
        // The save button is btnText; the title and content are read from the two EditTexts only
        // at this moment.
        add.findViewById(R.id.btnText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses the file's text back into a MyLinesBean, so that assertions check the stored copy
     * rather than the object the list adapter holds.
     */
    private static MyLinesBean read(File file) {
        return JsonUtils.jsonStrToBean(FileUtils.readTxtFile(file), MyLinesBean.class);
    }

    @Test
    public void createEditDeleteAndShareScripts() {
        MainActivity main = Screens.toolsTab();
        // The third argument orders the list: in the store test the script given 2000 is listed
        // before the one given 1000.
        Screens.script("Old", "bye", 1000);
        Screens.script("Older", "see you", 500);
        // Tool 14 opens the list, which must show the two seeded scripts before anything is added.
        MyLinesActivity list = open(MyLinesActivity.class, tapTool(main, 14));
        rows(list, R.id.recyclerview, 2);

        list.findViewById(R.id.fab).performClick();
        AddMyLinesActivity add = open(AddMyLinesActivity.class, shadowOf(list).getNextStartedActivity());
        // A title of a single space is refused like an empty one, so the title is checked after
        // trimming.
        save(add, " ", "hello");
        assertEquals(add.getString(R.string.title_is_not_empty), ShadowToast.getTextOfLatestToast());
        // Content made only of spaces is refused the same way, with its own message.
        save(add, "A", "  ");
        assertEquals(add.getString(R.string.my_lines_is_not_empty), ShadowToast.getTextOfLatestToast());
        // Neither refused save wrote anything, so the folder still holds only the two seeded
        // files.
        assertEquals(2, scriptFiles().length);
        // A valid save both finishes the screen and writes a third file.
        save(add, "A", "hello");
        assertTrue(add.isFinishing());
        assertEquals(3, scriptFiles().length);

        // the list reloads, newest first; the new file is <uuid>.txt holding the script as JSON
        RecyclerView rows = rows(list, R.id.recyclerview, 3);
        MyLinesBean created = (MyLinesBean) ((MyLinesAdapter) rows.getAdapter()).getItem(0);
        File file = new File(created.filePath);
        // 32 lowercase hex digits means the UUID is written without its dashes, followed by the
        // .txt extension.
        assertTrue(file.getName(), file.getName().matches("[0-9a-f]{32}\\.txt"));
        assertEquals("A", read(file).lineTitle);
        // lintCount is the content's character count: "hello" gives 5.
        assertEquals(5, read(file).lintCount);

        // Tapping a row reopens AddMyLinesActivity filled with that script, for editing rather
        // than creating.
        tapRow(rows, 0);
        AddMyLinesActivity edit = open(AddMyLinesActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("hello", ((EditText) edit.findViewById(R.id.contentInput)).getText().toString());
        save(edit, "A", "hello world");
        // "hello world" gives 11, with the space counted, so the count is of characters, not
        // words.
        assertEquals(11, read(file).lintCount);
        // Editing rewrites the same file in place; no new file appears.
        assertEquals(3, scriptFiles().length);

        // delete one from its row
        rows(list, R.id.recyclerview, 3).getChildAt(2).findViewById(R.id.delete).performClick();
        // The delete only happens after OK in the confirm dialog, taking the folder from 3 files
        // to 2.
        tapInDialog(list.getString(R.string.ok));
        assertEquals(2, scriptFiles().length);
        // Without this wait the multi-select screen could open while the list still holds the
        // deleted row.
        Wait.until(MyLinesLoader.getInstance()::isLoadComplete, 5000); // the list has reloaded

        // share one and delete both from the multi-select screen
        list.findViewById(R.id.btn).performClick();
        // The btn button opens the multi-select editor over the same two remaining scripts.
        EditorMyLinesListActivity editor = open(EditorMyLinesListActivity.class, shadowOf(list).getNextStartedActivity());
        tapRow(rows(editor, R.id.recyclerview, 2), 0);
        editor.findViewById(R.id.share).performClick();
        // Share starts a chooser wrapping an ACTION_SEND intent rather than starting the send
        // directly.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared file goes out as a content URI, not as a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        editor.findViewById(R.id.selectall).performClick();
        editor.findViewById(R.id.delete).performClick();
        // Select all, then delete and OK, removes every script; the editor finishes itself once
        // the deletes are done.
        tapInDialog(editor.getString(R.string.ok));
        Wait.until(editor::isFinishing, 5000);
        assertEquals(0, scriptFiles().length);
        // With the folder empty, the list's only child is its empty view.
        rows(list, R.id.recyclerview, 1); // the empty view
    }

    @Test
    public void importATextFileAsAScript() throws Exception {
        // External storage is reported as mounted and all-files access is granted, so the importer
        // can list the root of external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        String text = "First line\nSecond line";
        // A two-line UTF-8 text file placed at that root is what the importer should find.
        Files.write(new File(Environment.getExternalStorageDirectory(), "notes.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        MainActivity main = Screens.toolsTab();
        // Tool 18 opens the file importer.
        ImportAudioActivity importer = open(ImportAudioActivity.class, tapTool(main, 18));

        RecyclerView files = importer.findViewById(R.id.recyclerView);
        // Only laid-out rows are scanned; the one labelled notes.txt is tapped to select it.
        for (int i = 0; i < files.getChildCount(); i++) {
            if ("notes.txt".contentEquals(((TextView) files.getChildAt(i).findViewById(R.id.name)).getText())) {
                tapRow(files, i);
            }
        }
        importer.findViewById(R.id.importAudio).performClick();
        // The import finishes off the click, so the test polls up to 5 s until the importer has
        // queued an activity start.
        Wait.until(() -> shadowOf(importer).peekNextStartedActivity() != null, 5000);
        MyLinesActivity list = open(MyLinesActivity.class, shadowOf(importer).getNextStartedActivity());
        // After a successful import the importer opens the script list and closes itself.
        assertTrue(importer.isFinishing());

        MyLinesBean script = (MyLinesBean) ((MyLinesAdapter) rows(list, R.id.recyclerview, 1).getAdapter()).getItem(0);
        // The title is the file name without its extension: "notes.txt" becomes "notes".
        assertEquals("notes", script.lineTitle);
        // Compared after trimming, so only leading or trailing whitespace may differ from the
        // source text.
        assertEquals(text, script.lineContents.trim());
        File file = new File(script.filePath);
        // Unlike a hand-made script, an imported script's file is 32 hex digits with no .txt
        // extension.
        assertTrue(file.getName(), file.getName().matches("[0-9a-f]{32}"));
        assertEquals(text, read(file).lineContents.trim());
    }

    /**
     * Native graphics mode gives decoded bitmaps real pixels, which the text recognition needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoOfPrintedTextBecomesAScript() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtils.getMediaPermissions());
        // ffmpeg renders one white 640x160 frame with the black words "Hello teleprompter" at size
        // 48 into DCIM/text.png.
        File photo = Media.ffmpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/text.png"),
                "-f", "lavfi", "-i", "color=white:s=640x160", "-vf",
                "drawtext=fontfile=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf:text='Hello teleprompter':fontsize=48:fontcolor=black:x=20:y=50",
                "-frames:v", "1");
        MainActivity main = Screens.toolsTab();
        // a phone has been up for a while; the picker ignores taps in its first 600 ms of uptime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tool 20 starts the gallery picker activity; the test never opens it and answers for it
        // instead.
        Intent picker = tapTool(main, 20);
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());
        // the user picks the photo in PictureSelector's gallery
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(photo.getAbsolutePath());
        // Picking is simulated by calling the selector's result listener directly with one
        // LocalMedia whose real path is the rendered photo.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(picked)));

        // The picker's result makes MainActivity open AddMyLinesActivity with the photo.
        AddMyLinesActivity add = open(AddMyLinesActivity.class, shadowOf(main).getNextStartedActivity());
        EditText content = add.findViewById(R.id.contentInput);
        // Recognition fills the content field in the background; the test allows up to 60 s.
        assertTrue(Wait.until(() -> content.length() > 0, 60000));
        // Lower-casing means only the word itself must be recognised, whatever case comes back.
        assertTrue(content.getText().toString(), content.getText().toString().toLowerCase().contains("teleprompter"));
        // The title is filled in ahead of time with the photo_to_lines string, so the user can
        // save straight away.
        assertEquals(add.getString(R.string.photo_to_lines), ((EditText) add.findViewById(R.id.titleInput)).getText().toString());

        add.findViewById(R.id.btnText).performClick();
        // Saving from the photo path opens the script list, whereas a hand-made save only finishes
        // the screen.
        open(MyLinesActivity.class, shadowOf(add).getNextStartedActivity());
        // The stored content is the field's text trimmed, and it is the folder's only file.
        assertEquals(content.getText().toString().trim(), read(scriptFiles()[0]).lineContents);

        // a picture that cannot be read: the code's toast, and the screen closes
        AddMyLinesActivity.start(main, AddMyLinesActivity.FROM_PHOTO_TO_TXT, new File(photo.getParent(), "gone.png").getPath());
        AddMyLinesActivity failed = open(AddMyLinesActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(failed.getString(R.string.photo_to_lines_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void scriptStoreKeepsOneSortedCopyOfEachScript() throws Exception {
        // Creates the storage folders, so the scripts folder exists but is empty.
        SDCardUtils.createCacheDirectory();
        MyLinesLoader loader = MyLinesLoader.getInstance();
        List<List<MyLinesBean>> answers = new ArrayList<>();
        // Each callback answer is appended to answers, so the list's size counts how many loads
        // have completed.
        loader.loadMyLinesList(answers::add);
        assertTrue(Wait.until(() -> answers.size() == 1, 5000));
        assertNull(answers.get(0)); // an empty folder answers null

        MyLinesBean old = Screens.script("old", "a", 1000);
        MyLinesBean recent = Screens.script("new", "b", 2000);
        // A file that is not JSON sits among the scripts; the answers below list only the two real
        // titles, so unreadable files are skipped.
        Files.write(new File(SDCardUtils.getMyLinesTextPath(), "broken").toPath(), "not json".getBytes());
        // two screens reload at once, as after a save with the list and a picker open
        loader.loadMyLinesList(answers::add);
        loader.reloadMyLinesList(answers::add);
        // Both calls answer, taking answers from 1 to 3.
        assertTrue(Wait.until(() -> answers.size() == 3, 5000));
        // The script given 2000 comes before the one given 1000, whichever of the two loads
        // answered last.
        assertEquals(Arrays.asList("new", "old"), titles(answers.get(2)));
        // The loader's shared list holds each script once, although two loads ran over it at the
        // same time.
        assertEquals(Arrays.asList("new", "old"), titles(loader.getMyLinesList()));

        recent.lineContents = "changed";
        // saveMyLineBean writes the bean back to its own filePath, and loadMyLinesBean reads that
        // file again.
        loader.saveMyLineBean(recent);
        assertEquals("changed", loader.loadMyLinesBean(recent.filePath).lineContents);
        // The file is deleted behind the loader's back, so the next load must find it gone from
        // the folder.
        com.tools.base.lib.utils.FileUtils.deleteFile(old.filePath);
        loader.loadMyLinesList(answers::add);
        assertTrue(Wait.until(() -> answers.size() == 4, 5000));
        // Only "new" remains: the list is rebuilt from the folder's contents on each load.
        assertEquals(Collections.singletonList("new"), titles(answers.get(3)));
    }

    /**
     * Maps beans to their titles in list order, so that sort order can be compared as plain
     * strings.
     */
    private static List<String> titles(List<MyLinesBean> beans) {
        List<String> titles = new ArrayList<>();
        for (MyLinesBean bean : beans) {
            titles.add(bean.lineTitle);
        }
        return titles;
    }
}
