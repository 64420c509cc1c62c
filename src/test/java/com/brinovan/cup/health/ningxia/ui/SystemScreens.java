package com.brinovan.cup.health.ningxia.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yanzhenjie.permission.PermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the user sees and taps outside the page in these tests: dialogs, and the system's permission
 * screens as AndPermission opens them (its check screen, then its request screen).
 */
final class SystemScreens {

    private SystemScreens() {
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Every text the dialog shows, title, message and buttons, one a line. */
    static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the dialog's button that reads label. */
    static void tap(Dialog dialog, String label) {
        Button button = find(dialog.getWindow().getDecorView(), label);
        if (button == null) {
            fail("no button " + label + " in " + texts(dialog));
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The user taps the view, and the main looper runs after it (ButterKnife's click listeners
     * ignore taps until it has).
     */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started in the app that is of the given class. */
    static Intent nextStarted(Class<?> activity) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        fail(activity.getSimpleName() + " not started");
        return null;
    }

    /**
     * AndPermission's check screen: the system says whether the app should explain why it asks
     * (it does after an earlier refusal).
     */
    static void permissionCheck(boolean explain) {
        Intent check = nextStarted(PermissionActivity.class);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String permission : check.getStringArrayExtra("KEY_INPUT_PERMISSIONS")) {
            shadowOf(pm).setShouldShowRequestPermissionRationale(permission, explain);
        }
        Robolectric.buildActivity(PermissionActivity.class, check).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** AndPermission's request screen: the user grants or denies in the system's dialog. */
    static String[] permissionAnswer(boolean grant) {
        Intent request = nextStarted(PermissionActivity.class);
        String[] permissions = request.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, request).create().get();
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, permissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return permissions;
    }

    /** The first start of a permission request: no earlier refusal, the user answers. */
    static String[] permissionAsked(boolean grant) {
        permissionCheck(false);
        return permissionAnswer(grant);
    }
}
