/*
 * Drives the plug-in the way a Unity host would, invoking its methods by name through reflection
 * on the singleton. start() must run first: it creates a Robolectric activity, hands it to
 * setContext, and returns the notification manager that describe() reads back. run() plays a fixed
 * script of channel creation, progress updates and hide. After each step it prints the channel
 * name and the posted notifications.
 */
package com.renvoza.plugin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: does Unity's part, calling the plug-in's methods by name. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * call[0] is the method name and the remaining elements are its arguments; every declared
     * method with that name is invoked, and an unknown name does nothing.
     */
    static void call(Object... call) throws Exception {
        for (Method method : UnityPlugin.class.getDeclaredMethods()) {
            if (method.getName().equals(call[0])) {
                method.setAccessible(true);
                method.invoke(UnityPlugin.getInstance(), Arrays.copyOfRange(call, 1, call.length));
            }
        }
    }

    static NotificationManager start() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        call("setContext", activity);
        return activity.getSystemService(NotificationManager.class);
    }

    static String describe(NotificationManager manager) {
        return Arrays.stream(manager.getActiveNotifications()).map(posted -> {
            var extras = posted.getNotification().extras;
            // For id 1, title Download, text "40 of 100" and progress 40 of 100, this yields "1:
            // Download, 40 of 100, 40 of 100, ongoing true".
            return posted.getId() + ": " + extras.get(Notification.EXTRA_TITLE)
                    + ", " + extras.get(Notification.EXTRA_TEXT)
                    + ", " + extras.get(Notification.EXTRA_PROGRESS)
                    + " of " + extras.get(Notification.EXTRA_PROGRESS_MAX) + ", ongoing " + posted.isOngoing();
        }).collect(Collectors.joining("; "));
    }

    @Test
    public void run() throws Exception {
        NotificationManager manager = start();
        Object[][] calls = {{"createNotificationChannel"}, {"sendNotification", "Download", "40 of 100", 40, 100},
                {"sendNotification", "Other", "80 of 100", 80, 100},
                {"sendNotification", "Download", "Complete", 100, 100}, {"hideNotification"}};
        for (Object[] step : calls) {
            call(step);
            System.out.println(Arrays.toString(step) + ": "
                    + manager.getNotificationChannel(UnityPlugin.DOWNLOAD_CHANNEL).getName() + " [" + describe(manager) + "]");
        }
    }
}
