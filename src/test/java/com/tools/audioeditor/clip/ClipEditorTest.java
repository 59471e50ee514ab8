/*
 * Robolectric tests of the clip editor on a 20 s mp3 that is 10 s of tone followed by 10 s of
 * silence, so audio levels reveal which stretch of the original survives each edit. Each test
 * opens the editor from the home screen, waits for the waveform data, then clicks +, cut, delete,
 * undo and redo. It checks the lane, a seconds summary of the editor helper's asset list, along
 * with the waveform views and the toasts. The export writes a file that is probed for length,
 * format and loudness, and the daily free use decides whether saving exports or offers VIP.
 */
package com.tools.audioeditor.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.AudioClipNewActivity;
import com.tools.audioeditor.ui.activity.ExportAudioActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.activity.PlayVideoActivity;
import com.tools.audioeditor.ui.widget.waveform.HuaweiAudioEditorHelper;
import com.tools.audioeditor.ui.widget.waveform.WaveformSmallView;
import com.tools.audioeditor.ui.widget.waveform.WaveformView;
import com.tools.audioeditor.widget.BackWarnDialog;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The clip editor: cut, delete, undo/redo, export, the exit question and the daily free use. */
@RunWith(AppTestRunner.class)
public class ClipEditorTest {

    @Before
    public void setUp() {
        Media.answerAnyFile();
    }

    /** The editor helper is one per process: what a test leaves open is closed as the editor closes it. */
    @After
    public void tearDown() {
        HuaweiAudioEditorHelper.getInstance().release();
    }

