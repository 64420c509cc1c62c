/*
 * Runs the face check end to end. The bridge call opens the start page; agreement and next open
 * the face page with its camera preview. A face is then reported to the detector's callback on a
 * worker thread, which drives the countdown until the photo is taken and posted to the recognition
 * service. setUp adds both cameras, grants the camera permission and swaps OkGo's client for one
 * that sends api.example requests to LocalServer. tearDown destroys the activity and restores the
 * original client. Each test sets the service's reply with LocalServer.answer before the photo is
 * posted, then waits for the shell to load saveHealthCard or faceVerifyFail.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.LocalServer;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.ui.fragment.BandForCheckFragment;
import com.brinovan.cup.health.ningxia.ui.fragment.FaceDetectionFragment;
import com.brinovan.cup.health.ningxia.ui.fragment.FaceDetectionProtocolFragment;
import com.brinovan.cup.health.ningxia.ui.fragment.PreviousFaceDetectionFragment;
import com.brinovan.cup.health.ningxia.viseface.DetectorData;
import com.brinovan.cup.health.ningxia.viseface.FaceListenerHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the face check, from the page's call to saveHealthCard or faceVerifyFail in the page. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = CameraRig.JpegCamera.class)
public class FaceCheckTest extends AppTest {

    /**
     * This is the path where LocalServer receives and answers the recognition request.
     */
    private static final String FACE_RECO = "/outsideInvoke/faceReco";
    private static final String ID = "64010219900101123x";

    /**
     * The original client is kept so tearDown can restore OkGo's shared instance. Without that,
     * later tests in the same process would keep the redirect.
     */
    private OkHttpClient client;
    private ActivityController<WebActivity> controller;
    private WebActivity activity;

    @Before
    public void setUp() {
        CameraRig.addCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the recognition service's fixed outside host is answered by this machine's LocalServer
        client = OkGo.getInstance().getOkHttpClient();
        ReflectionHelpers.setField(OkGo.getInstance(), "okHttpClient", client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if ("api.example".equals(request.url().host())) {
                request = request.newBuilder().url(LocalServer.baseUrl() + request.url().encodedPath()).build();
            }
            return chain.proceed(request);
        }).build());
        controller = startWebActivity();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // closing the app releases the face page's camera and detector thread
        controller.pause().stop().destroy();
        ReflectionHelpers.setField(OkGo.getInstance(), "okHttpClient", client);
    }

    @Test
    public void recognizedFaceSavesHealthCard() throws Exception {
        // A reply with status OK and an empty message is the case that leads to saveHealthCard.
        LocalServer.answer(FACE_RECO, "{\"status\":\"OK\",\"message\":\"\"}");
        showFace(openFacePage(), new Rect(300, 700, 800, 1300));
        waitFor(() -> "javascript:saveHealthCard()".equals(lastUrl(activity)));
        assertFalse(page() instanceof FaceDetectionFragment);

        JsonObject sent = JsonParser.parseString(LocalServer.last(FACE_RECO).body).getAsJsonObject();
        // The app upper-cases the ID, so the trailing x is sent and signed as X.
        String id = ID.toUpperCase();
        assertEquals(id, sent.get("idCardNo").getAsString());
        assertEquals("张三", sent.get("userName").getAsString());
        // The sign is the lower-case hex MD5 of "idno=", the upper-cased ID and the literal key,
        // in that order.
        assertEquals(EncryptUtils.encryptMD5ToString("idno=" + id + "YOUR_SIGN_KEY").toLowerCase(), sent.get("sign").getAsString());
        String image = sent.get("imageBase64").getAsString();
        // The image is sent as a JPEG data URL, so its prefix is removed before decoding.
        assertTrue(image.startsWith("data:image/jpeg;base64,"));
        byte[] jpeg = Base64.decode(image.substring("data:image/jpeg;base64,".length()), Base64.DEFAULT);
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // the front camera's landscape shot, turned upright
        assertEquals(photo.getWidth() * 4, photo.getHeight() * 3);
    }

    @Test
    public void unrecognizedFaceTellsThePage() throws Exception {
        // The failure message contains single quotes, so it tests how the message is escaped
        // inside the JavaScript call.
        LocalServer.answer(FACE_RECO, "{\"status\":\"FAIL\",\"message\":\"照片与'身份证'不符\"}");
        // a face low in the circle: its square crop stops at the bottom of the photo
        showFace(openFacePage(), new Rect(130, 880, 895, 1590));
        // Each quote in the message arrives backslash-escaped inside the single-quoted
        // faceVerifyFail argument.
        waitFor(() -> "javascript:faceVerifyFail('照片与\\'身份证\\'不符')".equals(lastUrl(activity)));
        assertFalse(page() instanceof FaceDetectionFragment);
    }

    @Test
    public void startPageNeedsAgreementAndShowsTheProtocol() {
        bridge(activity).appOpenFaceRecognition(ID, "张三", "13800000000", "01");
        idle();
        Fragment start = page();
        assertEquals("人脸识别验证你的身份信息，请确保你是 张三 本人操作", ((TextView) view(start, R.id.tv_tip)).getText().toString());
        // Until cb_agree is ticked, next and other method do nothing, and the start page stays in
        // the frame.
        view(start, R.id.tv_next).performClick();
        view(start, R.id.tv_other).performClick();
        idle();
        assertTrue("nothing without agreement", page() instanceof PreviousFaceDetectionFragment);

        CheckBox agree = (CheckBox) view(start, R.id.cb_agree);
        // Tapping the protocol row toggles the checkbox, so two taps leave it unticked.
        view(start, R.id.ll_Protocol).performClick();
        assertTrue(agree.isChecked());
        view(start, R.id.ll_Protocol).performClick();
        assertFalse(agree.isChecked());

        view(start, R.id.tv_checkProtocol).performClick();
        idle();
        // The protocol page is found by type among all the manager's fragments, not through the
        // content frame.
        Fragment protocol = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FaceDetectionProtocolFragment).findFirst().get();
        assertEquals("https://cms.health-vendor.example/ningxia/news/aid/1460.html",
                shadowOf((WebView) view(protocol, R.id.webView)).getLastLoadedUrl());
        view(protocol, R.id.tv_cancel).performClick();
        idle();
        assertFalse(protocol.isAdded());

        // Ticking agreement directly, then tapping other method, opens the bank-card check.
        agree.performClick();
        view(start, R.id.tv_other).performClick();
        idle();
        assertTrue("other method: the bank-card check", page() instanceof BandForCheckFragment);
    }

    @Test
    public void allowingTheCameraAfterOneRefusalOpensTheFacePage() {
        // The camera permission is denied up front, so the next tap has to go through the system
        // permission flow.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        bridge(activity).appOpenFaceRecognition(ID, "张三", "13800000000", "01");
        idle();
        view(page(), R.id.cb_agree).performClick();
        view(page(), R.id.tv_next).performClick();
        // On the first request the check reports the permission as not granted and the request is
        // refused, with a rationale allowed.
        SystemScreens.permissionCheck(false);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        SystemScreens.permissionAnswer(false);

        // Next the check reports it granted, the app's dialog button 去设置 is tapped and the request
        // is granted. Only then does the face page open.
        SystemScreens.permissionCheck(true);
        SystemScreens.tap(SystemScreens.latestDialog(), "去设置");
        SystemScreens.permissionAnswer(true);
        idle();
        assertTrue(page() instanceof FaceDetectionFragment);
    }

    /** The page's call, agreement, then next: the face page with its camera preview showing. */
    private Fragment openFacePage() {
        bridge(activity).appOpenFaceRecognition(ID, "张三", "13800000000", "01");
        idle();
        Fragment start = page();
        view(start, R.id.cb_agree).performClick();
        view(start, R.id.tv_next).performClick();
        idle();
        Fragment face = page();
        assertTrue(face instanceof FaceDetectionFragment);
        // The preview appears as a child of rootLayout once the camera is running, so the wait
        // polls until the view has a child.
        waitFor(() -> ((ViewGroup) view(face, R.id.rootLayout)).getChildCount() > 0);
        return face;
    }

    /**
     * A face held in the circle: the detector reports it from its own thread frame after frame
     * (android.media.FaceDetector finds none under Robolectric), through the countdown, until the photo.
     */
    private void showFace(Fragment face, Rect rect) throws Exception {
        // The callback is reached through the private fields faceDetector, detector and callback.
        // Renaming any of them breaks this lookup.
        FaceListenerHolder<?> listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(ReflectionHelpers.getField(face, "faceDetector"), "detector"), "callback");
        DetectorData detection = new DetectorData().setFacesCount(1).setFaceRects(new Rect[]{rect});
        TextView tip = (TextView) view(face, R.id.tv_tip);
        View detecting = view(face, R.id.iv_detecting);
        // Each poll first delivers one more detection and then checks the screen. The first wait
        // runs until the countdown tip shows; the second runs until iv_detecting is visible, which
        // is when the photo is taken.
        waitFor(() -> detect(listener, detection) && tip.getText().toString().equals("检测到人脸，3秒后拍照..."));
        waitFor(() -> detect(listener, detection) && detecting.getVisibility() == View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private static boolean detect(FaceListenerHolder listener, DetectorData detection) {
        // A one-slot array lets the lambda pass back a throwable, because captured locals must be
        // effectively final.
        Throwable[] failure = new Throwable[1];
        // The callback runs on a separate thread to match the detector, which reports from its own
        // thread.
        Thread worker = new Thread(() -> {
            try {
                listener.setFaceCallback(detection);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        try {
            // Joining makes each detection finish before the condition is read. An interruption is
            // turned into an IllegalStateException.
            worker.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            // A failure in the worker is rethrown on the test thread, so it fails the test instead
            // of ending silently with the worker.
            throw new AssertionError(failure[0]);
        }
        // The method always returns true, so it can lead an && in a waitFor condition.
        return true;
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.id_content);
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }
}
