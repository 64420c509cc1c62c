/*
 * Draws one stroked circle in a transparent view, with its colour and stroke width taken from
 * resources and styled attributes. Each constructor loads several dimension resources, then
 * initAttributes may read the view's attributes and always builds the paint. layoutBase,
 * layoutInner and layoutOuter size the view inside a RelativeLayout, centre it horizontally and
 * apply one of three top margins. onDraw then fits the circle into a square whose side is the view
 * width, centred vertically in the taller view. Nothing is drawn while borderWidth is 0.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.LogUtils;

public class CircleView2 extends View {

    /**
     * Oval bounds for drawArc, created on the first draw and reused after that.
     */
    private RectF borderRect;
    /**
     * Stroke width in pixels, set only when initAttributes reads attributes; 0 turns drawing off.
     */
    private int borderWidth;
    /**
     * Starts as the camera_border_inline resource colour and may be replaced by the styled
     * attribute.
     */
    private int borderColor;
    private int cameraPreviewCircleMarginTop;
    private int camera_preview_inner_circle_margin_top;
    private int camera_preview_outer_circle_margin_top;
    private int circle_view_base_top;
    private int cameraLayoutMarginTop;
    private int circle_view_inner;
    /**
     * Rebuilt by every initPaint call from the current borderColor.
     */
    private Paint borderPaint;

    public CircleView2(Context context) {
        super(context);
        borderColor = getResources().getColor(R.color.camera_border_inline);
        cameraPreviewCircleMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_preview_circle_margin_top);
        camera_preview_inner_circle_margin_top = getResources().getDimensionPixelSize(R.dimen.camera_preview_inner_circle_margin_top);
        camera_preview_outer_circle_margin_top = getResources().getDimensionPixelSize(R.dimen.camera_preview_outer_circle_margin_top);
        circle_view_base_top = getResources().getDimensionPixelSize(R.dimen.circle_view_base_top);
        cameraLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_layout_margin_top);
        circle_view_inner = getResources().getDimensionPixelSize(R.dimen.circle_view_inner);

        // With null attrs the attribute block is skipped, so borderWidth stays 0 and this view
        // draws nothing.
        initAttributes(context, null, -1, -1);
    }

    public CircleView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        borderColor = getResources().getColor(R.color.camera_border_inline);
        cameraPreviewCircleMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_preview_circle_margin_top);
        camera_preview_inner_circle_margin_top = getResources().getDimensionPixelSize(R.dimen.camera_preview_inner_circle_margin_top);
        camera_preview_outer_circle_margin_top = getResources().getDimensionPixelSize(R.dimen.camera_preview_outer_circle_margin_top);
        circle_view_base_top = getResources().getDimensionPixelSize(R.dimen.circle_view_base_top);
        cameraLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_layout_margin_top);
        circle_view_inner = getResources().getDimensionPixelSize(R.dimen.circle_view_inner);

        initAttributes(context, attrs, -1, -1);
    }

    public CircleView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderColor = getResources().getColor(R.color.camera_border_inline);
        cameraPreviewCircleMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_preview_circle_margin_top);
        camera_preview_inner_circle_margin_top = getResources().getDimensionPixelSize(R.dimen.camera_preview_inner_circle_margin_top);
        camera_preview_outer_circle_margin_top = getResources().getDimensionPixelSize(R.dimen.camera_preview_outer_circle_margin_top);
        circle_view_base_top = getResources().getDimensionPixelSize(R.dimen.circle_view_base_top);
        cameraLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_layout_margin_top);
        circle_view_inner = getResources().getDimensionPixelSize(R.dimen.circle_view_inner);

        // A defStyleAttr other than -1 fails the check in initAttributes, so the attributes are
        // not read and borderWidth stays 0.
        initAttributes(context, attrs, defStyleAttr, -1);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defResStyle) {
        // Attributes are read only when attrs is non-null and both style arguments are -1, so only
        // the two-argument constructor with XML attributes reaches this block.
        if (null != attrs && defStyle == -1 && defResStyle == -1) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView2, defStyle, defResStyle);
            // Indices 1 and 0 index the CircleView2 styleable array; the colour falls back to
            // green and the width to the circle_border_width dimension.
            borderColor = a.getColor(1, Color.GREEN);
            // getDimension returns float pixels, and the cast truncates them.
            borderWidth = (int) a.getDimension(0, getResources().getDimensionPixelSize(R.dimen.circle_border_width));
            // The TypedArray goes back to the pool here and must not be read after this.
            a.recycle();
        }
        // Runs on every path, so borderPaint is set before the first onDraw.
        initPaint();
    }

    /**
     * The parent must be a RelativeLayout for these params and the centring rule to apply.
     */
    public void layoutBase(int screenWidth, int radius, int cameraLayoutMarginTop) {

        // The view height is the width plus twice the radius; for example screenWidth 1080 and
        // radius 150 give 1080 × 1380.
        int diameter = radius * 2 + screenWidth;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,diameter);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);


        // Top margin is the shared circle_view_base_top plus the margin for this circle; the inner
        // and outer variants differ only in this term.
        layoutParams.setMargins(0, cameraPreviewCircleMarginTop + circle_view_base_top, 0, 0);

        setLayoutParams(layoutParams);


        // Rebuilding the paint here keeps it in step with borderColor.
        initPaint();
    }

    public void layoutInner(int screenWidth, int radius, int cameraLayoutMarginTop) {

        int diameter = radius * 2 + screenWidth;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,diameter);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);


        layoutParams.setMargins(0, camera_preview_inner_circle_margin_top + circle_view_base_top, 0, 0);

        setLayoutParams(layoutParams);

        initPaint();
    }

    public void layoutOuter(int screenWidth, int radius, int cameraLayoutMarginTop) {

        int diameter = radius * 2 + screenWidth;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,diameter);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        layoutParams.setMargins(0, camera_preview_outer_circle_margin_top + circle_view_base_top, 0, 0);

        setLayoutParams(layoutParams);


        initPaint();
    }

    /**
     * The transparent background and STROKE style leave only the ring visible.
     */
    private void initPaint() {
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (borderWidth != 0) {
            // A stroke is centred on its path, so the bounds below are inset by half the width to
            // keep the ring inside the view.
            borderPaint.setStrokeWidth(borderWidth);
            // 查询结果未用于偏移
            if (com.brinovan.cup.health.ningxia.utils.ResourceUtils.getStatusBarHeight((Activity) getContext()) > 72) {
            }


            int l = borderWidth / 2 ;
            // Worked example with width 1080, height 1380 and border 10: l=5, t=150+5=155, r=1075,
            // b=150+1080-5=1225, a 1070-pixel square centred vertically; an odd width loses half a
            // pixel to integer division.
            int t = (getHeight() - getWidth())/2 + borderWidth / 2;
            int r = getWidth() - borderWidth / 2;
            int b = (getHeight() - getWidth())/2 + getWidth()- borderWidth / 2;

            LogUtils.logDebug("cameraLayoutMarginTop  " + cameraLayoutMarginTop);
            LogUtils.logDebug("circle_view_inner  " + circle_view_inner);
            LogUtils.logDebug("圆圈 left " + l);
            LogUtils.logDebug("圆圈 top " + t);
            LogUtils.logDebug("圆圈 right " + r);
            LogUtils.logDebug("圆圈 bottom " + b);

            // The rect is built on the first draw and set again on each later one, so it follows
            // size changes.
            if (borderRect == null) {
                borderRect = new RectF(l, t, r, b);
            } else {
                borderRect.set(l, t, r, b);
            }
            // A 0–360° sweep with useCenter false draws the full circle outline only.
            canvas.drawArc(borderRect, 0f, 360f, false, borderPaint);

        }
    }
}