    /** A 20 s mp3 in My audio: 10 s of tone, then 10 s of silence. */
    static File song() {
        // The ffmpeg sine source makes 10 s of tone, and apad with pad_dur=10 appends 10 s of
        // silence, for 20 s in all.
        return Media.register(Media.ffmpeg(new File(SDCardUtils.getAduioPath(), "song.mp3"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=10", "-af", "apad=pad_dur=10"));
    }

    /** The editor opened by the intent, once its waveform holds the file's levels. */
    static AudioClipNewActivity editor(Intent intent) {
        // Waveform levels arrive after the screen opens, so this waits up to 20 s for them; the
        // clicks then act on a loaded file.
        AudioClipNewActivity clip = Screens.open(AudioClipNewActivity.class, intent);
        WaveformView wave = clip.findViewById(R.id.waveform);
        assertTrue(Wait.until(() -> wave.getWaveData() != null && !wave.getWaveData().isEmpty(), 20000));
        return clip;
    }

    static void click(AudioClipNewActivity clip, int id, int times) {
        // Each + press moves the playhead by 100 ms: 50 presses land at 00:05, and 30 land at 3 s.
        for (int i = 0; i < times; i++) {
            clip.findViewById(id).performClick();
        }
    }

    /** The editor's lane: start-end of each piece, in seconds. */
    static String lane() {
        // Each piece's bounds are rounded to whole seconds, so 4999 ms and 5000 ms both print as
        // 5; pieces are separated by spaces.
        StringBuilder pieces = new StringBuilder();
        for (HAEAsset piece : HuaweiAudioEditorHelper.getInstance().getCurrentHEAAssetList()) {
            pieces.append(Math.round(piece.getStartTime() / 1000.0)).append('-').append(Math.round(piece.getEndTime() / 1000.0)).append(' ');
        }
        return pieces.toString().trim();
    }

    static float level(List<HAEAudioVolumeObject> levels, long timeMs) {
        for (HAEAudioVolumeObject level : levels) {
            // Returns the first level at or after the time, as volume over maximum; a time past
            // the last entry fails the test.
            if (level.getTime() >= timeMs) {
                return level.getVolume() / level.getMaxValue();
            }
        }
        throw new AssertionError("no level at " + timeMs);
    }

    @Test
    public void aCutAfterAnUndoLeavesNothingToRedo() {
        song();
        AudioClipNewActivity clip = editor(Screens.fromAudioListSheet(Screens.home(), "song.mp3", R.string.audio_cut));
        // A cut at 5 s, a delete, then an undo restore the split.
        click(clip, R.id.add, 50);
        click(clip, R.id.cut, 1);
        click(clip, R.id.delete, 1);
        click(clip, R.id.previousStop, 1);
        assertEquals("0-5 5-20", lane());
        // The new cut lands at 8 s, so these 80 presses count from 0.
        click(clip, R.id.add, 80);
        click(clip, R.id.cut, 1);
        assertEquals("0-5 5-8 8-20", lane());
        // The cut after the undo cleared the redo history, so redo is refused with a toast and the
        // lane stays the same.
        click(clip, R.id.nextStep, 1);
        assertEquals("0-5 5-8 8-20", lane());
        assertEquals(clip.getString(R.string.not_next_step), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutDeleteUndoRedoThenExportMp3FromMyAudio() {
        song();
        MainActivity main = Screens.home();
        AudioClipNewActivity clip = editor(Screens.fromAudioListSheet(main, "song.mp3", R.string.audio_cut));
        // This is the waveform's own list; later checks read it again after undo and redo and see
        // it changed.
        List<HAEAudioVolumeObject> levels = ((WaveformView) clip.findViewById(R.id.waveform)).getWaveData();
        // The tone gives a high level at 2 s, and the silence a near-zero one at 15 s; the last
        // entry sits at about 20 s.
        assertTrue(level(levels, 2000) > 0.1f);
        assertTrue(level(levels, 15000) < 0.01f);
        assertEquals(20000, levels.get(levels.size() - 1).getTime(), 200);

        click(clip, R.id.add, 50);
        assertEquals("00:05", ((TextView) clip.findViewById(R.id.currTime)).getText().toString());
        click(clip, R.id.cut, 1);
        assertEquals("0-5 5-20", lane());
        // the cut selects the part before the playhead; delete removes it
        click(clip, R.id.delete, 1);
        // The delete removes the first 5 s of 20, leaving one 15 s piece.
        assertEquals("0-15", lane());

        WaveformSmallView small = clip.findViewById(R.id.smallWaveform);
        click(clip, R.id.previousStop, 1);
        assertEquals("0-5 5-20", lane());
        assertEquals(clip.getString(R.string.cancel_previous_step), ShadowToast.getTextOfLatestToast());
        // After the undo, the small waveform's selection starts at 0.
        assertEquals(0, small.getSelectAudio().getStartTime());
        // both views show the whole 20 s again, the removed stretch's tone included
        assertEquals(20000, small.getTotalTime(), 200);
        assertEquals(20000, levels.get(levels.size() - 1).getTime(), 200);
        // 7 s of the restored timeline is 7 s of the original, which is tone.
        assertTrue(level(levels, 7000) > 0.1f);
        click(clip, R.id.nextStep, 1);
        assertEquals("0-15", lane());
        assertEquals(15000, small.getTotalTime(), 200);
        assertEquals(15000, levels.get(levels.size() - 1).getTime(), 200);
        // After the redo, 7 s maps to 12 s of the original, which is silence.
        assertTrue(level(levels, 7000) < 0.01f);

        // a second delete, of the first 3 s left: its undo and redo keep the first delete in force
        click(clip, R.id.add, 30);
        // 30 presses from 0 cut at 3 s, and the delete leaves 15 - 3 = 12 s.
        click(clip, R.id.cut, 1);
        click(clip, R.id.delete, 1);
        assertEquals("0-12", lane());
        // Undoing the second delete restores only its 3 s; the first delete stays applied.
        click(clip, R.id.previousStop, 1);
        assertEquals("0-3 3-15", lane());
        assertEquals(15000, small.getTotalTime(), 200);
        // + stops at the end: 15.04 s, shown rounded up
        click(clip, R.id.add, 200);
        assertEquals("00:16", ((TextView) clip.findViewById(R.id.currTime)).getText().toString());
        click(clip, R.id.nextStep, 1);
        assertEquals("0-12", lane());
        assertEquals(12000, small.getTotalTime(), 200);
        assertEquals(12000, levels.get(levels.size() - 1).getTime(), 200);
        click(clip, R.id.add, 200);
        // The same clamp at the 12 s end shows 00:13.
        assertEquals("00:13", ((TextView) clip.findViewById(R.id.currTime)).getText().toString());

        click(clip, R.id.save, 1);
        // The editor's started intent is opened by hand as the export screen.
        ExportAudioActivity export = Screens.open(ExportAudioActivity.class, shadowOf(clip).getNextStartedActivity());
        ((EditText) export.findViewById(R.id.editor)).setText("x");
        // MP3 at 44100 Hz is chosen, and the probe below checks both.
        export.findViewById(R.id.format_mp3).performClick();
        export.findViewById(R.id.rate_44100).performClick();
        export.findViewById(R.id.savebtn).performClick();
        // getNextStartedActivity consumes the intent it returns, so the one the poll finds is kept
        // in this array, which the lambda can write to.
        Intent[] player = new Intent[1];
        assertTrue(Wait.until(() -> (player[0] = shadowOf(export).getNextStartedActivity()) != null, 20000));
        assertEquals(PlayMusicActivity.class.getName(), player[0].getComponent().getClassName());

        File out = new File(SDCardUtils.getAduioPath(), "x.mp3");
        assertEquals(12000, Media.durationMs(out), 200);
        assertEquals("mp3,44100,2", Media.audioFormat(out));
        // The kept 12 s are original 8–20 s: 0.5–1 s is original tone, and 4–6 s is original
        // silence.
        assertTrue(Media.meanDb(out, 0.5, 1) > -30);
        assertTrue(Media.meanDb(out, 4, 6) < -60);
        assertTrue(export.isFinishing());
        // A finished export closes both the export screen and the editor.
        assertTrue(clip.isFinishing());
        // that was today's free use
        assertFalse(AppApplication.getUserInfoManager().canUse());
    }

    @Test
    public void fromThePickerLeavingWithChangesAsksAndExportIsTheDailyFreeUse() {
        song();
        MainActivity main = Screens.home();
        AudioClipNewActivity clip = editor(Screens.fromPicker(main, R.string.audio_edit, "song.mp3"));
        // the how-to video
        click(clip, R.id.btn, 1);
        // The how-to dialog's play entry starts the video screen, passing a raw resource id in the
        // path extra.
        Screens.press(ShadowDialog.getLatestDialog(), clip.getString(R.string.play));
        Intent video = shadowOf(clip).getNextStartedActivity();
        assertEquals(R.raw.video_how_to_cut, video.getIntExtra("path", -1));
        Screens.open(PlayVideoActivity.class, video);

        // A 2 s cut counts as an unsaved change, so back asks first.
        click(clip, R.id.add, 20);
        click(clip, R.id.cut, 1);

        // leaving with a change asks; OK exports while today's free use is left
        click(clip, R.id.back, 1);
        BackWarnDialog warn = (BackWarnDialog) ShadowDialog.getLatestDialog();
        // While a free use is left, OK starts the export screen and closes the question.
        warn.findViewById(R.id.ok).performClick();
        assertEquals(ExportAudioActivity.class.getName(), shadowOf(clip).getNextStartedActivity().getComponent().getClassName());
        assertFalse(warn.isShowing());

        // once it is spent (a save earlier today), saving and the OK of the question offer VIP
        SettingUtils.addUseCount();
        // With the use spent, saving offers VIP instead of exporting.
        click(clip, R.id.save, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
        // Dismissed so that the next latest dialog is the back question.
        ShadowDialog.getLatestDialog().dismiss();
        click(clip, R.id.back, 1);
        Dialog question = ShadowDialog.getLatestDialog();
        // OK on the question also offers VIP and starts no export.
        question.findViewById(R.id.ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
        assertNull(shadowOf(clip).getNextStartedActivity());

        // leaving without saving
        question.findViewById(R.id.notOk).performClick();
        assertTrue(clip.isFinishing());
    }
}
