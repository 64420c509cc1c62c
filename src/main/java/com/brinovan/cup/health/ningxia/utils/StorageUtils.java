/*
 * Picks the app's cache directory, preferring external storage and falling back to internal
 * storage.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录工具类
 */
public class StorageUtils {

    /**
     * 应用的缓存目录：外部存储可用时为外部缓存目录，否则为内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // The internal cache directory is used both when external storage is not mounted and when
        // getExternalCacheDir returns null.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }
}
