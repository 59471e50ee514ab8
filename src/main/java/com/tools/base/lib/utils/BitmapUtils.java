/*
 * Static helpers that read image files into Bitmaps and write Bitmaps back out as JPEG files.
 * saveBitmap layers a media-scanner broadcast on top of saveBitmapNoUpdata, which in turn defaults
 * the quality to 100 before calling the three-argument overload that does the actual file work.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Decodes the full image only to read its dimensions and returns them as Point(width, height).
     * If decoding yields null, the resulting NullPointerException is caught and null is returned.
     * Catching Error also covers an OutOfMemoryError from decoding a large image.
     */
    public static Point getBitmapSize(String bitmapsrc) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapsrc);
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            Point point = new Point(w, h);
            return point;
        } catch (Error error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the path does not exist, when decoding fails or when the decode throws.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            File f = new File(url);
            if (f.exists()) {
                bitmap = BitmapFactory.decodeFile(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String url)
            throws IOException {
        // The media-scanner broadcast is sent only after a successful write, so a failed save
        // never asks the scanner to index the path.
        if (saveBitmapNoUpdata(bitmap, url)) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(url));
            intent.setData(uri);
            context.sendBroadcast(intent);
        }

    }

    /**
     * Uses quality 100, the top of the 0 to 100 JPEG range.
     */
    public static boolean saveBitmapNoUpdata(Bitmap bitmap, String url) {
        return saveBitmapNoUpdata(bitmap, 100, url);
    }

    /**
     * Always encodes as JPEG, whatever extension the path has. Returns false for a null bitmap,
     * when opening the file throws or when compression fails.
     */
    public static boolean saveBitmapNoUpdata(Bitmap bitmap, int quality, String url) {

        if (bitmap == null) {
            return false;
        }

        OutputStream stream = null;
        try {
            File file = new File(url);
            // Deletes any existing file first, so the new JPEG replaces it rather than sharing the
            // path with old content.
            if (file.exists()) {
                file.delete();
            }
            stream = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Flushes and closes in finally so the stream is released on success and on failure;
            // stream stays null when opening the file threw.
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
