package com.brinovan.cup.health.ningxia.viseface;

import android.hardware.Camera;

/**
 * Face detector driven by camera preview frames.
 *
 * @param <T> type of the detector data
 */
public interface FaceDetectorController<T> {

    void setFaceListener(FaceListenerHolder<T> detector);

    void setRotation(int rotation);

    /**
     * setCameraDisplayOrientation passes the camera sensor orientation here, in degrees.
     */
    void setOrientation(int orientation);

    void setMaxFaces(int mMaxFaces);

    void setMinFaces(int mMinFaces);

    void setPreviewWidth(int previewWidth);

    /**
     * setupCamera passes 5, the inverse of the frame down-scale.
     */
    void setDetectionScale(float mDetectionScale);

    void setPreviewHeight(int previewHeight);

    void startDetection();

    void setEnabled(boolean b);

    void setFaceDistance(int normalDistance);

    void onPreviewFrame(byte[] data, Camera camera);

    void release();

}
