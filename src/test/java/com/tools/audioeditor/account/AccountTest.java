/*
 * Drives the app's account screens under Robolectric: signing in from the VIP centre, the account
 * page, the buy-VIP and not-VIP prompts, the transcription time screen and the VIP expiry reminder
 * shown at start. Each test builds activities with Robolectric, clicks their views, and reads back
 * text, toasts, dialogs and the next started intent. signIn writes a user straight into the app's
 * user info manager, so screens built after it start signed in. Several steps expect network calls
 * to fail, and Wait.until polls for the resulting toast or dialog change for up to 15 seconds.
 * opened chains screens: it checks the intent a screen started and builds the target from it, so
 * each call uses up one started intent.
 */
package com.tools.audioeditor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tools.audioeditor.AppTestRunner;
import com.tools.audioeditor.R;
import com.tools.audioeditor.Wait;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.HomeFunctionBean;
import com.tools.audioeditor.ui.activity.AudioMergeActivity;
import com.tools.audioeditor.ui.activity.LoginActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.TipVipEndActivity;
import com.tools.audioeditor.ui.activity.TransferCardActivity;
import com.tools.audioeditor.ui.activity.UserInfoActivity;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.audioeditor.ui.fragment.ToolsFragment;
import com.tools.audioeditor.user.UserInfoUtils;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.widget.BuyVipDialog;
import com.tools.audioeditor.wxapi.WXEntryActivity;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Login, the account page, the VIP centre, transcription time and the VIP expiry reminder. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /** A signed-in QQ user, VIP until vipEnd (none when null), set as the test's own state. */
    static UserInfoBean signIn(String vipEnd) {
        // Only the VIP fields depend on the argument; with null, vipstarttime and vipendtime stay
        // unset, so the user is signed in but is not a member.
        UserInfoBean user = new UserInfoBean();
        user.userid = "1001";
        user.openid = "openid-1001";
        user.username = "Tester";
        user.loginplatform = "1";
        user.platform = "0";
        if (vipEnd != null) {
            user.vipstarttime = "2024-01-01";
            user.vipendtime = vipEnd;
        }
        // The same bean is returned, and some tests set more fields on it after this call and
        // before they build the screens that read them.
        AppApplication.getUserInfoManager().setUserInfo(user);
        return user;
    }

    /** The screen that from started last, built from its intent. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call on
        // the same activity sees the next start; null means the click started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are ready for findViewById.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs the main looper's queued tasks, so work posted by a click, such as a toast or a
        // dialog change, is done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginFromVipCentre_qqFails_weChatNotInstalled_codeFailsOffline() {
        // With no user, the VIP centre header opens LoginActivity.
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        vip.findViewById(R.id.userLayout).performClick();
        LoginActivity login = opened(vip, LoginActivity.class);
        assertEquals("Sign in", text(login, R.id.titleName));

        login.findViewById(R.id.qqLogin).performClick();
        // The looper is idled so that a failure posted to it is shown before the toast is checked.
        idle();
        assertTrue(ShadowToast.showedToast("QQ sign-in failed"));

        login.findViewById(R.id.weixinLogin).performClick();
        // The test environment has no WeChat app, so the button stops at its install check and
        // starts nothing.
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

        // WeChat hands an agreed authorisation back to its callback screen; the server cannot be reached
        SendAuth.Resp agreed = new SendAuth.Resp();
        agreed.errCode = BaseResp.ErrCode.ERR_OK;
        agreed.code = "auth-code";
        agreed.state = "wechat_sdk_record_audio";
        // The callback screen finishes itself during setup, yet onResp can still be called on it
        // directly with the response.
        WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(callback.isFinishing());
        callback.onResp(agreed);
        // The server exchange for the code fails with no network, so the toast is polled for up to
        // 15000 ms.
        assertTrue(Wait.until(() -> ShadowToast.showedToast("WeChat sign-in failed"), 15000));
        // After the failure the progress dialog is closed, the login screen stays open and no user
        // is stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertFalse(AppApplication.getUserInfoManager().isLogin());
    }

    /** Whether the Tools tab offers audio to text (action 11), which needs transcription time. */
    static boolean toolsOfferTranscription(MainActivity main) {
        // Returns at the first ToolsFragment it finds, so no later fragment is checked, and scans
        // that fragment's grid adapter data for actionID 11.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ToolsFragment) {
                RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView2);
                for (Object item : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
                    if (((HomeFunctionBean) item).actionID == 11) {
                        return true;
                    }
                }
                return false;
            }
        }
        // An AssertionError rather than false, so a missing tab fails the test instead of reading
        // as no transcription.
        throw new AssertionError("no tools tab");
    }

    @Test
    public void accountPage_copyId_deleteFailsOffline_signOutClearsUserAndHeader() {
        // With no VIP end date, the 600 of card time, valid far ahead, is the only transcription
        // time this user has.
        UserInfoBean user = signIn(null);
        user.rechargecardtime = 600;
        user.rechargecardvalidtime = "2099-12-31";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(toolsOfferTranscription(main));
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        assertEquals("Tester", text(vip, R.id.userName));
        vip.findViewById(R.id.userLayout).performClick();
        UserInfoActivity page = opened(vip, UserInfoActivity.class);
        assertEquals("ID: 1001", text(page, R.id.userid));

        // Copy puts the bare id on the clipboard, without the "ID: " label the page shows.
        page.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // delete account: two confirmations, then the server call, which fails offline
        page.findViewById(R.id.btnText).performClick();
        // Each confirmation is its own dialog: the first ok opens a second one, told apart by
        // identity and by its tip_delete_message_2 text.
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(com.tools.base.lib.R.id.ok).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertEquals(page.getString(R.string.tip_delete_message_2),
                ((TextView) second.findViewById(com.tools.base.lib.R.id.msg)).getText().toString());
        second.findViewById(com.tools.base.lib.R.id.ok).performClick();
        // Confirming the second dialog shows a new waiting dialog while the delete request runs;
        // once it fails that dialog closes, the user stays signed in and the page stays open.
        idle();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertNotSame(second, waiting);
        assertTrue(Wait.until(() -> !waiting.isShowing(), 15000));
        assertTrue(AppApplication.getUserInfoManager().isLogin());
        assertFalse(page.isFinishing());

        // sign out: confirmed, the user is gone and the VIP centre header is told
        page.findViewById(R.id.signOut).performClick();
        // Only this confirmation's ok finishes the page and clears the stored user.
        ShadowDialog.getLatestDialog().findViewById(com.tools.base.lib.R.id.ok).performClick();
        idle();
        assertTrue(page.isFinishing());
        assertFalse(AppApplication.getUserInfoManager().isLogin());
        assertNull(UserInfoUtils.getUserInfo());
        // vip was built before sign-out, so these checks show its header changed on sign-out and
        // not only when it was built.
        assertEquals("Not signed in", text(vip, R.id.userName));
        assertEquals("Sign in to see your membership", text(vip, R.id.vipInfo));
        // With the user gone, the card time no longer counts and the Tools tab stops offering
        // transcription.
        assertFalse(toolsOfferTranscription(main));
    }

    @Test
    public void spentDailyUse_buyVipDialogOpensVipCentre_payNeedsLogin_listFailsOffline() {
        // Resetting and then adding one use leaves the count at one, which with no user makes Save
        // show BuyVipDialog instead of saving.
        SettingUtils.cleanUseCount();
        SettingUtils.addUseCount();
        AudioMergeActivity merge = Robolectric.buildActivity(AudioMergeActivity.class).setup().get();
        merge.findViewById(R.id.savebtn).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof BuyVipDialog);
        // No one is signed in, so the dialog shows its login notice; open closes it and starts the
        // VIP centre.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.login_notice).getVisibility());
        buy.findViewById(R.id.open).performClick();
        assertFalse(buy.isShowing());

        VipCenterActivity vip = opened(merge, VipCenterActivity.class);
        assertEquals("Not signed in", text(vip, R.id.userName));
        // The product list request fails offline: the toast appears and the list keeps zero items.
        assertTrue(Wait.until(() -> ShadowToast.showedToast("Could not load the data"), 15000));
        assertEquals(0, ((RecyclerView) vip.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Pay with no user signed in starts LoginActivity instead of paying.
        vip.findViewById(R.id.pay).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        // A fresh VIP centre built after signing in shows the user's name and the end date in
        // vipInfo.
        signIn("2099-12-31");
        VipCenterActivity member = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        assertEquals("Tester", text(member, R.id.userName));
        assertEquals("VIP until 2099-12-31", text(member, R.id.vipInfo));
    }

    @Test
    public void notVipDialogBuysTime_screenShowsTotals_loginAndPayNeedLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // showNotVipDialog is called directly; its ok starts TransferCardActivity, the screen for
        // buying transcription time.
        DialogUtils.showNotVipDialog(main);
        ShadowDialog.getLatestDialog().findViewById(com.tools.base.lib.R.id.ok).performClick();
        TransferCardActivity card = opened(main, TransferCardActivity.class);
        // Signed out, the login button shows, the total is zero and the price list fails to load
        // offline.
        assertEquals(View.VISIBLE, card.findViewById(R.id.login).getVisibility());
        assertEquals("00:00:00", text(card, R.id.totalTime));
        assertTrue(Wait.until(() -> ShadowToast.showedToast("Could not load the data"), 15000));
        // Login and pay both start LoginActivity while signed out; each check uses up the intent
        // it reads.
        card.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.pay).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

        UserInfoBean user = signIn("2099-12-31");
        // Times are in seconds: 3600 of VIP time plus 120 of card time is 3720 s, shown as
        // 01:02:00, with the parts shown on their own as 01:00:00 and 00:02:00.
        user.viptransformtime = 3600;
        user.rechargecardtime = 120;
        TransferCardActivity mine = Robolectric.buildActivity(TransferCardActivity.class).setup().get();
        assertEquals(View.GONE, mine.findViewById(R.id.login).getVisibility());
        assertEquals("01:02:00", text(mine, R.id.totalTime));
        assertEquals("01:00:00", text(mine, R.id.vipTime));
        assertEquals("00:02:00", text(mine, R.id.cardTime));
    }

    @Test
    public void vipEndingInThreeDays_remindsOnceAtStart_startLeadsToVipCentre() {
        // The end date is built from the app's own current date, so it is three days ahead
        // whatever day the test runs; LocalDate.parse needs getCurrentTime to return an ISO
        // yyyy-MM-dd string.
        String today = TimeUtils.getCurrentTime();
        signIn(LocalDate.parse(today).plusDays(3).toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TipVipEndActivity tip = opened(main, TipVipEndActivity.class);
        assertEquals("Your VIP ends in 3 days.", text(tip, R.id.title));

        // A second start of MainActivity starts nothing, so the reminder shows once and not at
        // every start.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());

        // Start closes the reminder and opens the VIP centre.
        tip.findViewById(R.id.start).performClick();
        assertTrue(tip.isFinishing());
        assertEquals(VipCenterActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }
}
