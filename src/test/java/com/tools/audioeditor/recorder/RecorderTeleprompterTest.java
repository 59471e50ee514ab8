/*
 * Drives the recording teleprompter end to end on Robolectric. A saved script is written first.
 * The Tools grid cell with action 19 then brings up the recorder page, where the add button starts
 * the script picker and picking its row fills the prompter text. Recording starts, and the play
 * button runs a three-step countdown on the main looper clock. After that the test alternates
 * looper time with real time, so the prompter scrolls while the microphone keeps writing PCM. Mic
 * fakes storage, permissions and a sine microphone, and the shared RecorderHelper is reset after
 * the test.
 */
package com.tools.audioeditor.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.bean.HomeFunctionBean;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.teleprompter.MyLinesLoader;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.SelectMyLinesListActivity;
import com.tools.audioeditor.ui.fragment.ToolsFragment;
import com.tools.base.lib.utils.SDCardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

/** The recording teleprompter: pick a script, count down, scroll while recording. */
@RunWith(AppTestRunner.class)
public class RecorderTeleprompterTest {

    @Before
    public void setUp() {
        // Installed before any activity is built, so the record tap finds mounted storage, free
        // space, the permission and a sine source.
        Mic.hearsSine();
    }

    @After
    public void leaveRecorderIdle() {
        // RecorderHelper is process-wide, so a recording left running here would otherwise carry
        // into the next test.
        Mic.leaveRecorderIdle();
    }

    private static void idleFor(long ms) {
        // Advances only the main looper's virtual clock; the recorder's writing follows real time
        // and needs Mic.recordFor instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void toolsPrompterItemThenAScriptCountsDownAndScrollsWhileRecording() {
        StringBuilder text = new StringBuilder();
        // Sixty lines give the prompter enough text for its scroll position to move during the
        // run.
        for (int i = 1; i <= 60; i++) {
            text.append("Line ").append(i).append(" of the script.\n");
        }
        MyLinesBean script = new MyLinesBean("s1", SDCardUtils.getMyLinesTextPath() + File.separator + "s1.txt",
                "Talk", text.toString(), text.length(), System.currentTimeMillis());
        // Creates the script folder on the fake storage before the loader saves the script at
        // filePath.
        new File(script.filePath).getParentFile().mkdirs();
        MyLinesLoader.getInstance().saveMyLineBean(script);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(com.tools.base.lib.R.id.navigation);
        navigation.setSelectedItemId(com.tools.base.lib.R.id.tab_1);
        // Runs the pending tab switch so ToolsFragment is among the manager's fragments before the
        // grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) {
                grid = fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        BaseQuickAdapter<?, ?> tools = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        int item = -1;
        for (int i = 0; i < tools.getItemCount(); i++) {
            // Keeps the last cell whose actionID is 19; if none matches, item stays -1 and the
            // view-holder lookup below yields no holder, so the click fails.
            if (((HomeFunctionBean) tools.getItem(i)).actionID == 19) {
                item = i;
            }
        }
        grid.findViewHolderForAdapterPosition(item).itemView.performClick();
        // One second of looper time lets the cell's handler switch the pager to the recorder page.
        idleFor(1000);
        assertEquals(0, ((ViewPager2) main.findViewById(com.tools.base.lib.R.id.container_pager)).getCurrentItem());
        View tab = Mic.recorderTab(main);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tipLayout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.normalLayout).getVisibility());

        tab.findViewById(R.id.add).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectMyLinesListActivity.class.getName(), pick.getComponent().getClassName());
        SelectMyLinesListActivity picker = Robolectric.buildActivity(SelectMyLinesListActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // The picker loads its scripts off the main thread, so this polls until the adapter and
        // the laid-out list both hold the one saved script.
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 5000));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a row finishes the picker and hands the whole script text back to the recorder
        // tab.
        assertTrue(picker.isFinishing());
        assertEquals(text.toString(), ((TextView) tab.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.play).getVisibility());

        // Recording starts before play, so the countdown and scrolling are checked on top of a
        // live recording.
        tab.findViewById(R.id.btn_record).performClick();
        assertEquals(RecordState.RECORDING, RecorderHelper.getInstance().getState());
        tab.findViewById(R.id.play).performClick();
        TextView countdown = tab.findViewById(R.id.countdown);
        NestedScrollView scroll = tab.findViewById(R.id.scrollView);
        // Each step checks 10 ms into its second and then idles the other 990 ms, so the checks
        // land at 10, 1010 and 2010 ms of looper time, each with no scroll yet.
        for (String number : new String[]{"3", "2", "1"}) {
            idleFor(10);
            assertEquals(View.VISIBLE, countdown.getVisibility());
            assertEquals(number, countdown.getText().toString());
            assertEquals(0, scroll.getScrollY());
            idleFor(990);
        }
        // At 3010 ms the countdown has hidden itself and scrolling may begin.
        idleFor(10);
        assertEquals(View.GONE, countdown.getVisibility());
        // prompter and recorder run on together: the looper clock for the one, real time for the other
        File recording = new File(RecorderHelper.getInstance().getCurrentPath());
        // The file's byte length before the interleaved loop; the recorder must keep growing it
        // while the prompter scrolls.
        long length = recording.length();
        // Under Robolectric uptimeMillis follows the looper clock, so start measures the virtual
        // time that the loop below advances.
        long start = SystemClock.uptimeMillis();
        int y = scroll.getScrollY();
        // Twenty rounds of 50 ms looper time and 50 ms real time give the prompter at least one
        // second of its clock and the recorder about one second of samples.
        for (int i = 0; i < 20; i++) {
            idleFor(50);
            Mic.recordFor(50);
        }
        // the default speed 10 moves 1 px every 35 ms, and no faster
        int moved = scroll.getScrollY() - y;
        // Example: if the loop advanced 1000 ms of uptime, the cap is 1000 / 35 + 2 = 30 px, while
        // more than 20 px shows the scroll really ran.
        assertTrue(moved + " px", moved > 20 && moved <= (SystemClock.uptimeMillis() - start) / 35 + 2);
        assertEquals(RecordState.RECORDING, RecorderHelper.getInstance().getState());
        // 88200 bytes is one second of 44.1 kHz mono 16-bit PCM, so this demands more than half a
        // second of new audio during the scroll.
        assertTrue(recording.length() > length + 88200 / 2);
        // The control row is asserted hidden while the prompter plays.
        assertEquals(View.GONE, tab.findViewById(R.id.controlLayout).getVisibility());
    }
}
