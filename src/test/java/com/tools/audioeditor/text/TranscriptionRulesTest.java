/*
 * Exercises the rules behind speech-to-text: which error code the remote transcription engine
 * reports for each kind of failure, when the app lets a user start a transcription, and how saved
 * transcripts map sentence times to character ranges. The engine helper routes every listener
 * callback into three per-instance lists, and errorOf reads the error list by its size before and
 * after a call, so each check sees only the code its own call produced. The card tests set the
 * user through the app's user manager before opening the convert screen. The offset test saves and
 * reloads a result bean and prints its offsets through a small formatter.
 */
package com.tools.audioeditor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftEngine;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftListener;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.convert.HuaWeiAudioToTxtHelper;
import com.tools.audioeditor.convert.HuaWeiToken;
import com.tools.audioeditor.transformview.SegmentTextOffset;
import com.tools.audioeditor.ui.activity.AudioConvertToTxtActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.TransferCardActivity;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.TransformTextFileUtils;
import com.tools.base.lib.bean.HuaWeiTokenBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that transcription and the transcript rest on: AftRemoteClient's error codes, the time gate, offsets of sentences. */
@RunWith(AppTestRunner.class)
public class TranscriptionRulesTest {

    /**
     * Filled by the listener in engine(); JUnit makes a fresh test instance per method, so these
     * start empty in each test.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Integer> events = new ArrayList<>();
    private final List<MLRemoteAftResult> results = new ArrayList<>();

    /**
     * Stores a token that counts as fresh: requested now and valid for 3600 s; passing null keeps
     * the bean but leaves its access token empty.
     */
    private static void token(String accessToken) {
        HuaWeiTokenBean token = new HuaWeiTokenBean();
        token.access_token = accessToken;
        token.expires_in = 3600;
        token.requestTime = System.currentTimeMillis();
        HuaWeiToken.setToken(token);
    }

    /**
     * Sentence time offsets are turned on so results carry per-sentence times.
     */
    private static MLRemoteAftSetting language(String code) {
        return new MLRemoteAftSetting.Factory().setLanguageCode(code)
                .enableSentenceTimeOffset(true).enablePunctuation(true).create();
    }

    private MLRemoteAftEngine engine() {
        // getInstance hands back a shared engine, so each call here re-inits it and replaces its
        // listener with one that writes into this instance's lists.
        MLRemoteAftEngine engine = MLRemoteAftEngine.getInstance();
        engine.init(AppApplication.getInstance());
        engine.setAftListener(new MLRemoteAftListener() {
            public void onInitComplete(String taskId, Object ext) {
            }

            public void onUploadProgress(String taskId, double progress, Object ext) {
            }

            public void onEvent(String taskId, int eventId, Object ext) {
                events.add(eventId);
            }

            public void onResult(String taskId, MLRemoteAftResult result, Object ext) {
                results.add(result);
            }

            public void onError(String taskId, int errorCode, String message) {
                codes.add(errorCode);
            }
        });
        return engine;
    }

    /** The error code the call ends in. */
    private int errorOf(Runnable call) {
        // Only codes added after this index count, so earlier failures in the same test cannot
        // satisfy the wait.
        int before = codes.size();
        call.run();
        // Fails the test if no error arrives within 15 s; otherwise the first new code is returned
        // even if more arrive later.
        assertTrue(Wait.until(() -> codes.size() > before, 15000));
        return codes.get(before);
    }

    @Test
    public void aftRemoteClientMapsEachFailureToItsCode() throws Exception {
        MLRemoteAftEngine engine = engine();
        File dir = AppApplication.getInstance().getFilesDir();
        Uri speech = Uri.fromFile(AudioToTextTest.speech("codes.wav", 3));
        File text = new File(dir, "notes.wav");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not audio");
        }
        // Media.wav takes seconds, sample rate, channels and tone frequency, so this is 62 s of 16
        // kHz mono.
        Uri tooLong = Uri.fromFile(Media.wav(new File(dir, "long.wav"), 62, 16000, 1, 440));
        token("token");

        // Each check feeds one fault: a French setting, a missing file, a text file named .wav,
        // then the 62 s file, each expected to end in its own code.
        assertEquals(11102, errorOf(() -> engine.shortRecognize(speech, language("fr"))));
        assertEquals(11105, errorOf(() -> engine.shortRecognize(Uri.fromFile(new File(dir, "none.wav")), language("en-US"))));
        assertEquals(11101, errorOf(() -> engine.shortRecognize(Uri.fromFile(text), language("en-US"))));
        assertEquals(11104, errorOf(() -> engine.shortRecognize(tooLong, language("en-US"))));
        // the service has no Chinese model: a four-digit service code
        assertEquals(11111, errorOf(() -> engine.shortRecognize(speech, language("zh"))));

