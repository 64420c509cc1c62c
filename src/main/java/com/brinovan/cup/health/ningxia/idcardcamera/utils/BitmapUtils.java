/*
 * Writes a Bitmap to a file through Bitmap.compress at quality 100 and reports whether compress
 * succeeded. Every shorter overload leads to the four-argument one, with recycle false unless
 * given, and a path string is turned into a File by FileUtils.getFileByPath. A null or zero-size
 * bitmap, or a false from FileUtils.createOrExistsFile, returns false before any stream is opened.
 */
package com.brinovan.cup.health.ningxia.idcardcamera.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap 工具类
 */
public class BitmapUtils {

    public static boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, FileUtils.getFileByPath(filePath), format, false);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, file, format, false);
    }

    public static boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        return saveBitmap(bitmap, FileUtils.getFileByPath(filePath), format, recycle);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        boolean saved = false;
        if (isBitmapEmpty(bitmap) || !FileUtils.createOrExistsFile(file)) return saved;
        System.out.println(bitmap.getWidth() + ", " + bitmap.getHeight());
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The result is compress's own return value; an IOException while opening the stream
            // leaves saved false.
            saved = bitmap.compress(format, 100, bos);
            // Recycling happens only after compress has run, so the caller's bitmap stays usable
            // when the stream could not be opened.
            if (recycle) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including when bos is still null because FileOutputStream
            // failed.
            FileUtils.closeIO(bos);
        }
        return saved;
    }

    private static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }
}
