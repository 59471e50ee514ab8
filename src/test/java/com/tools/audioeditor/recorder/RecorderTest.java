/*
 * Tests the Recorder tab's lifecycle against a faked microphone. The first tap on the record
 * button starts recording and a foreground RecorderService, the next tap pauses and the one after
 * resumes. The stop button opens a name dialog whose OK saves the WAV under that name and opens
 * the player. Each test builds MainActivity fresh and finds the recorder fragment's view through
 * Mic. It taps views, then drains the main looper so posted work finishes before asserts. Other
 * tests cover refused names, the VIP prompt once a use is already counted, per-chunk waveform
 * peaks with discard while paused, and the microphone and free-space gates.
 */
package com.tools.audioeditor.recorder;

import static com.tools.audioeditor.recorder.Mic.music;
import static com.tools.audioeditor.recorder.Mic.recordFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.service.RecorderService;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.utils.IntArrayList;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.audioeditor.widget.WaveformView;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Record, pause, resume and save or discard on the Recorder tab, with its gates and name rules. */
@RunWith(AppTestRunner.class)
public class RecorderTest {

    private MainActivity main;
    private View tab;

    @Before
    public void openTheRecorderTab() {
        // Installed before the activity exists, so the first record tap finds storage, permission
        // and a microphone.
        Mic.hearsSine();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains posted fragment work so the recorder fragment has a view before recorderTab looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        tab = Mic.recorderTab(main);
    }

    @After
    public void leaveRecorderIdle() {
        Mic.leaveRecorderIdle();
    }

    private void tap(int id) {
        tab.findViewById(id).performClick();
        // Idling after each click runs whatever the handler posted to the main thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String clock() {
        return ((TextView) tab.findViewById(R.id.txt_progress)).getText().toString();
    }

    /** Records about ms, pauses and taps the finish button: the name dialog (or the VIP prompt). */
    private File recordPauseAndFinish(long ms) {
        tap(R.id.btn_record);
        // Read right after the start tap, which sets the temp path the recording writes to.
        File temp = new File(RecorderHelper.getInstance().getCurrentPath());
        recordFor(ms);
        // A second tap on the same button pauses, so finish is always tapped on a paused
        // recording.
        tap(R.id.btn_record);
        tap(R.id.btn_record_stop);
        return temp;
    }

