/*
 * Base class for frame-based face detectors. It runs the subclass's detect() in a loop on its own
 * worker thread. onPreviewFrame stores the latest camera frame and camera in shared fields. While
 * enabled, each loop pass calls detect and then hands the one shared detectorData to the listener.
 * The setters only store settings for detect to use. startDetection starts the worker, and release
 * ends the loop and drops the frame.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.hardware.Camera;

public abstract class FrameDetector<T> implements FaceDetectorController<T>, Runnable {

    private Thread workerThread;
    protected Camera camera;
    protected int cameraId;
    protected int frameWidth;
    protected int frameHeight;
    protected int minFaces;
    protected int rotation;
    protected int orientation;
    protected int maxFaces;
    protected float detectionScale;
    protected int faceDistance;
    /**
     * volatile so the worker thread sees changes made by setEnabled from other threads.
     */
    protected volatile boolean enabled = false;
    private FaceListenerHolder<T> callback;
    /**
     * One instance is reused for every result, so listeners receive the same object each pass.
     */
    protected DetectorData<T> detectorData = new DetectorData<>();
    private volatile boolean stopped;

    @Override
    public void run() {
        stopped = false;
        while (!stopped) {
            // While disabled the loop keeps running but neither detects nor reports.
            if (enabled) {
                detect();
                if (callback != null) {
                    // The callback runs on the worker thread, not the thread that set it.
                    callback.setFaceCallback(detectorData);
                }
            }
        }
    }

    @Override
    public void startDetection() {
        workerThread = new Thread(this);
        workerThread.start();
    }

    @Override
    public void release() {
        if (detectorData != null) {
            detectorData.setFrameData(null);
        }
        // The loop exits at its next check of this flag.
        stopped = true;
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
    }

    @Override
    public void setFaceListener(FaceListenerHolder<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (detectorData != null) {
            // Only the reference is kept, so the next preview frame replaces what detect reads.
            detectorData.setFrameData(data);
        }
        this.camera = camera;
    }

    @Override
    public void setMaxFaces(int count) {
        this.maxFaces = count;
    }

    @Override
    public void setMinFaces(int count) {
        this.minFaces = count;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setDetectionScale(float scale) {
        this.detectionScale = scale;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setFaceDistance(int value) {
        this.faceDistance = value;
    }

    @Override
    public void setPreviewHeight(int height) {
        this.frameHeight = height;
    }

    @Override
    public void setPreviewWidth(int width) {
        this.frameWidth = width;
    }

    protected abstract void detect();
}
