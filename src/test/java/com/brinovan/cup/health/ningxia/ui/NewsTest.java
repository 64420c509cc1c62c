/*
 * Follows the news screens that are opened from the web shell. openDetail has the shell's page
 * open NewsListActivity for a result and builds it from the captured intent. It then calls the
 * list's JSInterface object as the page script would and builds NewsDetailActivity from the intent
 * the list started. The fields shell, open and list keep the results of those steps so later
 * checks can reach each activity. Web view callbacks (errors, page start and finish, custom views)
 * are called directly on the clients the activities installed.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.LocalServer;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.pojo.NewsJavascriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: the page opens the news list; the list page's script opens a news item's detail page;
 * load errors offer a retry; a video goes full screen and back; back leaves through the page's
 * history. The list is never destroyed here: its onDestroy ends the process.
 */
public class NewsTest extends AppTest {

    /**
     * Both pages are served by LocalServer, so their URLs are built on its base URL.
     */
    private final String listUrl = LocalServer.baseUrl() + "/cms/news/list";
    private final String detailUrl = LocalServer.baseUrl() + "/cms/news/detail/1001";

    private WebActivity shell;
    /**
     * The shell's request that started the list, kept so the list's result can be delivered back
     * to the shell.
     */
    private ShadowActivity.IntentForResult open;
    private NewsListActivity list;

    @Test
    public void pageOpensTheListWhoseScriptOpensTheDetail() {
        NewsDetailActivity detail = openDetail();

        assertEquals(listUrl, shadowOf(listView()).getLastLoadedUrl());
        assertEquals(detailUrl, shadowOf(detailView(detail)).getLastLoadedUrl());
    }

    @Test
    public void loadErrorsOfferARetryThatReloads() {
        NewsDetailActivity detail = openDetail();

        assertRetries(listView(), list.findViewById(R.id.tv_error_page_list), listUrl);
        assertRetries(detailView(detail), detail.findViewById(R.id.tv_error_page_detail), detailUrl);
    }

    @Test
    public void videoGoesFullScreenAndBack() {
        NewsDetailActivity detail = openDetail();
        WebChromeClient chrome = shadowOf(detailView(detail)).getWebChromeClient();
        View page = detail.findViewById(R.id.rl_news_detail);
        FrameLayout video = new FrameLayout(detail);
        // Counts the calls to each custom view's hide callback, one slot per view.
        int[] hidden = {0, 0};

        // Showing the video locks landscape, sets the full-screen flag, hides the page and adds
        // the video to root.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, page.getVisibility());
        assertSame(detail.findViewById(R.id.root), video.getParent());
        // A second show while one is already showing calls the new view's callback at once and
        // leaves the first view in place.
        chrome.onShowCustomView(new FrameLayout(detail), () -> hidden[1]++);
        assertEquals(1, hidden[1]);

        // Hiding reverses every step and calls the first view's callback exactly once.
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(0, detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
    }

    @Test
    public void backGoesThroughThePageHistoryThenLeaves() {
        NewsDetailActivity detail = openDetail();
        WebView view = detailView(detail);
        // With two entries, the first back press steps back inside the page; the second finds no
        // history left and finishes the activity.
        shadowOf(view).pushEntryToHistory(detailUrl);
        shadowOf(view).pushEntryToHistory(detailUrl + "#comments");

        detail.findViewById(R.id.rl_back_detail).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.rl_back_detail).performClick();
        assertTrue(detail.isFinishing());

        // Back-to-home finishes the list; its result is then handed to the shell manually, and the
        // shell loads INDEX_URL.
        list.findViewById(R.id.tv_back_home_list).performClick();
        assertTrue(list.isFinishing());
        shadowOf(shell).receiveResult(open.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(AppConstants.INDEX_URL, lastUrl(shell));
    }

    /** The page opens the list through the bridge; the list page's script opens item 1001. */
    private NewsDetailActivity openDetail() {
        shell = startWebActivity().get();
        loadPage(shell, LocalServer.baseUrl() + "/mobileapp/news/index");
        // The list is started for a result, and its request code must be
        // NewsListActivity.REQUEST_CODE.
        bridge(shell).appOpenNewActivity("健康资讯", listUrl, "1", "");
        open = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(NewsListActivity.REQUEST_CODE, open.requestCode);
        list = Robolectric.buildActivity(NewsListActivity.class, open.intent).setup().get();

        // The list registers its script object on its web view under the name JSInterface.
        NewsJavascriptInterface script = (NewsJavascriptInterface) shadowOf(listView()).getJavascriptInterface("JSInterface");
        // The item is passed as a JSON string holding title and detailUrl; the detail activity
        // loads that detailUrl.
        script.openNewsDetail("{\"title\":\"春季养生\",\"detailUrl\":\"" + detailUrl + "\"}");
        return Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private WebView listView() {
        return list.findViewById(R.id.webview_new_list);
    }

    private static WebView detailView(NewsDetailActivity detail) {
        return detail.findViewById(R.id.webview_new_detail);
    }

    /** A failed load shows the retry text; tapping it reloads; the next finished load shows the page. */
    private static void assertRetries(WebView view, TextView error, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A load error hides the web view and shows the retry text.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("页面加载失败，点击重试", error.getText().toString());

        // The tap reloads once, changes the text to a loading message and turns off clicks on it.
        error.performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertEquals("加载中…", error.getText().toString());
        assertFalse(error.isClickable());

        // A start followed by a finish brings the web view back and hides the error text.
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }
}
