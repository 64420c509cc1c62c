/*
 * Robolectric tests of the app-update path. Each download test lets the page bridge ask for an
 * update, then runs the DownloadService that the request queued. It then checks the install
 * intent, the file's bytes, the reported progress, the toasts and the notifications. Before each
 * download, the shadow package manager is told what signatures the platform should report for the
 * cache file the download will write; the report is keyed by that file's absolute path. Setup
 * resets DownloadService's static progress and FileProvider's root cache, because both outlive a
 * single test in the process.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import android.support.v4.content.FileProvider;

import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.LocalServer;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.pojo.WebViewJavaScriptImp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: the page asks for the update; DownloadService fetches the APK from the platform, checks
 * that it is signed like the app and asks to install it; the page reads the progress;
 * BackgroundService clears old APKs on the next start. Robolectric can't read an APK's signers,
 * so each test tells the package manager what the platform would read from the downloaded file.
 */
public class DownloadTest extends AppTest {

    /**
     * Two distinct signatures. Setup gives APP_KEY to the installed package, so an archive that
     * reports OTHER_KEY does not match it.
     */
    private static final Signature APP_KEY = new Signature("3082019a30820103a0030201020204");
    private static final Signature OTHER_KEY = new Signature("3082019a30820103a0030201020299");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file name at the end of this URL must match the name that downloadedApkSignedWith and
     * the expected content URI use, and the path LocalServer answers in setup.
     */
    private final String apkUrl = LocalServer.baseUrl() + "/download/app-20220614.apk";
    /**
     * 40 KiB, filled with 7s in setup; the tests compare the downloaded file against these exact
     * bytes.
     */
    private final byte[] apk = new byte[40 * 1024];

    private WebViewJavaScriptImp page;

    @Before
    public void appSignedWithItsKey() throws Exception {
        // -1 is the progress before any download; the first test expects -1 before the update and
        // 100 after it.
        setStatic(DownloadService.class, "downloadProgress", -1);
        // FileProvider keeps its roots for the process; each test's app has new directories.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        // Gives the installed app its signature, so DownloadService has something to compare the
        // archive's signers against.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{APP_KEY};
        Arrays.fill(apk, (byte) 7);
        LocalServer.answer("/download/app-20220614.apk", apk);
        // page is the JavaScript bridge of a started WebActivity; the tests call it the way the
        // web page would.
        page = bridge(startWebActivity().get());
    }

    @Test
    @Config(shadows = NotificationsPosted.class)
    public void updateDownloadsTheApkAndAsksToInstallIt() throws Exception {
        // Registered before the download, while the file does not exist yet, because the archive
        // info is looked up by path.
        File file = downloadedApkSignedWith(APP_KEY);
        assertEquals(-1, page.getProgress());
        // POSTED is static and outlives earlier tests, so it is emptied before this download.
        NotificationsPosted.POSTED.clear();

        // appUpdate only asks the app to start DownloadService; runService then runs the service
        // as the system would.
        page.appUpdate(apkUrl);
        runService(DownloadService.class);

        // peek leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI names the app's FileProvider authority, the cache root and the file
        // name, so the APK sits at the top of the cache directory.
        assertEquals("content://com.brinovan.cup.health.ningxia.fileProvider/cache/app-20220614.apk",
                install.getData().toString());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(100, page.getProgress());
        assertEquals("掌上健康宁夏下载中...", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // By the end every notification has been cancelled, yet at least one was posted during the
        // download, as NotificationsPosted recorded.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(R.drawable.ic_launcher, NotificationsPosted.POSTED.get(0).getSmallIcon().getResId());
    }

    @Test
    public void apkNotSignedLikeTheAppIsDeleted() throws Exception {
        // The archive reports a different signer than the installed app.
        File file = downloadedApkSignedWith(OTHER_KEY);

        page.appUpdate(apkUrl);
        runService(DownloadService.class);

        // The check ends off the test thread, so the test waits for the download-error toast.
        waitFor(() -> "文件下载错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The boolean pref keyed by the file name stays false after a failed check.
        assertFalse(CookiePrefsUtils.getBooleanPref(app, "app-20220614.apk"));
    }

    @Test
    public void verifiedApkInTheCacheIsInstalledWithoutDownloadingAgain() throws Exception {
        File file = downloadedApkSignedWith(APP_KEY);
        page.appUpdate(apkUrl);
        runService(DownloadService.class);
        // get (not peek) consumes the first install intent, so the later wait can only be met by
        // the second run's intent.
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        // From now on a fresh download would write different bytes.
        LocalServer.answer("/download/app-20220614.apk", "changed");

        page.appUpdate(apkUrl);
        runService(DownloadService.class);

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // The file still holds the first bytes, so the second run did not download again.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Only the first run showed a toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backgroundServiceClearsOldApksOnStart() throws Exception {
        // Two APKs, one in a subdirectory, and one non-APK file, all in the cache directory.
        File cache = StorageUtils.getCacheDirectory(app);
        File old = write(new File(cache, "app-20220101.apk"));
        File older = write(new File(cache, "update/app-20211201.apk"));
        File notes = write(new File(cache, "notes.txt"));

        startWebActivity();
        // runService fails unless the app asked to start BackgroundService.
        runService(BackgroundService.class);

        waitFor(() -> !old.exists() && !older.exists());
        // Only the APKs go; other files in the cache are kept.
        assertTrue(notes.exists());
    }

    /** What the platform reads from the file the download will write: signed with key. */
    private File downloadedApkSignedWith(Signature key) {
        // The same directory and name that the download writes to.
        File file = new File(StorageUtils.getCacheDirectory(app), "app-20220614.apk");
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = new Signature[]{key};
        // After this call, asking the shadow package manager for the archive info at this path
        // returns info.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), info);
        return file;
    }

    /** Runs the service the app last asked to start of that type, as the system would. */
    private void runService(Class<? extends Service> type) {
        // Takes started-service intents in order and drops those for other services while it
        // searches.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                // create() runs onCreate, then onStartCommand runs with flags 0 and startId 1.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                return;
            }
        }
        fail(type.getSimpleName() + " not started");
    }

    /** The phone's notification shade, keeping each progress notice as it was posted. */
    @Implements(NotificationManager.class)
    public static class NotificationsPosted extends ShadowNotificationManager {
        /**
         * Static, so each test clears it; a CopyOnWriteArrayList lets posts from any thread and
         * the test's reads go on together.
         */
        static final List<Notification> POSTED = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void notify(int id, Notification notification) {
            POSTED.add(notification);
            // Calling super keeps the shadow's own record, so size() still counts only the
            // notifications that are showing.
            super.notify(id, notification);
        }
    }

    private static File write(File file) throws Exception {
        // Creates missing parent directories, such as the update subdirectory, before writing
        // three bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }
}
