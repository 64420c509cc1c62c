/*
 * Scans QR codes. The activity's content is a CameraPreview whose camera calls onPreviewFrame for
 * every frame. The whole frame is read as luminance and decoded with QRCodeReader. The first
 * success or decode error releases the camera and finishes with result_type and result_string in a
 * Bundle under RESULT_OK. Frames without a code are ignored and scanning continues.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.brinovan.cup.health.ningxia.viseface.CameraPreview;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：相机预览，每一帧（NV21）用 zxing 解析二维码。
 * 读到时返回 result_type 1 和 result_string；帧里有码却解不出时返回 result_type 2。
 */
public class CustomCaptureActivity extends Activity implements Camera.PreviewCallback {

    private CameraPreview cameraPreview;
    /**
     * One reader is reused for every frame instead of being created per frame.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraPreview = new CameraPreview(this);
        setContentView(cameraPreview);
        cameraPreview.getCamera().setPreviewCallback(this);
        cameraPreview.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 begins with a width×height luminance plane, which is all PlanarYUVLuminanceSource
        // reads. The crop covers the whole frame and no mirror flip is applied. Example: a
        // 1280×720 preview uses the first 921600 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            finishWithResult(1, reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (NotFoundException e) {
            // 这一帧里没有二维码，继续扫
        } catch (ChecksumException | FormatException e) {
            // A checksum or format failure ends the scan at once, leaving result_string null.
            finishWithResult(2, null);
        }
    }

    private void finishWithResult(int resultType, String resultString) {
        cameraPreview.release();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", resultType);
        bundle.putString("result_string", resultString);
        // Both outcomes use RESULT_OK, so callers have to read result_type; a back press instead
        // gives RESULT_CANCELED with no data.
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraPreview.release();
    }
}
