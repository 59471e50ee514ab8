/*
 * Maps a file extension, taken after the last dot and upper-cased, to a type code and MIME type
 * from a fixed table. The audio codes form the contiguous range 1 to 11, so isAudioFileType is a
 * simple range check, and text has the separate code 100.
 */
package com.tools.base.lib.utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * 按扩展名判断媒体文件类型
 */
public class MediaFileUtils {
    public static final int FILE_TYPE_MP3 = 1;
    public static final int FILE_TYPE_M4A = 2;
    public static final int FILE_TYPE_WAV = 3;
    public static final int FILE_TYPE_AMR = 4;
    public static final int FILE_TYPE_AWB = 5;
    public static final int FILE_TYPE_WMA = 6;
    public static final int FILE_TYPE_OGG = 7;
    public static final int FILE_TYPE_AAC = 8;
    public static final int FILE_TYPE_FLAC = 9;
    public static final int FILE_TYPE_MKA = 10;
    public static final int FILE_TYPE_OPUS = 11;
    /**
     * The audio codes must stay contiguous between these bounds. A new audio type has to take a
     * code inside the range, or isAudioFileType will not count it.
     */
    private static final int FIRST_AUDIO_FILE_TYPE = FILE_TYPE_MP3;
    private static final int LAST_AUDIO_FILE_TYPE = FILE_TYPE_OPUS;

    public static final int FILE_TYPE_TEXT = 100;

    public static class MediaFileType {
        public int fileType;
        public String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /**
     * Filled once by the static block and only read afterwards.
     */
    private static final HashMap<String, MediaFileType> FILE_TYPE_MAP = new HashMap<>();

    static {
        add("MP3", FILE_TYPE_MP3, "audio/mpeg");
        add("M4A", FILE_TYPE_M4A, "audio/mp4");
        add("WAV", FILE_TYPE_WAV, "audio/x-wav");
        add("AMR", FILE_TYPE_AMR, "audio/amr");
        add("AWB", FILE_TYPE_AWB, "audio/amr-wb");
        add("WMA", FILE_TYPE_WMA, "audio/x-ms-wma");
        add("OGG", FILE_TYPE_OGG, "audio/ogg");
        // OGA shares OGG's code and MIME type, so both extensions report the same type.
        add("OGA", FILE_TYPE_OGG, "audio/ogg");
        add("AAC", FILE_TYPE_AAC, "audio/aac");
        add("FLAC", FILE_TYPE_FLAC, "audio/flac");
        add("MKA", FILE_TYPE_MKA, "audio/x-matroska");
        add("OPUS", FILE_TYPE_OPUS, "audio/opus");
        add("TXT", FILE_TYPE_TEXT, "text/plain");
    }

    private static void add(String extension, int fileType, String mimeType) {
        FILE_TYPE_MAP.put(extension, new MediaFileType(fileType, mimeType));
    }

    /**
     * 不认识的扩展名返回null
     */
    public static MediaFileType getFileType(String path) {
        // The last dot decides: "a.b.mp3" gives "MP3", while "song." gives an empty extension,
        // which is not in the table, so null. "/x.y/file" yields "Y/FILE", also null. A null path
        // throws NullPointerException.
        int lastDot = path.lastIndexOf('.');
        if (lastDot < 0) {
            return null;
        }
        // Locale.ROOT keeps upper-casing independent of the device language, so locale-specific
        // case rules such as Turkish dotted and dotless i do not change the lookup key.
        return FILE_TYPE_MAP.get(path.substring(lastDot + 1).toUpperCase(Locale.ROOT));
    }

    public static boolean isAudioFileType(int fileType) {
        return fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE;
    }

    public static boolean isTxtFileType(int fileType) {
        return fileType == FILE_TYPE_TEXT;
    }
}
