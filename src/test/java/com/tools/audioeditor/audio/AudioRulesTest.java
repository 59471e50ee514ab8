/*
 * Checks the rules My audio depends on, through the UI: which rename names are refused and how
 * transcripts follow a rename, the list's order, format and transcript badges, the folders it
 * leaves out, and how batch actions behave with nothing selected or when copying onto names
 * already taken. A transcript is stored in audio_text under the music folder, named after the full
 * audio file name plus .txt, so take.wav and take.mp3 each keep their own. rename drives the
 * sheet's rename item, fills the input and taps ok; badge reads a row's toText view and gives null
 * when it is hidden.
 */
package com.tools.audioeditor.audio;

import static com.tools.audioeditor.audio.Ui.music;
import static com.tools.audioeditor.audio.Ui.tap;
import static com.tools.audioeditor.audio.Ui.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.ui.activity.EditorAudioListActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.utils.TransformTextFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

/** The rules My audio rests on: names, duplicates, where transcripts live, what the list shows. */
@RunWith(AppTestRunner.class)
public class AudioRulesTest {

    @Rule
    public final TestRule session = Ui.session();

    private static void rename(RecyclerView list, String name, String to) {
        Ui.sheet(list, name, R.string.myaudio_rename);
        Ui.input().setText(to);
        tap(R.string.ok);
    }

    @Test
    public void renameRefusesEmptyIllegalAndTakenNamesAndEachTranscriptFollowsItsOwnFile() throws Exception {
        File wav = Ui.tone("take.wav", 1);
        File mp3 = Ui.tone("take.mp3", 1);
        Ui.tone("other.wav", 1);
        File wavText = Ui.transcript(wav, "wav words");
        File mp3Text = Ui.transcript(mp3, "mp3 words");
        assertEquals(new File(music(), "audio_text/take.wav.txt"), wavText);
        MainActivity main = Ui.mainOnMyAudio();
        RecyclerView list = Ui.myAudioList(main, 3);

        // Each pair is a proposed name and its expected toast: empty, a path separator, a question
        // mark, and "other", which with the suffix added is other.wav, already present.
        String[][] refused = {{"", main.getString(R.string.file_name_not_null)},
                {"a/b", main.getString(R.string.lllegal_file_name)},
                {"x?", main.getString(R.string.lllegal_file_name)},
                {"other", main.getString(R.string.file_name_exists)}};
        for (String[] attempt : refused) {
            rename(list, "take.wav", attempt[0]);
            // The attempted name is the assertion message, so a failure shows which case broke.
            assertEquals(attempt[0], attempt[1], ShadowToast.getTextOfLatestToast());
            // the dialog stays open for another try
            assertTrue(Ui.dialog().isShowing());
            // Dismissed here so the next attempt opens a fresh dialog.
            Ui.dialog().dismiss();
        }
        // No refused attempt touched the file or its transcript.
        assertTrue(wav.exists() && wavText.exists());

        // the suffix is kept; the wav's transcript goes with it, the mp3 of the same name keeps its own
        rename(list, "take.wav", "renamed");
        assertTrue(new File(music(), "renamed.wav").exists());
        assertFalse(wav.exists() || wavText.exists());
        assertEquals("wav words", TransformTextFileUtils.getLocalTransformResult("renamed.wav").result);
        // take.mp3 shares the stem but its own transcript is still found under its own name.
        assertEquals("mp3 words", TransformTextFileUtils.getLocalTransformResult("take.mp3").result);
        assertTrue(mp3.exists() && mp3Text.exists());
    }

