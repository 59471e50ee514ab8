/*
 * Checks the repair of recordings left without a header. When SplashActivity starts, a file whose
 * path is still stored as the current record path gets a full WAV header, and the stored path is
 * cleared. fixNotSaveFile is also called directly to show that it leaves these alone: a file that
 * already has a header, a missing file, an empty path and null. A splash start during a live
 * recording leaves that recording's file and stored path as they are.
 */
package com.tools.audioeditor.recorder;

import static com.tools.audioeditor.recorder.Mic.music;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.ui.activity.SplashActivity;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A recording left unsaved gets its WAV header at the next start. */
@RunWith(AppTestRunner.class)
public class RepairTest {

    @Before
    public void setUp() {
        Mic.hearsSine();
        // Turns the agreement off so SplashActivity starts without showing it.
        SettingUtils.setShowAgreement(false);
    }

    @After
    public void leaveRecorderIdle() {
        Mic.leaveRecorderIdle();
    }

    /** What a recording killed mid-way leaves: the zeroed header slot, then PCM. */
    private static File orphan(String name, double seconds) throws IOException {
        File wav = Media.wav(music(name), seconds, 44100, 1, 440);
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // Zeroing the first 44 bytes removes the header but keeps the PCM, so 1.5 s leaves 132300
        // bytes of samples.
        java.util.Arrays.fill(bytes, 0, 44, (byte) 0);
        Files.write(wav.toPath(), bytes);
        return wav;
    }

    private static boolean isRiff(File wav) {
        try {
            return "RIFF".equals(Mic.tag(Mic.header(wav), 0));
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void theNextStartWritesTheHeaderAndClearsThePath() throws Exception {
        File wav = orphan("AR_x.wav", 1.5);
        SettingUtils.setCurrentRecordPath(wav.getPath());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Repair finishes after setup returns, so this polls for both the header and the cleared
        // path.
        assertTrue(Wait.until(() -> isRiff(wav) && SettingUtils.getCurrentRecordPath().isEmpty(), 5000));

        // 1.5 × 88200 = 132300 PCM bytes, all of the data the orphan held.
        assertEquals(1.5 * 88200, Mic.assertRecorderWav(wav), 0);
        assertEquals(1500, Media.durationMs(wav), 30);
    }

    @Test
    public void repairLeavesWavFilesMissingFilesAndALiveRecordingAlone() throws Exception {
        RecorderHelper helper = RecorderHelper.getInstance();
        File stereo = Media.wav(music("done.wav"), 0.5, 22050, 2, 440);
        byte[] before = Files.readAllBytes(stereo.toPath());
        // A stereo 22.05 kHz file already has a header and must come back byte for byte.
        helper.fixNotSaveFile(stereo.getPath());
        assertArrayEquals(before, Files.readAllBytes(stereo.toPath()));

        File missing = music("gone.wav");
        helper.fixNotSaveFile(missing.getPath());
        helper.fixNotSaveFile("");
        helper.fixNotSaveFile(null);
        assertFalse(missing.exists());

        // a start while a recording runs leaves its file and path for later
        helper.start();
        File live = new File(helper.getCurrentPath());
        // The live file is filling with PCM but has no header yet.
        Mic.recordFor(300);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Mic.recordFor(500);
        assertEquals(live.getPath(), SettingUtils.getCurrentRecordPath());
        assertFalse(isRiff(live));
    }
}
