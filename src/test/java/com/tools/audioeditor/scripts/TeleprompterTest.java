/*
 * Checks the teleprompter screens under Robolectric, driving the main looper's clock by hand so
 * that timers and scrolling advance only when the test says. The two scroll tests start playback
 * through scrolledAfterCountdown, which checks the 3-2-1 countdown and then measures the pixels
 * scrolled over two simulated seconds. The full-screen board is tested with its settings sheet,
 * and the overlay only after the overlay-permission round trip, by finding its view among the
 * WindowManager's windows. Scripts are seeded with Screens.script and picked from
 * SelectMyLinesListActivity, whose row tap finishes the picker and hands the script to the next
 * screen.
 */
package com.tools.audioeditor.scripts;

import static com.tools.audioeditor.scripts.Screens.open;
import static com.tools.audioeditor.scripts.Screens.rows;
import static com.tools.audioeditor.scripts.Screens.tapRow;
import static com.tools.audioeditor.scripts.Screens.tapTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.SelectMyLinesListActivity;
import com.tools.audioeditor.ui.activity.TeleprompterBoardActivity;
import com.tools.audioeditor.ui.fragment.RecorderFragment;
import com.tools.base.lib.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The full-screen board, the floating teleprompter, and picking a script for the recorder. */
@RunWith(AppTestRunner.class)
public class TeleprompterTest {

    private static String speech() {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 300; i++) {
            text.append("Line ").append(i).append(" of the speech\n");
        }
        return text.toString();
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due, which is the only
     * way the countdown and scrolling move forward.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Pixels scrolled over two seconds, once the 3-2-1 countdown has run. */
    private static int scrolledAfterCountdown(View start, TextView countdown, NestedScrollView scroll) {
        // After 10 ms the countdown is already showing "3".
        start.performClick();
        idle(10);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("3", countdown.getText().toString());
        // 3500 ms covers the three countdown steps with room to spare, after which the countdown
        // is hidden and scrolling has begun.
        idle(3500);
        assertEquals(View.GONE, countdown.getVisibility());
        // The distance is the change in scrollY over exactly 2000 simulated ms.
        int from = scroll.getScrollY();
        idle(2000);
        return scroll.getScrollY() - from;
    }

    @Test
    public void boardCountsDownAndScrollsAtTheSpeedSetInItsSheet() {
        MainActivity main = Screens.toolsTab();
        Screens.script("Speech", speech(), 1000);
        // The speed is stored before the board opens, so the board starts at speed 1.
        SharedPreferencesUtils.put(main, "teleprompter_speed", 1);
        // Tool 15 opens the script picker; picking a row closes it and opens the full-screen
        // board.
        SelectMyLinesListActivity picker = open(SelectMyLinesListActivity.class, tapTool(main, 15));
        tapRow(rows(picker, R.id.recyclerview, 1), 0);
        assertTrue(picker.isFinishing());
        TeleprompterBoardActivity board = open(TeleprompterBoardActivity.class, shadowOf(picker).getNextStartedActivity());
        TextView text = board.findViewById(R.id.text);
        // The board shows the script's text unchanged, trailing newline included.
        assertEquals(speech(), text.getText().toString());
        NestedScrollView scroll = board.findViewById(R.id.scrollView);
        TextView countdown = board.findViewById(R.id.countdown);

        int slow = scrolledAfterCountdown(board.findViewById(R.id.start), countdown, scroll);
        // Even the slowest speed must move the text.
        assertTrue("speed 1 scrolled " + slow, slow > 0);

        // a tap on the text stops it; the sheet sets speed 30 and text size 40
        text.performClick();
        // The settings button adds the bottom sheet fragment under the tag looked up below; the
        // 100 ms idle lets that transaction commit.
        board.findViewById(R.id.setting).performClick();
        idle(100);
        Fragment sheet = board.getSupportFragmentManager().findFragmentByTag("TeleprompterSetBottomSheetDialog");
        ((SeekBar) sheet.getView().findViewById(R.id.speedProgressBar)).setProgress(29);
        ((SeekBar) sheet.getView().findViewById(R.id.textSizeProgressBar)).setProgress(30);
        // The sheet applies the new text size while it is still open: a text size progress of 30
        // shows as 40 sp, converted to pixels with the board's display metrics.
        float px40 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, board.getResources().getDisplayMetrics());
        assertEquals(px40, text.getTextSize(), 0.01);
        // Closing the sheet keeps the new speed for the next start.
        sheet.getView().findViewById(R.id.close).performClick();
        idle(100);

