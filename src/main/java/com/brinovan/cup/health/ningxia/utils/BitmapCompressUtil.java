/*
 * Reduces a bitmap's memory by re-encoding it: compressToRgb565 writes the bitmap to JPEG bytes
 * through compressToJpegBytes, recycles the input, and decodes the bytes back with the RGB_565
 * pixel format.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片压缩类
 *
 */

public class BitmapCompressUtil {

    /**
     * 将传入的bitmap压缩成RGB_565格式的bitmap
     */
    public static Bitmap compressToRgb565(Bitmap bitmap) {
        Bitmap retBitmap = null;
        if (bitmap != null) {
            // The input is recycled right after this, so callers must not draw or reuse the bitmap
            // they passed in.
            byte[] bitmapBytes = compressToJpegBytes(bitmap);
            // Goodbye, img.
            bitmap.recycle();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000 by 1000 image
            // takes about 2 MB rather than 4 MB, at the cost of alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            retBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
        }
        return retBitmap;
    }

    /**
     * 返回压缩后图片的字节数组
     */
    private static byte[] compressToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] retBytes = null;
        if (bitmap != null) {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();

                retBytes = byteArrayOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null for a null bitmap or when writing the stream throws.
        return retBytes;
    }

}
