/*
 * Robolectric tests for the clip editor's rules: its undo and redo history, the waveform interval
 * level chosen from a file's length, and the checks and output of export. Each test writes
 * generated audio through Media into the app's folders before driving screens or utilities. The
 * set-up step initialises the app's config before every test, and the tear-down releases the
 * shared editor helper. The export test initialises that helper with its source file before any
 * export screen is built. Toasts are read from Robolectric's shadow, and the local toast helper
 * resets it after each match.
 */
package com.tools.audioeditor.clip;

import static com.tools.audioeditor.clip.ClipEditorTest.click;
import static com.tools.audioeditor.clip.ClipEditorTest.lane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.app.AppApplication;
import com.tools.base.lib.config.AppConfigManager;
import com.tools.audioeditor.ui.activity.AudioClipNewActivity;
import com.tools.audioeditor.ui.activity.ExportAudioActivity;
import com.tools.audioeditor.ui.widget.waveform.AudioIntervalUtils;
import com.tools.audioeditor.ui.widget.waveform.HuaweiAudioEditorHelper;
import com.tools.audioeditor.ui.widget.waveform.WaveformSmallView;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.widget.BackWarnDialog;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The rules the clip editor rests on: undo/redo steps, the waveform interval by length, the export settings and name. */
@RunWith(AppTestRunner.class)
public class ClipRulesTest {

    @Before
    public void setUp() {
        Media.answerAnyFile();
        // the start's set-up: the event bus on the main thread, the app's folders in Music
        AppConfigManager.getInstance().initApp(AppApplication.getInstance(), false);
    }

    /** The editor helper is one per process: what a test leaves open is closed as the editor closes it. */
    @After
    public void tearDown() {
        HuaweiAudioEditorHelper.getInstance().release();
    }

    /**
     * Generates a WAV of the given length in seconds in the app's audio folder and returns it
     * after registering it with Media.
     */
    static File wav(String name, double seconds) throws IOException {
        return Media.register(Media.wav(new File(SDCardUtils.getAduioPath(), name), seconds, 8000, 1, 440));
    }

    @Test
    public void eachCutAndDeleteIsOneStepToUndoAndRedo() throws IOException {
        // A bare activity serves only as the caller of the editor's start method, whose started
        // intent then builds the editor.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioClipNewActivity.start(host, AudioBeanUtils.createAudioBean(wav("six.wav", 6)));
        AudioClipNewActivity clip = ClipEditorTest.editor(shadowOf(host).getNextStartedActivity());
        // Undo with an empty history only shows a toast.
        click(clip, R.id.previousStop, 1);
        assertEquals(clip.getString(R.string.not_previous_step), ShadowToast.getTextOfLatestToast());

        // Forty presses of add put the two cuts at 2 s and 4 s, yet they add no steps. After three
        // undos the fourth one toasts, so the history holds exactly the two cuts and the delete.
        click(clip, R.id.add, 20);
        click(clip, R.id.cut, 1);
        click(clip, R.id.add, 20);
        click(clip, R.id.cut, 1);
        click(clip, R.id.delete, 1);
        assertEquals("0-2 2-4", lane());

        // undo: the delete (its piece selected again), then each cut; then nothing is left
        click(clip, R.id.previousStop, 1);
        assertEquals("0-2 2-4 4-6", lane());
        // The restored selection starts at 2000 ms, so the deleted piece ran from 2 s to 4 s, and
        // the piece after it had moved up to 2-4 to close the gap.
        assertEquals(2000, ((WaveformSmallView) clip.findViewById(R.id.smallWaveform)).getSelectAudio().getStartTime());
        click(clip, R.id.previousStop, 2);
        assertEquals("0-6", lane());
        click(clip, R.id.previousStop, 1);
        assertEquals(clip.getString(R.string.not_previous_step), ShadowToast.getTextOfLatestToast());

        // Three redos replay cut, cut and delete back to the two-piece lane. A fourth has nothing
        // to redo.
        click(clip, R.id.nextStep, 3);
        assertEquals("0-2 2-4", lane());
        click(clip, R.id.nextStep, 1);
        assertEquals(clip.getString(R.string.not_next_step), ShadowToast.getTextOfLatestToast());

        // undone or not, steps make leaving ask first
        click(clip, R.id.previousStop, 3);
        // Every step is undone again here, so only redo entries remain when back is pressed.
        click(clip, R.id.back, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BackWarnDialog);
    }

