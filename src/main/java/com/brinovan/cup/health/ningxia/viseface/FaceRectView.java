/*
 * A SurfaceView overlay that paints face boxes. drawRects locks the holder canvas, clears it,
 * draws each rectangle through FaceCameraUtils.drawFaceFrame with the configured colour and mirror
 * flag, and posts the canvas. The SurfaceHolder callbacks do nothing, so drawing depends on
 * lockCanvas returning null while no surface exists. Through FaceDetector2's listener, drawRects
 * runs on the detector's worker thread.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FaceRectView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;

    private boolean mirror;
    private int rectColor;

    public FaceRectView(Context context) {
        super(context);
        initHolder(context);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder(context);
    }

    public FaceRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder(context);
    }

    private void initHolder(Context context) {
        holder = getHolder();
        // Registers this view for surface events, which are all ignored.
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public FaceRectView setMirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public FaceRectView setRectColor(int rectColor) {
        this.rectColor = rectColor;
        return this;
    }

    public <T> void drawRects(DetectorData<T> detectorData) {
        Canvas canvas = holder.lockCanvas();
        // With no surface the canvas is null and the frame is skipped.
        if (canvas == null)return;
        if (detectorData == null || detectorData.getFaceRects() == null) {
            // A locked canvas must be posted even when nothing is drawn, or the surface stays
            // locked.
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        // Clearing first removes the previous boxes, so an empty rectangle array leaves the
        // overlay blank.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (null != detectorData.getFaceRects() && detectorData.getFaceRects().length > 0) {
            Rect[] rects = detectorData.getFaceRects();
            for (Rect rect : rects) {
                FaceCameraUtils.drawFaceFrame(canvas, rect, rectColor, mirror);
            }
        }
        holder.unlockCanvasAndPost(canvas);
    }
}
