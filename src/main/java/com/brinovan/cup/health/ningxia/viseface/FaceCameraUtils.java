/*
 * Camera helpers for face detection. They choose preview and picture sizes from the sizes a Camera
 * reports, apply them with focus and JPEG settings, and work out the display rotation. They also
 * check the camera permission, average the frame brightness inside a face rectangle and draw a
 * face frame on a Canvas. setupCamera is the main path: it calls selectPreviewSize, passes the
 * preview size and a detection scale to the FaceDetectorController, and calls
 * setCameraDisplayOrientation. It then applies the sizes, falling back to a fixed size if they are
 * rejected. Two static flags are shared state: useFrontCamera controls the width/height swap, and
 * usingDefaultPreviewSize records that the fallback was used.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Process;
import android.view.Surface;

import com.brinovan.cup.health.ningxia.utils.EnvironmentUtils;
import com.brinovan.cup.health.ningxia.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FaceCameraUtils {

    /**
     * setupCamera passes this to selectPreviewSize as isRotated, so while it is true the surface
     * width and height are swapped before sizes are matched.
     */
    public static boolean useFrontCamera = true;
    /**
     * setupCamera sets this to true when the selected size is rejected and 1920x1080 is forced;
     * nothing in this class resets it.
     */
    public static boolean usingDefaultPreviewSize = false;

    /**
     * Averages byte values sampled every 100 pixels in both directions inside faceRect, reading
     * imgData as rows of imageWidth bytes at index row*imageWidth+column. For example, a rect from
     * (0,0) to (250,150) samples columns 0, 100 and 200 on rows 0 and 100, six bytes in all. A
     * null rect or null data, a negative top or left, or a left or right beyond imageWidth returns
     * 0.
     */
    public static int averageBrightness(byte[] imgData, Rect faceRect, int imageWidth) {
        if (faceRect == null) {
            return 0;
        }
        if (faceRect.top < 0) {
            return 0;
        }

        if (faceRect.left < 0) {
            return 0;
        }

        if (faceRect.left > imageWidth) {
            return 0;
        }

        if (faceRect.right > imageWidth) {
            return 0;
        }

        if (imgData == null) {
            return 0;
        }
        int brightness = 0;
        int color = 0;
        int n = 0;
        int step = 100;

        // An out-of-range index ends the sampling, but the bytes already summed are still
        // averaged.
        try {
            for (int i = faceRect.left; i < faceRect.right; i += step) {
                for (int j = faceRect.top; j < faceRect.bottom; j += step) {
                    // Masking with 0xff reads the byte as 0..255 rather than as a signed value.
                    color += 0xff & imgData[j * imageWidth + i];
                    n++;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        // A zero sum, including the case of no samples, gives 0; the integer division truncates.
        if (color != 0 && n != 0) {
            brightness = color / n;
        }
        return brightness;
    }

    /**
     * Draws the face frame on the canvas, either as a rectangle or as corner marks.
     */
    public static void drawFaceFrame(Canvas canvas, Rect box, int highlightColor,
                                     boolean isRect) {
        if (canvas == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setColor(highlightColor);

        // The offset is one eighth of the box height: a 400-pixel box gives 50, and so a
        // 6.25-pixel stroke below.
        int heightOffset = (box.bottom - box.top) / 8;

        // Stroke width scales with the frame size, at least 2.
        float corHeightOffset = heightOffset / 8f;
        if (corHeightOffset >= 2) {
            paint.setStrokeWidth(corHeightOffset);
        } else {
            paint.setStrokeWidth(2);
        }

        if (isRect) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(box, paint);
        } else {
            // Corner mode grows the box by the offset on every side and draws two lines of offset
            // length at each corner, leaving the edges between the corners open.
            float left = box.left - heightOffset;
            float right = box.right + heightOffset;
            float top = box.top - heightOffset;
            float bottom = box.bottom + heightOffset;

            canvas.drawLine(left, bottom, left, bottom - heightOffset, paint);
            canvas.drawLine(left, bottom, left + heightOffset, bottom, paint);
            canvas.drawLine(right, bottom, right, bottom - heightOffset, paint);
            canvas.drawLine(right, bottom, right - heightOffset, bottom, paint);

            canvas.drawLine(left, top, left, top + heightOffset, paint);
            canvas.drawLine(left, top, left + heightOffset, top, paint);
            canvas.drawLine(right, top, right, top + heightOffset, paint);
            canvas.drawLine(right, top, right - heightOffset, top, paint);
        }
    }

    /**
     * 获取最大的预览尺寸
     */
    public static Camera.Size getLargestPreviewSize(List<Camera.Size> sizes) {
        // Sorts a copy, so the caller's list keeps its order; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        final List<Camera.Size> mSizes = new ArrayList<>(sizes);

        Collections.sort(mSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                return compareArea(s1, s2);
            }

            // The comparison is reversed, so a larger area sorts earlier.
            public int compareArea(Camera.Size s1, Camera.Size s2) {
                int a1 = s1.width * s1.height;
                int a2 = s2.width * s2.height;
                if (a2 < a1) {
                    return -1;
                } else if (a2 > a1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        return mSizes.get(0);
    }

    /**
     * search Preview Size
     */
    public static Point findBestResolution(List<Camera.Size> sizes, Point cameraViewSize, boolean isCut, float rate) {
        // Starts from a fixed default, 2000x1500 when isCut and 1920x1080 otherwise, which is
        // returned unchanged when sizes is null.
        LogUtils.logDebug("findBestResolution ");
        Point mBestSize = new Point();
        if (isCut) {
            mBestSize.x = 2000;
            mBestSize.y = 1500;
        } else {
            mBestSize.x = 1920;
            mBestSize.y = 1080;
        }
        if (sizes == null) {
            return mBestSize;
        }

        final List<Camera.Size> mSizes = new ArrayList<>(sizes);

        Collections.sort(mSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size s1, Camera.Size s2) {
                return compareArea(s1, s2);
            }

            public int compareArea(Camera.Size s1, Camera.Size s2) {
                int a1 = s1.width * s1.height;
                int a2 = s2.width * s2.height;
                if (a2 < a1) {
                    return -1;
                } else if (a2 > a1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // The largest size replaces the default, so a non-empty list never returns the default.
        if (mSizes.size() > 0) {
            mBestSize.x = mSizes.get(0).width;
            mBestSize.y = mSizes.get(0).height;
        }

        // 按照尺寸匹配相应的像素大小并且长宽比满足极限值时及直接返回当前的
        double cameraRate = cameraViewSize.x / (double) (cameraViewSize.y);// 获取UI界面长宽比
        // Walks the sizes from largest down and removes any that are too small (under 3,000,000
        // pixels when isCut, under 1280x720 otherwise) or out of ratio. The first survivor whose
        // swapped dimensions equal the view size is returned at once.
        Iterator<Camera.Size> it = mSizes.iterator();
        Camera.Size size;
        while (it.hasNext()) {
            size = it.next();
            int width = size.width;
            int height = size.height;

            if (isCut) {
                if (width * height < 3000000) {
                    it.remove();
                    continue;
                }
            } else {
                if (width * height < 1280 * 720) {//尺寸过小,删除
                    it.remove();
                    continue;
                }
            }

            // The short side over the long side is compared with the view's x/y, and isFit is
            // true, causing removal, when the difference exceeds rate. Example: a 1080x1920 view
            // gives 0.5625, and 1920x1080 gives 1080/1920 = 0.5625, a difference of 0.
            boolean isNormal = width > height;
            boolean isFit;
            if (isNormal) {
                isFit = Math.abs(height / (double) width - cameraRate) > rate;
            } else {
                isFit = Math.abs(width / (double) height - cameraRate) > rate;
            }

            if (isFit) {//比例不匹配,删除
                it.remove();
                continue;
            }

            // Puts the size in view orientation, so 1920x1080 matches a 1080x1920 view and the
            // result is returned as Point(1920, 1080) in camera order.
            int w = 0;
            int h = 0;
            if (isNormal) {
                w = height;
                h = width;
            } else {
                w = width;
                h = height;
            }

            if (w == cameraViewSize.x && h == cameraViewSize.y) {
                return new Point(width, height);
            }
        }

        // Only survivors remain in mSizes, still largest first; if none survived, the largest
        // unfiltered size chosen above stands.
        if (!mSizes.isEmpty()) {
            size = mSizes.get(0);//如果没有比例合适的就获取size最大的
            mBestSize = new Point(size.width, size.height);
        }


        return mBestSize;

    }

    /**
     * A null context counts as denied; otherwise the camera permission is checked for this
     * process's own pid and uid.
     */
    public static boolean hasCameraPermission(Context context) {
        int hasPermission = PackageManager.PERMISSION_DENIED;
        if (context != null) {
            hasPermission = context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid());
        }
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the display rotation in degrees, or 0 when mCamera is null. mPreview is dereferenced
     * for its context, which setCameraDisplayOrientation casts to Activity.
     */
    public static <T> int setupCamera(CameraPreview mPreview, FaceDetectorController<T> mFaceDetectorController,
                                      Camera mCamera, int mCameraId, int width, int height) {
        int cameraRotation = 0;
        if (mCamera == null) {
            return 0;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Camera.Size previewSize = selectPreviewSize(useFrontCamera, width, height, parameters.getSupportedPreviewSizes());

        // We keep the preview frame to use it later
        float mPreviewWidth = previewSize.width;
        float mPreviewHeight = previewSize.height;

        if (mFaceDetectorController != null) {
            // The detection scale will be the factor at which the camera preview will be resized
            // before processing.
            float mDetectionScale = 1.0f * 5;

            // A scale of 5 undoes the 0.2 downscale that FaceDetector3 applies to each frame, so
            // face coordinates come back in preview pixels.
            mFaceDetectorController.setDetectionScale(mDetectionScale);

            mFaceDetectorController.setPreviewWidth((int) mPreviewWidth);
            mFaceDetectorController.setPreviewHeight((int) mPreviewHeight);
        }

        // Highest JPEG quality
        parameters.setJpegQuality(100);

        //autofocus assessment
        if (parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Stops any autofocus cycle in progress before the new parameters are applied.
        mCamera.cancelAutoFocus();

        // Screen orientation.

        cameraRotation = setCameraDisplayOrientation(mPreview.getContext(),
                mFaceDetectorController, mCamera, mCameraId);
        // Picture and preview sizes are applied together; if the camera rejects them, both fall
        // back to 1920x1080. The fallback setParameters is outside any catch, so a second
        // rejection propagates to the caller.
        try {
            parameters.setPictureSize(previewSize.width, previewSize.height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            LogUtils.logDebug("人脸识别0 FaceUtil  重新寻找预览尺寸 强制默认值");
            //预览尺寸设置错误时，强制使用1920*1080
            usingDefaultPreviewSize = true;
            parameters.setPictureSize(1920, 1080);
            parameters.setPreviewSize(1920, 1080);
            mCamera.setParameters(parameters);
            e.printStackTrace();
            EnvironmentUtils.reportMessage("人脸识别0 FaceUtil  重新寻找预览尺寸 强制默认值");
            EnvironmentUtils.commitCatchedThrowable(e, "");
        }
        return cameraRotation;
    }

    /**
     * Returns the first size equal to the possibly swapped target, otherwise the size whose
     * width/height ratio is nearest the target's. Ties keep the earlier size, and an empty list
     * gives null. Example: 1080x2160 with isRotated becomes 2160x1080, ratio 2.0; given 1920x1080
     * and 1280x720, both about 1.778, the first is chosen.
     */
    public static Camera.Size selectPreviewSize(boolean isRotated, int width, int height, List<Camera.Size> sizeList) {
        int realWidth = width;
        int realHeight = height;
        if (isRotated) { // Swap
            realWidth = height;
            realHeight = width;
        }
        LogUtils.logDebug("人脸识别 surfaceWidth " + width);
        LogUtils.logDebug("人脸识别 surfaceHeight " + height);

        for (Camera.Size size : sizeList) {
            LogUtils.logDebug("人脸识别 preSizeList size.width " + size.width);
            LogUtils.logDebug("人脸识别 preSizeList size.height " + size.height);
        }
        // Try to find a size that matches exactly
        for (Camera.Size size : sizeList) {
            if (size.width == realWidth && size.height == realHeight) {
                return size;
            }
        }
        // Cannot find the same size, so we select from the nearest aspect ratio
        float displayRatio = realWidth / (float) realHeight;
        float minRatioDiff = Float.MAX_VALUE;
        Camera.Size selectedSize = null;

        for (Camera.Size size : sizeList) {
            float ratio = size.width / (float) size.height;
            if (Math.abs(displayRatio - ratio) < minRatioDiff) {
                minRatioDiff = Math.abs(displayRatio - ratio);
                selectedSize = size;
            }
        }
        return selectedSize;
    }

    /**
     * Computes the degrees passed to setDisplayOrientation from the sensor mounting angle and the
     * display rotation, applies them when camera is non-null, and reports the sensor angle to the
     * controller. A null context returns 0 and changes nothing.
     */
    public static <T> int setCameraDisplayOrientation(Context context,
                                                      FaceDetectorController<T> faceDetectController,
                                                      Camera camera, int cameraId) {
        int result = 0;
        if (context != null) {
            Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(cameraId, info);
            int rotation = ((Activity) context).getWindowManager()
                    .getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                // Unknown rotation values leave degrees at 0.
                default:
                    break;
            }
            if (faceDetectController != null) {
                faceDetectController.setOrientation(info.orientation);
            }

            // Front example: sensor 270 at display 0 gives 270, then (360 - 270) % 360 = 90. Back
            // example: sensor 90 at display 90 gives (90 - 90 + 360) % 360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360; // compensate the mirror
            } else { // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }

            if (camera != null) {

                camera.setDisplayOrientation(result);
            }

        }
        return result;
    }

    /**
     * Sorts camera sizes by width, ascending.
     */
    private static class WidthComparator implements Comparator<Camera.Size>{

        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            // Sizes of equal width compare as equal whatever their height, so Collections.sort,
            // being stable, keeps their input order.
            if (size1.width == size2.width){
                return 0;
            }
            return size1.width > size2.width ? 1:-1;
        }
    }

    /**
     * Returns the size whose ratio is nearest rate. The strict comparison keeps the earliest size
     * on ties, index 0 is returned when no difference is below 100, and an empty list makes get(0)
     * throw.
     */
    private static Camera.Size findClosestAspectSize(List<Camera.Size> sizes, float rate){
        float r;
        int index = 0;
        float match = 100;
        for(int i=0; i<sizes.size(); i++){
            Camera.Size s = sizes.get(i);
            r = (float) s.width / (float) s.height;
            if (Math.abs(rate - r) < match){
                match = Math.abs(rate - r);
                index = i;
            }
        }
        return sizes.get(index);
    }

    private static boolean isAspectMatch(Camera.Size size, float rate){
        LogUtils.logDebug("人脸识别 传入比例 rate " + rate);
        float r = (float)size.width / (float)size.height;
        LogUtils.logDebug("人脸识别 相机比例 r " + r);
        // The tolerance is inclusive: 1280x720, about 1.778, matches a rate of 1.6 with a
        // difference of about 0.178.
        return Math.abs(r - rate) <= 0.2;
    }

    /**
     * Sorts the caller's list in place by ascending width, then returns the narrowest size that is
     * strictly wider than destWidth and within 0.2 of rate. If none qualifies, index ends equal to
     * the list size and the closest-ratio size from the whole list is returned.
     */
    public static Camera.Size pickPreviewSize(List<Camera.Size> sizes, int destWidth, float rate){
        Collections.sort(sizes, new WidthComparator());
        int index = 0;
        for(Camera.Size size : sizes){
            if (size.width > destWidth && isAspectMatch(size, rate)){
                break;
            }
            index++;
        }

        if (index == sizes.size()){
            return findClosestAspectSize(sizes, rate);
        }

        return sizes.get(index);
    }
}