    @Test
    public void waveformIntervalGrowsWithTheLength() throws IOException {
        // The lengths sit on both sides of each threshold. 5 s gives 1 but 5.5 s gives 3, 20 s
        // gives 4 but 20.5 s gives 5, and 150 s gives 8 but 151 s gives 9. No length here yields 2
        // or 7.
        double[] seconds = {5, 5.5, 15, 20, 20.5, 25, 50, 100, 150, 151};
        int[] levels = {1, 3, 3, 4, 5, 5, 6, 8, 8, 9};
        for (int i = 0; i < seconds.length; i++) {
            // Each length gets its own file name from the index, and the message carries the
            // seconds to show which case failed.
            assertEquals(seconds[i] + " s", levels[i], AudioIntervalUtils.getIntervalLevel(wav(i + ".wav", seconds[i]).getPath()));
        }
        // A path with no file behind it gives the lowest level, 1.
        assertEquals(1, AudioIntervalUtils.getIntervalLevel(new File(SDCardUtils.getAduioPath(), "none.wav").getPath()));
    }

    /** Export of the editor's timeline: name typed, format and rate picked, save pressed. */
    static ExportAudioActivity export(String name, int format, int rate) {
        // A fresh screen is built for every attempt, so one rejected save leaves nothing behind
        // for the next.
        ExportAudioActivity export = Robolectric.buildActivity(ExportAudioActivity.class).setup().get();
        ((EditText) export.findViewById(R.id.editor)).setText(name);
        // Format and rate are the view ids of the choices to press.
        export.findViewById(format).performClick();
        export.findViewById(rate).performClick();
        export.findViewById(R.id.savebtn).performClick();
        return export;
    }

    static void toast(int text) {
        // Waits up to 5 s for the latest toast to equal the resource text. The reset afterwards
        // keeps the next check from matching this toast.
        assertTrue(Wait.until(() -> ShadowToast.getLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(org.robolectric.RuntimeEnvironment.getApplication().getString(text)), 5000));
        ShadowToast.reset();
    }

    @Test
    public void exportWritesTheChosenFormatAndRateUnderAFreeName() throws IOException {
        // A 3 s source in the temp folder, at 22050 Hz, differs from every export rate, so the
        // output rate must come from the chosen setting.
        File source = Media.register(Media.wav(new File(SDCardUtils.getAudioTempPath(), "three.wav"), 3, 22050, 1, 440));
        HuaweiAudioEditorHelper.getInstance().initialize(source.getPath());

        // An empty name and a name containing "?" are each refused with their own toast.
        export("", R.id.format_mp3, R.id.rate_44100);
        toast(R.string.file_name_not_null);
        export("a?b", R.id.format_mp3, R.id.rate_44100);
        toast(R.string.lllegal_file_name);

        ExportAudioActivity wav = export("w", R.id.format_wav, R.id.rate_48000);
        File w = new File(SDCardUtils.getAduioPath(), "w.wav");
        // The screen finishing marks the write as done.
        assertTrue(Wait.until(wav::isFinishing, 10000));
        // The source is 22050 Hz, yet the WAV comes out as 16-bit PCM at 48000 Hz with 2 channels.
        assertEquals("pcm_s16le,48000,2", Media.audioFormat(w));
        assertEquals(3000, Media.durationMs(w), 50);
        // The same name and format again is refused, since w.wav now exists.
        export("w", R.id.format_wav, R.id.rate_44100);
        toast(R.string.file_name_exists);

        // The same name passes with FLAC, because the name is checked together with its extension
        // and w.flac is still free.
        ExportAudioActivity flac = export("w", R.id.format_flac, R.id.rate_44100);
        assertTrue(Wait.until(flac::isFinishing, 10000));
        assertEquals("flac,44100,2", Media.audioFormat(new File(SDCardUtils.getAduioPath(), "w.flac")));
    }
}
