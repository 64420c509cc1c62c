/*
 * A SurfaceView that owns one android.hardware.Camera and shows its preview. The camera is opened
 * lazily by getCamera, which is reached from surfaceCreated, startPreview and getCameraSize.
 * Opening chooses a preview size, configures the camera through FaceCameraUtils.setupCamera and
 * records the display orientation. Each preview frame then goes to the detector and to the
 * frame-time listener. setDetector and setMinCameraPixels take effect only if called before the
 * camera opens.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinovan.cup.health.ningxia.utils.EnvironmentUtils;

/**
 * 相机预览：SurfaceView 上的 android.hardware.Camera。相机在第一次用到时打开，每一帧预览数据交给检测器和帧监听。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    /**
     * The back camera is the default, and setCameraId switches to another.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int displayOrientation;
    // 预览尺寸的最小像素数
    private long minCameraPixels = 1000 * 1000;
    private FaceDetectorController detector;
    private FrameTimeListener previewListener;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * 打开相机：选不小于 minCameraPixels 的最小预览尺寸（没有则取最大），再由 FaceCameraUtils.setupCamera 设置。
     */
    private void openCamera() {
        camera = Camera.open(cameraId);
        Camera.Size size = null;
        for (Camera.Size s : camera.getParameters().getSupportedPreviewSizes()) {
            // This keeps the smallest size of at least minCameraPixels. Example with the default
            // 1,000,000: among 1280x720 (921,600), 1600x1200 (1,920,000) and 1920x1080
            // (2,073,600), 1600x1200 is chosen.
            if ((long) s.width * s.height >= minCameraPixels && (size == null || s.width * s.height < size.width * size.height)) {
                size = s;
            }
        }
        if (size == null) {
            // No supported size reaches the minimum, so the largest one is used instead.
            size = FaceCameraUtils.getLargestPreviewSize(camera.getParameters().getSupportedPreviewSizes());
        }
        // setupCamera 把传入的宽高对调后再匹配，所以这里按 高、宽 传入
        displayOrientation = FaceCameraUtils.setupCamera(this, detector, camera, cameraId, size.height, size.width);
        // Registering this view as the callback is what routes frames to onPreviewFrame.
        camera.setPreviewCallback(this);
    }

    public Camera getCamera() {
        // Lazy open, so any caller of getCamera may be the one that opens the camera and runs the
        // size selection above.
        if (camera == null) {
            openCamera();
        }
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * 切换摄像头：相机已打开时关闭后按新的 id 重新打开。
     */
    public void setCameraId(int cameraId) {
        if (this.cameraId == cameraId) {
            return;
        }
        this.cameraId = cameraId;
        // If the camera was never opened, only the id changes and the next getCamera opens the new
        // camera. Otherwise surfaceCreated reopens it, reattaches the holder and restarts the
        // preview.
        if (camera != null) {
            closeCamera();
            surfaceCreated(getHolder());
        }
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public Camera.Size getCameraSize() {
        // Calling this can open the camera as a side effect.
        return getCamera().getParameters().getPreviewSize();
    }

    public void setDetector(FaceDetectorController detector) {
        this.detector = detector;
    }

    public void setPreviewListener(FrameTimeListener listener) {
        this.previewListener = listener;
    }

    public void setMinCameraPixels(long minCameraPixels) {
        this.minCameraPixels = minCameraPixels;
    }

    public void startPreview() {
        getCamera().startPreview();
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * 释放相机，并释放交给它的检测器（否则检测线程一直空转）。
     */
    public void release() {
        // The camera is closed first, and then the detector is released.
        closeCamera();
        if (detector != null) {
            detector.release();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Removing the callback before release keeps frames from reaching onPreviewFrame after
            // the camera is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (detector != null) {
            detector.onPreviewFrame(data, camera);
            // setEnabled(true) runs on every frame, so a detector disabled elsewhere is turned
            // back on by the next frame.
            detector.setEnabled(true);
        }
        if (previewListener != null) {
            // The flag is true for orientations of 90 or 270 degrees. Example: 90 % 180 = 90 gives
            // true, while 0 or 180 gives false.
            previewListener.onFrameTime(System.currentTimeMillis(), displayOrientation % 180 != 0);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            getCamera().setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // Failures while opening the camera or attaching the surface are handed to
            // EnvironmentUtils and not rethrown, so the surface simply shows no preview.
            EnvironmentUtils.commitCatchedThrowable(e, "");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
