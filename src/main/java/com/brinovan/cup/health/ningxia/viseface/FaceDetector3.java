/*
 * Detects faces in camera preview frames for a FrameDetector loop. Each frame is converted from
 * NV21 to a bitmap through RenderScript, reduced to RGB_565, rotated by the orientation, shrunk to
 * one fifth and searched with Android's FaceDetector. Each face becomes a square rect scaled back
 * by detectionScale. The face with the widest eye spacing is mirrored when cameraId is 1 and
 * supplies brightness and distance, and all results go into detectorData. The RenderScript context
 * is created lazily in detect and destroyed when run returns.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.support.v8.renderscript.RenderScript;

import com.brinovan.cup.health.ningxia.utils.BitmapCompressUtil;

import io.github.silvaren.easyrs.tools.Nv21Image;

public class FaceDetector3<T> extends FrameDetector<T> {

    private byte[] previewData;

    private FaceDetector.Face[] mFaces;

    private Context context;
    private RenderScript renderScript;
    /**
     * The context is used only to create the RenderScript context; the no-argument constructor
     * leaves it null.
     */
    public FaceDetector3(Context context){
        this.context = context;
    }
    public FaceDetector3(){

    }
    @Override
    public void run() {
        super.run();
        // The frame loop has ended: its RenderScript context is freed on the thread that used it.
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    @Override
    protected void detect() {
        // A frame is skipped when there is no camera or no frame data. A failed conversion leaves
        // mBitmap null and skips the frame too, leaving detectorData unchanged.
        if (camera != null && detectorData.getFrameData() != null
                && detectorData.getFrameData().length != 0
                ) {

            Bitmap mBitmap = null;
            try {
                Camera.Size previewSize = camera.getParameters().getPreviewSize();//获取尺寸
                // One RenderScript context serves every frame of the loop.
                if (renderScript == null) {
                    renderScript = RenderScript.create(context);
                }
                mBitmap = Nv21Image.nv21ToBitmap(renderScript, detectorData.getFrameData(), previewSize.width,
                        previewSize.height);
                // FaceDetector takes RGB_565 bitmaps.
                mBitmap = BitmapCompressUtil.compressToRgb565(mBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == mBitmap){
                return;
            }
            final int width = mBitmap.getWidth();
            final int height = mBitmap.getHeight();
            Matrix matrix = new Matrix();
            // Orientation values other than 0, 90, 180 and 270 apply no rotation; only the scale
            // follows.
            switch (orientation){
                case 0://旋转
                    matrix.postRotate(0.0F, width/2,height/2);
                    break;
                case 180:
                    matrix.postRotate(-180.0F, width/2,height/2);
                    break;
                case 90:
                    matrix.postRotate(-270.0F, height/2,width/2);//宽高反了 故圆点坐标也反过来
                    break;
                case 270:
                    matrix.postRotate(-90.0F, height/2,width/2);
                    break;

            }
            // Scales to one fifth before detection, so 1920x1080 becomes 384x216. detectionScale
            // multiplies results back.
            matrix.postScale(0.2f, 0.2f);
            mBitmap = Bitmap.createBitmap(mBitmap, 0,0,width,height,matrix,  true);

            // maxFaces is also the result array length.
            FaceDetector mFaceDetector = new FaceDetector(
                    mBitmap.getWidth(), mBitmap.getHeight(),
                    maxFaces);

            // A fresh array is made for each frame; findFaces fills the first entries and returns
            // how many faces it found.
            mFaces = new FaceDetector.Face[maxFaces];
            detectorData.setFacesCount(mFaceDetector.findFaces(mBitmap, mFaces));
            computeFaceRects();
            // Recycled after computeFaceRects, which reads only mFaces and not the bitmap.
            mBitmap.recycle();
        }
    }

    /**
     * Each face becomes a square centered on its eye midpoint, with a half-side equal to the eye
     * distance, both scaled by detectionScale. Example: at scale 5, a distance of 20 and a
     * midpoint of (50, 60) become 100 and (250, 300), giving the rect (150, 200, 350, 400). The
     * face with the largest scaled distance, the earliest on ties, is the one tracked.
     */
    private void computeFaceRects() {
        Rect mRects[] = new Rect[detectorData.getFacesCount()];
        Rect mMaxEyeRect = null;
        float eyeDistance = 0;
        int imageWidth = 0;
        int maxEyeIndex = 0;
        for (int i = 0; i < detectorData.getFacesCount(); i++) {
            mRects[i] = new Rect();
            FaceDetector.Face face = mFaces[i];
            // A null face keeps an empty rect at its index, so the array length still equals the
            // face count.
            if (face == null) {
                continue;
            }

            float eyesDistance = face.eyesDistance();
            eyesDistance = eyesDistance * detectionScale;
            if (eyesDistance > eyeDistance) {
                eyeDistance = eyesDistance;
                mMaxEyeRect = mRects[i];
                maxEyeIndex = i;
            }

            PointF mid = new PointF();
            face.getMidPoint(mid);
            mid.x = mid.x * detectionScale;
            mid.y = mid.y * detectionScale;

            mRects[i].set((int) (mid.x - eyesDistance),
                    (int) (mid.y - eyesDistance),
                    (int) (mid.x + eyesDistance),
                    (int) (mid.y + eyesDistance)
            );

        }
        // With detectionScale 5 this equals frameHeight, for example 1080 * 5 / 5 = 1080.
        imageWidth = (int) (frameHeight * detectionScale / 5.0F);

        // For cameraId 1 the largest face is mirrored horizontally: the new left is imageWidth minus
        // the old right.
        if (mMaxEyeRect != null && cameraId == 1) {
            // Mirror example with imageWidth 1080: left 150 and right 350 become left 730 and
            // right 930. mMaxEyeRect is the same object as mRects[maxEyeIndex].
            int left = mMaxEyeRect.left;
            mMaxEyeRect.left = imageWidth - mMaxEyeRect.right;
            mMaxEyeRect.right = imageWidth - left;

            mRects[maxEyeIndex].left = mMaxEyeRect.left;
            mRects[maxEyeIndex].right = mMaxEyeRect.right;
        }

        // With no non-null face, mMaxEyeRect is null and the brightness is 0.
        int lightIntensity = FaceCameraUtils.averageBrightness(
                detectorData.getFrameData(), mMaxEyeRect, imageWidth);
        detectorData.setLightIntensity(lightIntensity);
        // Rects are stored after mirroring. For the distance below, a largest eye distance of 100
        // with rotation 50 gives 100 * 2.5 / 50 = 5.
        detectorData.setFaceRects(mRects);
        // No distance is set when rotation is 0 or less.
        if(rotation > 0)
            detectorData.setDistance(eyeDistance * 2.5f / rotation);
    }
}
