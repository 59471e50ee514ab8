package com.tools.audioeditor.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.AudioBackgroundActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Accompaniment and vocal separation: the checks before it, the two tracks, preview, save. */
@RunWith(AppTestRunner.class)
public class SeparationTest {

    @Before
    public void setUp() {
        Media.answerAnyFile();
        // as on a phone: a primary external storage, and no all-files access until the user gives it
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        allFilesAccess(AppOpsManager.MODE_DEFAULT);
    }

    /**
     * A stereo song in My audio: a centre voice (440 Hz, same on both sides) for the first half, a
     * side instrument (660 Hz, opposite on the two sides) for the second.
     */
    static File song(String name, double seconds) {
        String half = String.valueOf(seconds / 2);
        String centre = "0.3*sin(2*PI*440*t)*lt(t\\," + half + ")";
        String side = "0.3*sin(2*PI*660*t)*gte(t\\," + half + ")";
        return Media.register(Media.ffmpeg(new File(SDCardUtils.getAduioPath(), name), "-f", "lavfi",
                "-i", "aevalsrc=" + centre + "+" + side + "|" + centre + "-" + side + ":s=44100:d=" + seconds));
    }

    /** The separation screen for the file, opened as My audio's sheet opens it. */
    static AudioBackgroundActivity screen(File song) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioBackgroundActivity.start(host, AudioBeanUtils.createAudioBean(song));
        return Screens.open(AudioBackgroundActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /**
     * The access token comes from the app's server, which cannot be reached here, and the screen
     * keeps whether it got one in a private field only: the test sets it as a token reply would.
     */
    static void tokenReceived(AudioBackgroundActivity screen) {
        ReflectionHelpers.setField(screen, "isSetAccessToken", true);
    }

    /** The app's "All files access" switch in the system settings. */
    static void allFilesAccess(int mode) {
        Application app = AppApplication.getInstance();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void separateAStereoSongFromMyAudioPreviewAndSaveAll() {
        song("song.wav", 6);
        AudioBackgroundActivity screen = Screens.open(AudioBackgroundActivity.class,
                Screens.fromAudioListSheet(Screens.home(), "song.wav", R.string.audio_background));
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        tokenReceived(screen);
        TextView button = screen.findViewById(R.id.separation);
        button.performClick();
        assertTrue(Wait.until(() -> screen.getString(R.string.save_all).contentEquals(button.getText()), 30000));

        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        View accomp = Screens.find(rows, R.id.type, screen.getString(R.string.audio_accomp), 1000);
        View vocals = Screens.find(rows, R.id.type, screen.getString(R.string.audio_vocals), 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        File accompFile = new File(SDCardUtils.getAudioTempPath(), "伴奏_song_accomp.wav");
        File vocalsFile = new File(SDCardUtils.getAudioTempPath(), "伴奏_song_vocals.wav");
        assertEquals(accompFile.getName(), ((TextView) accomp.findViewById(R.id.filename)).getText().toString());
        // the voice is in the vocals only, the instrument in the accompaniment only
        assertTrue(Media.meanDb(vocalsFile, 0.5, 2) > Media.meanDb(accompFile, 0.5, 2) + 40);
        assertTrue(Media.meanDb(accompFile, 3.5, 2) > Media.meanDb(vocalsFile, 3.5, 2) + 40);

        vocals.performClick();
        ImageView play = screen.findViewById(R.id.play);
        assertEquals(R.drawable.icon_pause_big, shadowOf(play.getDrawable()).getCreatedFromResId());

        button.performClick();
        Intent[] player = new Intent[1];
        assertTrue(Wait.until(() -> (player[0] = shadowOf(screen).getNextStartedActivity()) != null, 5000));
        assertEquals(PlayMusicActivity.class.getName(), player[0].getComponent().getClassName());
        File savedAccomp = new File(SDCardUtils.getAduioPath(), accompFile.getName());
        assertEquals(savedAccomp.getAbsolutePath(), player[0].getBundleExtra(PlayMusicActivity.KEY_INTENT_BUNDLE)
                .getString(PlayMusicActivity.KEY_INTENT_FILE_PATH));
        assertEquals(6000, Media.durationMs(savedAccomp), 100);
        assertEquals(6000, Media.durationMs(new File(SDCardUtils.getAduioPath(), vocalsFile.getName())), 100);
        assertTrue(screen.isFinishing());
        assertFalse(AppApplication.getUserInfoManager().canUse());
    }

    @Test
    public void freeUseAllFilesAccessLengthAndTokenAreCheckedInTurn() {
        File ok = song("ok.wav", 3.5);
        AudioBackgroundActivity screen = screen(ok);
        View button = screen.findViewById(R.id.separation);

        // no all-files access: the permission dialog
        button.performClick();
        assertEquals(screen.getString(R.string.no_permission), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.tools.base.lib.R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        allFilesAccess(AppOpsManager.MODE_ALLOWED);

        // offline, the token request fails and nothing is separated
        button.performClick();
        assertTrue(Wait.until(() -> "提取失败：no token".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // whole seconds from 3 to 599 pass: 2.9 s is too short, 10 min too long
        String tooShort = screen.getString(R.string.file_too_short);
        AudioBackgroundActivity shortSong = screen(song("short.wav", 2.9));
        shortSong.findViewById(R.id.separation).performClick();
        assertEquals(tooShort, ShadowToast.getTextOfLatestToast());
        File tenMinutes = Media.register(Media.ffmpeg(new File(SDCardUtils.getAduioPath(), "long.mp3"),
                "-f", "lavfi", "-i", "anullsrc=r=8000:cl=stereo", "-t", "600", "-b:a", "8k"));
        screen(tenMinutes).findViewById(R.id.separation).performClick();
        assertEquals(screen.getString(R.string.file_too_long), ShadowToast.getTextOfLatestToast());

        // today's free use spent: the VIP offer comes first
        SettingUtils.addUseCount();
        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
    }
}
