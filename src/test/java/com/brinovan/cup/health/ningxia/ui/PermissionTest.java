/*
 * Drives WebActivity's permission prompts under Robolectric by triggering a feature and answering
 * the system permission screen through the SystemScreens helpers. The features are the scan
 * button, the bridge's location call, loading the index page, a return from the settings page and
 * a tel link. Each test then checks the latest dialog's texts, the intent started next or the URL
 * last loaded into the web view. Before each test, LocationUtils' static client and bean are reset
 * and location privacy consent is recorded, and only then is the activity started.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amap.api.location.AMapLocationClient;
import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.idcardcamera.camera.CameraActivity;
import com.brinovan.cup.health.ningxia.pojo.MapBean;
import com.brinovan.cup.health.ningxia.utils.CookiePrefsUtils;
import com.brinovan.cup.health.ningxia.utils.LocationUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.brinovan.cup.health.ningxia.ui.SystemScreens.latestDialog;
import static com.brinovan.cup.health.ningxia.ui.SystemScreens.nextStarted;
import static com.brinovan.cup.health.ningxia.ui.SystemScreens.tap;
import static com.brinovan.cup.health.ningxia.ui.SystemScreens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the permission prompts around the app's features: the explanation after an earlier
 * refusal, the settings dialog after a refusal for good, asking again on the way back from the
 * settings page, and calling a phone number from the page.
 */
public class PermissionTest extends AppTest {

    /**
     * The Robolectric application, used here for permission grants, the package name in the
     * settings URI and intents started from the application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private WebActivity activity;

    @Before
    public void openApp() throws Exception {
        // Static fields outlive a single test in the same process, so every test starts from no
        // location client and an empty MapBean.
        setStatic(LocationUtils.class, "locationClient", null);
        setStatic(LocationUtils.class, "mapBean", new MapBean());
        // Consent is recorded before startWebActivity runs, so it is already in place while the
        // activity is created.
        AMapLocationClient.updatePrivacyAgree(app, true);
        activity = startWebActivity().get();
    }

    @Test
    public void scanAfterAnEarlierRefusalExplainsThenAsksAgain() {
        tap(activity.findViewById(R.id.scan));
        // Answers the check raised by the tap; the test name ties this case to an earlier refusal,
        // and the explanation dialog is expected next.
        SystemScreens.permissionCheck(true);

        Dialog rationale = latestDialog();
        assertTrue(texts(rationale).contains("相机权限被拒绝，无法扫描二维码"));
        // Going on from the explanation issues a new request whose permission list holds exactly
        // the camera permission, and once it is answered the scanner activity starts.
        tap(rationale, "去设置");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, SystemScreens.permissionAnswer(true));

        assertNotNull(nextStarted(CustomCaptureActivity.class));
    }

    @Test
    public void locationRefusedForGoodGoesToSettingsAndIsAskedAgainOnReturn() {
        bridge(activity).appStartLocate(1);
        // The bridge call first shows the app's own prompt; only tapping its confirm button leads
        // to the system request, which is answered as refused for good.
        tap(latestDialog(), "去授权");
        SystemScreens.permissionAsked(false);

        // The page learns of the refusal through a javascript: URL loaded into the web view.
        assertEquals("javascript:userRefuseLocate()", lastUrl(activity));
        Dialog settings = latestDialog();
        assertTrue(texts(settings).contains("获取权限提示\n定位权限被拒绝，无法正常定位"));
        tap(settings, "去设置");
        // The settings page is started for result as this app's details screen, with a package:
        // URI and request code 11005, the code the return handler maps to location.
        ShadowActivity.IntentForResult settingsPage = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsPage.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settingsPage.intent.getDataString());
        assertEquals(11005, settingsPage.requestCode);

        // Coming back with RESULT_CANCELED still brings the location prompt up again, so the
        // result code does not gate asking again.
        shadowOf(activity).receiveResult(settingsPage.intent, Activity.RESULT_CANCELED, null);

        assertTrue(texts(latestDialog()).contains("掌上健康宁夏需要获取地理位置权限"));
    }

    @Test
    public void eachReturnFromSettingsAsksForItsOwnPermission() {
        // Camera is granted up front, so the camera-based returns below go straight to their
        // screens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // Each request code leads to its own screen: 11002 starts the scanner for result with code
        // 105, 11003 the ID-card camera, 11004 a call-phone request, 11005 the location prompt.
        shadowOf(activity).callOnActivityResult(11002, Activity.RESULT_CANCELED, null);
        assertEquals(105, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNotNull(nextStarted(CustomCaptureActivity.class));

        shadowOf(activity).callOnActivityResult(11003, Activity.RESULT_CANCELED, null);
        assertNotNull(nextStarted(CameraActivity.class));

        shadowOf(activity).callOnActivityResult(11004, Activity.RESULT_CANCELED, null);
        // The permission library's request activity carries the permissions it asks for in its
        // KEY_INPUT_PERMISSIONS extra.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                nextStarted(PermissionActivity.class).getStringArrayExtra("KEY_INPUT_PERMISSIONS"));

        shadowOf(activity).callOnActivityResult(11005, Activity.RESULT_CANCELED, null);
        assertTrue(texts(latestDialog()).contains("掌上健康宁夏需要获取地理位置权限"));
    }

    @Test
    public void storageRefusedAtStartIsExplained() {
        // With the agreement confirmed, loading the index page brings up the storage prompt
        // checked below.
        CookiePrefsUtils.setConfirmAgreement(app, true);
        loadPage(activity, AppConstants.INDEX_URL);
        Dialog ask = latestDialog();
        assertTrue(texts(ask).contains("掌上健康宁夏需要获取存储空间权限，用于为您提供最合适最便利的就医服务。"));

        tap(ask, "去授权");
        // Refusing storage leads to a second dialog warning that some features may not work.
        SystemScreens.permissionAsked(false);

        assertTrue(texts(latestDialog()).contains("由于获取不了存储空间权限，部分功能可能无法正常使用。"));
    }

    @Test
    public void telLinkOnThePageOpensTheDialer() {
        WebView view = webView(activity);
        // The client is taken from the shadow so the test can call it as the web view would on a
        // navigation.
        WebViewClient client = shadowOf(view).getWebViewClient();

        // True means the web view does not load the tel: URL itself; instead an ACTION_VIEW intent
        // with the same URI is started from the application context.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:12320"));

        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:12320", dial.getDataString());
    }
}
