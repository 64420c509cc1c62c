package com.brinovan.cup.health.ningxia.viseface;

import android.graphics.Color;
import android.hardware.Camera;

/**
 * 人脸识别处理类
 */

public class FaceDetector2<T> {
    
    private FaceDetectorController<T> detector;
    private FaceRectView faceRectView;

    private CameraPreview cameraPreview;
    private boolean enableDrawing;


    /**
     * Only Builder creates instances.
     */
    private FaceDetector2(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    /**
     * 设置人脸绘制View
     * @param faceRectView 绘制画布
     */
    public void setFaceRectView(FaceRectView faceRectView) {
        this.faceRectView = faceRectView;
    }

    /**
     * 检测器
     * @param detector 检测器
     */
    public void setDetector(FaceDetectorController<T> detector) {
        // A null argument keeps the current detector, but the preview is still given whatever
        // detector is held, possibly null.
        if (detector != null) {
            this.detector = detector;
        }
        if (cameraPreview != null) {
            cameraPreview.setDetector(this.detector);
        }
    }

    /**
     * 摄像头帧回调监听
     * @param listener 事件
     */
    public void setPreviewListener(FrameTimeListener listener) {
        if (cameraPreview != null) {
            cameraPreview.setPreviewListener(listener);
        }
    }

    /**
     * 设置检测回调
     * @param callback 人脸回调数据
     */
    public void setCallback(final FaceListenerHolder<T> callback) {
        // The listener is attached only to a detector that is already set, so setDetector must
        // come first; called earlier, the callback is dropped. Each call replaces the previous
        // wrapper.
        if (detector != null) {
            detector.setFaceListener(new FaceListenerHolder<T>() {
                @Override
                public void setFaceCallback(DetectorData<T> detectorData) {
                    // Boxes are drawn before the caller's callback runs, on the thread that
                    // delivered the data; for FrameDetector that is its worker thread.
                    if (enableDrawing && faceRectView != null && detectorData != null && null != detectorData.getFaceRects()) {
                        faceRectView.drawRects(detectorData);
                    }
                    if (callback != null) {
                        callback.setFaceCallback(detectorData);
                    }
                }
            });
        }
    }

    /**
     * 设置相机ID
     * @param cameraId 参照{@link android.hardware.Camera.CameraInfo#CAMERA_FACING_BACK} and {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_FRONT}.
     */
    public void setCameraId(int cameraId) {
        // Ids other than back or front are ignored, and the preview keeps its current camera.
        if ((cameraId == Camera.CameraInfo.CAMERA_FACING_BACK || cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) && cameraPreview != null) {
            cameraPreview.setCameraId(cameraId);
        }
    }

    /**
     * 设置预览尺寸的最小像素数
     * @param minCameraPixels 像素数
     */
    public void setMinCameraPixels(long minCameraPixels) {
        if (cameraPreview != null) {
            cameraPreview.setMinCameraPixels(minCameraPixels);
        }
    }

    /**
     * 设置最多检测的人脸数
     * @param maxFaces 人脸数
     */
    public void setMaxFaces(int maxFaces) {
        // There is no effect while no detector is set.
        if (detector != null) {
            detector.setMaxFaces(maxFaces);
        }
    }

    /**
     * 开关人脸绘制
     * @param enable 开关
     */
    public void setEnableDrawing(boolean enable) {
        enableDrawing = enable;
    }

    /**
     * 是否镜像人脸识别框
     * @param mirror 镜像人脸识别框
     */
    public void setMirror(boolean mirror) {
        // Has no effect until setFaceRectView has been called; the same holds for setRectColor.
        if (faceRectView != null) {
            faceRectView.setMirror(mirror);
        }
    }

    /**
     * 设置框颜色
     * @param rectColor 颜色
     */
    public void setRectColor(int rectColor) {
        if (faceRectView != null) {
            faceRectView.setRectColor(rectColor);
        }
    }

    /**
     * 开始
     */
    public void start() {
        if (detector != null) {
            detector.startDetection();
        }
    }

    /**
     * 启动预览
     */
    public void startPreview() {
        if (cameraPreview != null) {
            cameraPreview.startPreview();
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (cameraPreview != null) {
            cameraPreview.stopPreview();
        }
    }

    /**
     * 获取摄像头ID
     * @return 摄像头ID
     */
    public int getCameraId() {
        // Without a preview, the back camera is reported.
        return cameraPreview != null ? cameraPreview.getCameraId() : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * 释放
     */
    public void release() {
        // Only the preview is released; the detector's own release() is not called here.
        if (cameraPreview != null) {
            cameraPreview.release();
        }
    }

    /**
     * 构造类，用于快捷设置人脸识别参数
     * @param <T> 扩展数据
     */
    public static class Builder<T> {

        /**
         * 3 * 1000 * 1000 = 3,000,000, passed unchanged to CameraPreview.setMinCameraPixels.
         */
        private static final int DEFAULT_MIN_CAMERA_PIXELS = 3 * 1000 * 1000;
        private static final int DEFAULT_MAX_FACES = 5;

        private FaceRectView faceRectView;
        private CameraPreview cameraPreview;
        private FaceDetectorController<T> detector;
        private FrameTimeListener listener;
        private FaceListenerHolder<T> callback;
        private int cameraId;
        private long minCameraPixels;
        private int maxFaces;
        private int rectColor;
        private boolean enableDrawing;
        private boolean mirror;

        /**
         * Builder构造
         * @param preview 摄像头
         */
        public Builder(CameraPreview preview) {
            // Defaults: FaceDetector3, the back camera, the pixel and face counts above, boxes in
            // rgb(255, 203, 15), and drawing and mirroring off.
            detector = new FaceDetector3<>();
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            minCameraPixels = DEFAULT_MIN_CAMERA_PIXELS;
            maxFaces = DEFAULT_MAX_FACES;
            rectColor = Color.rgb(255, 203, 15);
            enableDrawing = false;
            mirror = false;
            this.cameraPreview = preview;
        }

        /**
         * 设置绘制View
         * @param view 绘制画布
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setFaceRectView(FaceRectView view) {
            this.faceRectView = view;
            return this;
        }

        /**
         * 设置检测器
         * @param detector 检测器
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setDetector(FaceDetectorController<T> detector) {
            this.detector = detector;
            return this;
        }

        /**
         * 设置相机ID
         * @param id 参照{@link Camera.CameraInfo#CAMERA_FACING_BACK} and {@link Camera.CameraInfo#CAMERA_FACING_FRONT}.
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setCameraId(int id) {
            this.cameraId = id;
            return this;
        }

        /**
         * 设置预览尺寸的最小像素数
         * @param minCameraPixels 像素数
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setMinCameraPixels(long minCameraPixels) {
            this.minCameraPixels = minCameraPixels;
            return this;
        }

        /**
         * 设置摄像头预览监听
         * @param listener 事件
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setPreviewListener(FrameTimeListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置回调数据
         * @param callback 人脸回调数据
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setCallback(FaceListenerHolder<T> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 设置最多检测的人脸数
         * @param maxFaces 人脸数
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setMaxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        /**
         * 设置打开绘制
         * @param enable 开关
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setEnableDrawing(boolean enable) {
            this.enableDrawing = enable;
            return this;
        }

        /**
         * 设置镜像人脸
         * @param mirror 镜像人脸
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        /**
         * 设置框颜色
         * @param rectColor 颜色
         * @return FaceDetector2.Builder 构造本身
         */
        public Builder setRectColor(int rectColor) {
            this.rectColor = rectColor;
            return this;
        }

        /**
         * 使用建造类设置FaceDetector2对应参数并返回对象
         * @return FaceDetector2 构造出的对象
         */
        public FaceDetector2 build() {
            FaceDetector2<T> fd = new FaceDetector2<>(cameraPreview);
            // setDetector must precede setCallback, which only attaches to an existing detector.
            fd.setDetector(this.detector);
            fd.setPreviewListener(this.listener);
            fd.setCallback(this.callback);
            fd.setMaxFaces(this.maxFaces);
            fd.setMinCameraPixels(this.minCameraPixels);
            // The view, colour and mirror flag are applied only when a view is set and drawing is
            // on. Otherwise drawing stays off and those values go unused.
            if (faceRectView != null && enableDrawing) {
                fd.setFaceRectView(this.faceRectView);
                fd.setEnableDrawing(enableDrawing);
                fd.setRectColor(rectColor);
                fd.setMirror(mirror);
            }
            // An unsupported id is ignored here, leaving the preview's own camera in place.
            fd.setCameraId(this.cameraId);
            return fd;
        }
    }
}