        // long tasks: unknown, not yet uploaded, then polled without a token ("401")
        assertEquals(11110, errorOf(() -> engine.getLongAftResult("no-such-task")));
        // The task is created but not started, so polling it before startTask must give a
        // different code from the unknown id above.
        String taskId = engine.longRecognize(speech, language("en-US"));
        assertEquals(11109, errorOf(() -> engine.getLongAftResult(taskId)));
        engine.startTask(taskId);
        // Event 1 arriving is taken as the point where the task is running, before the token is
        // cleared.
        assertTrue(Wait.until(() -> events.contains(1), 15000));
        token(null);
        // With a null access token both the long poll and a new short request end in the same
        // code.
        assertEquals(11119, errorOf(() -> engine.getLongAftResult(taskId)));
        assertEquals(11119, errorOf(() -> engine.shortRecognize(speech, language("en-US"))));
        // No call in this test is allowed to deliver a result, so the result list stays empty.
        assertTrue(results.isEmpty());
    }

    /**
     * Makes a logged-in user whose only transcription time is a recharge card of cardSeconds,
     * valid until cardValidTo.
     */
    private static UserInfoBean cardUser(long cardSeconds, String cardValidTo) {
        UserInfoBean user = new UserInfoBean();
        user.openid = "openid-2";
        user.userid = "8";
        user.loginplatform = "1";
        user.rechargecardtime = cardSeconds;
        user.rechargecardvalidtime = cardValidTo;
        AppApplication.getUserInfoManager().setUserInfo(user);
        return user;
    }

    @Test
    public void timeMustCoverTheAudioAndAnUnsupportedLanguageEndsInTheErrorPath() throws Exception {
        token("token");
        // Five seconds of 16 kHz mono placed in the app's audio folder and registered so the
        // activities can find it.
        File audio = Media.register(Media.wav(new File(SDCardUtils.getAduioPath(), "tone.wav"), 5, 16000, 1, 440));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // a recharge card of 3 s does not cover 5 s of audio: recharge offered instead
        cardUser(3, "2099-12-31");
        AudioConvertToTxtActivity.start(main, AudioBeanUtils.createAudioBean(audio));
        AudioConvertToTxtActivity convert = AudioToTextTest.open(AudioConvertToTxtActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, convert.findViewById(R.id.lessTime).getVisibility());
        convert.findViewById(R.id.convert_layout).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        // The dialog title must be the not-enough-time text, proving the click did not start a
        // transcription.
        assertEquals(convert.getString(R.string.not_enough_time), ((TextView) recharge.findViewById(R.id.title)).getText().toString());
        recharge.findViewById(R.id.ok).performClick();
        assertEquals(TransferCardActivity.class.getName(), shadowOf(convert).getNextStartedActivity().getComponent().getClassName());

        // an expired card counts for nothing; a valid one of 600 s does
        cardUser(600, "2020-01-01");
        // The same 600 s with a valid-to already past gives 0 transformable seconds.
        assertEquals(0, AppApplication.getUserInfoManager().getTransformTime());
        cardUser(600, "2099-12-31");
        AudioConvertToTxtActivity.start(main, AudioBeanUtils.createAudioBean(audio));
        AudioConvertToTxtActivity allowed = AudioToTextTest.open(AudioConvertToTxtActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, allowed.findViewById(R.id.lessTime).getVisibility());

        // Chinese, the default, has no model here: the wait ends, nothing is saved, a new try may start
        Thread.sleep(1100); // the convert button ignores a second tap within a second
        allowed.findViewById(R.id.convert_layout).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Waits until the helper stops transforming, i.e. the failed request has run through its
        // error path.
        assertTrue(Wait.until(() -> !HuaWeiAudioToTxtHelper.getInstance().isTransforming(), 15000));
        assertFalse(wait.isShowing());
        // No transcript file named after the audio may appear, and no result screen may open.
        assertFalse(new File(SDCardUtils.getAudioTextPath(), "tone.wav.txt").exists());
        assertNull(shadowOf(allowed).getNextStartedActivity());
    }

    @Test
    public void sentenceOffsetsFollowTheTextInTimeOrderAndSkipEditedSentences() {
        // Status 1 with text; the status-0 bean further down has no text, which is why its offsets
        // come out empty.
        TransformResultBean bean = new TransformResultBean(1, "task", "/a/yes.wav", "yes.wav", "2024-01-01", 3000);
        bean.result = "Yes. No. Yes.";
        // as the service may list them: not in time order, the same words twice
        bean.sentences = Arrays.asList(new MLRemoteAftResult.Segment("Yes.", 2000, 2500),
                new MLRemoteAftResult.Segment("No.", 1000, 1500), new MLRemoteAftResult.Segment("Yes.", 0, 500));
        TransformTextFileUtils.saveToLocalTransformResult(bean, "yes.wav");
        // Offsets come in time order, each sentence searched after the previous match: 0-500 Yes.
        // hits 0-4, 1000-1500 No. hits 5-8, and 2000-2500 Yes. is found again after 8, at 9-13.
        assertEquals("[0-500:0-4, 1000-1500:5-8, 2000-2500:9-13]",
                offsets(TransformTextFileUtils.getLocalTransformResult("yes.wav")));

        // an edit that changes one sentence drops it; the others move with the text
        bean.result = "Well. Yes. Maybe. Yes.";
        TransformTextFileUtils.saveToLocalTransformResult(bean, "yes.wav");
        // In "Well. Yes. Maybe. Yes." the first Yes. sits at 6-10, No. is not found and dropped,
        // and the second Yes. is searched after 10 and lands at 18-22.
        assertEquals("[0-500:6-10, 2000-2500:18-22]", offsets(TransformTextFileUtils.getLocalTransformResult("yes.wav")));

        // a task still running has no text yet
        TransformTextFileUtils.saveToLocalTransformResult(new TransformResultBean(0, "task", "/a/yes.wav", "yes.wav", "2024-01-01", 3000), "yes.wav");
        assertEquals("[]", offsets(TransformTextFileUtils.getLocalTransformResult("yes.wav")));
    }

    /**
     * Formats each offset as start-end:startOffset-endOffset and joins them in List.toString form,
     * so an empty list prints "[]".
     */
    private static String offsets(TransformResultBean bean) {
        List<String> out = new ArrayList<>();
        for (SegmentTextOffset offset : bean.mSegmentTextOffsets) {
            out.add(offset.getStartTime() + "-" + offset.getEndTime() + ":" + offset.getStartOffset() + "-" + offset.getEndOffset());
        }
        return out.toString();
    }
}
