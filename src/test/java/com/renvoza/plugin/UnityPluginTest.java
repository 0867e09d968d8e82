/*
 * Checks the plug-in's notifications through the reflective helpers of UnityHostExample, comparing
 * the describe() text of the active notifications after each call. Each test starts from a reset
 * singleton, a fresh activity and an existing download channel.
 */
package com.renvoza.plugin;

import static com.renvoza.plugin.UnityHostExample.call;
import static com.renvoza.plugin.UnityHostExample.describe;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.renvoza.infinitystarm.resources.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance field keeps one test's plug-in state from reaching the next
        // test.
        ReflectionHelpers.setStaticField(UnityPlugin.class, "instance", null);
        manager = UnityHostExample.start();
        call("createNotificationChannel");
    }

    @Test
    public void setUpCreatesTheChannel() {
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("DownloadChannel").getImportance());
    }

    @Test
    public void progressKeepsTheFirstTitle() throws Exception {
        call("sendNotification", "Download", "40 of 100", 40, 100);
        Notification notification = manager.getActiveNotifications()[0].getNotification();
        assertEquals("DownloadChannel", notification.getChannelId());
        assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
        // Masking the flags checks that the only-alert-once bit is set, so later progress updates
        // do not alert again.
        assertEquals(Notification.FLAG_ONLY_ALERT_ONCE, notification.flags & Notification.FLAG_ONLY_ALERT_ONCE);
        assertEquals(Activity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(true, notification.contentIntent.isImmutable());
        // A second update with a new title keeps the first title and the single id 1, while the
        // text and progress change.
        call("sendNotification", "Other", "80 of 100", 80, 100);
        assertEquals("1: Download, 80 of 100, 80 of 100, ongoing true", describe(manager));
    }

    @Test
    public void completeEndsTheNotification() throws Exception {
        call("sendNotification", "Download", "40 of 100", 40, 100);
        // Reaching 100 of 100 leaves the notification with no progress values, shown as 0 of 0,
        // and no longer ongoing.
        call("sendNotification", "Other", "Complete", 100, 100);
        assertEquals("1: Download, Complete, 0 of 0, ongoing false", describe(manager));
        // After completion, a new title is taken again.
        call("sendNotification", "Next", "1 of 10", 1, 10);
        assertEquals("1: Next, 1 of 10, 1 of 10, ongoing true", describe(manager));
    }

    @Test
    public void hideCancelsTheNotification() throws Exception {
        call("sendNotification", "Download", "40 of 100", 40, 100);
        call("hideNotification");
        // With no active notifications, the joined description is an empty string.
        assertEquals("", describe(manager));
    }
}
