package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivono.bubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirstGameTest {

    @Test
    public void firstLaunchShowsConsentDialogThatCantBeCancelled() {
        FirstGame game = Robolectric.buildActivity(FirstGame.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (int id : new int[]{R.id.yhxy, R.id.yszc, R.id.gogame, R.id.close}) {
            assertTrue(dialog.findViewById(id).isShown());
        }
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void backKeyDoesNothing() {
        FirstGame game = Robolectric.buildActivity(FirstGame.class).setup().get();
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
        prefs().edit().putString("userpolicy", "yes").commit();
        FirstGame game = Robolectric.buildActivity(FirstGame.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertGameStartsAfterLogin(game);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gamesp_yhxy", Context.MODE_PRIVATE);
    }

    private static void assertGameStartsAfterLogin(Activity game) {
        assertNull(shadowOf(game).getNextStartedActivity());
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
