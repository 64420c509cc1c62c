/*
 * Detects likely screenshots by watching the external images table of the media store. On each
 * change it reads the path of the newest image and reports it once to one listener when the
 * lowercased path contains a screenshot keyword. startListen and stopListen bracket the
 * observation. lastPath is the state shared between changes and stops repeat reports.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 截屏监听：监听媒体库新增图片，路径带截屏关键字时在主线程通知
 */
public class ScreenshotListenerManager {

    public interface ScreenshotListener {
        void onScreenshotTaken(String path);
    }

    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    private final Context context;
    private ScreenshotListener listener;
    private ContentObserver observer;
    private String lastPath;

    private ScreenshotListenerManager(Context context) {
        this.context = context;
    }

    public static ScreenshotListenerManager newInstance(Context context) {
        return new ScreenshotListenerManager(context);
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // The observer's handler uses the main looper, so handleMediaChange, including its query
        // and the listener call, runs on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                handleMediaChange();
            }
        };
        // notifyForDescendants is true, so changes to single image rows under this URI also
        // trigger onChange.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Clearing the field makes a second stopListen do nothing.
            observer = null;
        }
    }

    /**
     * 取最新一张图片的路径，一张截屏会触发多次变化，同一路径只通知一次
     */
    private void handleMediaChange() {
        String path = null;
        Cursor cursor = null;
        try {
            // Only the DATA column is fetched, newest DATE_ADDED first, so row 0, column 0 holds
            // the newest image's path.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            // On a query failure the path stays null, so the check below returns without
            // notifying.
            LogUtils.logDebug("截屏监听查询失败：" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Example: a first change for /x/Screenshots/a.png passes, sets lastPath and notifies. A
        // second change for the same path stops here, and so does /DCIM/b.jpg, which has no
        // keyword.
        if (path == null || path.equals(lastPath) || !isScreenshot(path)) {
            return;
        }
        lastPath = path;
        if (listener != null) {
            listener.onScreenshotTaken(path);
        }
    }

    private static boolean isScreenshot(String path) {
        // Locale.ROOT keeps lowercasing the same on every device locale, so "SCREENSHOT" always
        // becomes "screenshot". The Chinese keyword is unaffected by case.
        String lowerPath = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
