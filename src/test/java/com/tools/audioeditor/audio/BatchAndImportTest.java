/*
 * Covers batch delete and merge reached from My audio, and importing audio from device storage
 * through the Tools tab. batchFrom opens the batch screen by long-pressing a row and checks it
 * opens with that one row ticked; tick clicks a row's checkbox and idles the looper. The import
 * test runs the same route twice over one Download folder, so the second pass meets a file already
 * imported.
 */
package com.tools.audioeditor.audio;

import static com.tools.audioeditor.audio.Ui.idle;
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

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.activity.AudioMergeActivity;
import com.tools.audioeditor.ui.activity.EditorAudioListActivity;
import com.tools.audioeditor.ui.activity.ImportAudioActivity;
import com.tools.audioeditor.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Batch delete and merge from My audio, and import of audio from storage. */
@RunWith(AppTestRunner.class)
public class BatchAndImportTest {

    @Rule
    public final TestRule session = Ui.session();

    /** Long-press on a row of My audio opens the batch screen with that row ticked. */
    private static EditorAudioListActivity batchFrom(RecyclerView list, String name) {
        Ui.row(list, name).performLongClick();
        EditorAudioListActivity batch = Ui.openNext(EditorAudioListActivity.class);
        assertEquals("1 selected", text(batch, R.id.titleName));
        return batch;
    }

    private static void tick(EditorAudioListActivity batch, String name) {
        RecyclerView rows = batch.findViewById(R.id.recyclerview);
        Ui.row(rows, name).findViewById(R.id.checkbox).performClick();
        // Idled so the title count reflects the tick before the caller checks it.
        idle();
    }

    @Test
    public void batchDeletesTheTickedFilesWithTheirTranscripts() throws Exception {
        File one = Ui.tone("one.wav", 1);
        File two = Ui.tone("two.wav", 1);
        File kept = Ui.tone("kept.wav", 1);
        File oneText = Ui.transcript(one, "first");
        // kept.wav has a transcript too, to show delete leaves the files of unticked rows alone.
        File keptText = Ui.transcript(kept, "kept");
        MainActivity main = Ui.mainOnMyAudio();
        RecyclerView list = Ui.myAudioList(main, 3);

        EditorAudioListActivity batch = batchFrom(list, "one.wav");
        tick(batch, "two.wav");
        assertEquals("2 selected", text(batch, R.id.titleName));
        // a tap on a row, not on its box, ticks it and counts too; a second tap unticks it
        RecyclerView rows = batch.findViewById(R.id.recyclerview);
        Ui.row(rows, "kept.wav").performClick();
        assertEquals("3 selected", text(batch, R.id.titleName));
        Ui.row(rows, "kept.wav").performClick();
        assertEquals("2 selected", text(batch, R.id.titleName));
        batch.findViewById(R.id.delete).performClick();
        // The confirmation names the count, 2, since kept.wav was ticked and then unticked.
        assertNotNull(Ui.withText(Ui.dialogView(), "Delete 2 files?"));
        tap(R.string.ok);

        // The deletion is polled for up to 10000 ms; after it one.wav's transcript is gone and
        // kept.wav keeps both files.
        assertTrue(Wait.until(() -> !one.exists() && !two.exists(), 10000));
        assertFalse(oneText.exists());
        assertTrue(kept.exists() && keptText.exists());
        // The list drops to the single kept row.
        Ui.myAudioList(main, 1);
        assertTrue(Ui.rows(list).get(0).startsWith("kept.wav"));
    }

    @Test
    public void batchMergeOpensTheMergeScreenWithBothFiles() throws Exception {
        Ui.grantStorage();
        Ui.tone("one.wav", 1);
        Ui.tone("two.mp3", 2);
        MainActivity main = Ui.mainOnMyAudio();
        EditorAudioListActivity batch = batchFrom(Ui.myAudioList(main, 2), "one.wav");
        tick(batch, "two.mp3");
        batch.findViewById(R.id.merge_audio).performClick();
        // Merge closes the batch screen as it opens AudioMergeActivity.
        assertTrue(batch.isFinishing());

        AudioMergeActivity merge = Ui.openNext(AudioMergeActivity.class);
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) merge.findViewById(R.id.recyclerview)).getAdapter()).getData();
        // The merge list holds two.mp3 before one.wav, the reverse of tick order, since one.wav
        // was ticked first.
        assertEquals(Arrays.asList("two.mp3", "one.wav"), rows.stream().map(row -> ((AudioBean) row).fileName).collect(Collectors.toList()));
    }

    @Test
    public void importFromToolsCopiesCheckedAudioIntoMyAudioAndSkipsAFileAlreadyThere() throws Exception {
        Ui.grantStorage();
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        File song = Ui.tone(new File(download, "song.mp3"), 2);
        Ui.tone(new File(download, "other.wav"), 1);
        // A pdf in the same folder, which the importer must not offer.
        Files.write(new File(download, "notes.pdf").toPath(), new byte[]{1});
        MainActivity main = Ui.mainOnMyAudio();
        RecyclerView list = Ui.myAudioList(main, 0);
        BottomNavigationView navigation = main.findViewById(com.tools.base.lib.R.id.navigation);

        for (int round = 0; round < 2; round++) {
            // Each round switches to tab_1, idles and lays out the window so the import_audio
            // label can be found and its parent, the clickable tool, tapped.
            navigation.setSelectedItemId(com.tools.base.lib.R.id.tab_1);
            idle();
            Ui.layout(main.getWindow().getDecorView());
            View tool = Ui.withText(main.getWindow().getDecorView(), main.getString(R.string.import_audio));
            ((View) tool.getParent()).performClick();
            ImportAudioActivity screen = Ui.openNext(ImportAudioActivity.class);
            // The explanation dialog is expected on the first visit only and is accepted with ok.
            if (round == 0) {
                assertEquals(screen.getString(R.string.import_audio_explain), text(Ui.dialogView(), com.tools.base.lib.R.id.title));
                Ui.dialog().findViewById(com.tools.base.lib.R.id.ok).performClick();
            }
            RecyclerView files = screen.findViewById(R.id.recyclerView);
            Ui.row(files, "Download").performClick();
            // only audio is offered: no pdf
            assertEquals(2, files.getAdapter().getItemCount());
            Ui.row(files, "song.mp3").performClick();
            screen.findViewById(R.id.importAudio).performClick();
            assertTrue(Wait.until(screen::isFinishing, 10000));
        }
        // The second round's song.mp3 is skipped with file_exists_skeep, the first copy stays byte
        // for byte the source, and other.wav, never ticked, was not imported.
        assertTrue(ShadowToast.showedToast(Ui.app().getString(R.string.file_exists_skeep, "song.mp3")));
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(music(), "song.mp3").toPath()));
        assertFalse(new File(music(), "other.wav").exists());
        Ui.myAudioList(main, 1);
        assertTrue(Ui.rows(list).get(0).startsWith("song.mp3 | "));
    }
}
