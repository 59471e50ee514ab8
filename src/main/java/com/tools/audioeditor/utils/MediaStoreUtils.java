/*
 * Removes media entries and files and asks the system to rescan a path. Each delete helper removes
 * the row in a MediaStore collection whose DATA column equals the given path, then calls
 * updateMediaStore on that path; every helper except deletePhoto also deletes the file itself.
 * Exceptions are caught and logged, so callers get no failure signal.
 */
package com.tools.audioeditor.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreUtils {

    /**
     * 删除文档
     *
     * @param context
     * @param url
     */
    public static void deleteDoc(Context context, String url) {
        try {
            // deleteDoc and deleteMusic both target the audio collection; the selection uses
            // Images.ImageColumns.DATA, which is the shared "_data" column of every MediaStore
            // table.
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(uri, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{url});
            File file = new File(url);
            if (file.exists()) {
                file.delete();
            }
            updateMediaStore(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除视频
     *
     * @param context
     * @param url
     */
    public static void deleteVideo(Context context, String url) {
        try {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(uri, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{url});
            File file = new File(url);
            if (file.exists()) {
                file.delete();
            }
            updateMediaStore(context,url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除音频
     *
     * @param context
     * @param url
     */
    public static void deleteMusic(Context context, String url) {
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(uri, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{url});
            File file = new File(url);
            if (file.exists()) {
                file.delete();
            }
            updateMediaStore(context,url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除图片
     *
     * @param context
     * @param url
     */
    public static void deletePhoto(Context context, String url) {
        try {
            // Only the MediaStore row is removed here, and the file on disk stays.
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(uri, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{url});
            updateMediaStore(context,url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新系统媒体库
    public static void updateMediaStore(Context context, String url) {
        // From KitKat onward, the single path is scanned and the scanner's result URI is broadcast
        // for a rescan. Older versions instead broadcast ACTION_MEDIA_MOUNTED on the parent
        // directory, which triggers a broader rescan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = new String[]{url};
            MediaScannerConnection.scanFile(context, paths, null,
                    (path, uri) -> {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                        context.sendBroadcast(mediaScanIntent);
                    });
        } else {
            String relationDir = new File(url).getParent();
            File file = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file.getAbsoluteFile())));
        }
    }
}
