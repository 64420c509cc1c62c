/*
 * Converts between Bitmap and Base64 text: decoding turns the string into bytes and lets
 * BitmapFactory build the image, and encoding writes the bitmap as JPEG and Base64-encodes the
 * bytes.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap和Base64的转换类
 *
 */

public class BitmapBase64Util {
    /**
     * Base64到bitmap
     */
    public static Bitmap decodeBase64ToBitmap(String base64Str) {
        byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
        // BitmapFactory returns null when the decoded bytes are not a supported image.
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * bitmap到Base64
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream outputStream = null;
            try {
                outputStream = new ByteArrayOutputStream();
                // JPEG at quality 100 keeps the most detail but drops any alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached for a null bitmap or when compression throws an IOException.
        return null;
    }

}
