/*
 * Hosts the floating teleprompter window from inside a foreground service. Clients bind, take the
 * service instance from the binder and call showFloatWindow with a lines item. onCreate promotes
 * the service to the foreground with a blank low-importance notification, creating its channel
 * first on Android O and later. START_STICKY lets the system recreate the service after killing
 * it.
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
import android.os.IBinder;
import android.util.Log;

import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.teleprompter.FloatTeleprompter;

public class FloatingService extends Service {

    private FloatTeleprompter mFloatTeleprompter;
    public static final String NOTIFICATION_CHANNEL = "com.recordpen.notification.id.floating";
    public static final int SERVICE_ID = 1000;
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder whose only job is to return this service instance, so
        // callers in the same process call its methods directly.
        return new FloatingBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("devlog", "FloatingService================================onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel
                    = new NotificationChannel(NOTIFICATION_CHANNEL, "floating", NotificationManager.IMPORTANCE_LOW);


            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification
                    = new Notification.Builder(this, NOTIFICATION_CHANNEL)
                    .build();
            // The notification carries no content; it exists to satisfy startForeground, which
            // needs a notification on the channel created just above.
            startForeground(SERVICE_ID, notification);
        } else {
            startForeground(SERVICE_ID, new Notification());
        }
    }

    public void showFloatWindow(MyLinesBean item) {
        // The teleprompter is built once, from the first item passed; later calls reuse it and
        // their item argument is not used.
        if(mFloatTeleprompter ==null) {
            mFloatTeleprompter = new FloatTeleprompter(this, item);
        }
        mFloatTeleprompter.showFloatWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class FloatingBinder extends Binder {
        public FloatingService getFloatingService() {
            return FloatingService.this;
        }
    }

}
