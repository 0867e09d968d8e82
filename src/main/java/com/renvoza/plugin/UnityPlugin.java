/*
 * Shows one download-progress notification, always under id 1, through shared fields of a lazily
 * created singleton. The context must be set, then createNotificationChannel run, before
 * sendNotification or hideNotification, since both use the manager it stores. sendNotification
 * reuses one builder while progress is below max, and on completion makes the notification
 * dismissible and drops the builder.
 */
package com.renvoza.plugin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class UnityPlugin {
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private static UnityPlugin instance;
    private Context context;

    public static UnityPlugin getInstance() {
        if (instance == null) {
            instance = new UnityPlugin();
            Log.d("Unity", "registerActivityLifecycleCallbacks called");
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older versions skip creation; the
        // builder still names DOWNLOAD_CHANNEL.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL, "Download Channel", NotificationManager.IMPORTANCE_LOW));
        // Without this assignment, later notify and cancel calls have no manager to use.
        notificationManager = NotificationManagerCompat.from(context);
    }

    private void sendNotification(String title, String text, int progress, int max)
    {
        // start
        if(notificationBuilder == null)
        {
            // Tapping the notification opens an activity of the context's own class.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, context.getClass()), PendingIntent.FLAG_IMMUTABLE);
            // The title is fixed only when the builder is created, so later titles are ignored
            // until a completed call clears it.
            notificationBuilder = new NotificationCompat.Builder(context, DOWNLOAD_CHANNEL)
                    .setSmallIcon(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()))
                    .setContentTitle(title)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true);
        }
        // progress notification
        if (progress < max)
        {
            // Example: progress 40 with max 100 shows a determinate bar at 40 of 100. Progress at
            // or above max, including 0 with max 0, takes the completion branch.
            notificationBuilder.setContentText(text);
            notificationBuilder.setProgress(max, progress, false);
            notificationManager.notify(1, notificationBuilder.build());
        }
        // complete
        else
        {
            notificationBuilder.setContentText(text);
            // Zero values remove the bar, and clearing ongoing lets the user swipe the finished
            // notification away.
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setOngoing(false);
            notificationManager.notify(1, notificationBuilder.build());
            notificationBuilder = null;
        }
    }

    private void hideNotification()
    {
        Log.d("Unity", "hideNotification called");
        // Cancels by the same id 1 used by every notify call.
        notificationManager.cancel(1);
    }

    public static final String DOWNLOAD_CHANNEL = "DownloadChannel";
}