        int fast = scrolledAfterCountdown(board.findViewById(R.id.start), countdown, scroll);
        // The bound is only more than ten times the speed-1 distance, so the test does not fix an
        // exact speed-to-pixels rule.
        assertTrue("speed 1: " + slow + " px, speed 30: " + fast + " px", fast > 10 * slow);
    }

    @Test
    public void floatingTeleprompterAsksForOverlayThenScrollsAboveOtherApps() {
        MainActivity main = Screens.toolsTab();
        Screens.script("Speech", speech(), 1000);
        // With overlays denied, tool 16 starts no activity and shows a dialog asking for the
        // permission instead.
        ShadowSettings.setCanDrawOverlays(false);
        assertNull(tapTool(main, 16));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button sends the user to the system overlay-permission settings.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true); // the user allows it and comes back
        // The returned result, with the permission now granted, makes MainActivity go on to open
        // the script picker.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        SelectMyLinesListActivity picker = open(SelectMyLinesListActivity.class, shadowOf(main).getNextStartedActivity());
        tapRow(rows(picker, R.id.recyclerview, 1), 0);
        // The shadow WindowManager lists the views added as windows; the overlay is found as the
        // one that contains a play button.
        ShadowWindowManagerImpl windows = Shadow.extract(picker.getSystemService(Context.WINDOW_SERVICE));
        View overlay = null;
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.play) != null) {
                overlay = view;
            }
        }
        assertNotNull("no overlay window", overlay);
        // An overlay window type is what lets it draw above other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        assertEquals(speech(), ((TextView) overlay.findViewById(R.id.text)).getText().toString());

        NestedScrollView scroll = overlay.findViewById(R.id.scrollView);
        // The overlay runs the same countdown and scroll as the board, started from its play
        // button.
        int scrolled = scrolledAfterCountdown(overlay.findViewById(R.id.play), overlay.findViewById(R.id.countdown), scroll);
        assertTrue("scrolled " + scrolled, scrolled > 0);

        overlay.findViewById(R.id.close).performClick();
        List<View> left = windows.getViews();
        // Closing the overlay removes its view from the WindowManager.
        assertFalse(left.contains(overlay));
    }

    @Test
    public void recorderTeleprompterShowsTheScriptPickedFromTheList() {
        MainActivity main = Screens.toolsTab();
        Screens.script("Speech", "Good evening, everyone", 1000);
        // Tool 19 starts no activity; it switches MainActivity to the recorder in teleprompter
        // mode.
        assertNull(tapTool(main, 19)); // switches to the recorder in teleprompter mode
        View recorder = null;
        // Scans every fragment; the recorder's view is taken from the last RecorderFragment found.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecorderFragment) {
                recorder = fragment.getView();
            }
        }
        // The tip layout is shown while no script has been picked yet.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.tipLayout).getVisibility());
        // The recorder's add button starts the script picker from MainActivity.
        recorder.findViewById(R.id.add).performClick();
        SelectMyLinesListActivity picker = open(SelectMyLinesListActivity.class, shadowOf(main).getNextStartedActivity());
        tapRow(rows(picker, R.id.recyclerview, 1), 0);
        assertTrue(picker.isFinishing());
        // The picked script's text reaches the recorder's text view, and the play button appears
        // with it.
        assertEquals("Good evening, everyone", ((TextView) recorder.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.play).getVisibility());
    }
}
