/*
 * Posts a push message as a system notification. It logs an arrival event, then builds a
 * high-priority, auto-cancelling notification with default sound, vibration and lights. A tap
 * opens WebActivity and a dismissal sends a broadcast. The notification is posted under an id from
 * a small rotating set; the rotating index is static state shared by all calls, so at most three
 * of these notifications are visible at once.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.ui.WebActivity;

/**
 * 消息推送,通知栏通知
 */
public class NotificationUtils {

    /**
     * Position in the id list for the next notification; starts at 0 and is advanced and wrapped
     * by nextNotificationId.
     */
    private static int currentIndex;

    /**
     * 通过通知栏显示通知
     */
    public static void showPushNotification(String title, String msg) {
        TrackingUtils.trackEvent("push_arri", "push_name", title);

        Context context = BaseApplication.appContext;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null or empty title or message becomes an empty string; auto-cancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.umeng_push_notification_default_small_icon).setContentTitle(TextUtils.isEmpty(title) ? "" : title).setContentText(TextUtils.isEmpty(msg) ? "" : msg).setAutoCancel(true);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.umeng_push_notification_default_large_icon);
        mBuilder.setLargeIcon(largeIcon);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setShowWhen(true);
        mBuilder.setOngoing(false);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        Intent intent = new Intent(context, WebActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // for WebActivity, so a tap on any of them opens it the same way.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);
        Intent cancelIntent = new Intent("com.brinovan.cup.health.ningxia.receiver.CancelReceiver");
        cancelIntent.putExtra("cancelNotify", "清除了通知");
        // The delete intent fires when the user clears the notification and broadcasts the action
        // string with a cancelNotify extra.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, 0);//监听清除事件
        mBuilder.setDeleteIntent(cancelPendingIntent);
        Notification notification = mBuilder.build();

        int id = nextNotificationId(); // cycle through a fixed set of ids
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }

    }

    private static int nextNotificationId() { //依次循环使用通知id
        // Traced from 0: returns 502, 503, 504; then index 3 fails the length check, is reset to 0
        // and 502 comes back, so a fourth notification replaces the first.
        int[] ids = new int[]{502, 503, 504};
        int result;
        if (ids.length > currentIndex) {
            result = ids[currentIndex];
            currentIndex++;
        } else {
            currentIndex = 0;
            result = ids[currentIndex];
            currentIndex++;
        }
        return result;
    }

}
