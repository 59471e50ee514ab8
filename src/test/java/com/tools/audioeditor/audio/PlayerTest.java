/*
 * Robolectric tests of the audio player screen, each opening it on a generated tone file in the
 * app's Music folder with playback asked to start. A test clicks the screen's views and then
 * checks the player manager's state, the dialogs shown, the intents started and the files written
 * or deleted. The session rule wipes storage before each test and destroys the opened screens
 * after it. The main looper only runs posted work when a test calls idle or idleFor, so each test
 * advances it to let delayed behaviour happen.
 */
package com.tools.audioeditor.audio;

import static com.tools.audioeditor.audio.Ui.idle;
import static com.tools.audioeditor.audio.Ui.tap;
import static com.tools.audioeditor.audio.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.widget.SaveAudioOrTextDialog;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.utils.FileUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The player screen. */
@RunWith(AppTestRunner.class)
public class PlayerTest {

    /**
     * Before each test this wipes the app Music folder and external storage, so files from a prior
     * test never appear; after it, the opened screens are destroyed.
     */
    @Rule
    public final TestRule session = Ui.session();

    @After
    public void forgetAdConfig() {
        // the ad config is app-wide: back to "none fetched"
        AdvertHelper.getInstance().setAdConfigBean(new AdConfigBean());
    }

    /**
     * Opens the player on a file with the start flag set, so playback is already running when this
     * returns.
     */
    private static PlayMusicActivity openPlayer(File audio) {
        Bundle bundle = new Bundle();
        bundle.putString(PlayMusicActivity.KEY_INTENT_FILE_PATH, audio.getPath());
        bundle.putBoolean(PlayMusicActivity.KEY_INTENT_START, true);
        // The path and flag travel inside a nested Bundle under KEY_INTENT_BUNDLE, not as
        // top-level extras.
        Intent intent = new Intent(Ui.app(), PlayMusicActivity.class).putExtra(PlayMusicActivity.KEY_INTENT_BUNDLE, bundle);
        return Ui.open(PlayMusicActivity.class, intent);
    }

