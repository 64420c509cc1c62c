/*
 * Checks how WebActivity handles push intents that carry a url and a noticeId extra, both on a
 * cold start and when delivered to a running activity as a new intent. Each test checks that the
 * loaded URL gets the app's query parameters appended and that the open is reported to LocalServer
 * with the notice id.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.content.Intent;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushStartTest extends ShellPages {

    /**
     * Matched by prefix below, since the report carries its parameters in the query.
     */
    private static final String OPEN_COUNT = "/platform/msgPushRecord/addOpenCount";

    private static Intent push(String url, String noticeId) {
        return new Intent(BaseApplication.appContext, WebActivity.class).putExtra("url", url).putExtra("noticeId", noticeId);
    }

    @Test
    public void pushStartLoadsItsUrlWithAppParamsAndReportsTheOpen() {
        String url = AppConstants.BASE_URL + "/mobileapp/notice/detail?id=9";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, push(url, "n7")).setup().get();
        // The URL already has a query, so the parameters join with '&'; no user is logged in, so
        // userId and account end empty.
        assertTrue(lastUrl(activity), lastUrl(activity).startsWith(url + "&appId="));
        assertTrue(lastUrl(activity), lastUrl(activity).endsWith("&appCode=ningxiaApp&userId=&account="));
        // The report arrives later than the page load, so LocalServer is polled instead of checked
        // at once.
        waitFor(() -> LocalServer.last(OPEN_COUNT) != null);
        assertTrue(LocalServer.last(OPEN_COUNT).uri.startsWith(OPEN_COUNT + "?noticeId=n7&"));
    }

    @Test
    public void pushToTheRunningAppLoadsThroughNewIntentWithTheUsersParams() {
        agreed();
        ActivityController<WebActivity> controller = startWebActivity();
        WebActivity activity = controller.get();
        finishLoad(activity);
        logIn(activity, "u1", "acc");
        String url = AppConstants.BASE_URL + "/mobileapp/notice/list";
        controller.newIntent(push(url, "n8"));
        // This URL has no query, so the parameters start with '?', and the logged-in user's id and
        // account cookie fill the last two.
        assertTrue(lastUrl(activity), lastUrl(activity).startsWith(url + "?appId="));
        assertTrue(lastUrl(activity), lastUrl(activity).endsWith("&userId=u1&account=acc"));
        waitFor(() -> LocalServer.last(OPEN_COUNT) != null);
        // Exactly one open-count request is seen, the one for n8.
        assertEquals(1, LocalServer.REQUESTS.stream().filter(request -> request.uri.startsWith(OPEN_COUNT)).count());
        assertTrue(LocalServer.last(OPEN_COUNT).uri.startsWith(OPEN_COUNT + "?noticeId=n8&"));
    }
}
