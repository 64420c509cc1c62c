/*
 * Downloads an APK in the background and hands it to the system installer. onHandleIntent reads
 * the URL from the intent, reuses a previously verified file in the cache directory when one
 * exists, or else streams the response into that file while publishing percent progress to the
 * static downloadProgress and to a notification. After the download, isSignedLikeThisApp compares
 * the file's signing certificates with this app's, deleting a mismatched file, and installApk
 * opens an accepted file with an ACTION_VIEW intent.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * APK下载的后台任务
 *
 */
public class DownloadService extends IntentService {
    private static final String TAG = "DownloadService";
    private static final int BUFFER_SIZE = 1024 * 10; // 10kb

    /**
     * Static so other components can poll it; -1 until a download or reuse begins, written with
     * the current percent during a download and set to 100 once a file is ready to install.
     */
    public static int downloadProgress = -1;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Set once the file is opened for writing and cleared on success or signature mismatch; while
     * it is true, onHandleIntent ignores new intents.
     */
    private boolean isDownloading;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!isDownloading) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            String title = getString(R.string.app_update_title);
            int icon = getApplicationInfo().icon;
            notificationBuilder.setContentTitle(title).setSmallIcon(icon);

            String apkUrl = intent.getStringExtra("APK_DOWNLOAD_KEY");

            HttpURLConnection connection = null;
            FileOutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(apkUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
                connection.connect();

                long contentLength = connection.getContentLength();
                inputStream = connection.getInputStream();
                File cacheFile = StorageUtils.getCacheDirectory(this);

                // The file name is everything after the last slash, so "dl/app.apk" is stored as
                // "app.apk" in the cache directory.
                String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
                File apkFile = new File(cacheFile, fileName);

                // A cached file is reused only if it exists, its name was flagged as a completed
                // download, and its signatures still match this app; the opened connection is then
                // left unread and the streams are closed in finally.
                if (apkFile.exists() && CookiePrefsUtils.getBooleanPref(getApplicationContext(), fileName) && isSignedLikeThisApp(apkFile)) {
                    downloadProgress = 100;
                    installApk(apkFile);
                    return;
                } else {
                    ToastUtils.showToast("掌上健康宁夏下载中...");
                }
                // Opening the stream truncates any existing file with the same name, including a
                // partial earlier download.
                outputStream = new FileOutputStream(apkFile);

                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead = 0;
                long readSum = 0;

                isDownloading = true;

                int progress = 0;
                int currentProgress = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    readSum += bytesRead;
                    outputStream.write(buffer, 0, bytesRead);
                    // Integer percent of bytes written, e.g. 5120 of 20480 bytes gives 25.
                    currentProgress = (int) (readSum * 100 / contentLength);//百分比进度
                    // 通知栏进度提示
                    if (currentProgress != progress) {
                        // Only called when the whole percent changes, so there is one notification
                        // per percent step instead of one per 10 KB buffer.
                        updateProgressNotification(currentProgress);
                    }
                    downloadProgress = currentProgress;
                    progress = currentProgress;
                }
                outputStream.close();
                // Verified only after the file is closed and complete; a mismatch deletes it and
                // throws, so control passes to the catch block and nothing is installed.
                if (!isSignedLikeThisApp(apkFile)) {
                    apkFile.delete();
                    isDownloading = false;
                    notificationManager.cancel(0);
                    throw new IOException("APK signature mismatch");
                }
                downloadProgress = 100;
                notificationBuilder.setContentText(getString(R.string.download_success)).setProgress(0, 0, false);
                // Flags this file name as verified so a later request for the same URL can skip
                // the download in the check above.
                CookiePrefsUtils.putBooleanPref(getApplicationContext(), fileName, true);
                isDownloading = false;
                notificationManager.cancel(0);
                installApk(apkFile);
            } catch (Exception e) {
                EnvironmentUtils.commitCatchedThrowable(e, "文件下载和安装");
                Toast.makeText(getApplicationContext(), "文件下载错误", Toast.LENGTH_SHORT).show();
            } finally {
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                    EnvironmentUtils.commitCatchedThrowable(e, "文件下载和安装[finally-out]");
                    e.printStackTrace();
                }
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    EnvironmentUtils.commitCatchedThrowable(e, "文件下载和安装[finally-in]");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares the signing certificates of the archive and of the installed app as sets, so order
     * does not matter but every certificate must match; an unreadable archive, no signatures or a
     * missing own package give false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo.signatures == null || ownInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(ownInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File apkFile) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri outputApkUri;
        // From Android 7.0 on, a file URI passed to another app throws FileUriExposedException, so
        // a FileProvider content URI is used instead, with a read grant for the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 在AndroidManifest中的android:authorities值, 参数3  共享的文件, 即apk包的file类
            outputApkUri = FileProvider.getUriForFile(BaseApplication.appContext, "com.brinovan.cup.health.ningxia.fileProvider", apkFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            outputApkUri = Uri.fromFile(apkFile);
        }
        install.setDataAndType(outputApkUri, "application/vnd.android.package-archive");
        startActivity(install);
    }

    /**
     * Uses notification id 0, the same id that onHandleIntent cancels once the download ends.
     */
    private void updateProgressNotification(int progress) {
        notificationBuilder.setContentText(getString(R.string.download_progress, progress)).setProgress(100, progress, false);

        // FLAG_CANCEL_CURRENT replaces any pending intent created by an earlier progress update.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        notificationManager.notify(0, notificationBuilder.build());
    }
}
