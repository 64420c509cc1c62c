/*
 * Callback that reports a frame time in milliseconds together with a vertical-image flag.
 */
package com.brinovan.cup.health.ningxia.viseface;

public interface FrameTimeListener {
    void onFrameTime(long frameTimeMillis, boolean isVerticalImage);
}
