/*
 * Robolectric tests that build MainActivity and AboutActivity, click their views and check what
 * they show, the intents they start and the toast raised by repeated logo taps. The helpers build
 * one flow. They build the main screen and drain its looper, then find the SettingFragment among
 * the attached fragments. Finally they tap a settings row by its label and read the launch it
 * recorded from the activity's shadow. Each test runs in a fresh process through AppTestRunner, so
 * no taps, subscriptions or files carry over between tests.
 */
package com.tools.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tools.audioeditor.ui.activity.AboutActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.UserAgreementActivity;
import com.tools.audioeditor.ui.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen, the Settings rows, About and the agreement pages. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper runs posted work, such as attaching the pager's fragments,
        // before the screen is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View settingsPage(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingFragment) {
                return fragment.getView();
            }
        }
        // Reaching here means no SettingFragment is attached to the activity.
        throw new AssertionError("no settings tab");
    }

    private static Intent clickSettingsRow(MainActivity main, String label) {
        RecyclerView list = settingsPage(main).findViewById(R.id.recyclerview);
        // Only rows currently laid out as children are searched, so a label outside the visible
        // rows is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.contentEquals(((TextView) row.findViewById(R.id.name)).getText())) {
                row.performClick();
                // getNextStartedActivity removes the intent it returns, so each row click in a
                // test reads only its own launch.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void mainScreenShowsTheTabBarAndSettingsPage() {
        MainActivity main = main();
        BottomNavigationView navigation = main.findViewById(com.tools.base.lib.R.id.navigation);
        ViewPager2 pager = main.findViewById(com.tools.base.lib.R.id.container_pager);
        // The pager has one page per menu item.
        assertEquals(navigation.getMenu().size(), pager.getAdapter().getItemCount());
        navigation.setSelectedItemId(com.tools.base.lib.R.id.tab_3);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting tab_3 moves the pager to its last page, index size minus 1, for example page 3
        // of a four-item menu.
        assertEquals(navigation.getMenu().size() - 1, pager.getCurrentItem());
        View settings = settingsPage(main);
        assertEquals("Audio Editor V1.0.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        // The list holds three rows: the QQ group, store and About rows clicked in the next test.
        assertEquals(3, ((RecyclerView) settings.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void settingsRowsOpenQqGroupStoreAndAbout() {
        MainActivity main = main();
        Intent qq = clickSettingsRow(main, main.getString(R.string.add_qq_group));
        // Only the scheme and path prefix are checked; the query after url= is left free.
        assertTrue(qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));

        Intent store = clickSettingsRow(main, main.getString(R.string.to_scroe));
        assertEquals("market://details?id=com.tools.audioeditor", store.getDataString());

        Intent about = clickSettingsRow(main, main.getString(R.string.about));
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void aboutOpensEachAgreementAndTheFilingSite() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Audio EditorV1.0.0", ((TextView) about.findViewById(R.id.appname)).getText().toString());
        // Each pair is a clickable view id and the type extra its click must put into the launched
        // intent.
        int[][] links = {{R.id.useagreement, UserAgreementActivity.TYPE_USER_AGREEMENT},
                {R.id.privatestatement, UserAgreementActivity.TYPE_PRIVATE_STATEMENT},
                {R.id.vipAgreement, UserAgreementActivity.TYPE_VIP_AGREEMENT}};
        String[] titles = {about.getString(R.string.use_agreement), about.getString(R.string.private_statement), about.getString(R.string.vip_agreement)};
        // Each started intent is fed back to build the agreement page itself, whose title and
        // loaded WebView URL are then checked.
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i][0]).performClick();
            Intent intent = shadowOf(about).getNextStartedActivity();
            assertEquals(links[i][1], intent.getIntExtra("type", -1));
            UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.titleName)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("http://privacy.example/"));
        }
        about.findViewById(R.id.filings).performClick();
        // The filing link opens a browser intent whose data is this fixed government site.
        assertEquals("https://beian.miit.gov.cn/", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void fiveQuickLogoTapsShowTheChannel() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View logo = about.findViewById(R.id.applogo);
        // a phone has been up for a while; Robolectric's clock starts near zero
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Four taps 200 ms apart show no toast; the fifth, still inside the window, shows the
        // package name.
        for (int i = 0; i < 4; i++) {
            logo.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        logo.performClick();
        assertEquals("com.tools.audioeditor", ShadowToast.getTextOfLatestToast());
    }
}
