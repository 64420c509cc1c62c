/*
 * Robolectric tests of the camera pages. They cover CameraPreview's choice of preview size and
 * display orientation, the FaceDetector2 worker that hands preview frames to a FrameDetector,
 * CircleCameraLayout released while its timer is pending, and FaceCameraUtils' brightness sampling
 * together with DetectorData serialization. Setup adds cameras through CameraRig and uses a plain
 * Activity as the context.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.ui.CameraRig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the camera pages rest on: which preview the camera gets, and the detector's frame loop. */
public class CameraPreviewTest extends AppTest {

    private Activity activity;

    @Before
    public void setUp() {
        CameraRig.addCameras();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void previewTakesSmallestSizeOverMinimumTurnedForTheScreen() {
        Camera front = Camera.open(1);
        // These sizes are set on camera 1, and CameraPreview reads them when it opens that camera
        // again.
        front.getParameters().set("preview-size-values", "640x480,1280x720,1920x1080,1280x960");
        front.release();
        CameraPreview facePreview = new CameraPreview(activity);
        // Minimum 1,000,000 pixels: 640x480 (307,200) and 1280x720 (921,600) fall short, while
        // 1920x1080 (2,073,600) and 1280x960 (1,228,800) pass, so the smallest passing size is
        // 1280x960.
        facePreview.setMinCameraPixels(1000 * 1000);
        facePreview.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        Camera.Size size = facePreview.getCameraSize();
        assertEquals(1280, size.width);
        assertEquals(960, size.height);
        // The picture size is set to the chosen preview size.
        assertEquals(size, facePreview.getCamera().getParameters().getPictureSize());
        // front sensor at 270°, mirrored: shown at 90°
        assertEquals(90, facePreview.getDisplayOrientation());
        assertEquals(90, shadowOf(facePreview.getCamera()).getDisplayOrientation());

        // The back camera keeps its default size list and the default minimum, so the largest
        // size, 640x480, is chosen.
        CameraPreview backPreview = new CameraPreview(activity);
        size = backPreview.getCameraSize();
        assertEquals("none over the minimum: the largest", 640, size.width);
        assertEquals(480, size.height);
        assertEquals(90, backPreview.getDisplayOrientation());
    }

    @Test
    public void detectorRunsOnPreviewFramesUntilReleased() throws Exception {
        AtomicInteger passes = new AtomicInteger();
        AtomicReference<byte[]> seen = new AtomicReference<>();
        FrameDetector<Object> detector = new FrameDetector<Object>() {
            @Override
            protected void detect() {
                // detect reads the frame that the worker stored in detectorData.
                seen.set(detectorData.getFrameData());
            }
        };
        CameraPreview preview = new CameraPreview(activity);
        FaceDetector2<Object> faceDetector = new FaceDetector2.Builder<Object>(preview).setDetector(detector)
                .setCallback(data -> passes.incrementAndGet()).build();
        faceDetector.start();
        // The worker thread is read by reflection so the test can check later that it has ended.
        Thread worker = ReflectionHelpers.getField(detector, "workerThread");
        Thread.sleep(50);
        // With no frame delivered, the callback has not run even after 50 ms.
        assertEquals("no frame yet", 0, passes.get());

        byte[] frame = CameraRig.frame(null, false);
        shadowOf(preview.getCamera()).invokePreviewCallback(frame);
        waitFor(() -> passes.get() > 0);
        // The very same array reaches detect, with no copy made.
        assertSame(frame, seen.get());

        // The camera is fetched before release, so the test can check afterwards that it was
        // released.
        Camera camera = preview.getCamera();
        faceDetector.release();
        // The worker must end within 2 s of release.
        worker.join(2000);
        assertFalse(worker.isAlive());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void faceLayoutReleasedWhileItsTimerRunWaitsStaysQuiet() throws Exception {
        // Draining the main looper first means the wait below only ends once the layout has posted
        // its own work.
        idle();
        CircleCameraLayout layout = new CircleCameraLayout(activity);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Released while its posted task is pending; running that task afterwards must not throw.
        layout.release();
        idle();
    }

    @Test
    public void brightnessIsSampledInsideTheFaceAndResultsSerialize() throws Exception {
        // a 300x400 dark image whose lower half is bright
        byte[] image = new byte[300 * 400];
        // Rows 200 to 399 of the 300-wide image are 200, and the rows above them stay 0.
        Arrays.fill(image, 200 * 300, image.length, (byte) 200);
        // The rectangle covers only the bright rows, so every sampled byte is 200 and so is the
        // average.
        assertEquals(200, FaceCameraUtils.averageBrightness(image, new Rect(0, 200, 300, 400), 300));

        DetectorData detection = new DetectorData().setFacesCount(1).setFaceRects(new Rect[]{new Rect(0, 200, 300, 400)})
                .setLightIntensity(200);
        // writeObject throws NotSerializableException if any field, the Rect array included,
        // cannot be serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(detection);
    }
}
