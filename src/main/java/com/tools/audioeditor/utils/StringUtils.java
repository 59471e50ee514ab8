/*
 * String helpers that work on single lines of text, plus resource lookup through the application
 * instance.
 */
package com.tools.audioeditor.utils;

import com.tools.audioeditor.app.AppApplication;

public class StringUtils {

    public static String getString(int stringRes) {
        // Uses the application context, so it works without an activity, but only after
        // AppApplication has an instance.
        return AppApplication.getInstance().getString(stringRes);
    }

    /**
     * 段落首行以缩进（空白）开头
     */
    public static boolean isFirstLineOfParagraph(String line) {
        // " abc" is a first line, "abc" and "" are not. "\n" is itself whitespace, so a line that
        // starts with a newline is ruled out separately.
        return line != null && line.length() > 0 && Character.isWhitespace(line.charAt(0)) && !line.startsWith("\n");
    }

    /**
     * 段落末行以换行结尾
     */
    public static boolean isEndLineOfParagraph(String line) {
        return line != null && line.endsWith("\n");
    }

    public static String removeSpace(String line) {
        // A null line stays null, and any other line loses leading and trailing whitespace.
        return line == null ? null : line.trim();
    }
}
