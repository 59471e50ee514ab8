/*
 * Drives the ffmpeg-backed tools end to end the way a user would: tap a tool on the Tools tab,
 * pick files in the audio picker (or the video gallery), set options, save, then check the written
 * file with ffmpeg probes for its name, format, length and loudness. Shared steps come from
 * ToolsFlow: setUpPhone before each test and closeAll after it, open to start an activity from an
 * intent, next for the last started intent, tap for a dialog choice, savedFile for the output
 * path. Names of outputs are checked against files that already exist, so several tests first
 * create clashing files. Loudness checks use peak levels in dB over a time window to tell tone
 * from silence.
 */
package com.tools.audioeditor.tools;

import static com.tools.audioeditor.tools.ToolsFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.tools.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.tools.audioeditor.ui.activity.AudioBlendActivity;
import com.tools.audioeditor.ui.activity.AudioConvertActivity;
import com.tools.audioeditor.ui.activity.AudioMergeActivity;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;
import com.tools.audioeditor.ui.activity.SeparateAudioActivity;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The ffmpeg tools opened from the Tools tab through the picker, with real ffmpeg runs. */
@RunWith(AppTestRunner.class)
public class FFmpegToolsTest {

    @Before
    public void phone() {
        // Runs before every test so each starts from the same app state.
        setUpPhone();
    }

    @After
    public void leave() {
        closeAll();
    }

    @Test
    public void convertWavToMp3AtChosenRateBitRateAndChannelsWithSuffixForTakenName() throws Exception {
        musicWav("song.wav", 3, 440);
        // An existing song.mp3 forces the converter to pick a suffixed name instead of
        // overwriting.
        Media.ffmpeg(appMusic("song.mp3"), "-f", "lavfi", "-i", "sine=duration=1");
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(R.string.audio_format));
        AudioConvertActivity convert = open(AudioConvertActivity.class, pick(picker, "list_local", "song.wav"));
        convert.findViewById(R.id.sampleratelayout).performClick();
        tap("22050");
        convert.findViewById(R.id.bitratelayout).performClick();
        tap("128");
        convert.findViewById(R.id.soundchannellayout).performClick();
        // Single selects one output channel, seen below as the middle field of the format string.
        tap(convert.getString(R.string.single));
        convert.findViewById(R.id.savebtn).performClick();

