package com.brinovan.cup.health.ningxia.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Test support: a phone's two cameras under Robolectric (back sensor at 90°, front at 270°, preview
 * 640x480 as ShadowCamera gives it), preview frames for them, and a camera whose takePicture
 * hands a real JPEG to the app.
 */
public final class CameraRig {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    private CameraRig() {
    }

    public static void addCameras() {
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /** An NV21 preview frame: a grey scene, with the QR code of text in it unless text is null. */
    public static byte[] frame(String text, boolean damaged) throws Exception {
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 235);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        if (text == null) {
            return frame;
        }
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        int n = code.getWidth();
        if (damaged) {
            // a smudge across the middle of the data modules: finders and format stay readable
            for (int y = n / 2 - 3; y < n / 2 + 3; y++) {
                for (int x = 13; x < n - 13; x++) {
                    code.flip(x, y);
                }
            }
        }
        int scale = HEIGHT / n;
        int left = (WIDTH - n * scale) / 2;
        int top = (HEIGHT - n * scale) / 2;
        for (int y = 0; y < n * scale; y++) {
            for (int x = 0; x < n * scale; x++) {
                if (code.get(x / scale, y / scale)) {
                    frame[(top + y) * WIDTH + left + x] = 16;
                }
            }
        }
        return frame;
    }

    /** The camera's 640x480 JPEG photo. */
    public static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 160, 140));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** ShadowCamera hands an empty array to the JPEG callback; this one hands a real photo. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(photo(), (Camera) ReflectionHelpers.getField(this, "realCamera"));
            }
        }
    }
}
