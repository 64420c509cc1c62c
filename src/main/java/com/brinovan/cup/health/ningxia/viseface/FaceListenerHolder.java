/*
 * Receiver registered through FaceDetectorController.setFaceListener; detection results arrive as
 * DetectorData.
 */
package com.brinovan.cup.health.ningxia.viseface;

public interface FaceListenerHolder<T> {

    void setFaceCallback(DetectorData<T> data);
}
