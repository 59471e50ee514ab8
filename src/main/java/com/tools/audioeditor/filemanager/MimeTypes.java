/*
 * Maps a file extension to the drawable used as its list icon. A static table is filled once when
 * the class loads and is only read after that. Audio and document extensions share one icon per
 * group, and anything not in the table falls back to a single default icon.
 */
package com.tools.audioeditor.filemanager;

import com.tools.audioeditor.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件扩展名对应的图标
 */
public class MimeTypes {

    /**
     * Filled only by the static block below and never changed afterwards, so concurrent lookups
     * see the same contents.
     */
    private static final Map<String, Integer> ICONS = new HashMap<>();

    static {
        for (String ext : new String[]{"mp3", "wav", "flac", "aac", "m4a", "wma", "ogg", "opus", "amr", "ape", "mid", "midi", "3gp"}) {
            ICONS.put(ext, R.drawable.icon_file_audio);
        }
        ICONS.put("txt", R.drawable.icon_file_txt);
        for (String ext : new String[]{"doc", "docx", "pdf", "rtf", "wps", "xls", "xlsx", "ppt", "pptx"}) {
            ICONS.put(ext, R.drawable.icon_file_doc);
        }
    }

    /**
     * Extension without the dot ("mp3", case ignored) to a drawable; unknown ones get
     * icon_file_unkown.
     */
    public static int getIconForExt(String ext) {
        // Locale.ROOT keeps lowercasing independent of the device language, so "MP3" always
        // becomes "mp3". A null ext skips the lookup and gets the default icon.
        Integer icon = ext == null ? null : ICONS.get(ext.toLowerCase(Locale.ROOT));
        return icon != null ? icon : R.drawable.icon_file_unkown;
    }
}
