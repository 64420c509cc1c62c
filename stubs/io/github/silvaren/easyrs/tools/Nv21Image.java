// Stand-in for EasyRS's Nv21Image (io.github.silvaren.easyrs.tools), written for this project: not
// the library's code. The conversion goes through the platform's YuvImage and BitmapFactory.
package io.github.silvaren.easyrs.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.support.v8.renderscript.RenderScript;

import java.io.ByteArrayOutputStream;

public class Nv21Image {

    /**
     * Turns an NV21 camera frame of width x height into a Bitmap.
     */
    public static Bitmap nv21ToBitmap(RenderScript rs, byte[] nv21, int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                .compressToJpeg(new Rect(0, 0, width, height), 100, jpeg);
        byte[] bytes = jpeg.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
