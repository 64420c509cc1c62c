package com.brinovan.cup.health.ningxia;

import android.os.Looper;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinovan.cup.health.ningxia.pojo.WebViewJavaScriptImp;
import com.brinovan.cup.health.ningxia.ui.WebActivity;
import com.blankj.utilcode.util.Utils;
import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric hosts the app; the platform is LocalServer. Static state
 * that the app keeps for the process is cleared between tests, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newProcess() throws Exception {
        LocalServer.reset();
        setStatic(CookiePrefsUtils.class, "sharedPrefs", null);
        // ButterKnife's click debounce and utilcode's app are process-wide: a new process starts
        // with clicks on and this test's Application. A real WebView lets CookieSyncManager be had.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        Utils.init(RuntimeEnvironment.getApplication());
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
    }

    protected static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper (and waits for background work) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static ActivityController<WebActivity> startWebActivity() {
        return Robolectric.buildActivity(WebActivity.class).setup();
    }

    protected static AdvancedWebView webView(WebActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    protected static String lastUrl(WebActivity activity) {
        return shadowOf((WebView) webView(activity)).getLastLoadedUrl();
    }

    /** The page's JS object "nativeMethod", as the page reaches it. */
    protected static WebViewJavaScriptImp bridge(WebActivity activity) {
        return (WebViewJavaScriptImp) shadowOf((WebView) webView(activity)).getJavascriptInterface("nativeMethod");
    }

    /** The web view loads url and reports it started and finished, as a real page load does. */
    protected static void loadPage(WebActivity activity, String url) {
        WebView view = webView(activity);
        view.loadUrl(url);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        idle();
    }
}
