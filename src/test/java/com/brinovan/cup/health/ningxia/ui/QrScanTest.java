/*
 * Drives the QR scan flow: the scan button starts CustomCaptureActivity for result, CameraRig
 * frames go through the shadow camera, and the scanner's result is handed back to WebActivity. A
 * health code leads to a health-card lookup on LocalServer and the identity fragment. Other codes
 * are routed to page URLs, and each scan is reported to the scan-record endpoint. The scan and
 * deliver helpers skip the camera by answering the pending request with a bundle shaped like the
 * scanner's.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.LocalServer;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.ui.fragment.IdentityCardInfoFragment;
import com.brinovan.cup.health.ningxia.utils.QrScanUtils;
import com.brinovan.cup.health.ningxia.viseface.CameraPreview;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: QR scan, its routing and report, and the health-code identity page. */
public class QrScanTest extends AppTest {

    private static final String SCAN_RECORD = "/mobileapp/scanQrcodeRecord/save";
    private static final String HEALTH_CARD = "/mobileapp/register/infos/getHealthCardInfo";
    /**
     * Three colon-separated fields; the lookup sends the whole string as cardNoId and the third
     * field as treatmentCode.
     */
    private static final String HEALTH_CODE = "640102199001011234:HC0001:010101";

    private WebActivity activity;

    @Before
    public void setUp() throws Exception {
        // Static scan state would otherwise carry over from an earlier test.
        setStatic(QrScanUtils.class, "qrResult", null);
        setStatic(QrScanUtils.class, "qrCodeUrl", null);
        // Cameras are registered so the scanner can open one, and the grant lets the scan button
        // start the scanner without a prompt.
        CameraRig.addCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = startWebActivity().get();
    }

