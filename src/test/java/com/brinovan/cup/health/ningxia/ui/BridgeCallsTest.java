/*
 * Exercises the bridge calls that return app facts or hand off to other apps. Each call is checked
 * by its visible effect: returned values, disabled tabs, the next started activity, the latest
 * toast, or the requests captured in WeChatInstalled.SENT. Before every test the static SENT list
 * is cleared, so requests from one test never count in the next, and a fresh web activity is
 * started.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.pojo.WebViewJavaScriptImp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18: the page's other calls: version and app identity, opening another app, a WeChat mini
 * program, leaving on a second press, and the share button that calls the page back.
 */
public class BridgeCallsTest extends AppTest {

    private WebActivity activity;
    private WebViewJavaScriptImp page;

    @Before
    public void openApp() {
        WeChatInstalled.SENT.clear();
        activity = startWebActivity().get();
        page = bridge(activity);
    }

    @Test
    public void versionAndIdentityAndForcedUpdateLocksTheTabs() {
        // The no-argument form and the "1" form return the same fixed number.
        assertEquals(20220613, page.appGetVersion());
        assertEquals("appIdningxia123456", page.getAppId());
        assertEquals("ningxiaApp", page.getAppCode());
        assertEquals(Build.VERSION.SDK_INT, page.getBuildVersion());

        // Per the test name, the "1" argument marks a forced update. The tab lock only shows after
        // the index page loads, so the tabs are checked after loadPage.
        assertEquals(20220613, page.appGetVersion("1"));
        idle();
        loadPage(activity, AppConstants.INDEX_URL);

        assertFalse(activity.findViewById(R.id.home_tab).isEnabled());
        assertFalse(activity.findViewById(R.id.mine_tab).isEnabled());
    }

    @Test
    public void callOtherAppStartsItsLauncherActivity() {
        ComponentName other = new ComponentName("com.example.hospital", "com.example.hospital.MainActivity");
        PackageManager pm = activity.getPackageManager();
        // The package manager needs both the activity and a MAIN/LAUNCHER filter for it, because
        // the app is expected to start the launcher activity it resolves for the package name.
        shadowOf(pm).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(other, launcher);

        page.appCallOtherApp("com.example.hospital");

        assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void callOtherAppThatIsMissingSaysSo() {
        // An unknown package and an empty name each give their own toast, and neither starts an
        // activity.
        page.appCallOtherApp("com.example.absent");
        assertEquals("App启动失败，未找到该应用", ShadowToast.getTextOfLatestToast());

        page.appCallOtherApp("");
        assertEquals("应用启动失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(shadows = WeChatInstalled.class)
    public void miniProgramOpensWithItsPathOnlyWhenGiven() {
        page.openMiniProgram("gh_d43f693ca31f", "pages/index/index?hospital=1");
        // A blank path of one space reaches WeChat as "", so the second request's path is empty.
        page.openMiniProgram("gh_d43f693ca31f", " ");

        WXLaunchMiniProgram.Req withPath = (WXLaunchMiniProgram.Req) WeChatInstalled.SENT.get(0);
        assertEquals("gh_d43f693ca31f", withPath.userName);
        assertEquals("pages/index/index?hospital=1", withPath.path);
        assertEquals(WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST, withPath.miniprogramType);
        assertEquals("", ((WXLaunchMiniProgram.Req) WeChatInstalled.SENT.get(1)).path);
    }

    @Test
    public void miniProgramWithoutWeChatDoesNothing() {
        page.openMiniProgram("gh_d43f693ca31f", "pages/index/index");

        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
