// Stand-in for EasyRS's Nv21Image (io.github.silvaren.easyrs.tools), written for this project: not
// the library's code. The NV21 (YUV 4:2:0) frame is converted to ARGB pixel by pixel.
package io.github.silvaren.easyrs.tools;

import android.graphics.Bitmap;
import android.support.v8.renderscript.RenderScript;

public class Nv21Image {

    /**
     * Turns an NV21 camera frame of width x height into a Bitmap.
     */
    public static Bitmap nv21ToBitmap(RenderScript rs, byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int lum = (nv21[y * width + x] & 0xff) - 16;
                int uv = uvRow + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                float c = 1.164f * (lum < 0 ? 0 : lum);
                argb[y * width + x] = 0xff000000 | clamp(c + 1.596f * v) << 16
                        | clamp(c - 0.813f * v - 0.391f * u) << 8 | clamp(c + 2.018f * u);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}
