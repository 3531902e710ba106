/*
 * A started service that on creation puts itself in the foreground with a minimal notification.
 * From Android O a notification must name an existing channel, so one is created at low importance
 * first; older versions build without a channel.
 */
package com.lanvelor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lanvelor.R;

/** Keeps the app's process in the foreground while the app runs. */
public class LiveService extends Service {
    private static final String CHANNEL_ID = "live";

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The notification id passed to startForeground must not be zero, so 1 is used.
        startForeground(1, builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name)).build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }
}
