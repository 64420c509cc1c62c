/*
 * Tests NotificationUtils.showPushNotification by reading each posted notification back from the
 * shadow NotificationManager by its id. The notification text, the auto-cancel flag and the
 * activity PendingIntent to WebActivity are checked, as is the id cycling that makes a fourth push
 * replace the first.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brinovan.cup.health.ningxia.AppTest;
import com.brinovan.cup.health.ningxia.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: a push message shows a notification that opens the app; the notifications take the ids
 * 502, 503 and 504 in turn, so a fourth replaces the oldest.
 */
public class NotificationTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void firstPushOfTheProcess() throws Exception {
        // currentIndex is static and keeps its value across tests, so it is reset to make the
        // first push take id 502.
        setStatic(NotificationUtils.class, "currentIndex", 0);
    }

    @Test
    public void pushShowsNotificationsThatOpenTheAppWithCyclingIds() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationUtils.showPushNotification("挂号提醒", "您预约的门诊将于明天9:00开始");
        Notification first = shadowOf(manager).getNotification(502);
        assertEquals("挂号提醒", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您预约的门诊将于明天9:00开始", first.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((first.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        // The content intent is an activity PendingIntent, and its saved intent targets
        // WebActivity.
        assertTrue(shadowOf(first.contentIntent).isActivityIntent());
        assertEquals(WebActivity.class.getName(), opens.getComponent().getClassName());

        NotificationUtils.showPushNotification("缴费提醒", "");
        NotificationUtils.showPushNotification(null, "报告已出");
        // An empty text stays empty, and a null title is shown as an empty string.
        assertEquals("", shadowOf(manager).getNotification(503).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("", shadowOf(manager).getNotification(504).extras.getString(Notification.EXTRA_TITLE));

        NotificationUtils.showPushNotification("检查提醒", "请空腹");
        // The ids run 502, 503, 504 and then back to 502, so three notifications remain and 502
        // now holds the fourth push's title.
        assertEquals(3, shadowOf(manager).size());
        assertEquals("检查提醒", shadowOf(manager).getNotification(502).extras.getString(Notification.EXTRA_TITLE));
    }
}
