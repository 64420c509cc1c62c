package com.brinovan.cup.health.ningxia.ui;

import android.webkit.WebView;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.LocalServer;
import com.brinovan.cup.health.ningxia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsHomePageUnderBaseUrl() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(LocalServer.baseUrl() + "/mobileapp/toHomePage?appId=appIdningxia123456&appCode=ningxiaApp",
                shadowOf(webView).getLastLoadedUrl());
    }
}
