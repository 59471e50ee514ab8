/*
 * Formats and parses audio durations. The formatters pass whole seconds to the base library's
 * DateUtils, and getMsFromTime turns a colon-separated text back into milliseconds.
 */
package com.tools.audioeditor.utils;

import android.text.TextUtils;

import com.tools.base.lib.utils.DateUtils;

/**
 * 音频时长的格式化与解析（日期相关的在base库的TimeUtils）
 */
public class TimeUtils {

    /**
     * @param second 秒
     * @return 00:00:00
     */
    public static String formatTime(int second) {
        return DateUtils.second2Time(second);
    }

    /**
     * @param millisecond 毫秒
     * @return 00:00，超过一小时为00:00:00
     */
    public static String formatTimeRorLong(long millisecond) {
        // Truncates milliseconds to whole seconds, the same way DurationUtils.stringForTime does.
        return DateUtils.second2TimeForAuto((int) (millisecond / 1000));
    }

    /**
     * @param second 秒
     * @return 00:00，超过一小时为00:00:00
     */
    public static String formatTimeForS(int second) {
        return DateUtils.second2TimeForAuto(second);
    }

    /**
     * 解析00:00或00:00:00格式的时长
     *
     * @return 毫秒，格式不对时为0
     */
    public static long getMsFromTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        long seconds = 0;
        try {
            // Each colon-separated part multiplies the running total by 60 before it is added. So
            // "01:02:03" gives ((0·60+1)·60+2)·60+3 = 3723 s, which is 3723000 ms, and "02:03"
            // gives 123 s.
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }
}
