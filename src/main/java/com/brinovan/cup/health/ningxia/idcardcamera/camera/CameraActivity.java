/*
 * Takes an ID-card photo. The activity shows a CameraPreview with a crop-frame view over it, and a
 * button tap asks the camera for one preview frame. That NV21 frame is converted to a Bitmap,
 * rotated to the display orientation, cropped to the frame's area scaled from view coordinates to
 * image coordinates, and saved as a JPEG. The path goes back to the caller through RESULT_CODE and
 * the IMAGE_PATH extra, which getImagePath reads.
 */
package com.brinovan.cup.health.ningxia.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v8.renderscript.RenderScript;
import android.view.View;
import android.widget.FrameLayout;

import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.idcardcamera.global.IdCardCameraConfig;
import com.brinovan.cup.health.ningxia.idcardcamera.utils.BitmapUtils;
import com.brinovan.cup.health.ningxia.viseface.CameraPreview;

import io.github.silvaren.easyrs.tools.Nv21Image;

/**
 * 身份证拍照：相机预览加取景框，按下拍照取下一帧预览画面，裁剪出取景框内的部分，保存后带着图片路径返回。
 */
public class CameraActivity extends Activity implements View.OnClickListener {

    /**
     * The caller checks for requestCode REQUEST_CODE and resultCode RESULT_CODE; RESULT_CODE is
     * set only when saving succeeds.
     */
    public static final int REQUEST_CODE = 17;
    public static final int RESULT_CODE = 18;
    private static final String TAKE_TYPE = "take_type";
    private static final String IMAGE_PATH = "image_path";

    private CameraPreview cameraPreview;
    private View cropView;
    /**
     * Read from the TAKE_TYPE extra, defaulting to 0, and put into the file name; for example,
     * type 1 gives idCard1.jpg.
     */
    private int type;

    public static void openCamera(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(TAKE_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Returns null for a null intent or when no path was set.
     */
    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(TAKE_TYPE, 0);
        setContentView(R.layout.activity_camera);
        // Added at index 0 so that the crop view and button from the layout stay drawn above the
        // preview.
        cameraPreview = new CameraPreview(this);
        ((FrameLayout) findViewById(R.id.fl_camera_preview)).addView(cameraPreview, 0);
        cropView = findViewById(R.id.view_camera_crop);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        cameraPreview.startPreview();
    }

    @Override
    public void onClick(View view) {
        // A one-shot callback delivers only the next frame, so each tap produces at most one
        // photo.
        cameraPreview.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // The conversion needs the current preview size to interpret the NV21 buffer.
                Camera.Size size = camera.getParameters().getPreviewSize();
                savePhoto(Nv21Image.nv21ToBitmap(RenderScript.create(CameraActivity.this), data, size.width, size.height));
            }
        });
    }

    /**
     * 把帧转到屏幕方向，按取景框在预览中的位置等比例裁剪，保存到 IdCardCameraConfig.dirPath 下。
     */
    private void savePhoto(Bitmap frame) {
        Matrix matrix = new Matrix();
        // Rotating by the preview's display orientation makes the frame upright as it appears on
        // screen, so the crop view's coordinates apply to it.
        matrix.postRotate(cameraPreview.getDisplayOrientation());
        Bitmap photo = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        // Maps preview-view pixels to photo pixels. Example: a 1080-pixel-wide photo from a
        // 720-pixel-wide preview gives 1.5, so a crop left edge of 100 becomes 150.
        float scaleX = photo.getWidth() / (float) cameraPreview.getWidth();
        float scaleY = photo.getHeight() / (float) cameraPreview.getHeight();
        Bitmap card = Bitmap.createBitmap(photo, (int) (cropView.getLeft() * scaleX), (int) (cropView.getTop() * scaleY),
                (int) (cropView.getWidth() * scaleX), (int) (cropView.getHeight() * scaleY));
        String path = IdCardCameraConfig.dirPath + "idCard" + type + ".jpg";
        if (BitmapUtils.saveBitmap(card, path, Bitmap.CompressFormat.JPEG)) {
            // When saving fails no result is set, so the caller sees the default RESULT_CANCELED
            // with no data.
            setResult(RESULT_CODE, new Intent().putExtra(IMAGE_PATH, path));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera held by the preview when the activity goes away.
        cameraPreview.release();
    }
}
