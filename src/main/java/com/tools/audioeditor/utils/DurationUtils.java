/*
 * Formats audio durations given in milliseconds by converting them to whole seconds for the base
 * library's DateUtils. It also reads a file's duration through ConvertMp3Utils.
 */
package com.tools.audioeditor.utils;

import com.tools.base.lib.utils.DateUtils;

/**
 * 音频时长
 */
public class DurationUtils {

    /**
     * @return 00:00，超过一小时为00:00:00
     */
    public static String stringForTime(long millisecond) {
        // Integer division drops the remainder, so 59999 ms becomes 59 seconds.
        return DateUtils.second2TimeForAuto((int) (millisecond / 1000));
    }

    /**
     * @return 00:00:00
     */
    public static String stringForTimeWithHours(long millisecond) {
        return DateUtils.second2Time((int) (millisecond / 1000));
    }

    /**
     * 不足一秒的部分按一秒算
     */
    public static String stringForTimeWithCeil(long millisecond) {
        // Adding 999 before dividing rounds up: 59001 ms gives 60000 / 1000 = 60 s, while exactly
        // 59000 ms stays 59 s and 0 ms stays 0.
        return DateUtils.second2TimeForAuto((int) ((millisecond + 999) / 1000));
    }

    /**
     * Same result as stringForTimeWithCeil.
     */
    public static String formatTimeWithCeil(long millisecond) {
        return stringForTimeWithCeil(millisecond);
    }

    /**
     * @return 毫秒
     */
    public static long getAudioDuratioRorMediaPlayer(String filePath) {
        return ConvertMp3Utils.getAudioDuratioRorMediaPlayer(filePath);
    }

    public static String getAudioDuration(String filePath) {
        // Reads the duration in milliseconds, then formats it with the truncating stringForTime.
        return stringForTime(getAudioDuratioRorMediaPlayer(filePath));
    }
}
