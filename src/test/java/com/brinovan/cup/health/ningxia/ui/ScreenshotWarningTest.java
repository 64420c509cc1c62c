/*
 * Checks the screenshot warning: while the web view shows the health-code page, a new image row
 * whose path lies in the screenshots folder brings up a warning dialog. MediaStoreProvider stands
 * in for the image store under the media-store authority and notifies on each insert, which lets
 * the activity's observer run. addImage inserts rows with rising DATE_ADDED values so each one is
 * the newest. The tests also cover repeated notifications, photos from elsewhere, other pages, and
 * the observer being removed when the activity is destroyed.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: a screenshot taken while the health-code page shows brings up the warning. */
public class ScreenshotWarningTest extends AppTest {

    private static final String HEALTH_CODE_PAGE = "http://alilive.ylzpay.cn/ehc-portal-web/ext/index?cardNo=HC0001";
    private static final String SCREENSHOTS = "/storage/emulated/0/Pictures/Screenshots/";

    private ActivityController<WebActivity> controller;
    private WebActivity activity;

    @Before
    public void setUp() {
        // Registered before the activity starts, so the activity's observer and queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        controller = startWebActivity();
        activity = controller.get();
    }

    @Test
    public void screenshotOnHealthCodePageWarns() {
        loadPage(activity, HEALTH_CODE_PAGE);
        addImage(SCREENSHOTS + "Screenshot_20240101-101010.png");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("该功能用于扫电子健康码信息时出示使用，请不要将健康码和二维码发送给他人。",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());

        // Destroying the activity must leave no observer on the image collection URI.
        controller.pause().stop().destroy();
        assertTrue("closing the app ends the listening", shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    @Test
    public void onlyANewScreenshotOnTheHealthCodePageWarns() {
        // A baseline count, so dialogs shown while starting the activity do not affect the checks
        // below.
        int shown = ShadowDialog.getShownDialogs().size();
        loadPage(activity, HEALTH_CODE_PAGE);
        // The page is loaded twice, yet the later screenshot still yields just one dialog.
        loadPage(activity, HEALTH_CODE_PAGE);
        // The path lies outside the screenshots folder, so no dialog is added.
        addImage("/storage/emulated/0/DCIM/Camera/IMG_20240101_101010.jpg");
        assertEquals("a photo is no screenshot", shown, ShadowDialog.getShownDialogs().size());

        addImage(SCREENSHOTS + "Screenshot_1.png");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // the media store reports one screenshot several times
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // A second notification with no new row adds no dialog, so the same newest row is not
        // warned about twice.
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // After leaving the health-code page, a new screenshot brings no warning.
        loadPage(activity, AppConstants.INDEX_URL);
        addImage(SCREENSHOTS + "Screenshot_2.png");
        assertEquals("no warning off the health-code page", shown + 1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Seconds value that rises with every insert and stays static across tests, so each new row
     * sorts newest by DATE_ADDED.
     */
    private static long added = 1700000000L;

    private static void addImage(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, added++);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Lets the observer's callback and any dialog it shows run before the test checks.
        idle();
    }

    /** The device's media store for images: rows kept in order added, newest first when asked by DATE_ADDED DESC. */
    public static class MediaStoreProvider extends ContentProvider {

        /**
         * Rows in insertion order, kept only for this provider instance.
         */
        private final List<ContentValues> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Selection and its arguments are ignored; only an exact DATE_ADDED DESC sort order is
            // recognised. For example, rows A, B, C under that order come back C, B, A, while any
            // other order gives A, B, C.
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean newestFirst = (MediaStore.Images.ImageColumns.DATE_ADDED + " DESC").equals(sortOrder);
            for (int i = 0; i < images.size(); i++) {
                ContentValues image = images.get(newestFirst ? images.size() - 1 - i : i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // A column the row lacks comes back as null.
                    row[c] = image.get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            images.add(values);
            // The id is the new row count, so the first insert returns the collection URI ending
            // in /1, and the notification is sent for that row URI.
            Uri row = ContentUris.withAppendedId(uri, images.size());
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is removed or changed; both report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
