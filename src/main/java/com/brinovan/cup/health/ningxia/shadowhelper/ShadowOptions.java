/*
 * Holds the parameters for ShadowHelper.apply in a fluent builder. Each setter stores one value
 * and returns the builder so calls can be chained. The fields are package-private so that
 * ShadowHelper reads them directly, and any value left unset stays 0 or null.
 */
package com.brinovan.cup.health.ningxia.shadowhelper;

/**
 * 阴影背景的参数，由 ShadowHelper.apply 使用。
 */
public class ShadowOptions {

    public static class ShadowBuilder {
        int shadowColor;
        /**
         * Null means the solid fillColor is used; the array is stored by reference as given.
         */
        int[] gradientColors;
        int fillColor;
        /**
         * Pixels, applied to both the shadow and the fill layer.
         */
        int cornerRadius;
        /**
         * Signed pixel offset: positive values move the shadow right, negative values move it
         * left, and shadowDy does the same vertically (down or up).
         */
        int shadowDx;
        int shadowDy;

        public ShadowBuilder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public ShadowBuilder setGradientColors(int[] gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }

        public ShadowBuilder setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public ShadowBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ShadowBuilder setShadowDx(int shadowDx) {
            this.shadowDx = shadowDx;
            return this;
        }

        public ShadowBuilder setShadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
            return this;
        }
    }
}
