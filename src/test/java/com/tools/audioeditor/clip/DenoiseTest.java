package com.tools.audioeditor.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.ui.activity.AudioDenoisingActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Denoise: WebRTC noise suppression and gain on a noisy recording, preview, save. */
@RunWith(AppTestRunner.class)
public class DenoiseTest {

    @Before
    public void setUp() {
        Media.answerAnyFile();
    }

    @Test
    public void denoiseNoisySpeechFromMyAudioThenSave() {
        // speech from 2 s to 5 s over pink noise (pauses near -41 dB), 7 s of 44.1 kHz stereo mp3;
        // mixed in 16-bit samples (mixed in float, this ffmpeg's mp3 gets loud bursts)
        File speech = new File(SDCardUtils.getAudioCatchPath(), "speech.wav");
        speech.getParentFile().mkdirs();
        Media.run("espeak-ng", "-w", speech.getAbsolutePath(), "Hello, this is a short test of the noise reduction");
        File noisy = Media.register(Media.ffmpeg(new File(SDCardUtils.getAduioPath(), "noisy.mp3"), "-i", speech.getAbsolutePath(),
                "-f", "lavfi", "-i", "anoisesrc=color=pink:amplitude=0.07:duration=7:seed=1",
                "-filter_complex", "[0]adelay=2000,apad[s];[s][1]amix=inputs=2:duration=shortest:normalize=0",
                "-ar", "44100", "-ac", "2", "-sample_fmt", "s16p"));
        // the noise in a pause, in a band below the speech (under 40 Hz) while it speaks, and the speech
        String[] band = {"lowpass=f=40", "lowpass=f=40"};
        double pause = Media.meanDb(noisy, 0.3, 1.2);
        double under = Media.meanDb(noisy, 2.2, 2.6, band);
        double words = Media.meanDb(noisy, 2, 3);

        AudioDenoisingActivity denoise = Screens.open(AudioDenoisingActivity.class,
                Screens.fromAudioListSheet(Screens.home(), "noisy.mp3", R.string.audio_denoising));
        denoise.findViewById(R.id.denoise).performClick();
        String done = denoise.getString(R.string.denoise_complete);
        assertTrue(Wait.until(() -> done.equals(ShadowToast.getTextOfLatestToast()), 30000));

        // the preview: the denoised file in the temp folder, with the noise lower by several dB in
        // the pause and under the speech, and the speech kept (the gain control may raise it)
        File preview = new File(SDCardUtils.getAudioTempPath(), "JZ_noisy.mp3");
        assertEquals(7000, Media.durationMs(preview), 100);
        double pauseOut = Media.meanDb(preview, 0.3, 1.2);
        double underOut = Media.meanDb(preview, 2.2, 2.6, band);
        double wordsOut = Media.meanDb(preview, 2, 3);
        String figures = "pause " + pause + " -> " + pauseOut + ", under the speech " + under + " -> " + underOut
                + ", speech " + words + " -> " + wordsOut;
        assertTrue(figures, pauseOut < pause - 10);
        assertTrue(figures, underOut < under - 5);
        assertTrue(figures, wordsOut > words - 3 && wordsOut > pauseOut + 30);
        denoise.findViewById(R.id.play).performClick();
        ImageView play = denoise.findViewById(R.id.play);
        assertEquals(R.drawable.icon_pause_big, shadowOf(play.getDrawable()).getCreatedFromResId());

        // save under a typed name; a taken name keeps the dialog open
        denoise.findViewById(R.id.savebtn).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("JZ_noisy.mp3", Screens.input(name).getText().toString());
        Screens.input(name).setText("noisy.mp3");
        Screens.press(name, denoise.getString(R.string.ok));
        assertEquals(denoise.getString(R.string.file_name_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        Screens.input(name).setText("clean.mp3");
        Screens.press(name, denoise.getString(R.string.ok));
        Intent[] player = new Intent[1];
        assertTrue(Wait.until(() -> (player[0] = shadowOf(denoise).getNextStartedActivity()) != null, 5000));
        assertEquals(PlayMusicActivity.class.getName(), player[0].getComponent().getClassName());
        File saved = new File(SDCardUtils.getAduioPath(), "clean.mp3");
        assertTrue(Media.meanDb(saved, 0.3, 1.2) < pause - 10);
        assertTrue(denoise.isFinishing());
    }
}
