/*
 * A FrameLayout that clips its contents to a circle. On API 21 and later, draw installs an outline
 * provider and turns on clip-to-outline. The outline is a width-sized oval centred vertically,
 * then moved down by cameraLayoutMarginTop, with a fixed extra shift for one device model. Below
 * API 21, draw clips the canvas to a circle built from the camera_width and
 * camera_layout_margin_top2 dimensions. Every constructor loads the same three dimensions.
 */
package com.brinovan.cup.health.ningxia.viseface;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.DeviceUtils;
import com.brinovan.cup.health.ningxia.R;

public class MyFrameLayout extends FrameLayout {

    /**
     * Used only by the outline oval on API 21 and later.
     */
    private int cameraLayoutMarginTop;
    // 圆心位置 距离相机顶部
    private int circleCenterY;
    // 圆直径
    private int circleDiameter;

    public MyFrameLayout(@NonNull Context context) {
        super(context);
        cameraLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_layout_margin_top);
        circleCenterY = getResources()
                .getDimensionPixelSize(R.dimen.camera_layout_margin_top2);
        circleDiameter = getResources()
                .getDimensionPixelSize(R.dimen.camera_width);
    }

    public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        cameraLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_layout_margin_top);
        circleCenterY = getResources()
                .getDimensionPixelSize(R.dimen.camera_layout_margin_top2);
        circleDiameter = getResources()
                .getDimensionPixelSize(R.dimen.camera_width);
    }

    public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cameraLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_layout_margin_top);
        circleCenterY = getResources()
                .getDimensionPixelSize(R.dimen.camera_layout_margin_top2);
        circleDiameter = getResources()
                .getDimensionPixelSize(R.dimen.camera_width);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        cameraLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.camera_layout_margin_top);
        circleCenterY = getResources()
                .getDimensionPixelSize(R.dimen.camera_layout_margin_top2);
        circleDiameter = getResources()
                .getDimensionPixelSize(R.dimen.camera_width);
    }

    @Override
    public void draw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The provider and clipping are set on every draw, before super draws the children.
            setOutlineProvider(outlineProvider);
            setClipToOutline(true);
        } else {
            Path path = new Path();
            // The circle sits at the left edge; for example, camera_width 600 gives a centre at
            // (300, circleCenterY) with radius 300.
            path.addCircle(circleDiameter / 2, circleCenterY ,circleDiameter / 2, Path.Direction.CCW);
            // REPLACE discards any clip already on the canvas before applying this circle.
            canvas.clipPath(path, Region.Op.REPLACE);
        }
        super.draw(canvas);
    }

    public ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void getOutline(View view, Outline outline) {

            // With a width of 1080 and a height of 1380, top is 150 and bottom is 1230, a square
            // centred vertically.
            int top = (view.getHeight() - view.getWidth())/2;
            int bottom = top + view.getWidth();

            int modelOffset = 0;
            // On the model whose name is in this string, the oval moves up 200 pixels.
            if ("MIX2".equals(DeviceUtils.getModel())) {
                modelOffset = -200;
            }

            if (Build.VERSION.SDK_INT >= 21) {
                // The oval spans the full width, and its bounds move down by the margin; for
                // example, a margin of 40 turns 150–1230 into 190–1270.
                outline.setOval(0, top + cameraLayoutMarginTop + modelOffset,  view.getWidth(),bottom + cameraLayoutMarginTop + modelOffset);
            }
        }
    };

}
