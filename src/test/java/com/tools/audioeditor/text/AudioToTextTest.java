/*
 * Runs the audio-to-text flow end to end under Robolectric on speech synthesized with espeak-ng
 * and assembled with ffmpeg. The flow goes through AudioConvertToTxtActivity and the
 * HuaWeiAudioToTxtHelper singleton, whose isTransforming flag the tests poll to learn when a run
 * has ended. The @Before method signs in a VIP user with transcription time and installs a token,
 * so conversion is allowed without reaching a server. Results are checked in the transcript JSON
 * read back through TransformTextFileUtils, in PlayMusicActivity, and in the My audio badge. The
 * transcript editor fragment is checked too: there, sentence spans seek playback and edits shift
 * the stored offsets.
 */
package com.tools.audioeditor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.Media;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.TransformResultBean;
import com.tools.audioeditor.convert.HuaWeiAudioToTxtHelper;
import com.tools.audioeditor.convert.HuaWeiToken;
import com.tools.audioeditor.convert.TransformDialog;
import com.tools.audioeditor.transformview.SegmentTextOffset;
import com.tools.audioeditor.ui.activity.AudioConvertToTxtActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;
import com.tools.audioeditor.ui.fragment.AudioListFragment;
import com.tools.audioeditor.ui.fragment.ToolsFragment;
import com.tools.audioeditor.ui.fragment.TransformTextEditorFragment;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.TransformTextFileUtils;
import com.tools.base.lib.bean.HuaWeiTokenBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Audio to text and the transcript in the player, with real pocketsphinx runs. */
@RunWith(AppTestRunner.class)
public class AudioToTextTest {

    /**
     * Runs before each test, so every test starts signed in with a user whose VIP period encloses
     * the current time.
     */
    @Before
    public void loggedInVipWithTimeAndToken() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.openid = "openid-1";
        user.userid = "7";
        user.loginplatform = "0";
        user.vipstarttime = "2024-01-01";
        user.vipendtime = "2099-12-30";
        // This transcription allowance is set on the user together with the VIP start and end.
        user.viptransformtime = 600;
        AppApplication.getUserInfoManager().setUserInfo(user);
        // the server's token call fails offline: start behind it with the token it would give
        HuaWeiTokenBean token = new HuaWeiTokenBean();
        token.access_token = "token";
        token.expires_in = 3600;
        // The request time is set to the current moment, so the token is as fresh as it can be for
        // its 3600 lifetime.
        token.requestTime = System.currentTimeMillis();
        HuaWeiToken.setToken(token);
        // Media read permissions let the audio lists and the picker read the music folder.
        shadowOf(AppApplication.getInstance()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Two spoken phrases 1.5 s apart in <Music>/name, padded with silence to totalSeconds. */
    static File speech(String name, int totalSeconds) {
        // The two phrases are written into the audio folder's parent, so only the combined file
        // appears in the audio lists.
        File dir = new File(SDCardUtils.getAduioPath());
        File a = new File(dir.getParentFile(), "a.wav");
        File b = new File(dir.getParentFile(), "b.wav");
        // espeak-ng speaks each phrase in US English into its own WAV file.
        Media.run("espeak-ng", "-v", "en-us", "-w", a.getPath(), "hello world");
        Media.run("espeak-ng", "-v", "en-us", "-w", b.getPath(), "good morning everyone");
        // Concatenates three audio inputs: phrase a, 1.5 s of mono silence at 22050 Hz, and phrase
        // b. apad then pads the result with silence to totalSeconds, so speech("long.wav", 65) is
        // 65 s long with both phrases near its start.
        File out = Media.ffmpeg(new File(dir, name), "-i", a.getPath(), "-f", "lavfi", "-t", "1.5", "-i",
                "anullsrc=r=22050:cl=mono", "-i", b.getPath(), "-filter_complex",
                "[0][1][2]concat=n=3:v=0:a=1,apad=whole_dur=" + totalSeconds);
        // The file is passed to Media.register, and the File it returns is what callers get.
        return Media.register(out);
    }

    /**
     * Fails unless something was started and it targets type. It then builds the activity with
     * that intent and takes it through setup, which creates, starts and resumes it, and idles the
     * looper so its posted start-up work has run.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the first fragment of the given class in the activity's fragment manager, and fails
     * the test when there is none.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The picker's tabs differ only in their "list_type" argument; fragments without arguments are
     * skipped, and the matching tab's list is returned.
     */
    static RecyclerView pickerList(SelectAudioTabActivity picker, String listType) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && listType.equals(fragment.getArguments().getString("list_type"))) {
                return fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no " + listType);
    }

