package com.brinovan.cup.health.ningxia.ui;

import android.Manifest;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;
import com.brinovan.cup.health.ningxia.utils.H5Config;

import org.junit.Before;


import static org.robolectric.Shadows.shadowOf;

/**
 * The web shell's pages as the tests drive them: the page WebActivity loads reports it started and
 * finished, the user taps the shell's views, the page logs in through the bridge.
 */
public abstract class ShellPages extends AppTest {

    /** Process-wide state the shell's tests rest on: the page-handled back flag and the web view's cookies. */
    @Before
    public void freshShell() throws Exception {
        H5Config.setIsBackHandH5(false);
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** As on a phone where the privacy agreement was confirmed and storage granted: no prompts over the pages. */
    static void agreed() {
        CookiePrefsUtils.setConfirmAgreement(BaseApplication.appContext, true);
        shadowOf(BaseApplication.appContext).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The app started on an agreed phone, its home page loaded. */
    static WebActivity startHome() {
        agreed();
        WebActivity activity = startWebActivity().get();
        finishLoad(activity);
        return activity;
    }

    /**
     * The page that the web view was last sent to loads as a real one does: it starts, enters the
     * web history unless it is the current entry (a page gone back to) and finishes.
     */
    static void finishLoad(WebActivity activity) {
        WebView view = webView(activity);
        String url = view.getUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        WebBackForwardList history = view.copyBackForwardList();
        if (history.getCurrentIndex() < 0 || !url.equals(history.getItemAtIndex(history.getCurrentIndex()).getUrl())) {
            shadowOf(view).pushEntryToHistory(url);
        }
        client.onPageFinished(view, url);
        idle();
    }

    /** Loads these urls one after another. */
    static void visit(WebActivity activity, String... urls) {
        for (String url : urls) {
            webView(activity).loadUrl(url);
            finishLoad(activity);
        }
    }

    /** Loads the platform's pages under the base URL, one after another. */
    static void open(WebActivity activity, String... paths) {
        for (String path : paths) {
            visit(activity, AppConstants.BASE_URL + path);
        }
    }

    /** The page logs the user in: the bridge stores the user id, the platform sets the account cookie. */
    static void logIn(WebActivity activity, String userId, String account) {
        bridge(activity).appSetUserId(userId);
        CookieManager.getInstance().setCookie(AppConstants.BASE_URL, "cookiesLoginAccount=" + account);
    }

    static void tap(WebActivity activity, int id) {
        SystemScreens.tap(activity.findViewById(id));
    }

    static boolean shown(WebActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
