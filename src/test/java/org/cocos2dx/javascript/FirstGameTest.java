/*
 * Drives the FirstGame launch screen under Robolectric, checking the consent dialog, the agreement
 * pages, the saved consent, the login and the move to AppActivity. Consent is kept as "userpolicy"
 * = "yes" in the "gamesp_yhxy" preferences: returningLaunch writes it before building the
 * activity, and then no dialog appears. Login goes through the stubbed MiCommplatform, which posts
 * its answer to the main looper, so each test must idle the looper before checking the outcome.
 * The static loginCode is the only state shared between tests, and the @After method puts it back.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivono.bubble.R;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirstGameTest {
    /**
     * Granted or denied together, and always paired with a two-entry result array of the same
     * length.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @After
    public void loginSucceedsAgain() {
        MiCommplatform.loginCode = 0;
    }

    @Test
    public void firstLaunchShowsConsentDialogThatCantBeCancelled() {
        // setup() runs create, start and resume, so the dialog is already up when the test looks
        // for it.
        FirstGame game = Robolectric.buildActivity(FirstGame.class).setup().get();
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int id : new int[]{R.id.yhxy, R.id.yszc, R.id.gogame, R.id.close}) {
            assertTrue(dialog.findViewById(id).isShown());
        }
        // Not cancelable, so a back press leaves both the dialog and the activity up; declining is
        // only possible through the close button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void backKeyDoesNothing() {
        FirstGame game = Robolectric.buildActivity(FirstGame.class).setup().get();
        // Both halves are sent because a plain Activity acts on back only at the up event after a
        // tracked down, so a lone up would pass even if FirstGame did nothing.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(game.isFinishing());
    }

    @Test
    public void userAgreementOpensItsPage() throws IOException {
        assertPageOpens(R.id.yhxy, "file:///android_asset/yhxyContent.htm", "用户协议");
    }

    @Test
    public void privacyPolicyOpensItsPage() throws IOException {
        assertPageOpens(R.id.yszc, "file:///android_asset/yszc.html", "隐私政策");
    }

    @Test
    public void declineQuitsWithoutSavingConsent() {
        FirstGame game = Robolectric.buildActivity(FirstGame.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
        assertNull(prefs().getString("userpolicy", null));
    }

    @Test
    public void agreeSavesConsentAndLogsIn() {
        FirstGame game = Robolectric.buildActivity(FirstGame.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gogame).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("yes", prefs().getString("userpolicy", null));
        assertGameStartsAfterLogin(game);
    }

    @Test
    public void returningLaunchSkipsDialogAndLogsIn() {
        FirstGame game = returningLaunch();
        // Robolectric clears its dialog record between tests, so null here means this launch
        // opened no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertGameStartsAfterLogin(game);
    }

    @Test
    public void setupInitialisesAnalytics() {
        returningLaunch();
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(UMConfigure.isDebugLog());
    }

    @Test
    public void loginSuccessOpensGameScreen() {
        FirstGame game = returningLaunch();
        // One second covers the posted login answer and the delayed step after it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.anim.fade, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.hold, shadowOf(game).getPendingTransitionExitAnimationResourceId());
        assertTrue(game.isFinishing());
        Intent intent = shadowOf(game).getNextStartedActivity();
        // With the stubbed Cocos2dxActivity this only shows that the started intent builds an
        // activity that stays open.
        assertFalse(Robolectric.buildActivity(AppActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void loginFailureOffersRetryOrQuit() {
        // Code 1 makes the stub answer a failure with a null account, which should bring up the
        // retry-or-quit alert.
        MiCommplatform.loginCode = 1;
        FirstGame game = returningLaunch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏温馨提示", shadowOf(alert).getTitle());
        assertFalse(shadowOf(alert).isCancelable());
        // Reset before pressing retry so that the second miLogin succeeds.
        MiCommplatform.loginCode = 0;
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AppActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test exercises the quit button; loginCode must be set again
        // before building the activity.
        MiCommplatform.loginCode = 1;
        game = returningLaunch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
    }

    @Test
    public void permissionResultGoesOnToLogin() {
        FirstGame game = Robolectric.buildActivity(FirstGame.class).setup().get();
        // The grant is made in the shadow application first, so any permission check inside
        // FirstGame agrees with the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        int granted = PackageManager.PERMISSION_GRANTED;
        game.onRequestPermissionsResult(100, PERMISSIONS, new int[]{granted, granted});
        assertGameStartsAfterLogin(game);

        // On denial an alert appears, and its negative button still continues to login.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        game = Robolectric.buildActivity(FirstGame.class).setup().get();
        int denied = PackageManager.PERMISSION_DENIED;
        game.onRequestPermissionsResult(100, PERMISSIONS, new int[]{denied, denied});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertGameStartsAfterLogin(game);
    }

    private static FirstGame returningLaunch() {
        // commit() rather than apply() writes synchronously, so the value is in place before
        // FirstGame reads it while it is being created.
        prefs().edit().putString("userpolicy", "yes").commit();
        return Robolectric.buildActivity(FirstGame.class).setup().get();
    }

    /**
     * The file name and key must match what FirstGame uses, or consent would never be found.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gamesp_yhxy", Context.MODE_PRIVATE);
    }

    private static void assertGameStartsAfterLogin(Activity game) {
        // The first idle runs only tasks already due, including the stub's login answer; a null
        // start here proves AppActivity is launched later, not at once.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(game).getNextStartedActivity());
        // Advancing one second must then start AppActivity; if the start were immediate, the
        // earlier null check would have failed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(AppActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertPageOpens(int link, String url, String label) throws IOException {
        FirstGame game = Robolectric.buildActivity(FirstGame.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(link).performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YhyszcActivity.class.getName(), intent.getComponent().getClassName());
        YhyszcActivity page = Robolectric.buildActivity(YhyszcActivity.class, intent).setup().get();
        assertEquals(label, page.getTitle());
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        page.getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
