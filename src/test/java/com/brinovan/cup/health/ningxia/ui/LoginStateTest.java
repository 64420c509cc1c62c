/*
 * Checks how the user id passed through the bridge is stored, and how the web view's cookies reach
 * the app's own HTTP requests. loggedInOnTheWeb seeds two cookies for BASE_URL, marks the app as
 * started before, and gives the home page's ad path an answer on LocalServer before opening
 * WebActivity. homePageRequestCookie loads INDEX_URL and reads the Cookie header that LocalServer
 * recorded for the ad request. Each case uses it to compare what was sent before and after
 * appSetUserId, appLogout or removeCookie.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.LocalServer;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: the page tells the app who logged in; the web view's login cookies go with the app's own
 * requests (the home page's ad request is the next one); logout and removeCookie clear them.
 */
public class LoginStateTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WebActivity activity;

    @Before
    public void loggedInOnTheWeb() {
        // CookieManager is a process-wide singleton, so cookies left by an earlier case are
        // cleared first.
        CookieManager.getInstance().removeAllCookie();
        // The page's login left its cookies in the web view.
        CookieManager.getInstance().setCookie(AppConstants.BASE_URL, "cookiesLoginAccount=13800000000");
        // This value itself contains '=', and it is later asserted verbatim in the sent header, so
        // it checks that the cookie is passed on whole.
        CookieManager.getInstance().setCookie(AppConstants.BASE_URL, "token=a1=b2");
        // Not the first start: the home page asks for its ad.
        CookiePrefsUtils.setHasCome(app, true);
        // The ad path answers with an empty JSON object so the home page's ad request can
        // complete.
        LocalServer.answer("/mobileapp/ad/homeBarrage", "{}");
        activity = startWebActivity().get();
    }

    @Test
    public void userIdIsStoredEncryptedAndGoesWithTheSettingsPage() {
        bridge(activity).appSetUserId("u1001");

        SharedPreferences prefs = app.getSharedPreferences("web_kit", Context.MODE_PRIVATE);
        // The default equals the plain id, so the check fails both when nothing was stored under
        // userId and when the stored text still contains the id as given.
        assertFalse(prefs.getString("userId", "u1001").contains("u1001"));
        assertTrue(prefs.getBoolean("nt_login_status", false));
        SystemScreens.tap(activity.findViewById(R.id.rl_setting));
        // The account comes from the cookiesLoginAccount cookie and the id from appSetUserId; both
        // are appended to SETTING_URL as query parameters.
        assertEquals(AppConstants.SETTING_URL + "&account=13800000000&userId=u1001", lastUrl(activity));
    }

    @Test
    public void loginCookiesGoWithTheNextRequestOnceTheAppKnowsTheUser() {
        // Before appSetUserId, the app's request carries no Cookie header, even though the web
        // view already holds the cookies.
        assertNull(homePageRequestCookie());

        bridge(activity).appSetUserId("u1001");

        String sent = homePageRequestCookie();
        assertTrue(sent, sent.contains("cookiesLoginAccount=13800000000"));
        assertTrue(sent, sent.contains("token=a1=b2"));
    }

    @Test
    public void logoutResetsTabsAndCookies() {
        bridge(activity).appSetUserId("u1001");
        // Makes one request while logged in, so the null after logout shows a change rather than
        // the starting state.
        homePageRequestCookie();
        // Marks the mine tab unread and selects it, so the later checks show that logout both
        // moves to home_tab and restores the plain mine icon.
        bridge(activity).appSetTabPoint(3, 1);
        bridge(activity).appSetCheckTab(3);
        idle();
        RadioButton mine = activity.findViewById(R.id.mine_tab);
        assertTrue(mine.isChecked());

        bridge(activity).appLogout();
        idle();

        assertTrue(((RadioButton) activity.findViewById(R.id.home_tab)).isChecked());
        assertEquals(R.drawable.rb_mine_selector, shadowOf(mine.getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(shadowOf((WebView) webView(activity)).wasClearHistoryCalled());
        assertNull(CookieManager.getInstance().getCookie(AppConstants.BASE_URL));
        assertFalse(app.getSharedPreferences("web_kit", Context.MODE_PRIVATE).contains("userId"));
        assertNull(homePageRequestCookie());
    }

    @Test
    public void removeCookieClearsBothCookieStoresAndKeepsTheUser() {
        bridge(activity).appSetUserId("u1001");
        homePageRequestCookie();

        // Unlike appLogout, removeCookie leaves the stored user id, so the settings URL still
        // carries userId while account is empty.
        bridge(activity).removeCookie();

        assertNull(CookieManager.getInstance().getCookie(AppConstants.BASE_URL));
        assertNull(homePageRequestCookie());
        SystemScreens.tap(activity.findViewById(R.id.rl_setting));
        assertEquals(AppConstants.SETTING_URL + "&account=&userId=u1001", lastUrl(activity));
    }

    /** The home page loads and fetches its ad: the Cookie header that request carried. */
    private String homePageRequestCookie() {
        // LocalServer's request list is shared, so it is emptied first; otherwise last() could
        // return a header from an earlier request.
        LocalServer.REQUESTS.clear();
        loadPage(activity, AppConstants.INDEX_URL);
        waitFor(() -> LocalServer.last("/mobileapp/ad/homeBarrage") != null);
        return LocalServer.last("/mobileapp/ad/homeBarrage").cookie;
    }
}
