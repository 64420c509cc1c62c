/*
 * Robolectric tests of WebActivity's start-up behaviour, using start, load, tap and visibility
 * helpers inherited from ShellPages. The tests cover the first URL it loads and web debugging in a
 * release build, the warning on a rooted phone, and the privacy agreement that returns until
 * accepted and then leads to the storage request. They also cover the error page after a slow or
 * failed load with its retry tap, and the exit after thirty idle minutes. Timing is driven by
 * idling the main looper for set durations, so each assertion depends on how far the fake clock
 * has moved.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.LocalServer;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ShellPages {

    /**
     * Runs after every test so that the ro.secure override from the root test does not make later
     * tests start on a rooted phone.
     */
    @After
    public void unroot() {
        ShadowSystemProperties.reset();
    }

    @Test
    @Config(shadows = DebugRecordingWebView.class)
    public void startLoadsHomePageUnderBaseUrl() {
        // setup() takes the activity through create, start and resume, so the first page load has
        // already been asked of the WebView.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The expected URL is the local server's base, the home page path and the fixed app id and
        // code query.
        assertEquals(LocalServer.baseUrl() + "/mobileapp/toHomePage?appId=appIdningxia123456&appCode=ningxiaApp",
                shadowOf(webView).getLastLoadedUrl());
        // The static flag starts false, so this passes both when the activity never switches
        // debugging on and when it switches it off.
        assertFalse("no web debugging in a release build", DebugRecordingWebView.debugging);
    }

    /** Remembers whether web contents debugging was switched on. */
    @Implements(WebView.class)
    public static class DebugRecordingWebView extends ShadowWebView {
        /**
         * Static because the shadowed WebView method is static; it keeps the last value passed.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    public void rootedPhoneIsWarnedAndExitEndsTheApp() {
        // A first start with untouched system properties must leave no dialog showing.
        startWebActivity();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }

        // With ro.secure set to 0, the next start counts the phone as rooted and shows the warning
        // checked below.
        ShadowSystemProperties.override("ro.secure", "0");
        WebActivity activity = startWebActivity().get();
        // The warning is a support-library AlertDialog, so the cast and findViewById are used
        // instead of the platform shadow's getMessage.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("已root"));
        // The negative button is the exit choice; idle() runs the posted work before finishing is
        // checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementComesBackUntilConfirmedThenStorageIsAskedFor() {
        WebActivity activity = startWebActivity().get();
        finishLoad(activity);
        // The agreement appears only after the page finishes loading and a further second passes.
        Dialog agreement = agreementAfterASecond();
        ((android.support.v7.app.AlertDialog) agreement).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(CookiePrefsUtils.isAgreementConfirmed(activity));
        // Declining leaves the agreement unconfirmed and raises no other dialog.
        assertSame(agreement, ShadowDialog.getLatestDialog());

        // Opening another page makes the agreement come back after another second.
        open(activity, "/mobileapp/hospital/list");
        agreement = agreementAfterASecond();
        ((android.support.v7.app.AlertDialog) agreement).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(CookiePrefsUtils.isAgreementConfirmed(activity));
        // Once the agreement is accepted, a platform AlertDialog asks for storage space, so the
        // shadow's getMessage can read its text.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shadowOf(prompt).getMessage().toString().contains("存储空间"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the prompt stores is_request_permission and starts AndPermission's
        // PermissionActivity.
        assertTrue(CookiePrefsUtils.getBooleanPref(activity, "is_request_permission"));
        assertEquals("com.yanzhenjie.permission.PermissionActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Takes the latest dialog before idling, so assertNotSame proves that a new dialog appeared
     * within the second. The dialog must be showing and mention privacy.
     */
    private static Dialog agreementAfterASecond() {
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotSame(before, agreement);
        assertTrue(agreement.isShowing());
        assertTrue(((TextView) agreement.findViewById(android.R.id.message)).getText().toString().contains("隐私"));
        return agreement;
    }

    @Test
    public void slowOrFailedLoadShowsErrorPageThatRetriesOnTap() {
        WebActivity activity = startHome();
        WebView view = webView(activity);
        // The shadow ConnectivityManager lets the test switch the default network off and on.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                BaseApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setDefaultNetworkActive(false);
        view.loadUrl(AppConstants.BASE_URL + "/mobileapp/hospital/list");
        // A shadow WebView does not call its client, so onPageStarted is invoked by hand to start
        // the load timeout.
        shadowOf(view).getWebViewClient().onPageStarted(view, view.getUrl(), null);
        // The timeout is 45 seconds: at 44 s the error page is still hidden, and one more second
        // shows it in place of the content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertFalse(shown(activity, R.id.rl_error));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(activity, R.id.rl_error));
        assertFalse(shown(activity, R.id.rl_content));

        // With the network still down, a tap only shows the toast and keeps the error page.
        tap(activity, R.id.rl_error);
        assertTrue(shown(activity, R.id.rl_error));
        assertEquals("出错了，请检查网络！", ShadowToast.getTextOfLatestToast());
        network.setDefaultNetworkActive(true);
        tap(activity, R.id.rl_error);
        assertFalse(shown(activity, R.id.rl_error));
        // The retry loads INDEX_URL, not the hospital list page whose load timed out.
        assertEquals(AppConstants.INDEX_URL, lastUrl(activity));

        // A received error, here code -2, shows the error page without waiting for the timeout.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_CONNECTION_REFUSED", view.getUrl());
        idle();
        assertTrue(shown(activity, R.id.rl_error));
    }

    @Test
    public void halfAnHourWithoutTouchEndsTheApp() {
        WebActivity activity = startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        long now = SystemClock.uptimeMillis();
        // The touch at 29 minutes restarts the idle timer. After 58 minutes in all the app stays
        // open, and one more minute makes 30 since the touch, which finishes it.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(activity.isFinishing());
    }
}