    /**
     * Returns the first child whose view with that id shows exactly text, or null. Only attached
     * children are searched, so a row not laid out yet also gives null.
     */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(id);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of the file in My audio (tab 2). */
    static View myAudioRow(MainActivity main, String name) {
        // Selecting tab 2 shows the AudioListFragment, whose list fills in the background; the row
        // is polled for up to 5 s and then looked up again to return it.
        BottomNavigationView navigation = main.findViewById(com.tools.base.lib.R.id.navigation);
        navigation.setSelectedItemId(com.tools.base.lib.R.id.tab_2);
        RecyclerView list = fragment(main, AudioListFragment.class).getView().findViewById(R.id.recyclerview);
        assertTrue(Wait.until(() -> row(list, R.id.filename, name) != null, 5000));
        return row(list, R.id.filename, name);
    }

    /** Checks English and taps convert; returns the started activity once the transcript is done. */
    static Intent convertInEnglish(AudioConvertToTxtActivity convert) {
        // English is checked before convert is tapped.
        convert.findViewById(R.id.language_en).performClick();
        convert.findViewById(R.id.convert_layout).performClick();
        // Waits up to 30 s for the helper to stop transforming. The next started activity, or null
        // if none, is the screen the finished conversion opened.
        assertTrue(Wait.until(() -> !HuaWeiAudioToTxtHelper.getInstance().isTransforming(), 30000));
        return shadowOf(convert).getNextStartedActivity();
    }

    @Test
    public void spokenWavFromToolsGridIsTranscribedSavedShownAndListed() {
        // A 5 s file takes the direct path that ends in the player.
        File audio = speech("speech.wav", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tools = fragment(main, ToolsFragment.class).getView().findViewById(R.id.recyclerView2);
        // The tools grid row is found by its label, the audio_convert_txt string.
        row(tools, R.id.textView, main.getString(R.string.audio_convert_txt)).performClick();
        SelectAudioTabActivity picker = open(SelectAudioTabActivity.class, shadowOf(main).getNextStartedActivity());
        // The picker's recordings tab is the fragment whose list_type is list_recorder.
        RecyclerView recordings = pickerList(picker, "list_recorder");
        assertTrue(Wait.until(() -> row(recordings, R.id.filename, "speech.wav") != null, 5000));
        row(recordings, R.id.filename, "speech.wav").performClick();
        AudioConvertToTxtActivity convert = open(AudioConvertToTxtActivity.class, shadowOf(picker).getNextStartedActivity());

        PlayMusicActivity player = open(PlayMusicActivity.class, convertInEnglish(convert));
        // The converter closes itself once it has opened the player.
        assertTrue(convert.isFinishing());

        // The transcript is stored as JSON under the audio file's full name plus .txt:
        // "speech.wav" becomes "speech.wav.txt".
        File json = new File(SDCardUtils.getAudioTextPath(), "speech.wav.txt");
        assertTrue(json.exists());
        TransformResultBean result = TransformTextFileUtils.getLocalTransformResult("speech.wav");
        // states is 1 after a finished run; the long-speech test reads 0 while the upload is still
        // pending.
        assertEquals(1, result.states);
        assertFalse(result.result.trim().isEmpty());
        List<MLRemoteAftResult.Segment> sentences = result.sentences;
        // The two spoken phrases come back as two sentences.
        assertEquals(2, sentences.size());
        assertTrue(sentences.get(0).getEndTime() > sentences.get(0).getStartTime());
        // The 1.5 s of silence between the phrases must leave a gap of at least 1000 ms, since
        // times are in milliseconds.
        assertTrue(sentences.get(1).getStartTime() - sentences.get(0).getEndTime() >= 1000);
        // Both sentences lie within the 5 s file.
        assertTrue(sentences.get(1).getEndTime() <= 5000);
        // The player shows the whole transcript text.
        assertEquals(result.result, ((TextView) player.findViewById(R.id.content)).getText().toString());

        // My audio, when next shown, marks the file as transcribed
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new MainActivity builds My audio afresh, so the badge reflects the saved transcript.
        TextView badge = myAudioRow(again, "speech.wav").findViewById(R.id.toText);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(again.getString(R.string.transform_complete), badge.getText().toString());
    }

    @Test
    public void longSpeechFromListSheetIsUploadedPolledAndSaved() {
        // At 65 s the file goes through the upload-and-poll path instead of the direct one.
        speech("long.wav", 65);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(com.tools.base.lib.R.id.navigation);
        // The row's more button opens a bottom sheet dialog, whose options fill in shortly
        // afterwards; the test waits up to 2 s for them.
        myAudioRow(main, "long.wav").findViewById(R.id.more).performClick();
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertTrue(Wait.until(() -> row(sheet, R.id.name, main.getString(R.string.audio_convert_txt)) != null, 2000));
        row(sheet, R.id.name, main.getString(R.string.audio_convert_txt)).performClick();
        AudioConvertToTxtActivity convert = open(AudioConvertToTxtActivity.class, shadowOf(main).getNextStartedActivity());
        convert.findViewById(R.id.language_en).performClick();
        convert.findViewById(R.id.convert_layout).performClick();

        // uploaded: a pending transcript is saved and the dialog offers home or My audio
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof TransformDialog, 30000));
        // While the cloud run is pending, the saved transcript has states 0.
        assertEquals(0, TransformTextFileUtils.getLocalTransformResult("long.wav").states);
        // The dialog's notOk button goes home: the converter finishes and the navigation is back
        // on tab 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.notOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(convert.isFinishing());
        assertEquals(com.tools.base.lib.R.id.tab_0, navigation.getSelectedItemId());

