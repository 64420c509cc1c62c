/*
 * Clears leftover APK files: every intent delivered to this intent service starts a recursive
 * sweep of the directory returned by StorageUtils.getCacheDirectory, deleting files whose
 * extension is apk, and any exception raised by the sweep is discarded.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import java.io.File;

public class BackgroundService extends IntentService {
    private static final String TAG = BackgroundService.class.getSimpleName();

    public BackgroundService() {
        super("BackgroundService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        clearApkCacheAsync();
    }

    private void clearApkCacheAsync() {
        Thread clearApkCacheThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dirFile = StorageUtils.getCacheDirectory(BackgroundService.this.getApplicationContext());
                    deleteApkFilesIn(dirFile);
                } catch (Exception e) {
                }

            }
        });
        clearApkCacheThread.run();
    }

    /**
     * Recurses into each subdirectory; the extension is the text after the last dot, so
     * "update.apk" yields "apk" and is deleted, while "update.APK" is kept because the comparison
     * is case sensitive.
     */
    private static void deleteApkFilesIn(File dirFile) {
        File[] files = dirFile.listFiles();

        for (File f : files) {
            if(f.isDirectory()) {
                deleteApkFilesIn(f);
            } else if(f.getName().substring(f.getName().lastIndexOf(".") + 1).equals("apk")) {
                f.delete();
            }
        }

    }
}