    @Test
    public void recordPauseResumeAndSaveUnderANameOpensThePlayer() throws Exception {
        // An empty list handed to the waveform; the test then reads back the amplitude the
        // recorder appends for each microphone chunk.
        IntArrayList amps = new IntArrayList();
        ((WaveformView) tab.findViewById(R.id.record)).setRecordingData(amps);

        tap(R.id.btn_record);
        assertEquals(RecordState.RECORDING, RecorderHelper.getInstance().getState());
        Intent started = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(RecorderService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the service is built from its intent to
        // check that it posts a foreground notification on the app's channel.
        RecorderService service = Robolectric.buildService(RecorderService.class, started).create().get();
        assertEquals(RecorderService.NOTIFICATION_CHANNEL, shadowOf(service).getLastForegroundNotification().getChannelId());
        File temp = new File(RecorderHelper.getInstance().getCurrentPath());
        // The name is AR_, four digits, five underscore-separated pairs of digits, then .wav.
        assertTrue(temp.getName(), temp.getName().matches("AR_\\d{4}(_\\d\\d){5}\\.wav"));
        assertEquals(music(temp.getName()), temp);
        // The path is persisted so that an unsaved recording can be repaired at the next start, as
        // RepairTest checks.
        assertEquals(temp.getPath(), SettingUtils.getCurrentRecordPath());
        recordFor(1000);
        assertTrue(temp.exists());
        // The clock reads mm:ss.cc, so string order matches time order; after one real second it
        // must pass 0.80 s, leaving slack for a late microphone start.
        assertTrue(clock(), clock().compareTo("00:00.80") > 0);

        tap(R.id.btn_record);
        assertEquals(RecordState.PAUSE, RecorderHelper.getInstance().getState());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_record_stop).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_record_delete).getVisibility());
        String pausedAt = clock();
        // Half a second spent paused must leave the clock frozen.
        recordFor(500);
        assertEquals(pausedAt, clock());
        tap(R.id.btn_record);
        recordFor(1000);
        tap(R.id.btn_record);
        // A real-time wait after the final pause lets the last chunk and clock update reach the
        // main looper before both are read.
        Wait.until(() -> false, 200);
        // substring(3) drops "mm:", so "00:02.05" gives 2.05 seconds; this holds only under a
        // minute.
        double clockSeconds = Double.parseDouble(clock().substring(3));
        // every 50 ms chunk of the microphone reached the waveform as its peak
        assertTrue(amps.size() > 20);
        for (int i = 0; i < amps.size(); i++) {
            // Every entry must lie within 50 of 12000, the sine's peak, so each stored amplitude
            // is a chunk's maximum.
            assertTrue(String.valueOf(amps.get(i)), Math.abs(amps.get(i) - Mic.PEAK) < 50);
        }

        tap(R.id.btn_record_stop);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog proposes the temp file's name without its .wav extension.
        assertEquals(temp.getName().replace(".wav", ""), Mic.input(dialog).getText().toString());
        Mic.input(dialog).setText("t1");
        Mic.click(dialog, main.getString(R.string.ok));
        shadowOf(Looper.getMainLooper()).idle();

        File saved = music("t1.wav");
        // Saving moves the recording to t1.wav, and the temp name no longer exists.
        assertFalse(temp.exists());
        // PCM bytes divided by 88200 (44100 samples of 2 bytes, mono) gives seconds.
        double seconds = Mic.assertRecorderWav(saved) / 88200.0;
        // the pause is not in the file; the microphone starts a little after the tap
        assertTrue(seconds + " s, clock " + clockSeconds, seconds > 1.0 && seconds <= clockSeconds + 0.2);
        // The decoded duration must agree with the header's data size within 30 ms.
        assertEquals(seconds * 1000, Media.durationMs(saved), 30);
        // A save counts one use and clears the stored path, so nothing is left for repair.
        assertEquals(1, SettingUtils.getUseCount());
        assertEquals("", SettingUtils.getCurrentRecordPath());
        assertEquals(RecordState.IDLE, RecorderHelper.getInstance().getState());
        assertEquals("00:00.00", clock());
        assertEquals(0, amps.size());
        assertEquals(RecorderService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), intent.getComponent().getClassName());
        Media.register(saved);
        PlayMusicActivity player = Robolectric.buildActivity(PlayMusicActivity.class, intent).setup().get();
        // The player shows the saved name without its extension.
        assertEquals("t1", ((TextView) player.findViewById(R.id.titleName)).getText().toString());
        assertFalse(player.isFinishing());
    }

    @Test
    public void aNameMustBeFilledLegalAndNotTaken() throws Exception {
        // A half-second tone under the name tried below, so "taken" collides with an existing
        // file.
        File taken = Media.wav(music("taken.wav"), 0.5, 44100, 1, 440);
        long takenLength = taken.length();
        File temp = recordPauseAndFinish(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String suggested = Mic.input(dialog).getText().toString();
        // Each pair is a name to type and the toast it must raise: "" is empty, "a/b" and "x?"
        // hold characters refused in file names, and "taken" matches the file above.
        String[][] refused = {{"", main.getString(R.string.file_name_not_null)},
                {"a/b", main.getString(R.string.lllegal_file_name)},
                {"x?", main.getString(R.string.lllegal_file_name)},
                {"taken", main.getString(R.string.file_name_exists)}};
        for (String[] name : refused) {
            Mic.input(dialog).setText(name[0]);
            Mic.click(dialog, main.getString(R.string.ok));
            assertEquals(name[0], name[1], ShadowToast.getTextOfLatestToast());
            // A refused name keeps the dialog open, the recording paused, the existing file
            // untouched and no use counted.
            assertTrue(dialog.isShowing());
        }
        assertEquals(RecordState.PAUSE, RecorderHelper.getInstance().getState());
        assertEquals(takenLength, taken.length());
        assertEquals(0, SettingUtils.getUseCount());

        // the suggested name is the recording's own file: it is not "taken"
        Mic.input(dialog).setText(suggested);
        Mic.click(dialog, main.getString(R.string.ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The recording's own name is accepted: the temp file keeps its path, gets a valid header,
        // and that path goes to the player.
        assertTrue(Mic.assertRecorderWav(temp) > 0);
        assertEquals(temp.getPath(), shadowOf(main).getNextStartedActivity()
                .getBundleExtra(PlayMusicActivity.KEY_INTENT_BUNDLE).getString(PlayMusicActivity.KEY_INTENT_FILE_PATH));
    }

    @Test
    public void freeUsersSecondSaveOfTheDayShowsBuyVip() {
        // One use is already counted, so this save reaches the free limit.
        SettingUtils.addUseCount();
        File temp = recordPauseAndFinish(300);
        // The VIP prompt replaces the name dialog: nothing is saved, the recording stays paused on
        // disk and the count stays at 1.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(RecordState.PAUSE, RecorderHelper.getInstance().getState());
        assertTrue(temp.exists());
        assertEquals(1, SettingUtils.getUseCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachChunksPeakReachesTheWaveformInOrderAndDeleteWhilePausedDiscardsAll() {
        // half a second of silence, then half a second at full scale, and again
        Mic.hears(n -> (n / 22050) % 2 == 0 ? 0 : (n % 2 == 0 ? Short.MAX_VALUE : Short.MIN_VALUE));
        IntArrayList amps = new IntArrayList();
        ((WaveformView) tab.findViewById(R.id.record)).setRecordingData(amps);
        // 4.5 s covers nine half-second segments, five silent and four loud.
        File temp = recordPauseAndFinish(4500);
        ShadowDialog.getLatestDialog().dismiss();

        // More than 64 chunks of 50 ms needs over 3.2 s of samples.
        assertTrue(String.valueOf(amps.size()), amps.size() > 64);
        int changes = 0;
        for (int i = 0; i < amps.size(); i++) {
            int amp = amps.get(i);
            // A 50 ms chunk is 2205 samples, exactly a tenth of a segment, so no chunk mixes both;
            // its peak is 0 or 32768, the magnitude of Short.MIN_VALUE.
            assertTrue(String.valueOf(amp), amp == 0 || amp == 32768);
            if (i > 0 && amp != amps.get(i - 1)) {
                changes++;
            }
        }
        // The first chunk falls in the first, silent half second.
        assertEquals(0, amps.get(0));
        // At least five switches between 0 and 32768 show the peaks arrive in order across the
        // segments.
        assertTrue(String.valueOf(changes), changes >= 5);

        tap(R.id.btn_record_delete);
        Mic.click(ShadowDialog.getLatestDialog(), main.getString(R.string.ok));
        // The file's removal is polled for, up to 5 s, rather than assumed done when the click
        // returns.
        assertTrue(Wait.until(() -> !temp.exists(), 5000));
        assertEquals(0, amps.size());
        assertEquals(RecordState.IDLE, RecorderHelper.getInstance().getState());
        assertEquals("", SettingUtils.getCurrentRecordPath());
        assertEquals("00:00.00", clock());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordingNeedsTheMicrophoneAndMoreThanTenMegabytesFree() {
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        tap(R.id.btn_record);
        // With the microphone denied, the tap only asks for it and the recorder stays idle.
        assertEquals(RecordState.IDLE, RecorderHelper.getInstance().getState());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));

        // the user allows the microphone, but only 10 MiB are free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 2560, 2560);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Delivering the grant through the activity's result callback retries the start, which now
        // fails on space with a toast and no service.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.have_not_enough_space), ShadowToast.getTextOfLatestToast());
        assertEquals(RecordState.IDLE, RecorderHelper.getInstance().getState());
        assertNull(shadowOf(main.getApplication()).getNextStartedService());

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 2561, 2561);
        tap(R.id.btn_record);
        assertEquals(RecordState.RECORDING, RecorderHelper.getInstance().getState());
    }
}
