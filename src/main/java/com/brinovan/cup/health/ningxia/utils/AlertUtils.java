/*
 * Shows a modal alert dialog with a title, a message and one confirm button that only dismisses
 * it.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 提示框
 */
public class AlertUtils {

    public static void showAlert(final Activity context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
    }

}
