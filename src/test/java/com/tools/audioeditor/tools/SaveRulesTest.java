/*
 * Robolectric tests that drive the tool screens through the ToolsFlow helpers and check the two
 * rules every save depends on. The first rule is that once the day's free use is counted, every
 * tool's save shows the buy-VIP dialog until a VIP user is set. The second is that the result's
 * name must be non-empty, legal, carry an extension and not be taken. Before each test, two sine
 * WAVs are registered in the fake media library and a picker screen is opened; after each test,
 * every screen that was opened is destroyed. A third test cancels a running conversion and checks
 * that nothing is saved or counted.
 */
package com.tools.audioeditor.tools;

import static com.tools.audioeditor.tools.ToolsFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.tools.audioeditor.ui.activity.AudioBlendActivity;
import com.tools.audioeditor.ui.activity.AudioConvertActivity;
import com.tools.audioeditor.ui.activity.AudioMergeActivity;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules every tool's save rests on: the daily free use, and the name of the result. */
@RunWith(AppTestRunner.class)
public class SaveRulesTest {
    private Activity picker; // the screen that opens the tools
    private AudioBean a;
    private AudioBean b;

    @Before
    public void files() throws Exception {
        // Must run before musicWav, because musicWav adds rows to MediaLibrary.ROWS, which
        // setUpPhone clears.
        setUpPhone();
        // These are 3-second and 2-second stereo 44.1 kHz sines in the public Music folder.
        a = bean(musicWav("a.wav", 3, 440));
        b = bean(musicWav("b.wav", 2, 880));
        // The picker is the context each tool's static start method receives; opening it through
        // open lets closeAll destroy it later.
        picker = open(SelectAudioTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectAudioTabActivity.class));
    }

    @After
    public void leave() {
        closeAll();
    }

    private static AudioBean bean(File file) {
        // The duration text comes from the duration measured in ms, and the byte length is the
        // file's real length.
        return new AudioBean(file.getPath(), file.getName(), DurationUtils.stringForTime(Media.durationMs(file)), "1 KB", "wav", file.length());
    }

    private static void assertBuyVipShown() {
        // Dismissing matters because a dismissed dialog fails isShowing. If a later tool shows
        // nothing, the check fails instead of passing on the old dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof BuyVipDialog && dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void afterTheDaysFreeSaveEveryToolAsksToBuyVipAndAVipSavesOn() {
        // With one use already counted, the free allowance is spent, so each save below must stop
        // at the dialog.
        SettingUtils.addUseCount(); // what the day's first save counted
        AudioConvertActivity.start(picker, a);
        // The convert screen is kept open so the same screen can save again once the user is a
        // VIP.
        Activity convert = open(AudioConvertActivity.class, next());
        convert.findViewById(R.id.savebtn).performClick();
        assertBuyVipShown();
        AudioMergeActivity.start(picker, new ArrayList<>(Arrays.asList(a, b)));
        open(AudioMergeActivity.class, next()).findViewById(R.id.savebtn).performClick();
        assertBuyVipShown();
        AudioBlendActivity.start(picker, new ArrayList<>(Arrays.asList(a, b)));
        // The blend tool saves with its blend button, not savebtn.
        open(AudioBlendActivity.class, next()).findViewById(R.id.blend).performClick();
        assertBuyVipShown();
        AudioAdjustSpeedActivity.start(picker, a);
        open(AudioAdjustSpeedActivity.class, next()).findViewById(R.id.savebtn).performClick();
        assertBuyVipShown();
        AudioAdjustVolumeActivity.start(picker, a);
        open(AudioAdjustVolumeActivity.class, next()).findViewById(R.id.savebtn).performClick();
        assertBuyVipShown();
        // Converting a.wav would write a.mp3 to the app's Music folder, so its absence shows that
        // no refused save wrote anything.
        assertFalse(appMusic("a.mp3").exists());

        UserInfoBean vip = new UserInfoBean();
        vip.userid = "7";
        vip.vipstarttime = "2024-01-01";
        vip.vipendtime = UserInfoBean.VIP_FOREVER_TIME;
        // A user whose VIP end is VIP_FOREVER_TIME is installed globally, so the still-open
        // convert screen's next save goes through.
        AppApplication.getUserInfoManager().setUserInfo(vip);
        convert.findViewById(R.id.savebtn).performClick();
        // savedFile waits up to 30 s for the tool to start PlayMusicActivity and reads the result
        // path from its bundle.
        assertEquals(appMusic("a.mp3"), savedFile(convert));
    }

    @Test
    public void aResultNeedsANewNameWithAnExtension() throws Exception {
        // A real 1-second file named taken.wav in the app's folder makes the duplicate-name case
        // below fail on existence.
        Media.ffmpeg(appMusic("taken.wav"), "-f", "lavfi", "-i", "sine=duration=1");
        AudioAdjustSpeedActivity.start(picker, a);
        AudioAdjustSpeedActivity speed = open(AudioAdjustSpeedActivity.class, next());
        speed.findViewById(R.id.savebtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each pair is a typed name and its expected toast: empty, no extension, an illegal
        // character, a non-Latin extension, and an existing file.
        String[][] refused = {{"", picker.getString(R.string.file_name_not_null)},
                {"fast", picker.getString(R.string.lllegal_file_name)},
                {"fa?st.wav", picker.getString(R.string.lllegal_file_name)},
                {"fast.快", picker.getString(R.string.lllegal_file_name)},
                {"taken.wav", picker.getString(R.string.file_name_exists)}};
        for (String[] name : refused) {
            // Resetting keeps each pair's assertion from reading the toast of the previous
            // attempt.
            ShadowToast.reset();
            enterName(speed, name[0]);
            assertEquals(name[0], name[1], ShadowToast.getTextOfLatestToast());
            // A refused name must leave the same name dialog open for another try.
            assertTrue(name[0], dialog.isShowing());
        }
        // A non-Latin base name is accepted when the extension is .wav.
        enterName(speed, "快一点.wav");
        assertFalse(dialog.isShowing());
        assertEquals(appMusic("快一点.wav"), savedFile(speed));
    }

    @Test
    public void cancellingAConversionStopsFfmpegAndSavesNothing() throws Exception {
        // 300 seconds of 8 kHz mono is long enough that the conversion is still running when
        // cancel is tapped.
        AudioBean talk = bean(Media.register(Media.wav(appMusic("long.wav"), 300, 8000, 1, 440)));
        AudioConvertActivity.start(picker, talk);
        AudioConvertActivity convert = open(AudioConvertActivity.class, next());
        convert.findViewById(R.id.savebtn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView percent = progress.findViewById(R.id.progress);
        String start = percent.getText().toString();
        // The percent text must change from its first value within 10 s, proving ffmpeg is under
        // way before the cancel.
        assertTrue(Wait.until(() -> !percent.getText().toString().equals(start), 10000)); // ffmpeg reports progress
        tap(convert.getString(R.string.cancel));
        tap(convert.getString(R.string.ok));

        assertTrue(Wait.until(() -> convert.getString(R.string.canceled).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(progress.isShowing());
        // No activity started within 1.5 s means the player was never opened on a result.
        assertFalse(Wait.until(() -> next() != null, 1500));
        // A cancelled conversion does not count toward the daily free use.
        assertEquals(0, SettingUtils.getUseCount());
    }
}
