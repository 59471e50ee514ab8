/*
 * Keeps a background HandlerThread alive for as long as this service runs, inside a foreground
 * service. onCreate starts the thread and promotes the service with a blank notification on a
 * low-importance channel, created on Android O and later. onDestroy quits the thread. Binding
 * returns the service instance itself, and START_STICKY asks the system to recreate it after a
 * kill.
 */
package com.tools.audioeditor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

public class RecorderService extends Service {

    public static final String NOTIFICATION_CHANNEL = "com.recordpen.notification.id";
    public static final int SERVICE_ID = 1;

    private HandlerThread serviceThread;

    @Override
    public IBinder onBind(Intent intent) {
        return new RecorderBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("devlog", "RecorderService================================onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread runs at background scheduling priority, and it must be started before its
        // looper can take work.
        serviceThread = new HandlerThread("service_thread", Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel
                    = new NotificationChannel(NOTIFICATION_CHANNEL, "recorder", NotificationManager.IMPORTANCE_LOW);


            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification
                    = new Notification.Builder(this, NOTIFICATION_CHANNEL)
                    .build();
            startForeground(SERVICE_ID, notification);
        } else {
            startForeground(SERVICE_ID, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        // quit() stops the looper and drops messages still queued. It runs before super.onDestroy
        // so the thread does not outlive the service.
        serviceThread.quit();
        super.onDestroy();
    }

    /**
     * Gives bound clients in the same process a direct reference to this service.
     */
    public class RecorderBinder extends Binder {
        public RecorderService getRecorderService() {
            return RecorderService.this;
        }
    }
}
