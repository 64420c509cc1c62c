/*
 * Tests the bank-card check page that the face-check start page opens through its other-method
 * button. setUp starts the web activity. openCheckPage drives the JavaScript bridge's
 * face-recognition call, ticks agreement and taps other method, so each test begins with a
 * BandForCheckFragment in the content frame. The tests then feed URLs to the page's WebViewClient
 * by hand, or press its back button, its home button or the activity's back key. After each step
 * they check whether the fragment is still added and what the shell's WebView loaded last.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.ui.fragment.BandForCheckFragment;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the bank-card check page that the face check offers as its other method. */
public class BankCardCheckTest extends AppTest {

    /**
     * The ID ends in a lower-case x, and the expected check URLs carry it exactly as given.
     */
    private static final String ID = "64010219900101123x";

    private WebActivity activity;

    @Before
    public void setUp() {
        activity = startWebActivity().get();
    }

    @Test
    public void reachingTheSaveStepSavesTheCardAndCloses() {
        Fragment page = openCheckPage("01");
        WebView web = (WebView) page.getView().findViewById(R.id.webView);
        // Card type 01 puts the bridge's name and ID under userName and IdCard. The mobile number
        // is passed through unchanged.
        assertEquals(AppConstants.BANK_CARD_CHECK_URL + "?mobile=13800000000&userName=张三&IdCard=" + ID + "&cardType=01",
                shadowOf(web).getLastLoadedUrl());

        // The client is taken from the page's own WebView, so the URLs below go through the page's
        // navigation handling without any network.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String step = AppConstants.BANK_CARD_CHECK_URL + "?step=2";
        // A step URL under the check address only moves the check along, so the page must still be
        // added afterwards.
        client.onPageStarted(web, step, null);
        client.onPageFinished(web, step);
        idle();
        assertTrue(page.isAdded());

        // Only starting the save address ends the check: the shell loads
        // javascript:saveHealthCard() and the page is removed. The cardNo value is not checked.
        client.onPageStarted(web, AppConstants.SAVE_HEALTH_CARD_URL + "?cardNo=6222", null);
        idle();
        assertEquals("javascript:saveHealthCard()", lastUrl(activity));
        assertFalse(page.isAdded());
    }

    @Test
    public void backAndHomeLeaveTheCheckPage() {
        String under = AppConstants.BASE_URL + "/mobileapp/healthcard/index";
        activity.loadUrl(under);
        Fragment page = openCheckPage("02");
        // Card type 02 switches the query to guardianName and guardianIdCard.
        assertEquals("a guardian's card", AppConstants.BANK_CARD_CHECK_URL + "?mobile=13800000000&guardianName=张三&guardianIdCard="
                + ID + "&cardType=02", shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        page.getView().findViewById(R.id.back).performClick();
        idle();
        assertFalse(page.isAdded());

        page = openCheckPage("01");
        // The activity's back key removes only the check page; the activity keeps running and its
        // WebView still shows the page loaded before.
        activity.onBackPressed();
        idle();
        assertFalse(page.isAdded());
        assertFalse(activity.isFinishing());
        assertEquals("the page under it stays", under, lastUrl(activity));

        page = openCheckPage("01");
        // The home button removes the page and sends the shell to INDEX_URL.
        page.getView().findViewById(R.id.home_name).performClick();
        idle();
        assertFalse(page.isAdded());
        assertEquals(AppConstants.INDEX_URL, lastUrl(activity));
    }

    /** The page's face-check call, agreement, then "other method". */
    private Fragment openCheckPage(String cardType) {
        bridge(activity).appOpenFaceRecognition(ID, "张三", "13800000000", cardType);
        idle();
        // The start page is read from the id_content frame, the same frame the check page replaces
        // it in.
        Fragment start = activity.getSupportFragmentManager().findFragmentById(R.id.id_content);
        start.getView().findViewById(R.id.cb_agree).performClick();
        start.getView().findViewById(R.id.tv_other).performClick();
        idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.id_content);
        assertTrue(page instanceof BandForCheckFragment);
        // the page takes another call after 400 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return page;
    }
}
