/*
 * Date and duration formatting helpers. These parse "yyyy-MM-dd" strings, name weekdays in
 * Chinese, format epoch milliseconds as date-time strings, and render durations either as
 * hh:mm:ss.cc from milliseconds or as mm:ss and hh:mm:ss from seconds. Each call builds its own
 * SimpleDateFormat and Calendar, so no formatter is shared between threads. second2TimeForAuto
 * picks between the two seconds formats, and both of those pad through unitFormat.
 */
package com.tools.base.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 计算两个日期之间相差的天数
     *
     * @param smdate 较小的时间
     * @param bdate  较大的时间
     * @return 相差天数
     */
    @SuppressWarnings("deprecation")
    public static int dateDiff(String smdate, String bdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long between_days = 0;
        try {
            Date date = sdf.parse(smdate);
            Date date2 = sdf.parse(bdate);

            // The result is smdate minus bdate, in whole days truncated toward zero. For example,
            // if smdate falls three days after bdate, the result is 3. A parse failure leaves the
            // result at 0.
            between_days = (date.getTime() - date2.getTime()) / (1000 * 3600 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (int) between_days;
    }

    public static String getCurrentDate() {
        return formatterDate(System.currentTimeMillis());
    }

    /**
     * 将时间格式化为 00:00
     *
     * @param time
     * @return
     */
    public static String formartTime(long time) {
        String showTime = formatterTime(time);
        // Drops the hour field when it is "00". For example, 65430 ms gives "00:01:05.43" from
        // formatterTime, which becomes "01:05.43".
        if (showTime.startsWith("00")) {
            showTime = showTime.substring(3, showTime.length());
        }

        return showTime;
    }

    public static String formatterTime(long timeMs) {
        StringBuilder text = new StringBuilder();
        // Negative input is clamped to zero, giving "00:00:00.00".
        if (timeMs < 0) {
            timeMs = 0;
        }
        long totalSeconds = timeMs / 1000;

        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        // Hours are not wrapped at 24, so long durations show three or more hour digits.
        int hours = (int) (totalSeconds / 3600);

        // Hundredths of a second: 65430 ms / 10 = 6543, and 6543 % 100 = 43.
        int ms = (int) ((timeMs / 10) % 100);

        String sShours = (hours < 10) ? "0" + String.valueOf(hours) : String.valueOf(hours);
        String sMinutes =
                (minutes < 10) ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
        String sSeconds =
                (seconds < 10) ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
        String sMs = (ms < 10) ? "0" + String.valueOf(ms) : String.valueOf(ms);

        text.append(sShours).append(":").append(sMinutes).append(":")
                .append(sSeconds).append(".").append(sMs);
        return text.toString();
    }

    public static String getChineseWeekDay(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            Date dt = inputFormat.parse(date);
            cal.setTime(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, cal still holds the current time, so today's weekday is returned.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return "星期" + "一";
            case Calendar.TUESDAY:
                return "星期" + "二";
            case Calendar.WEDNESDAY:
                return "星期" + "三";
            case Calendar.THURSDAY:
                return "星期" + "四";
            case Calendar.FRIDAY:
                return "星期" + "五";
            case Calendar.SATURDAY:
                return "星期" + "六";
            case Calendar.SUNDAY:
                return "星期" + "日";
            default:
                throw new IllegalArgumentException("Illegal date format");
        }
    }

    public static String getWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int weekOfDate = calendar.get(Calendar.DAY_OF_WEEK);
        String weekStr = null;
        // Calendar numbers the weekdays 1 to 7 starting from Sunday, so 1 maps to 周日.
        if (weekOfDate == 1) {
            weekStr = "周日";
        } else if (weekOfDate == 2) {
            weekStr = "周一";
        } else if (weekOfDate == 3) {
            weekStr = "周二";
        } else if (weekOfDate == 4) {
            weekStr = "周三";
        } else if (weekOfDate == 5) {
            weekStr = "周四";
        } else if (weekOfDate == 6) {
            weekStr = "周五";
        } else if (weekOfDate == 7) {
            weekStr = "周六";
        }

        return weekStr;
    }

    public static String formatterDateTime(long longTime) {
        Calendar cal = Calendar.getInstance();
        // Uses the default locale and time zone, and keeps only the hours (24-hour) and minutes.
        SimpleDateFormat sdfFormatter = new SimpleDateFormat("HH:mm");
        cal.setTimeInMillis(longTime);

        return sdfFormatter.format(cal.getTime());
    }

    public static String formatterDate(long longTime) {
        Calendar cal = Calendar.getInstance();
        // Produces the same pattern as getStrDate, so both render a timestamp identically.
        SimpleDateFormat sdfFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        cal.setTimeInMillis(longTime);

        return sdfFormatter.format(cal.getTime());
    }

    /***
     * 根据毫秒的时间来格式化时间
     *
     * @param dateline
     * @return
     */
    public static String getStrDate(long dateline) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            // Returns null only if formatting throws.
            return formatter.format(new Date(dateline));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将秒转为00:00或00:00:00格式
     *
     * @param second
     * @return
     */
    public static String second2TimeForAuto(int second) {
        if (second <= 0) {
            return "00:00";
        }

        // Durations below 3600 s use mm:ss, and longer ones use hh:mm:ss. For example, 3725 s
        // becomes "01:02:05".
        if (second < 60 * 60) {
            return second2TimeFor2(second);
        } else {
            return second2Time(second);
        }
    }

    /**
     * 将秒转为00:00格式
     *
     * @param second
     * @return
     */
    public static String second2TimeFor2(int second) {
        if (second <= 0) {
            return "00:00";
        }

        String time = "00:00";

        // 分
        int min = second / 60;
        // 分钟小于1小时
        if (min < 60) {
            int sec = second % 60;// 秒
            time = unitFormat(min) + ":" + unitFormat(sec);

            // 分钟大于59
        } else {
            // Caps at "59:59" when called directly with an hour or more.
            time = "59:59";
        }

        return time;
    }

    /**
     * 将秒转为00:00:00格式
     *
     * @param second
     * @return
     */
    public static String second2Time(int second) {
        if (second <= 0) {
            return "00:00:00";
        }

        String time = "00:00:00";

        // 分
        int min = second / 60;
        // 分钟小于1小时
        if (min < 60) {
            int sec = second % 60;// 秒
            time = "00:" + unitFormat(min) + ":" + unitFormat(sec);

            // 分钟大于59
        } else {
            // For 3725 s, min = 62 and hour = 1. Then min becomes 2, and sec = 3725 − 3600 − 120 =
            // 5.
            int hour = min / 60;
            // Caps the output from 360000 s (100 hours) upward.
            if (hour > 99) {
                time = "99:59:59";
            } else {
                min = min % 60;
                int sec = second - hour * 3600 - min * 60;// 秒
                time = unitFormat(hour) + ":" + unitFormat(min) + ":" + unitFormat(sec);
            }
        }

        return time;
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Pads only 0 to 9 to two digits. Values of 10 and above, and negatives, are printed as
        // they are.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }

        return retStr;
    }
}
