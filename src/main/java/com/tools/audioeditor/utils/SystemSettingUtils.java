/*
 * Sets an audio file as the default ringtone, notification sound or alarm sound. All three entry
 * points share setRing, which copies the file into a new MediaStore audio entry flagged for that
 * use and points the system default at the new entry.
 */
package com.tools.audioeditor.utils;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设置铃声、通知音、闹钟铃声（需要修改系统设置的权限）
 */
public class SystemSettingUtils {

    public static boolean setRingtone(AppCompatActivity context, String filePath) {
        return setRing(context, filePath, RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE);
    }

    public static boolean setNotificationRing(AppCompatActivity context, String filePath) {
        return setRing(context, filePath, RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION);
    }

    public static boolean setAlarmRing(AppCompatActivity context, String filePath) {
        return setRing(context, filePath, RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM);
    }

    /**
     * 没有权限时打开系统设置页并返回false；否则把文件加入媒体库后设为该类型的默认铃声
     */
    private static boolean setRing(AppCompatActivity context, String filePath, int type, String typeColumn) {
        // Without write-settings permission the user is sent to that settings screen and false
        // comes back, so the caller has to try again once permission is granted.
        if (!Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            return false;
        }
        File file = new File(filePath);
        // A missing file returns false before anything is inserted into MediaStore.
        if (!file.exists()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        // Only the flag column passed in is set, such as IS_RINGTONE for a ringtone.
        values.put(typeColumn, true);
        try {
            // A null URI means the insert failed, and false is returned before any copy is
            // attempted.
            Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // The bytes go into the new MediaStore entry in 8 KB chunks. Try-with-resources closes
            // both streams before the default is changed.
            try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
            // The new content URI, not the original file path, becomes the default for this sound
            // type.
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