    @Test
    public void scanButtonReadsHealthCodeFromCameraAndShowsIdentity() throws Exception {
        LocalServer.answer(HEALTH_CARD, "{\"status\":\"OK\",\"result\":{\"userName\":\"张三\",\"sex\":\"男\","
                + "\"idCard\":\"640102199001011234\",\"cardNo\":\"HC0001\"}}");
        tap(R.id.scan);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(105, started.requestCode);

        CustomCaptureActivity scanner = Robolectric.buildActivity(CustomCaptureActivity.class, started.intent).setup().get();
        Camera camera = scannerCamera(scanner);
        // A frame with no code leaves the scanner open; the frame with the code finishes it and
        // releases the camera.
        shadowOf(camera).invokePreviewCallback(CameraRig.frame(null, false));
        assertFalse("no code in sight: keeps scanning", scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(CameraRig.frame(HEALTH_CODE, false));
        assertTrue(scanner.isFinishing());
        assertTrue(shadowOf(camera).isReleased());

        // Hands the scanner's own result code and intent back, as the system would on its finish.
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Runs main-thread work posted up to 500 ms ahead before polling for the identity
        // fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> identityPage() != null);
        assertEquals("{\"cardNoId\":\"" + HEALTH_CODE + "\",\"treatmentCode\":\"010101\"}", LocalServer.last(HEALTH_CARD).body);
        assertEquals("张三", text(R.id.tv_name));
    }

    @Test
    public void identityPageShowsCardHolderAndBackClosesIt() {
        LocalServer.answer(HEALTH_CARD, "{\"status\":\"OK\",\"result\":{\"userName\":\"李四\",\"sex\":\"女\","
                + "\"idCard\":\"64010219920202222X\",\"cardNo\":\"HC0002\"}}");
        scanHealthCode();
        assertEquals("李四", text(R.id.tv_name));
        assertEquals("女", text(R.id.tv_sex));
        assertEquals("64010219920202222X", text(R.id.tv_IDCard));
        assertEquals("HC0002", text(R.id.tv_healthyCard));

        // The page closes both through its back view and through system back, and system back
        // leaves the activity running.
        tap(R.id.rl_back);
        idle();
        assertNull(identityPage());

        scanHealthCode();
        activity.onBackPressed();
        idle();
        assertNull(identityPage());
        assertFalse("back closed the page, not the app", activity.isFinishing());
    }

    @Test
    public void healthCodeLookupFailuresAreToasted() {
        // An ERROR answer is shown as its message in a toast.
        LocalServer.answer(HEALTH_CARD, "{\"status\":\"ERROR\",\"message\":\"未查询到健康卡信息\"}");
        scan(1, HEALTH_CODE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> "未查询到健康卡信息".equals(ShadowToast.getTextOfLatestToast()));

        // With the canned answer cleared, the second lookup fails and the network-error toast
        // appears, with no identity page opened.
        LocalServer.reset();
        scan(1, HEALTH_CODE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(identityPage());
    }

    @Test
    public void scanResultsOpenTheirPagesAndEachIsReported() throws Exception {
        // Logging in puts userId and account into the routed URLs below.
        ShellPages.logIn(activity, "u1", "acc");
        String union = "https://qr.95516.com/00010000/62220000";
        scan(1, union);
        // The first code is appended unencoded to QR_CODE_URL after the user parameters, followed
        // by an encoded home-page backUrl.
        assertEquals(AppConstants.QR_CODE_URL + "appId=YOUR_APP_ID&appCode=ningxiaApp&userId=u1&account=acc&qrCode=" + union
                + "&backUrl=%2Fmobileapp%2FtoHomePage?appId=appIdningxia123456&appCode=ningxiaApp", lastUrl(activity));

        String partner = "https://www.partner-pay.example/pay?orderNo=9";
        scan(1, partner);
        // For this code only its orderNo parameter is carried over, onto H5_URL.
        assertEquals(AppConstants.H5_URL + "?appId=YOUR_APP_ID&appCode=ningxiaApp&userId=u1&account=acc&orderNo=9", lastUrl(activity));

        String internal = "https://www.hospital-portal.example/page?id=1";
        // Text before the URL is dropped and the app parameters are joined to the URL's own query
        // with '&'.
        scan(1, "付款 " + internal);
        assertEquals(internal + "&appId=YOUR_APP_ID&appCode=ningxiaApp", lastUrl(activity));

        String outside = "https://news.other.example/a?b=1";
        scan(1, outside);
        // A code from any other host leads to the tips page.
        assertEquals("https://app.example/mobileapp/apptips/apptips.html", lastUrl(activity));
        waitFor(() -> LocalServer.REQUESTS.stream().filter(r -> r.uri.equals(SCAN_RECORD)).count() == 4);
        for (String code : new String[]{union, partner, internal, outside}) {
            // Each report body holds osType=2 and the code URL-encoded as qrcodeUrl; for the third
            // scan that is the bare URL, without its leading text.
            String sent = "&osType=2&qrcodeUrl=" + URLEncoder.encode(code, "UTF-8") + "&";
            assertTrue(code, LocalServer.REQUESTS.stream().anyMatch(r -> r.uri.equals(SCAN_RECORD) && r.body.contains(sent)));
        }

        // The outside call opens the last outside code as an ACTION_VIEW intent.
        bridge(activity).appToOutside();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(outside, view.getDataString());
    }

    @Test
    public void pageScanReturnsToThePageItNamed() {
        bridge(activity).appScan("/mobileapp/register/index?hospitalId=1");
        // Runs work posted by the bridge call so the scanner request is pending before deliver
        // reads it.
        idle();
        deliver(1, "https://www.hospital-portal.example/page?id=1");
        // The expected URL is the scanned URL followed directly by the named path with its slashes
        // percent-encoded.
        assertEquals("https://www.hospital-portal.example/page?id=1%2Fmobileapp%2Fregister%2Findex?hospitalId=1",
                lastUrl(activity));
    }

    @Test
    public void scanDialogOffersScanPaymentCodeAndBankCard() {
        tap(R.id.rg_scan);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The scan control shows a ScanDialog; its payment-code entry loads a javascript call with
        // the encoded home-page backUrl and dismisses the dialog.
        assertTrue(dialog instanceof ScanDialog && dialog.isShowing());

        dialog.findViewById(R.id.dg_fkm).performClick();
        assertEquals("javascript:scanCommon.paymentCode('%2Fmobileapp%2FtoHomePage?appId=appIdningxia123456&appCode=ningxiaApp')",
                lastUrl(activity));
        assertFalse(dialog.isShowing());

        tap(R.id.rg_scan);
        // The test keeps the first dialog object, so reopening must show that same instance for
        // these clicks to reach it.
        dialog.findViewById(R.id.dg_yhk).performClick();
        assertTrue(lastUrl(activity).startsWith("javascript:scanCommon.myBankCard('"));

        tap(R.id.rg_scan);
        dialog.findViewById(R.id.dg_scan).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(CustomCaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unreadableCodeSaysSo() throws Exception {
        tap(R.id.scan);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        CustomCaptureActivity scanner = Robolectric.buildActivity(CustomCaptureActivity.class, started.intent).setup().get();
        // The frame is built with its second argument set, and the toast checked below shows the
        // scanner reporting a parse failure.
        shadowOf(scannerCamera(scanner)).invokePreviewCallback(CameraRig.frame("https://www.hospital-portal.example/page?id=1", true));
        assertTrue(scanner.isFinishing());

        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("二维码解析失败！", ShadowToast.getTextOfLatestToast());
        // A failed parse leaves the web view on the index page.
        assertEquals(AppConstants.INDEX_URL, lastUrl(activity));
    }

    private void tap(int id) {
        SystemScreens.tap(activity.findViewById(id));
    }

    private void scanHealthCode() {
        // Like scan, but waits until the lookup has put the identity fragment on screen.
        scan(1, HEALTH_CODE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> identityPage() != null);
    }

    /** The scan button, then the scanner's answer. */
    private void scan(int resultType, String text) {
        tap(R.id.scan);
        deliver(resultType, text);
    }

    /** The scanner that the app started answers as CustomCaptureActivity does. */
    private void deliver(int resultType, String text) {
        // Reads and consumes the pending scanner request, so each deliver needs a preceding start
        // of the scanner.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", resultType);
        bundle.putString("result_string", text);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtras(bundle));
    }

    private static Camera scannerCamera(CustomCaptureActivity scanner) {
        // The scanner's CameraPreview is the first child of its content view, and it owns the
        // camera the frames are fed to.
        return ((CameraPreview) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getCamera();
    }

    private Fragment identityPage() {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.id_content);
        // Any other fragment in the content container counts as no identity page.
        return page instanceof IdentityCardInfoFragment ? page : null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
