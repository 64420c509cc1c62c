/*
 * Checks the home-page ad dialog against LocalServer. answerAd serves the ad record and its
 * picture, shownAd returns the AdDialog currently showing or null, and requests counts served
 * requests by path prefix. The stored ad_time value decides whether an ad's updateTime still needs
 * showing: the same value stays hidden, and a new value shows the ad.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Dialog;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.LocalServer;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HomeAdTest extends ShellPages {

    private static final String AD_PATH = "/mobileapp/ad/homeBarrage";
    /**
     * These are the picture bytes LocalServer serves at /ad.png.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** The platform's current home ad and its picture. */
    private static void answerAd(String updateTime) {
        // The record's imgLink and imgUrl both sit under BASE_URL, so a tap and the picture
        // download both stay on the local server.
        LocalServer.answer(AD_PATH, "{\"result\":{\"updateTime\":\"" + updateTime + "\",\"imgLink\":\""
                + AppConstants.BASE_URL + "/mobileapp/ad/page\",\"imgUrl\":\"" + AppConstants.BASE_URL + "/ad.png\"}}");
        LocalServer.answer("/ad.png", PNG);
    }

    private static AdDialog shownAd() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AdDialog && dialog.isShowing()) {
                return (AdDialog) dialog;
            }
        }
        return null;
    }

    private static long requests(String path) {
        // Matching is by prefix, so requests for a path with a query string count too.
        return LocalServer.REQUESTS.stream().filter(request -> request.uri.startsWith(path)).count();
    }

    @Test
    public void newAdShowsOnHomePageAfterFirstLaunchAndTapOpensItsLink() {
        answerAd("2024-05-01 10:00");
        agreed();
        ActivityController<WebActivity> firstLaunch = startWebActivity();
        finishLoad(firstLaunch.get());
        // The first launch is run through and closed first, so the ad is expected on the next
        // start.
        firstLaunch.pause().stop().destroy();

        WebActivity activity = startHome();
        waitFor(() -> shownAd() != null);
        assertEquals(1, requests(AD_PATH));
        // After the ad shows, its updateTime is stored encrypted as ad_time.
        assertEquals("2024-05-01 10:00", CookiePrefsUtils.getEncryptedString(activity, "ad_time", ""));
        // A tap closes the dialog and loads the ad's imgLink in the shell.
        shownAd().findViewById(R.id.iv_ad).performClick();
        idle();
        assertNull(shownAd());
        assertEquals(AppConstants.BASE_URL + "/mobileapp/ad/page", lastUrl(activity));
    }

    @Test
    public void adAlreadyShownStaysAwayUntilANewOneComes() {
        // With the app marked as visited and ad_time already t1, an ad answered with t1 stays
        // hidden.
        CookiePrefsUtils.setHasCome(BaseApplication.appContext, true);
        CookiePrefsUtils.putEncryptedString(BaseApplication.appContext, "ad_time", "t1");
        answerAd("t1");
        WebActivity activity = startHome();
        // The wait holds until the ad request has been served and OkGo has no calls running, so
        // any picture download for t1 would have happened already.
        waitFor(() -> requests(AD_PATH) == 1 && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();

        answerAd("t2");
        open(activity, "/mobileapp/toHomePage");
        waitFor(() -> shownAd() != null);
        // The picture is fetched only once, for t2, which shows that the already-seen t1 ad
        // downloaded nothing.
        assertEquals(1, requests("/ad.png"));
    }
}
