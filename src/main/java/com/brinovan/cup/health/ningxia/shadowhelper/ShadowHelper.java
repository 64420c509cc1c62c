/*
 * Builds a two-layer LayerDrawable from a ShadowBuilder and sets it as the view's background,
 * replacing any previous background. Both layers use the builder's corner radius, and their insets
 * shift them in opposite directions by the shadow offset, so the shadow shows past the fill on the
 * offset side.
 */
package com.brinovan.cup.health.ningxia.shadowhelper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * 给 View 设置带阴影的圆角背景：底层是偏移 (dx, dy) 的阴影色圆角块，上层是渐变色（有渐变色时）或填充色的圆角块。
 */
public class ShadowHelper {

    public static void apply(View view, ShadowOptions.ShadowBuilder builder) {
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(builder.shadowColor);
        shadow.setCornerRadius(builder.cornerRadius);

        GradientDrawable fill;
        // A non-null gradient array takes precedence over fillColor, and the gradient runs from
        // left to right.
        if (builder.gradientColors != null) {
            fill = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, builder.gradientColors);
        } else {
            fill = new GradientDrawable();
            fill.setColor(builder.fillColor);
        }
        fill.setCornerRadius(builder.cornerRadius);

        int dx = builder.shadowDx;
        int dy = builder.shadowDy;
        LayerDrawable background = new LayerDrawable(new Drawable[]{shadow, fill});
        // Example: dx = 4 and dy = -2 give the shadow insets of left 4, top 0, right 0 and bottom
        // 2, and the fill insets of left 0, top 2, right 4 and bottom 0. The shadow therefore
        // shows 4 px to the right of the fill and 2 px above it.
        background.setLayerInset(0, Math.max(dx, 0), Math.max(dy, 0), Math.max(-dx, 0), Math.max(-dy, 0));
        background.setLayerInset(1, Math.max(-dx, 0), Math.max(-dy, 0), Math.max(dx, 0), Math.max(dy, 0));
        view.setBackground(background);
    }
}
