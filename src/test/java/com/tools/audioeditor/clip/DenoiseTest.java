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

/** J18 denoise: WebRTC noise suppression and gain on a noisy recording, preview, save. */
@RunWith(AppTestRunner.class)
public class DenoiseTest {

    @Before
    public void setUp() {
        Media.answerAnyFile();
    }

    @Test
    public void denoiseNoisySpeechFromMyAudioThenSave() {
        // speech from 2 s to 5 s over steady hiss, 8 s in all
        File speech = new File(SDCardUtils.getAudioCatchPath(), "speech.wav");
        speech.getParentFile().mkdirs();
        Media.run("espeak-ng", "-w", speech.getAbsolutePath(), "Hello, this is a short test of the noise reduction");
        File noisy = Media.register(Media.ffmpeg(new File(SDCardUtils.getAduioPath(), "noisy.wav"), "-i", speech.getAbsolutePath(),
                "-f", "lavfi", "-i", "anoisesrc=color=white:amplitude=0.03:duration=8",
                "-filter_complex", "[0]adelay=2000,apad[s];[s][1]amix=inputs=2:duration=shortest:normalize=0", "-ar", "16000"));
        double hiss = Media.meanDb(noisy, 0.3, 1.5);

        AudioDenoisingActivity denoise = Screens.open(AudioDenoisingActivity.class,
                Screens.fromAudioListSheet(Screens.home(), "noisy.wav", R.string.audio_denoising));
        denoise.findViewById(R.id.denoise).performClick();
        String done = denoise.getString(R.string.denoise_complete);
        assertTrue(Wait.until(() -> done.equals(ShadowToast.getTextOfLatestToast()), 30000));

        // the preview: the denoised file in the temp folder, with the hiss at least 10 dB lower
        File preview = new File(SDCardUtils.getAudioTempPath(), "JZ_noisy.wav");
        assertEquals(8000, Media.durationMs(preview), 100);
        assertTrue(Media.meanDb(preview, 0.3, 1.5) < hiss - 10);
        assertTrue(Media.meanDb(preview, 2.2, 2.5) > Media.meanDb(preview, 0.3, 1.5) + 20);
        denoise.findViewById(R.id.play).performClick();
        ImageView play = denoise.findViewById(R.id.play);
        assertEquals(R.drawable.icon_pause_big, shadowOf(play.getDrawable()).getCreatedFromResId());

        // save under a typed name; a taken name keeps the dialog open
        denoise.findViewById(R.id.savebtn).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("JZ_noisy.wav", Screens.input(name).getText().toString());
        Screens.input(name).setText("noisy.wav");
        Screens.press(name, denoise.getString(R.string.ok));
        assertEquals(denoise.getString(R.string.file_name_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        Screens.input(name).setText("clean.wav");
        Screens.press(name, denoise.getString(R.string.ok));
        Intent[] player = new Intent[1];
        assertTrue(Wait.until(() -> (player[0] = shadowOf(denoise).getNextStartedActivity()) != null, 5000));
        assertEquals(PlayMusicActivity.class.getName(), player[0].getComponent().getClassName());
        File saved = new File(SDCardUtils.getAduioPath(), "clean.wav");
        assertTrue(Media.meanDb(saved, 0.3, 1.5) < hiss - 10);
        assertTrue(denoise.isFinishing());
    }
}
