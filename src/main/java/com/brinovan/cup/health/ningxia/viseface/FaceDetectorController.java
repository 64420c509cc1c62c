/*
 * Configuration and lifecycle contract for a face detector that receives raw preview frames
 * through onPreviewFrame and reports results through a FaceListenerHolder. FaceCameraUtils drives
 * it: setupCamera passes a detection scale of 5 and the chosen preview size, and
 * setCameraDisplayOrientation passes the sensor orientation.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.hardware.Camera;

/**
 * Face detector driven by camera preview frames.
 *
 * @param <T> type of the detector data
 */
public interface FaceDetectorController<T> {

    void setFaceListener(FaceListenerHolder<T> listener);

    void setRotation(int rotation);

    void setOrientation(int orientation);

    void setMaxFaces(int maxFaces);

    void setMinFaces(int minFaces);

    void setPreviewWidth(int previewWidth);

    void setDetectionScale(float detectionScale);

    void setPreviewHeight(int previewHeight);

    void startDetection();

    void setEnabled(boolean enabled);

    void setFaceDistance(int normalDistance);

    void onPreviewFrame(byte[] data, Camera camera);

    void release();

}
