/*
 * Robolectric tests of the account rules: the daily free-use limit, VIP validity, transcription
 * time and the expiry reminder. Every date is built relative to the device date that TimeUtils
 * reports, so the cases hold on whatever day they run. The vip helper signs a user in through
 * AccountTest and sets the membership window. The tests then read results through UserInfoManager
 * and the settings it consults. Once a network date is saved it replaces the device date as the
 * reference, which several cases use to push validity past a date.
 */
package com.tools.audioeditor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.user.UserInfoManager;
import com.tools.audioeditor.utils.MemberCarDueUtils;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.SharedPreferencesUtils;
import com.tools.base.lib.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/** The rules the account jobs rest on: daily free use, VIP dates, transcription time, expiry reminder. */
@RunWith(AppTestRunner.class)
public class AccountRulesTest {

    /**
     * Read once when the class loads; LocalDate.parse needs an ISO yyyy-MM-dd string from
     * getCurrentTime.
     */
    private static final LocalDate TODAY = LocalDate.parse(TimeUtils.getCurrentTime());

    private static String day(int offset) {
        // day(-1), for example, is yesterday in the same ISO form as the stored VIP dates.
        return TODAY.plusDays(offset).toString();
    }

    private static UserInfoBean vip(String start, String end) {
        // Returns the signed-in user object, so tests can change its fields in place and the
        // manager sees the change.
        UserInfoBean user = AccountTest.signIn(null);
        user.vipstarttime = start;
        user.vipendtime = end;
        return user;
    }

    @Test
    public void freeUseIsOncePerDayUntilTheCountResetsOnANewDay_vipAlways() {
        UserInfoManager users = AppApplication.getUserInfoManager();
        SettingUtils.cleanUseCount();
        // With a zero count and no VIP, one free use is allowed.
        assertTrue(users.canUse());
        SettingUtils.addUseCount();
        // A single recorded use exhausts the day's allowance.
        assertFalse(users.canUse());
        SettingUtils.cleanUseCount(); // same day: the count stays
        assertFalse(users.canUse());

        AccountTest.signIn(null); // signed in but free: same limit
        assertFalse(users.canUse());
        vip("2024-01-01", day(-1)); // expired VIP: same limit
        assertFalse(users.canUse());
        vip("2024-01-01", day(30));
        SettingUtils.addUseCount();
        // An active VIP may use the tools whatever the count.
        assertTrue(users.canUse());

        users.signOut();
        // the last reset was yesterday: the first start of today resets the count
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "clean_time", day(-1));
        SettingUtils.cleanUseCount();
        assertEquals(0, SettingUtils.getUseCount());
        assertTrue(users.canUse());
    }

    @Test
    public void vipNeedsAStartAndAnEndAfterTheNetworkOrDeviceDate() {
        // A missing or empty start date rules out VIP even with a forever end.
        assertFalse(vip(null, UserInfoBean.VIP_FOREVER_TIME).isVip());
        assertFalse(vip("", day(30)).isVip());
        assertTrue(vip("2024-01-01", UserInfoBean.VIP_FOREVER_TIME).isVip());
        assertTrue(vip("2024-01-01", day(1)).isVip());
        // The end date is exclusive: a membership ending today is already over.
        assertFalse(vip("2024-01-01", day(0)).isVip());
        assertFalse(vip("2024-01-01", day(-1)).isVip());

        // a network date, once known, is the reference instead of the device clock
        UserInfoBean user = vip("2024-01-01", day(10));
        SettingUtils.setNetworkDate(day(20));
        assertFalse(user.isVip());
        assertFalse(AppApplication.getUserInfoManager().isVip());
        user.vipendtime = UserInfoBean.VIP_FOREVER_TIME;
        // A forever end stays valid even against the later network date.
        assertTrue(AppApplication.getUserInfoManager().isVip());
        AppApplication.getUserInfoManager().signOut();
        assertFalse(AppApplication.getUserInfoManager().isVip());
    }

    @Test
    public void transcriptionTimeIsVipTimePlusAValidRechargeCard() {
        UserInfoManager users = AppApplication.getUserInfoManager();
        // When signed out there is no transcription time and nothing to show.
        assertEquals(0, users.getTransformTime());
        assertFalse(users.canShowTransform());

        UserInfoBean user = vip("2024-01-01", day(30));
        user.viptransformtime = 5;
        user.rechargecardtime = 3;
        user.rechargecardvalidtime = day(1);
        // 5 VIP plus 3 card makes 8 while the card is valid until tomorrow.
        assertEquals(8, users.getTransformTime());
        user.rechargecardvalidtime = day(0); // a card runs out on its last day
        assertEquals(5, users.getTransformTime());
        user.rechargecardvalidtime = "";
        // An empty validity date counts as no card: 5 plus 0.
        assertEquals(5, users.getTransformTime());

        user.vipendtime = day(-1); // VIP time lapses with the membership; a valid card still counts
        user.rechargecardvalidtime = day(1);
        // 0 VIP plus 3 card makes 3.
        assertEquals(3, users.getTransformTime());
        assertTrue(users.canShowTransform());
        SettingUtils.setNetworkDate(day(2)); // the network date decides the card's validity
        // The network date is two days ahead and the card runs only to tomorrow, so the card drops
        // out too: 0 plus 0.
        assertEquals(0, users.getTransformTime());
        assertFalse(users.canShowTransform());
    }

    @Test
    public void expiryReminderOnlyWithinFiveDaysLeftOrTwentyDaysAfter() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each case pairs an end date with the expected tipTxt extra, or null when no reminder
        // starts. Five days left reminds and six does not; an end today or 19 days ago reminds,
        // and one 20 days ago does not.
        String[][] cases = {
                {day(5), "Your VIP ends in 5 days."},
                {day(6), null},
                {day(0), "Your VIP ended on " + day(0) + ". Renew it to keep using all tools."},
                {day(-19), "Your VIP ended on " + day(-19) + ". Renew it to keep using all tools."},
                {day(-20), null},
        };
        for (String[] c : cases) {
            vip("2024-01-01", c[0]);
            MemberCarDueUtils.showTipVipDialog(host);
            Intent shown = shadowOf(host).getNextStartedActivity();
            // The end date is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], shown == null ? null : shown.getStringExtra("tipTxt"));
        }
        vip(null, day(3)); // never a VIP
        MemberCarDueUtils.showTipVipDialog(host);
        AppApplication.getUserInfoManager().signOut();
        MemberCarDueUtils.showTipVipDialog(host);
        // Intents queue until they are read, so this single null check covers both the never-VIP
        // call and the signed-out call.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
