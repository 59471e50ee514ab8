/*
 * A Robolectric test of the fade in/out screen. It writes a 12 s WAV into the app's external Music
 * folder and starts the screen for it from a host activity. It checks that a fade with no time set
 * is refused, then enables both fades, raises the fade-in time and runs the fade. Loudness windows
 * measured with ffmpeg's volumedetect show quiet ends and a full middle, and saving through the
 * name dialog must start the player.
 */
package com.tools.audioeditor.fade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.ui.activity.AboutActivity;
import com.tools.audioeditor.ui.activity.AudioFadeInOrOutActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The fade in/out screen (joined from another version; no screen routes to it). */
@RunWith(AppTestRunner.class)
public class FadeTest {

    /**
     * Decodes only the given window, since -ss and -t come before -i. It then reads the number
     * after the 12-character label "mean_volume:" up to "dB", so " -20.5 " parses to -20.5.
     */
    private static double meanVolume(File file, String start, String length) {
        String out = Media.run("ffmpeg", "-hide_banner", "-nostdin", "-ss", start, "-t", length, "-i",
                file.getAbsolutePath(), "-af", "volumedetect", "-f", "null", "-");
        String line = out.substring(out.indexOf("mean_volume:") + 12);
        return Double.parseDouble(line.substring(0, line.indexOf("dB")).trim());
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the label
     * exactly. A match with no click listener makes performClick return false, so the search goes
     * on past it.
     */
    private static boolean click(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void fadeInAndOutThenSaveUnderAName() throws Exception {
        SDCardUtils.createCacheDirectory();
        // App-specific external storage: the song is written here, and the save is expected to
        // land here too.
        File music = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File song = Media.register(Media.wav(new File(music, "song.wav"), 12, 44100, 1, 440));
        AboutActivity from = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AudioFadeInOrOutActivity.start(from, AudioBeanUtils.createAudioBean(song));
        Intent intent = shadowOf(from).getNextStartedActivity();
        AudioFadeInOrOutActivity screen = Robolectric.buildActivity(AudioFadeInOrOutActivity.class, intent).setup().get();

        // Pressed before any fade is checked, the run is refused with a toast.
        screen.findViewById(R.id.fade_in_out).performClick();
        assertEquals(screen.getString(R.string.fade_time_not_0), ShadowToast.getTextOfLatestToast());

        ((CheckBox) screen.findViewById(R.id.fadein)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.fadeout)).setChecked(true);
        // Only the fade-in time is raised. The fade-out keeps its starting value, which must still
        // quiet the last 0.3 s.
        screen.findViewById(R.id.fadeintimeadd).performClick();
        assertEquals("4 s", ((TextView) screen.findViewById(R.id.fadeintext)).getText().toString());
        screen.findViewById(R.id.fade_in_out).performClick();
        // The preview is named with the FD_ prefix plus the source name, in the temp folder.
        File faded = new File(SDCardUtils.getAudioTempPath(), "FD_song.wav");
        assertTrue(Wait.until(() -> screen.getString(R.string.fade_complete).equals(ShadowToast.getTextOfLatestToast()), 20000));

        // silent at the very start and end, full in the middle
        assertTrue(meanVolume(faded, "0", "0.3") < meanVolume(faded, "6", "0.3") - 15);
        // Both end windows, 0 to 0.3 s and 11.7 to 12 s, must be at least 15 dB below the window
        // at 6 s.
        assertTrue(meanVolume(faded, "11.7", "0.3") < meanVolume(faded, "6", "0.3") - 15);

        screen.findViewById(R.id.savebtn).performClick();
        // The dialog's OK has no id used here, so it is found by its label in the window's views.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.ok));
        // The saved copy keeps the preview's name but lives in the Music folder.
        File saved = new File(music, "FD_song.wav");
        Intent[] player = new Intent[1];
        // Saving ends by starting another screen, which must be the player.
        assertTrue(Wait.until(() -> (player[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000));
        assertTrue(saved.exists());
        assertEquals(PlayMusicActivity.class.getName(), player[0].getComponent().getClassName());
    }
}
