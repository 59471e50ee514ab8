/*
 * Opens a local file in another app with an ACTION_VIEW intent. The file is shared as a content
 * URI from ShareFileProvider, and its MIME type is guessed from the extension. It does nothing
 * when the activity or path is empty or the file does not exist.
 */
package com.tools.audioeditor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tools.audioeditor.R;
import com.tools.audioeditor.filemanager.MimeTypes;
import com.tools.audioeditor.provider.ShareFileProvider;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * 用其他应用打开文件
 */
public class OpenFileUtil {

    /**
     * ACTION_VIEW with the type found from the extension and a ShareFileProvider content URI
     * (read permission granted). A missing file does nothing.
     */
    public static void openFile(Activity activity, String path) {
        if (activity == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // The authority is this app's package name plus ".mFileprovider". It has to match the
        // authority the provider is registered under, or getUriForFile cannot build the URI.
        Uri uri = ShareFileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".mFileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        // The receiving app can only read a content URI if it is granted read permission on the
        // intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(activity, R.string.myaudio_no_app);
        }
    }

    private static String getMimeType(String fileName) {
        // Lower-casing with Locale.ROOT turns "MP3" into "mp3" on any device locale, which matches
        // the lower-case keys MimeTypeMap looks up.
        String ext = FileUtils.getExtension(fileName).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (!TextUtils.isEmpty(mime)) {
            return mime;
        }
        int icon = MimeTypes.getIconForExt(ext);
        if (icon == R.drawable.icon_file_audio) {
            return "audio/*";
        } else if (icon == R.drawable.icon_file_txt) {
            return "text/plain";
        }
        return "*/*";
    }
}
