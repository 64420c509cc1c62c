package com.brinovan.cup.health.ningxia.utils;

import android.app.Activity;

/**
 * 提示框
 */
public class AlertUtils {

    /**
     * The body is empty, so calling this shows nothing.
     */
    public static void showAlert(final Activity context, String title, String message) {
    }

}
