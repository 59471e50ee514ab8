/*
 * Robolectric tests that start SplashActivity and check each consent outcome: the dialog, the
 * settings it persists, the ad flags and the screen it hands over to. Other tests run the start-up
 * network calls with no network and check that they leave the stored user and dates alone. The
 * helpers build the splash and drain its looper. They then poll with Wait for up to ten seconds
 * for a started intent, letting worker threads and the main looper run meanwhile.
 */
package com.tools.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.SplashActivity;
import com.tools.audioeditor.ui.activity.UserAgreementActivity;
import com.tools.audioeditor.user.UserInfoUtils;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Splash, consent and ad config; start-up work. */
@RunWith(AppTestRunner.class)
public class StartupTest {

    private static SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static Intent nextActivity(SplashActivity activity) {
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so each polled intent is kept in the one-element array;
        // null after the timeout means nothing was started.
        Wait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    @Test
    public void firstStartAgreeLeadsHomeWithAdConfigAndSplashAdFailingOffline() {
        SplashActivity splash = start();
        // With fresh settings this is a first start, so the consent dialog must be up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.tools.base.lib.R.id.ok).performClick();
        // Agreeing clears the show-agreement flag, records consent and initialises ads before any
        // navigation.
        assertFalse(SettingUtils.getShowAgreemetn());
        assertTrue(SettingUtils.getAgreePrivate());
        assertTrue(BaseApplication.isAdInit);

        Intent next = nextActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // no ad config could be fetched and none was saved: ads stay allowed, the ad itself failed
        assertTrue(AdvertHelper.getInstance().isShowAd());
        // Agreeing also records the first-launch time as a non-empty string.
        assertFalse(SettingUtils.getAppFirstLaunchTime().isEmpty());
    }

    @Test
    public void firstStartDisagreeQuits() {
        SplashActivity splash = start();
        // Disagreeing finishes the splash without starting anything and leaves the dialog set to
        // appear next time.
        ShadowDialog.getLatestDialog().findViewById(com.tools.base.lib.R.id.notOk).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(SettingUtils.getShowAgreemetn());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        SplashActivity splash = start();
        // Calls the link handler directly rather than clicking inside the dialog text.
        splash.toUserAgreementActivity(UserAgreementActivity.TYPE_PRIVATE_STATEMENT);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(UserAgreementActivity.TYPE_PRIVATE_STATEMENT, intent.getIntExtra("type", -1));
    }

    @Test
    public void secondStartShowsNoDialogAndGoesHome() {
        // Stands in for a prior agreement, so the splash skips the dialog.
        SettingUtils.setShowAgreement(false);
        SplashActivity splash = start();
        // No dialog was created at all, not merely hidden.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void startUpWorkFailsOfflineWithoutHarm() {
        UserInfoBean user = new UserInfoBean();
        user.openid = "openid-1";
        user.userid = "7";
        user.loginplatform = "1";
        user.vipstarttime = "2026-01-01";
        // The end date precedes the start, so this user is not a VIP; the later assertions check
        // that the offline refresh left that unchanged.
        user.vipendtime = "2020-01-01";
        AppApplication.getUserInfoManager().setUserInfo(user);
        File saved = AppApplication.getInstance().getFileStreamPath(UserInfoUtils.KEY_USER_INFO);
        // Waits up to five seconds for the saved user-info file before the refresh starts.
        assertTrue(Wait.until(saved::exists, 5000));

        // what AppApplication.onCreate and SplashActivity.onCreate run: VIP refresh and network time
        UserInfoUtils.getVipInfo();
        TimeUtils.getCurrentNetworkTime();
        // A condition that never holds simply lets the background calls run and fail for 1.5 s
        // while the main looper drains.
        Wait.until(() -> false, 1500);

        assertEquals("2020-01-01", AppApplication.getUserInfoManager().getUserInfo().vipendtime);
        assertFalse(AppApplication.getUserInfoManager().isVip());
        // No network time was fetched, so the saved network date stays empty and the network date
        // falls back to the device date.
        assertEquals("", SettingUtils.getNetworkDate());
        assertEquals(TimeUtils.getCurrentTime(), TimeUtils.getCurrentNetworkDate());
        assertNotNull(UserInfoUtils.getUserInfo());
    }
}