        File out = savedFile(convert);
        assertEquals(appMusic("song(1).mp3"), out);
        // audioFormat gives sample rate, channels and bit rate in bit/s, so 128 kbps appears as
        // 128000.
        assertEquals("22050,1,128000", audioFormat(out));
        assertEquals(3000, Media.durationMs(out), 150);
        // One successful save counts as one use.
        assertEquals(1, SettingUtils.getUseCount());
    }

    @Test
    public void convertingTheSameFileAThirdTimeTakesTheNextFreeNumber() throws Exception {
        musicWav("song.wav", 1, 440);
        Media.ffmpeg(appMusic("song.mp3"), "-f", "lavfi", "-i", "sine=duration=1");
        // With song.mp3 and song(1).mp3 present, the next free name is song(2).mp3.
        Media.ffmpeg(appMusic("song(1).mp3"), "-f", "lavfi", "-i", "sine=duration=1");
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(R.string.audio_format));
        AudioConvertActivity convert = open(AudioConvertActivity.class, pick(picker, "list_local", "song.wav"));
        convert.findViewById(R.id.savebtn).performClick();
        assertEquals(appMusic("song(2).mp3"), savedFile(convert));
        // The existing 1 s song(1).mp3 must still be 1 s long, proving it was not overwritten.
        assertEquals(1000, Media.durationMs(appMusic("song(1).mp3")), 150);
    }

    @Test
    public void mergeTwoFilesInListOrderAndRefuseANameWithoutExtension() throws Exception {
        musicWav("tone.wav", 6, 440);
        // A frequency of 0 is the helper's way of making the silent file used as the second track.
        musicWav("silence.wav", 3, 0);
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(R.string.audio_merge));
        check(picker, "list_local", "tone.wav");
        check(picker, "list_local", "silence.wav");
        picker.findViewById(R.id.complete).performClick();
        AudioMergeActivity merge = open(AudioMergeActivity.class, next());
        merge.findViewById(R.id.savebtn).performClick();

        // A name without an extension is refused with a toast and nothing is saved yet.
        enterName(merge, "merged");
        assertEquals(merge.getString(R.string.lllegal_file_name), ShadowToast.getTextOfLatestToast());
        enterName(merge, "merged.mp3");
        File out = savedFile(merge);
        assertEquals(appMusic("merged.mp3"), out);
        assertEquals(9000, Media.durationMs(out), 150);
        // Tone peaks loud within 0.5-5.5 s and the window from 6.5 s is silent, so the 6 s tone
        // was joined first, in list order.
        assertTrue(maxVolume(out, 0.5, 5) > -20);
        assertTrue(maxVolume(out, 6.5, 2) < -60);
    }

    @Test
    public void aFailedMergeClosesItsProgressAndOpensNoPlayer() throws Exception {
        musicWav("tone.wav", 2, 440);
        File gone = musicWav("silence.wav", 1, 0);
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(R.string.audio_merge));
        check(picker, "list_local", "tone.wav");
        check(picker, "list_local", "silence.wav");
        picker.findViewById(R.id.complete).performClick();
        AudioMergeActivity merge = open(AudioMergeActivity.class, next());
        // Deleting the second input after picking makes the ffmpeg run fail once saving starts.
        assertTrue(gone.delete());
        merge.findViewById(R.id.savebtn).performClick();
        enterName(merge, "merged.mp3");
        String failed = merge.getString(R.string.merge_error);
        // The failure runs off the main thread, so the test waits up to 30 s for the error toast
        // and then idles the looper.
        assertTrue(Wait.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 30000));
        idle();
        // The progress dialog must be closed, no player opened and the merge screen left open for
        // a new try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(merge).getNextStartedActivity());
        assertFalse(merge.isFinishing());
    }

    @Test
    public void mixPutsTheSecondTrackAtItsOffset() throws Exception {
        musicWav("bed.wav", 6, 0);
        musicWav("voice.wav", 2, 880);
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(R.string.audio_blend));
        check(picker, "list_local", "bed.wav");
        check(picker, "list_local", "voice.wav");
        picker.findViewById(R.id.complete).performClick();
        AudioBlendActivity blend = open(AudioBlendActivity.class, next());
        ((SeekBar) row(blend.findViewById(R.id.recyclerview), R.id.filename, "voice.wav")
                .findViewById(R.id.time_seekbar)).setProgress(3);
        blend.findViewById(R.id.blend).performClick();
        tap(blend.getString(R.string.ok));

        File out = savedFile(blend);
        // The mix is named after the first track and keeps its 6 s length.
        assertEquals(appMusic("Mix_bed.wav"), out);
        assertEquals(6000, Media.durationMs(out), 100);
        // Silence up to 2.9 s and sound from 3.1 s bracket the 3 s offset, leaving a small margin
        // either side.
        assertTrue(maxVolume(out, 0, 2.9) < -60);
        assertTrue(maxVolume(out, 3.1, 1.8) > -30);
    }

    @Test
    public void doubleSpeedHalvesTheLength() throws Exception {
        musicWav("talk.wav", 4, 440);
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(R.string.audio_adj_speed));
        AudioAdjustSpeedActivity speed = open(AudioAdjustSpeedActivity.class, pick(picker, "list_local", "talk.wav"));
        // Twelve taps of the plus button bring the speed label to 2.0, which the assert below
        // checks before saving.
        for (int i = 0; i < 12; i++) {
            speed.findViewById(R.id.speedadd).performClick();
        }
        assertTrue(((TextView) speed.findViewById(R.id.speed)).getText().toString().contains("2.0"));
        speed.findViewById(R.id.savebtn).performClick();
        tap(speed.getString(R.string.ok));

        File out = savedFile(speed);
        assertEquals(appMusic("Speed_talk.wav"), out);
        // At double speed the 4 s input comes out at 2 s.
        assertEquals(2000, Media.durationMs(out), 100);
    }

    @Test
    public void tenDecibelsMoreRaisesThePeakByTen() throws Exception {
        // A plain lavfi sine, not the Media.wav helper, so its peak is measured directly from the
        // file below.
        File quiet = Media.ffmpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "quiet.wav"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=3");
        // Adds the file to the test media library with a 3000 ms length so the picker lists it.
        libraryFile(Media.register(quiet), 3000);
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, tapTool(R.string.voice_adjust));
        AudioAdjustVolumeActivity volume = open(AudioAdjustVolumeActivity.class, pick(picker, "list_local", "quiet.wav"));
        for (int i = 0; i < 10; i++) {
            volume.findViewById(R.id.speedadd).performClick();
        }
        volume.findViewById(R.id.savebtn).performClick();
        tap(volume.getString(R.string.ok));

        File out = savedFile(volume);
        assertEquals(appMusic("Volume_quiet.wav"), out);
        // Ten taps raise the gain by 10 dB, so the output peak minus the input peak must be 10
        // within half a dB.
        assertEquals(10, maxVolume(out, 0, 3) - maxVolume(quiet, 0, 3), 0.5);
    }

    /** The user picks this video in PictureSelector's gallery; returns what the app started with it. */
    private static android.content.Intent galleryPick(File video) {
        // Calls the gallery's result listener directly with one LocalMedia built from the file, as
        // if the user had chosen it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(
                Collections.singletonList(LocalMedia.generateLocalMedia(RuntimeEnvironment.getApplication(), video.getPath()))));
        return next();
    }

    @Test
    public void videoToAudioKeepsTheLengthAndASilentVideoIsRefused() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // A 3 s clip with an mpeg4 video stream and an aac sine track; -shortest keeps both
        // streams at 3 s.
        File clip = Media.register(Media.ffmpeg(new File(dcim, "clip.mp4"), "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=3", "-c:v", "mpeg4", "-c:a", "aac", "-shortest"));
        // Video only, with no audio stream, for the refusal case.
        File mute = Media.register(Media.ffmpeg(new File(dcim, "mute.mp4"), "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", "-c:v", "mpeg4"));

        // the phone has been up a while: PictureSelector's double-tap filter reads the uptime clock,
        // which Robolectric starts near zero in each test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The video tool opens the gallery from the picture library, not the app's own audio
        // picker.
        assertTrue(tapTool(R.string.video_to_audio).getComponent().getClassName().startsWith("com.luck.picture.lib."));
        // PictureSelector's gallery is open: first a video without sound
        SeparateAudioActivity silent = open(SeparateAudioActivity.class, galleryPick(mute));
        later();
        silent.findViewById(R.id.btnText).performClick();
        tap(silent.getString(R.string.ok));
        // A video without sound gives the has-not-audio toast and the screen stays open.
        assertEquals(silent.getString(R.string.has_not_audio), ShadowToast.getTextOfLatestToast());
        assertFalse(silent.isFinishing());

        SeparateAudioActivity separate = open(SeparateAudioActivity.class, galleryPick(clip));
        later();
        separate.findViewById(R.id.btnText).performClick();
        tap(separate.getString(R.string.ok));
        File out = savedFile(separate);
        // The output name is AC_ followed by four digits and five underscore-separated pairs,
        // ending in .mp3.
        assertTrue(out.getName(), out.getName().matches("AC_\\d{4}(_\\d\\d){5}\\.mp3"));
        // Only an audio stream is kept from the clip, and its length must match the clip's within
        // 150 ms.
        assertEquals(Collections.singletonList("audio"), Media.streams(out));
        assertEquals(Media.durationMs(clip), Media.durationMs(out), 150);

        // the day's free save is used: the next one asks to buy VIP
        SeparateAudioActivity again = open(SeparateAudioActivity.class, galleryPick(clip));
        later();
        again.findViewById(R.id.btnText).performClick();
        // The same save tried a second time shows the buy-VIP dialog instead of extracting.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
    }
}
