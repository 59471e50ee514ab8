/*
 * Steps shared by the script tests that drive the app through Robolectric. toolsTab opens
 * MainActivity on its Tools tab. tapTool finds a grid cell by action ID and returns the Intent it
 * started, and open builds that activity after checking its class. rows waits for a list loaded
 * off the main thread, while tapRow and tapInDialog click and then drain the main looper so posted
 * work finishes before asserts. script and scriptFiles write and list saved scripts in the app's
 * script folder.
 */
package com.tools.audioeditor.scripts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.bean.HomeFunctionBean;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.teleprompter.MyLinesLoader;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.fragment.ToolsFragment;
import com.tools.base.lib.utils.SDCardUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.UUID;

/** Steps the script tests share: the Tools grid, started screens, list rows, dialog buttons. */
final class Screens {
    private Screens() {
    }

    /** The main screen on its Tools tab, as the splash leaves it (with the app's folders made). */
    static MainActivity toolsTab() {
        // The splash would make the app's folders; starting MainActivity directly skips it, so
        // they are made here.
        SDCardUtils.createCacheDirectory();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        BottomNavigationView navigation = main.findViewById(com.tools.base.lib.R.id.navigation);
        // Selecting tab_1 shows the Tools page, and the idle lets its fragment attach before
        // tapTool reads it.
        navigation.setSelectedItemId(com.tools.base.lib.R.id.tab_1);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the Tools grid cell of the action and returns the screen it starts (null if none). */
    static Intent tapTool(MainActivity main, int actionId) {
        View page = null;
        // Keeps the last ToolsFragment among the manager's fragments.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) {
                page = fragment.getView();
            }
        }
        assertNotNull("no Tools tab", page);
        // Both grids are scanned, but only cells laid out as children are checked, so a cell
        // scrolled out of view is not found.
        for (int listId : new int[]{R.id.recyclerView, R.id.recyclerView2}) {
            RecyclerView grid = page.findViewById(listId);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                HomeFunctionBean bean = (HomeFunctionBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter())
                        .getItem(grid.getChildAdapterPosition(cell));
                if (bean.actionID == actionId) {
                    cell.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    // Null when the tap started no activity.
                    return shadowOf(main).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no Tools cell " + actionId);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        // Compared by name, since the Intent names its component by class-name string.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the list to show n rows (the scripts load on a worker thread). */
    static RecyclerView rows(Activity activity, int id, int n) {
        RecyclerView list = activity.findViewById(id);
        Wait.until(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n, 5000);
        // Wait.until's result is ignored; the count is checked again so the failure message gives
        // the actual row count.
        if (list.getChildCount() != n) {
            throw new AssertionError("rows " + list.getChildCount() + ", expected " + n);
        }
        return list;
    }

    static void tapRow(RecyclerView list, int position) {
        // position is a child index, which equals the adapter position only while the list shows
        // from its first row.
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing the text in the latest dialog (e.g. a dialog's OK button). */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Any TextView, buttons included, matches on equal text; the search is depth first and the
        // first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A saved script, written as the app writes one. */
    static MyLinesBean script(String title, String text, long modified) {
        // With dashes removed the UUID is 32 hex characters, used both as the bean ID and as the
        // file name.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        MyLinesBean bean = new MyLinesBean(uuid, SDCardUtils.getMyLinesTextPath() + File.separator + uuid + ".txt",
                title, text, text.length(), modified);
        MyLinesLoader.getInstance().saveMyLineBean(bean);
        return bean;
    }

    static File[] scriptFiles() {
        File[] files = new File(SDCardUtils.getMyLinesTextPath()).listFiles();
        // listFiles returns null when the folder is missing or unreadable, which becomes an empty
        // array.
        return files == null ? new File[0] : files;
    }
}