    /**
     * Reads the resource id the play button's drawable was created from, so a test can tell the
     * play icon from the pause icon without comparing images.
     */
    private static int shownIcon(PlayMusicActivity player) {
        return shadowOf(((ImageView) player.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    /** Where a tap put the playhead: the position after it, less the time played since. */
    private static long playheadAfter(PlayMusicActivity player, Runnable tap) {
        // Playback runs on between the tap and the position read, so the elapsed uptime is
        // subtracted: a seek to 15000 read 30 ms later reports 15030, and 15030 - 30 gives 15000.
        long before = SystemClock.uptimeMillis();
        tap.run();
        idle();
        // The callers' 50 ms tolerance covers the rest of the drift.
        return player.mPlayerManager.getCurrentPosition() - (SystemClock.uptimeMillis() - before);
    }

    @Test
    public void playsPausesSeeksAndJumpsTenSeconds() throws Exception {
        // The title drops the extension, and 60 s is shown as 01:00.
        PlayMusicActivity player = openPlayer(Ui.tone("song.mp3", 60));
        assertEquals("song", text(player, R.id.titleName));
        assertEquals("01:00", text(player, R.id.totalTime));
        assertTrue(player.mPlayerManager.isPlaying());
        assertEquals(R.drawable.icon_pause_big, shownIcon(player));

        View play = player.findViewById(R.id.play);
        // A click while playing pauses, and the icon switches to play.
        play.performClick();
        assertEquals(R.drawable.icon_play_app, shownIcon(player));
        long pausedAt = player.mPlayerManager.getCurrentPosition();
        // Two seconds of looper time pass, yet the position stays put, so the pause holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(pausedAt, player.mPlayerManager.getCurrentPosition());

        // the user drags the bar to 15 s and lets go: playback goes on from there
        SeekBar bar = player.findViewById(R.id.progressBar);
        // setProgress alone does not seek; onStopTrackingTouch is called as a lifted finger would
        // call it, and it also resumes playback.
        assertEquals(15000, playheadAfter(player, () -> {
            bar.setProgress(15000);
            player.onStopTrackingTouch(bar);
        }), 50);
        assertTrue(player.mPlayerManager.isPlaying());
        long at = player.mPlayerManager.getCurrentPosition();
        // Each jump is 10 s from the current position: from 15000, fast gives 25000 and rewind
        // then gives 15000.
        assertEquals(at + 10000, playheadAfter(player, () -> player.findViewById(R.id.fast).performClick()), 50);
        at = player.mPlayerManager.getCurrentPosition();
        assertEquals(at - 10000, playheadAfter(player, () -> player.findViewById(R.id.rewind).performClick()), 50);
    }

    @Test
    public void settingsSheetSetsSpeedAndLoopAndCancelRestoresThem() throws Exception {
        // A 3 s WAV is enough, since this test checks settings rather than playback.
        PlayMusicActivity player = openPlayer(Ui.tone("song.wav", 3));
        player.findViewById(R.id.setting).performClick();
        Dialog sheet = Ui.dialog();
        // The label starts at 1.0x; after a drag it shows only the value, such as 1.5x, until OK
        // is pressed.
        assertEquals("Speed 1.0x", text(Ui.dialogView(), R.id.playSpeed));
        ((SeekBar) sheet.findViewById(R.id.seekBar)).setProgress(100);
        assertEquals("1.5x", text(Ui.dialogView(), R.id.playSpeed));
        ((CheckBox) sheet.findViewById(R.id.loopPlay)).setChecked(true);
        // OK commits the chosen speed and loop setting to the player manager.
        sheet.findViewById(R.id.ok).performClick();
        // MediaPlayer here has no PlaybackParams: setSpeed swallows the error, so the player keeps
        // its pace while the screen keeps and shows the chosen speed
        assertEquals(1.5f, player.mPlayerManager.getSpeed(), 0.001);
        assertTrue(player.mPlayerManager.isLoop());

        // reopened, it shows them; cancelled, it puts them back
        player.findViewById(R.id.setting).performClick();
        // The reopened sheet is a new dialog, so it is fetched again as the latest one.
        sheet = Ui.dialog();
        assertEquals("Speed 1.5x", text(Ui.dialogView(), R.id.playSpeed));
        ((SeekBar) sheet.findViewById(R.id.seekBar)).setProgress(150);
        ((CheckBox) sheet.findViewById(R.id.loopPlay)).setChecked(false);
        // Cancelling discards the progress of 150 and the unticked loop; idle runs the cancel
        // callback before the checks.
        sheet.cancel();
        idle();
        // The values from the first OK are still in force.
        assertEquals(1.5f, player.mPlayerManager.getSpeed(), 0.001);
        assertTrue(player.mPlayerManager.isLoop());
    }

    @Test
    public void infoShareExportOfTheTranscriptAndItsAudioAndDeleteClosingTheScreen() throws Exception {
        // Storage access is needed because the export writes into the public Music folder.
        Ui.grantStorage();
        File song = Ui.tone("song.mp3", 4);
        // With a transcript saved, the player shows its text in the content view.
        File transcript = Ui.transcript(song, "hello there");
        PlayMusicActivity player = openPlayer(song);
        assertEquals("hello there", text(player, R.id.content));

        player.findViewById(R.id.info).performClick();
        View info = Ui.dialogView();
        // The info dialog shows the name without its extension, the duration as mm:ss, the format
        // with its dot, the size as FileUtils formats it, and the full path.
        assertEquals("File: song", text(info, R.id.filename));
        assertEquals("Duration: 00:04", text(info, R.id.duration));
        assertEquals("Format: .mp3", text(info, R.id.form));
        assertEquals("Size: " + FileUtils.getFileSize(song), text(info, R.id.size));
        assertEquals("Path: " + song.getPath(), text(info, R.id.path));
        tap(R.string.ok);

        player.findViewById(R.id.share1).performClick();
        // Share starts a chooser; the send intent sits inside EXTRA_INTENT, and its stream is a
        // content Uri from the app's file provider authority.
        Intent send = Ui.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tools.audioeditor.mFileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // with a transcript, export asks: audio or text; the text goes to public Music as song.txt
        player.findViewById(R.id.export).performClick();
        // The choice between audio and text is offered only because a transcript exists.
        assertTrue(Ui.dialog() instanceof SaveAudioOrTextDialog);
        Ui.dialog().findViewById(R.id.text).performClick();
        Ui.dialog().findViewById(R.id.musicDir).performClick();
        File text = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song.txt");
        // The file may not exist at once, so Wait.until polls for it for up to 10 s.
        assertTrue(Wait.until(text::exists, 10000));
        assertEquals("hello there", new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
        // the audio button, for a free user: the interstitial is asked for (and fails), the copy is made
        player.findViewById(R.id.export).performClick();
        Ui.dialog().findViewById(R.id.audio).performClick();
        Ui.dialog().findViewById(R.id.musicDir).performClick();
        // The audio copy keeps its original name, next to the text in public Music.
        File copy = new File(text.getParentFile(), "song.mp3");
        assertTrue(Wait.until(copy::exists, 10000));

        // Deletion is confirmed first; the message covers both the audio and the text.
        player.findViewById(R.id.delete).performClick();
        assertEquals(player.getString(R.string.delete_audio_and_text), text(Ui.dialogView(), com.tools.base.lib.R.id.msg));
        Ui.dialog().findViewById(com.tools.base.lib.R.id.ok).performClick();
        // After OK, both files are gone, a toast confirms, and the screen finishes.
        assertFalse(song.exists() || transcript.exists());
        assertEquals(player.getString(R.string.delete_ed), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void firstOpenAsksForARatingThenTheInterstitialFailsQuietlyForANonVip() throws Exception {
        // an ad config that puts the Huawei interstitial on
        AdvertHelper.getInstance().setAdConfigBean(new Gson().fromJson("{data:{showad:0,advertList:[{adposition:'splash',"
                + "adverts:[{advertname:'huawei',adverttype:1004,interstitalshowrate:100}]}]}}", AdConfigBean.class));
        // The 30 s WAV keeps playback running past the one-second wait.
        PlayMusicActivity player = openPlayer(Ui.tone("song.wav", 30));
        // One second of looper time lets the delayed rating question appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(Ui.withText(Ui.dialogView(), player.getString(R.string.opinion_message)));
        tap(R.string.cancel);
        assertFalse(Ui.dialog().isShowing());
        // the stand-in answered "no ad": nothing opens, the song plays on
        assertEquals(1, ShadowLog.getLogsForTag("AdDebug").size());
        // The failed request starts no activity, and playback is left running.
        assertNull(Ui.nextStarted());
        assertTrue(player.mPlayerManager.isPlaying());
    }
}
