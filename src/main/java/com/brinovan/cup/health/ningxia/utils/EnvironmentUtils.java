/*
 * Groups static device and runtime checks: main-thread detection, root and debug detection,
 * reading bytes from a stream, resolving storage paths, and counting substrings. The root check
 * combines a system-property read, done by reflection through getProperty, with a scan for su
 * binaries at fixed paths; either signal alone is enough. The debug check shows a toast and ends
 * the process three seconds later. Nothing is stored between calls.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.InputStream;

public class EnvironmentUtils {

    /**
     * 是否在主线程
     */
    public static boolean isMainThread() {
        // Compares the calling thread with the thread that owns the main Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 提交捕获的异常
     */
    public static void commitCatchedThrowable(Throwable throwable, @NonNull String message) {
        if (throwable != null) {
            // Passes the message to LogUtils.logDebug with a fixed prefix; a null throwable goes
            // to reportMessage instead.
            LogUtils.logDebug("异常捕获-commitCatchedThrowable-" + message);
            if (throwable.getStackTrace() != null && throwable.getStackTrace()[0] != null) {
                throwable.getStackTrace()[0].getMethodName();
            }
        } else {
            reportMessage("throwable为null");
        }
    }

    public static void reportMessage(String message) {
    }

    public static void reportCode(int code) {
    }

    public static void commitEvent(String key, String value) {
    }

    /**
     * 等到流中有可读数据后，读取当前可读的字节
     */
    public static byte[] readAvailableBytes(InputStream inputStream) throws Exception {
        int available = 0;
        // Polls available() in a loop until it is nonzero, then allocates exactly that many bytes
        // and issues one read into them.
        while (available == 0) {
            available = inputStream.available();
        }
        byte[] buffer = new byte[available];
        inputStream.read(buffer);
        return buffer;
    }

    /**
     * 获取外部存储中的数据目录，不存在时创建
     */
    public static File getDataDirectory() {
        // The directory sits under the external storage root; mkdirs also creates any missing
        // parent folders, and its result is not checked.
        File dir = new File(Environment.getExternalStorageDirectory() + "/healthy_ningxia_luckcome/data");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取缓存文件路径，外部存储不可用时使用内部缓存目录
     */
    public static String getCacheFilePath(Context context, String fileName) {
        String cachePath = "";
        // Falls back to the internal cache when external storage is both unmounted and removable,
        // when context is null, or when there is no external cache dir. With a null context
        // cachePath stays empty, so "a.txt" becomes File.separator + "a.txt".
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()
                || context == null || context.getExternalCacheDir() == null) {
            if (context != null && context.getCacheDir() != null) {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getExternalCacheDir().getPath();
        }
        return cachePath + File.separator + fileName;
    }

    /**
     * 统计子串出现的次数
     */
    public static int countOccurrences(String text, String target) {
        int count = 0;
        int index = -1;
        while (index <= text.length()) {
            // Each search starts one past the previous hit, so overlapping matches count: "aaa"
            // with "aa" finds 0, then 1, then -1, giving 2. indexOf treats the first start of -1
            // as 0.
            index = text.indexOf(target, index);
            if (index <= -1) {
                return count;
            }
            index++;
            count++;
        }
        return count;
    }

    /**
     * 是否已root
     */
    public static boolean isDeviceRooted() {
        return readSecureFlag() == 0 || hasSuBinary();
    }

    /**
     * ro.secure 为 "0" 时返回 0，否则返回 1
     */
    private static int readSecureFlag() {
        String secure = getProperty("ro.secure");
        // Only the exact string "0" gives 0; a missing or unreadable property gives null and so 1.
        return secure != null && "0".equals(secure) ? 0 : 1;
    }

    /**
     * 常见路径下是否存在 su
     */
    private static boolean hasSuBinary() {
        String[] paths = {"/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String getProperty(String key) {
        String value = null;
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. Any
            // failure, including a missing class or method, is swallowed and leaves null.
            Object result = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            value = result != null ? (String) result : null;
        } catch (Throwable ignored) {
            // 读取失败时返回 null
        }
        return value;
    }

    /**
     * 处于调试状态时提示，并在3秒后结束进程
     */
    public static void checkDebugMode(Context context) {
        // Counts as debug when a debugger is attached now or the app carries the debuggable flag.
        boolean isDebug = Debug.isDebuggerConnected()
                || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        System.out.println("isDebug:" + isDebug);
        if (isDebug) {
            ToastUtils.showToast("当前打开了调试模式,准备关闭应用");
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one; the process is killed 3000 ms after the toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 3000L);
        }
    }
}
