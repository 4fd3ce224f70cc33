/*
 * Keeps the app in the foreground with a notification that both reports and toggles the overlay.
 * onStartCommand posts it through startForeground and, when the intent carries the toggle action,
 * posts ForegroundNotificationEvent. The overlay's later FlagHolder post reaches
 * updateNotification, which replaces the notification under the same id with the new text. The
 * service stays registered on the default EventBus from onCreate to onDestroy.
 */
package com.dalvator.navibarplus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps an ongoing notification. Tapping it comes back here and toggles the whole overlay; its
 * text follows the FlagHolder that NavBarOverlay posts on every change.
 */
public final class ForegroundNotificationService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "overlay";
    private static final String ACTION_TOGGLE_OVERLAY = "com.dalvator.navibarplus.TOGGLE_OVERLAY";

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from API 26, and notifying on one needs it created first;
        // IMPORTANCE_LOW keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getText(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built from the state before any toggle below; the FlagHolder posted after the change
        // corrects the text.
        startForeground(NOTIFICATION_ID, buildNotification(!NavBarOverlay.INSTANCE.isHidingAll()));
        // A START_STICKY restart can deliver a null intent, so only an explicit toggle intent
        // flips the overlay.
        if (intent != null && ACTION_TOGGLE_OVERLAY.equals(intent.getAction())) {
            EventBus.getDefault().post(new ForegroundNotificationEvent());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The flag is true while the overlay shows.
     */
    @Subscribe
    public final void updateNotification(FlagHolder holder) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, buildNotification(holder.getFlag()));
    }

    private Notification buildNotification(boolean overlayShown) {
        // Tapping starts this service again with this action, which onStartCommand turns into the
        // toggle. Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent across every
        // rebuild.
        Intent toggle = new Intent(this, ForegroundNotificationService.class).setAction(ACTION_TOGGLE_OVERLAY);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_home)
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(overlayShown ? R.string.notification_overlay_shown : R.string.notification_overlay_hidden))
                .setContentIntent(PendingIntent.getService(this, 0, toggle, PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .build();
    }
}