    @Test
    public void listShowsFilesNewestFirstWithFormatAndTranscriptStateAndSkipsFolders() throws Exception {
        MainActivity main = Ui.mainOnMyAudio();
        RecyclerView list = Ui.myAudioList(main, 0);
        // An empty folder shows the myaudio_empty text in the list.
        assertNotNull(Ui.withText(list, main.getString(R.string.myaudio_empty)));

        long now = System.currentTimeMillis();
        // Modification times a minute apart fix the order: failed.wav newest, then done.mp3, then
        // first.wav.
        Ui.tone("first.wav", 1).setLastModified(now - 180_000);
        File done = Ui.tone("done.mp3", 2);
        done.setLastModified(now - 120_000);
        File failed = Ui.tone("failed.wav", 1);
        failed.setLastModified(now - 60_000);
        Ui.transcript(done, "text");
        // This saved result for failed.wav is what its row is expected to show as transform_fail,
        // while done.mp3's transcript shows transform_complete.
        TransformResultBean failure = new TransformResultBean(2, "t2", failed.getPath(), failed.getName(), "2024-01-01 10:00:00", 1000);
        TransformTextFileUtils.saveToLocalTransformResult(failure, failed.getName());
        // A plain subfolder and audio_temp are created to check that folders are not listed.
        new File(music(), "sub folder").mkdirs();
        new File(music(), "audio_temp").mkdirs();
        // two reloads in a row (say an import and a rename) still list each file once
        RxBus.getDefault().post("get_audio_list");
        RxBus.getDefault().post("get_audio_list");

        Ui.myAudioList(main, 3);
        // The result is ignored; the call is used only for its wait, so both reloads have run
        // before the rows are read.
        Wait.until(() -> false, 500); // both reloads land
        assertEquals(Arrays.asList("failed.wav", "done.mp3", "first.wav"),
                Ui.rows(list).stream().map(row -> row.substring(0, row.indexOf(" | "))).collect(Collectors.toList()));
        assertEquals(main.getString(R.string.transform_fail), badge(list, "failed.wav"));
        assertEquals(main.getString(R.string.transform_complete), badge(list, "done.mp3"));
        assertEquals(null, badge(list, "first.wav"));
    }

    @Test
    public void batchActionsNeedASelectionAndCopyToMusicSkipsNamesAlreadyThere() throws Exception {
        Ui.grantStorage();
        File one = Ui.tone("one.wav", 1);
        File two = Ui.tone("two.wav", 2);
        File publicMusic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        publicMusic.mkdirs();
        File mine = new File(publicMusic, "one.wav");
        // A three-byte file already named one.wav in public Music, so the copy has a name to skip.
        Files.write(mine.toPath(), new byte[]{7, 7, 7});
        MainActivity main = Ui.mainOnMyAudio();
        Ui.myAudioList(main, 2);
        main.findViewById(R.id.btn).performClick();
        EditorAudioListActivity batch = Ui.openNext(EditorAudioListActivity.class);
        // Opened from the button, the batch screen starts with nothing ticked, so its title counts
        // 0.
        assertEquals("0 selected", text(batch, R.id.titleName));

        // With nothing ticked, delete, merge and copy each only show their own refusal toast.
        int[][] refusals = {{R.id.delete, R.string.delete_not_null}, {R.id.merge_audio, R.string.select_merge_list},
                {R.id.copy, R.string.please_check_copy_file}};
        for (int[] refusal : refusals) {
            batch.findViewById(refusal[0]).performClick();
            assertEquals(batch.getString(refusal[1]), ShadowToast.getTextOfLatestToast());
        }

        batch.findViewById(R.id.selectall).performClick();
        assertEquals("2 selected", text(batch, R.id.titleName));
        batch.findViewById(R.id.copy).performClick();
        Ui.dialog().findViewById(R.id.musicDir).performClick();
        String done = batch.getString(R.string.copy_to_file, publicMusic.getPath());
        assertTrue(Wait.until(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // one.wav is skipped with a toast and its bytes in public Music are untouched, two.wav is
        // copied, and the source stays since this is a copy.
        assertTrue(ShadowToast.showedToast(batch.getString(R.string.file_exists_skeep, "one.wav")));
        assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(mine.toPath()));
        assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(publicMusic, "two.wav").toPath()));
        assertTrue(one.exists());
    }

    private static String badge(RecyclerView list, String name) {
        TextView badge = Ui.row(list, name).findViewById(R.id.toText);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }
}
