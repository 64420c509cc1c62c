package com.brinovan.cup.health.ningxia.utils;

import android.widget.Toast;

import com.brinovan.cup.health.ningxia.BaseApplication;

/**
 * Toast工具类
 *
 */
public class ToastUtils {

    /**
     * 短时间（0）显示Toast
     * @param msg
     */
    public static void showToast(String msg) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        makeToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间或者短时间显示Toast
     *
     * @param msg
     * @param duration Toast.LENGTH_SHORT = 0; Toast.LENGTH_LONG = 1;
     */
    public static void showToastWithDuration(String msg, int duration) {
        makeToast(msg, duration);
    }

    /**
     * 仅用于调试, 不显示
     *
     * @param msg
     */
    public static void showDebugToast(String msg) {
        // Debug toasts go to makeDebugToast, whose body is empty, so nothing is shown.
        makeDebugToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间或者短时间显示Toast (用于调试, 不显示)
     *
     * @param msg
     * @param duration Toast.LENGTH_SHORT = 0; Toast.LENGTH_LONG= 1;
     */
    public static void showDebugToastWithDuration(String msg, int duration) {
        makeDebugToast(msg, duration);
    }

    /**
     * 空实现, 调试提示不显示
     */
    private static void makeDebugToast(String msg, int duration) {
    }

    /**
     * 显示Toast
     *
     * @param msg
     * @param duration
     */
    private static void makeToast(String msg, int duration) {
        // Uses the application context, so the toast does not depend on any activity still being
        // alive.
        Toast.makeText(BaseApplication.appContext, msg, duration).show();
    }
}