        // the result is polled until the cloud is done
        assertTrue(Wait.until(() -> !HuaWeiAudioToTxtHelper.getInstance().isTransforming(), 60000));
        TransformResultBean result = TransformTextFileUtils.getLocalTransformResult("long.wav");
        assertEquals(1, result.states);
        assertFalse(result.result.trim().isEmpty());
        assertEquals(2, result.sentences.size());
        // mSegmentTextOffsets holds one text range per sentence, two here as for sentences.
        assertEquals(2, result.mSegmentTextOffsets.size());
    }

    @Test
    public void playerConvertThenAskingAgainOffersOpenOrRedoAndRefusesASecondRun() throws Exception {
        File audio = speech("again.wav", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the file's row in My audio opens the player for it.
        myAudioRow(main, "again.wav").performClick();
        PlayMusicActivity player = open(PlayMusicActivity.class, shadowOf(main).getNextStartedActivity());
        // The player's own convert button opens the converter for the file it is playing.
        player.findViewById(R.id.convert).performClick();
        AudioConvertToTxtActivity convert = open(AudioConvertToTxtActivity.class, shadowOf(player).getNextStartedActivity());
        open(PlayMusicActivity.class, convertInEnglish(convert));
        File json = new File(SDCardUtils.getAudioTextPath(), "again.wav.txt");
        assertTrue(json.exists());

        // The converter is started again for the same file, which now has a saved transcript.
        AudioConvertToTxtActivity.start(player, AudioBeanUtils.createAudioBean(audio));
        AudioConvertToTxtActivity again = open(AudioConvertToTxtActivity.class, shadowOf(player).getNextStartedActivity());
        again.findViewById(R.id.language_en).performClick();
        again.findViewById(R.id.convert_layout).performClick();
        Dialog exists = ShadowDialog.getLatestDialog();
        // Because a transcript exists, convert shows a dialog whose notOk button reads
        // to_text_file.
        assertEquals(again.getString(R.string.to_text_file), ((TextView) exists.findViewById(R.id.notOk)).getText().toString());
        exists.findViewById(R.id.notOk).performClick();
        // That button opens the player for the same audio path, passed inside the intent's bundle.
        assertEquals(audio.getPath(), shadowOf(again).getNextStartedActivity().getBundleExtra(PlayMusicActivity.KEY_INTENT_BUNDLE)
                .getString(PlayMusicActivity.KEY_INTENT_FILE_PATH));

        Thread.sleep(1100); // the convert button ignores a second tap within a second
        again.findViewById(R.id.convert_layout).performClick();
        // The dialog's ok button redoes the conversion: the old JSON is deleted at once and a new
        // run begins.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(json.exists());
        assertTrue(HuaWeiAudioToTxtHelper.getInstance().isTransforming());
        // a second request while this one runs (the main looper waits, so it cannot finish)
        Thread.sleep(1100);
        again.findViewById(R.id.convert_layout).performClick();
        // The converter refuses a second run with the convert_audio_ing toast.
        assertEquals(again.getString(R.string.convert_audio_ing), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.convert).performClick();
        // The player refuses as well, with its own is_transform_ing toast.
        assertEquals(player.getString(R.string.is_transform_ing), ShadowToast.getTextOfLatestToast());

        assertTrue(Wait.until(() -> !HuaWeiAudioToTxtHelper.getInstance().isTransforming(), 30000));
        // Once the redo ends, a finished transcript with states 1 is saved again.
        assertEquals(1, TransformTextFileUtils.getLocalTransformResult("again.wav").states);
    }

    /** A real tap in the middle of the text between start and end (the looper is not run). */
    static void tap(TextView view, int start, int end) {
        // Taps the middle of the range: for start 10 and end 20 the offset is 15.
        Layout layout = view.getLayout();
        int offset = (start + end) / 2;
        int line = layout.getLineForOffset(offset);
        // x and y are turned from layout coordinates into view coordinates by adding the total
        // padding and removing the scroll; y is the middle of the offset's line.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() - view.getScrollX();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop() - view.getScrollY();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag, delivered
        // through the view's own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void transcriptInPlayerShowsBySentenceCopiesSeeksAndKeepsAnEdit() {
        File audio = speech("notes.wav", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AudioConvertToTxtActivity.start(main, AudioBeanUtils.createAudioBean(audio));
        AudioConvertToTxtActivity convert = open(AudioConvertToTxtActivity.class, shadowOf(main).getNextStartedActivity());
        PlayMusicActivity player = open(PlayMusicActivity.class, convertInEnglish(convert));
        TransformResultBean saved = TransformTextFileUtils.getLocalTransformResult("notes.wav");
        // The player shows the same text as the saved transcript.
        assertEquals(saved.result, ((TextView) player.findViewById(R.id.content)).getText().toString());

        // Copy puts the whole transcript on the clipboard as its first item.
        player.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(saved.result, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the editor opens over the player, one tappable span a sentence
        player.findViewById(R.id.content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TransformTextEditorFragment editor = fragment(player, TransformTextEditorFragment.class);
        // The editor is placed in the player's R.id.fragment container, over the player.
        assertEquals(R.id.fragment, ((View) editor.getView().getParent()).getId());
        EditText text = editor.getView().findViewById(R.id.content);
        // There is one ClickableSpan per sentence, two for the two phrases.
        ClickableSpan[] spans = text.getText().getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        SegmentTextOffset second = saved.mSegmentTextOffsets.get(1);
        // The second span starts at the second sentence's stored start offset.
        assertEquals(second.getStartOffset(), text.getText().getSpanStart(spans[1]));
        // The stored offsets cut exactly the second sentence's text out of the editor text.
        assertEquals(saved.sentences.get(1).getText(), text.getText().subSequence(second.getStartOffset(), second.getEndOffset()).toString());
        // the player's disc turns while it plays, which would run the clock on to the end: hold
        // the frames so the seek (applied on the main looper) is seen before playback moves on
        ShadowChoreographer.setPaused(true);
        tap(text, second.getStartOffset(), second.getEndOffset());
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the second sentence seeks the player to that sentence's start time.
        assertEquals(second.getStartTime(), player.mPlayerManager.getCurrentPosition());
        // the frame held meanwhile waits one frame's time ahead, and the view tree's barrier holds
        // all else (the editor's removal too) until it has run
        ShadowChoreographer.setPaused(false);
        // After one frame delay, the held frame and the work behind it, including the editor's
        // removal, have run.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());

        // "Well, " is 6 characters inserted at the front, so every later offset should shift by 6.
        text.getText().insert(0, "Well, ");
        editor.getView().findViewById(R.id.save).performClick();
        // The save asks for confirmation; ok stores the edit.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TransformResultBean edited = TransformTextFileUtils.getLocalTransformResult("notes.wav");
        assertEquals("Well, " + saved.result, edited.result);
        // The second sentence's start offset moves by exactly the 6 inserted characters: a start
        // of 12 would become 18.
        assertEquals(second.getStartOffset() + 6, edited.mSegmentTextOffsets.get(1).getStartOffset());
        assertEquals(edited.result, ((TextView) player.findViewById(R.id.content)).getText().toString());
        // After saving, the player shows the edited text and the editor fragment is gone.
        assertFalse(editor.isAdded());
    }
}
