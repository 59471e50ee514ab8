/*
 * Exercises the My audio tab against real files written into the app's music folder: listing,
 * opening the player, reloading on an event bus message, and the per-file sheet actions share,
 * open with, rename, delete and export. Ui supplies the shared steps: tones made from a name and a
 * length in seconds, MainActivity opened on the tab, the list fetched with an expected row count,
 * and sheet items picked by string resource. Share and open with are checked through the intent
 * wrapped in the chooser and by reading the content URI back through the content resolver.
 */
package com.tools.audioeditor.audio;

import static com.tools.audioeditor.audio.Ui.idle;
import static com.tools.audioeditor.audio.Ui.music;
import static com.tools.audioeditor.audio.Ui.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.ui.activity.FileListActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.utils.TransformTextFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** The My audio tab, its per-file actions and export from its sheet. */
@RunWith(AppTestRunner.class)
public class AudioListTest {

    @Rule
    public final TestRule session = Ui.session();

    @Test
    public void myAudioTabListsFilesOpensThePlayerAndReloadsWhenOneIsAdded() throws Exception {
        File older = Ui.tone("older.wav", 3);
        // older is dated a minute back so the newest-first order holds however fast the two files
        // are written.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        File newer = Ui.tone("newer.mp3", 5);

        MainActivity main = Ui.mainOnMyAudio();
        RecyclerView list = Ui.myAudioList(main, 2);
        List<String> rows = Ui.rows(list);
        // The mp3 size is matched by pattern, as only the wav's size follows directly from its
        // length.
        assertTrue(rows.get(0), rows.get(0).matches("newer.mp3 \\| Duration: 00:05 \\| Size: [0-9.]+ kB \\| Format: mp3"));
        // 3 s of 16 kHz 16-bit mono is 96,000 bytes of samples plus the 44-byte header
        assertEquals("older.wav | Duration: 00:03 | Size: 96.04 kB | Format: wav", rows.get(1));

        Ui.row(list, "newer.mp3").performClick();
        Intent player = Ui.nextStarted();
        assertEquals(PlayMusicActivity.class.getName(), player.getComponent().getClassName());
        // The player reads its path and autostart flag from a bundle nested under
        // KEY_INTENT_BUNDLE, not from top-level extras.
        Bundle extras = player.getBundleExtra(PlayMusicActivity.KEY_INTENT_BUNDLE);
        assertEquals(newer.getPath(), extras.getString(PlayMusicActivity.KEY_INTENT_FILE_PATH));
        assertTrue(extras.getBoolean(PlayMusicActivity.KEY_INTENT_START));

        Ui.tone("added.wav", 1);
        // Posting get_audio_list on the default RxBus makes the tab reload; added.wav is newest,
        // so it heads the three rows.
        RxBus.getDefault().post("get_audio_list");
        Ui.myAudioList(main, 3);
        assertTrue(Ui.rows(list).get(0).startsWith("added.wav | Duration: 00:01"));
    }

    @Test
    public void sheetSharesOpensWithRenamesAndDeletes() throws Exception {
        File song = Ui.tone("song.mp3", 2);
        File text = Ui.transcript(song, "hello there");
        MainActivity main = Ui.mainOnMyAudio();
        RecyclerView list = Ui.myAudioList(main, 1);

        Ui.sheet(list, "song.mp3", R.string.myaudio_share);
        // The started intent is a chooser; the send intent itself is its EXTRA_INTENT.
        Intent send = Ui.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertSharedIs(song, send.getParcelableExtra(Intent.EXTRA_STREAM));

        Ui.sheet(list, "song.mp3", R.string.myaudio_open_with);
        Intent view = Ui.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        // Open with carries the URI as the intent's data rather than as EXTRA_STREAM.
        assertSharedIs(song, view.getData());

        Ui.sheet(list, "song.mp3", R.string.myaudio_rename);
        EditText input = Ui.input();
        // The rename box holds the name without its suffix, and the suffix is added back, so tune
        // becomes tune.mp3.
        assertEquals("song", input.getText().toString());
        input.setText("tune");
        tap(R.string.ok);
        assertEquals(main.getString(R.string.rename_file_success), ShadowToast.getTextOfLatestToast());
        File tune = new File(music(), "tune.mp3");
        assertTrue(tune.exists());
        // The old audio and old transcript are both gone after the rename.
        assertFalse(song.exists() || text.exists());
        // the transcript moved with the audio and names it
        TransformResultBean moved = TransformTextFileUtils.getLocalTransformResult("tune.mp3");
        assertEquals("hello there", moved.result);
        assertEquals(tune.getPath(), moved.audioPath);
        assertEquals(TransformTextFileUtils.createInnerTextPath("tune.mp3"), moved.textFilePath);
        // The first row is polled for up to 10000 ms until the list shows the new name.
        assertTrue(Wait.until(() -> Ui.rows(list).get(0).startsWith("tune.mp3"), 10000));

        Ui.sheet(list, "tune.mp3", R.string.confirm_delete);
        tap(R.string.ok);
        // Delete removes the transcript with the audio, and the list then shows zero rows.
        assertFalse(tune.exists());
        assertFalse(new File(moved.textFilePath).exists());
        Ui.myAudioList(main, 0);
    }

    @Test
    public void sheetExportsToPublicMusicOnceAndToAPickedFolder() throws Exception {
        Ui.mountStorage();
        File song = Ui.tone("song.wav", 1);
        MainActivity main = Ui.mainOnMyAudio();
        RecyclerView list = Ui.myAudioList(main, 1);
        File publicMusic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

        // the first export asks for all-files access in settings; granted, it asks where to
        Ui.sheet(list, "song.wav", R.string.myaudio_export);
        Intent settings = Ui.nextStarted();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Access is granted before the settings result is delivered, the order a user coming back
        // from settings would give.
        shadowOf(Ui.app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        tap(R.string.save_local_music);
        File copy = new File(publicMusic, "song.wav");
        String saved = main.getString(R.string.save_to, copy.getPath());
        assertTrue(Wait.until(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The copy in public Music is byte for byte the source.
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(copy.toPath()));

        // from then on the export sheet; the same name is refused
        Ui.sheet(list, "song.wav", R.string.myaudio_export);
        // A second export into public Music finds song.wav there already and only shows the
        // file_exists toast.
        Ui.dialog().findViewById(R.id.musicDir).performClick();
        idle();
        assertEquals(main.getString(R.string.file_exists), ShadowToast.getTextOfLatestToast());

        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        // Download has to exist to be listed as a row in the picker.
        download.mkdirs();
        Ui.sheet(list, "song.wav", R.string.myaudio_export);
        Ui.dialog().findViewById(R.id.customDir).performClick();
        FileListActivity picker = Ui.openNext(FileListActivity.class);
        Ui.row(picker.findViewById(R.id.recyclerView), "Download").performClick();
        // past confirms the folder; the picker finishes once the copy is written, polled for up to
        // 10000 ms.
        picker.findViewById(R.id.past).performClick();
        File picked = new File(download, "song.wav");
        assertTrue(Wait.until(picker::isFinishing, 10000));
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(picked.toPath()));
    }

    /** A content URI of the app's share provider that reads back the file's bytes. */
    private static void assertSharedIs(File file, Uri uri) throws Exception {
        // The URI must be a content URI of the app's provider authority, and the bytes read
        // through the resolver must equal the file's.
        assertEquals("content", uri.getScheme());
        assertEquals("com.tools.audioeditor.mFileprovider", uri.getAuthority());
        try (InputStream in = Ui.app().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }
}
