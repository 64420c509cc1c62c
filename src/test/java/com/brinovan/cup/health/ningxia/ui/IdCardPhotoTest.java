/*
 * Covers the bridge's ID-card photo request. appScanIDCard starts CameraActivity for a result; the
 * test presses take photo and feeds one preview frame, and CameraActivity saves the cropped frame
 * and returns its path. Handing that result back to the web activity makes it load
 * appReturnIDCardBase64Str with the JPEG as a data URL, which the test decodes and measures. A
 * second test puts a file where the photo folder goes, so saving fails, the camera returns
 * cancelled and the page gets nothing.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.idcardcamera.camera.CameraActivity;
import com.brinovan.cup.health.ningxia.idcardcamera.global.IdCardCameraConfig;
import com.brinovan.cup.health.ningxia.viseface.CameraPreview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the page asks for an ID-card photo and gets it back as base64. */
public class IdCardPhotoTest extends AppTest {

    /**
     * The loaded URL must start with this prefix and end with "')"; the base64 text in between is
     * cut out and decoded.
     */
    private static final String PREFIX = "javascript:appReturnIDCardBase64Str('data:image/jpeg;base64,";

    private WebActivity activity;

    @Before
    public void setUp() {
        // Both cameras and the camera permission must be in place before CameraActivity opens.
        CameraRig.addCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = startWebActivity().get();
    }

    @Test
    public void pageGetsTheCardPhotoAsBase64() throws Exception {
        ShadowActivity.IntentForResult started = openCardCamera();
        // CameraActivity is built from the intent the web activity started, so it sees the same
        // extras.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        idle();
        CameraPreview preview = takePhoto(camera);
        assertTrue(camera.isFinishing());

        // the frame turned upright (back sensor at 90°: 480x640), cut to the frame guide's share of the preview
        View guide = camera.findViewById(R.id.view_camera_crop);
        // The expected size scales the guide by the upright frame over the preview. For example, a
        // guide 900 px wide on a 1080 px preview gives (int)(900 * 480/1080) = 400.
        int width = (int) (guide.getWidth() * (480f / preview.getWidth()));
        int height = (int) (guide.getHeight() * (640f / preview.getHeight()));
        String path = shadowOf(camera).getResultIntent().getStringExtra("image_path");
        // The photo is saved as idCard1.jpg in the fixed photo folder.
        assertEquals(IdCardCameraConfig.dirPath + "idCard1.jpg", path);
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());

        // The camera's result code and intent are handed to the web activity as the reply to its
        // request.
        shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The main looper is advanced 500 ms before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String url = lastUrl(activity);
        assertTrue(url, url.startsWith(PREFIX) && url.endsWith("')"));
        // The prefix and the final two characters are stripped, leaving only the base64 text.
        byte[] jpeg = Base64.decode(url.substring(PREFIX.length(), url.length() - 2), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(width, sent.getWidth());
        assertEquals(height, sent.getHeight());
    }

    @Test
    public void photoThatCannotBeSavedSendsNothing() throws Exception {
        // the folder path is fixed at class load, so it outlives this test: block it only meanwhile
        File dir = new File(IdCardCameraConfig.dirPath);
        // Any earlier photo folder is removed so that a plain file can be created at its path.
        deleteAll(dir);
        assertTrue("a file stands where the photo folder goes", dir.createNewFile());
        ShadowActivity.IntentForResult started = openCardCamera();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        idle();
        try {
            takePhoto(camera);
        } finally {
            dir.delete();
        }
        assertTrue(camera.isFinishing());
        // A failed save ends as RESULT_CANCELED with no result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());

        // The URL is compared before and after the result is delivered, which shows the page was
        // sent nothing.
        String before = lastUrl(activity);
        shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before, lastUrl(activity));
        assertNull(shadowOf(camera).getResultIntent());
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or a missing path, which is where the recursion
        // stops.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private ShadowActivity.IntentForResult openCardCamera() {
        bridge(activity).appScanIDCard();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        // The camera is started with request code 17.
        assertEquals(17, started.requestCode);
        return started;
    }

    /** The take-photo button, then the camera's next preview frame. */
    private static CameraPreview takePhoto(CameraActivity camera) throws Exception {
        // The preview view is the first child of fl_camera_preview.
        CameraPreview preview = (CameraPreview) ((ViewGroup) camera.findViewById(R.id.fl_camera_preview)).getChildAt(0);
        camera.findViewById(R.id.btn_take_photo).performClick();
        // The button alone produces no photo; the capture comes from the next preview frame, which
        // here shows the QR code of "ID".
        shadowOf(preview.getCamera()).invokePreviewCallback(CameraRig.frame("ID", false));
        return preview;
    }
}
