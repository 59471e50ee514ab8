/*
 * Wraps Android logging so that empty messages are skipped and parts of a message can be hidden
 * before it is written. info, warn and error log text as given, while infoMasked and errorMasked
 * star out every second matching character through maskPartial when their flag is set.
 * errorWithThrowable rebuilds an exception's cause chain as ChainedThrowable copies whose messages
 * are masked by maskAll but which keep the original class names and stack traces.
 */
package com.huawei.hms.mlsdk.aft.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public class Logger {
    private static final Pattern SANITIZE_PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    /**
     * Null or empty desc yields an empty string; with encrypt set, the text goes through
     * maskPartial.
     */
    private static String buildMessage(String desc, boolean encrypt) {
        StringBuilder msg = new StringBuilder(512);
        if (!TextUtils.isEmpty(desc)) {
            if (encrypt) {
                msg.append(maskPartial(desc));
            } else {
                msg.append(desc);
            }
        }
        return msg.toString();
    }

    public static void infoMasked(String tag, String desc, boolean encrypt) {
        if (!TextUtils.isEmpty(desc)) {
            Log.i(tag, buildMessage(desc, encrypt));
        }
    }

    public static void info(String tag, String desc) {
        if (!TextUtils.isEmpty(desc)) {
            Log.i(tag, buildMessage(desc, false));
        }
    }

    /**
     * Discards its arguments; nothing is logged.
     */
    public static void noOp(String tag, String desc) {

    }


    public static void warn(String tag, String desc) {
        if (!TextUtils.isEmpty(desc)) {
            Log.w(tag, buildMessage(desc, false));
        }
    }

    public static void error(String tag, String info) {
        if (!TextUtils.isEmpty(info)) {
            Log.e(tag, buildMessage(info, false));
        }
    }

    /**
     * Replaces the characters at even indices and keeps the odd ones: "abcd" becomes "*b*d". Null
     * or empty input is returned as is.
     */
    private static String maskAll(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
                chars[i] = '*';
            }
        }
        return new String(chars);
    }

    public static void errorMasked(String tag, String info, boolean encrypt) {
        if (!TextUtils.isEmpty(info)) {
            Log.e(tag, buildMessage(info, encrypt));
        }
    }

    public static void errorWithThrowable(String tag, String info, Throwable throwable) {
        // Logs when either the text or the throwable is present; with only a throwable, the
        // message part is empty.
        if (TextUtils.isEmpty(info) && throwable == null) {
            return;
        }
        String message = buildMessage(info, false);

        ChainedThrowable chainedThrowable = null;
        if (throwable != null) {
            chainedThrowable = new ChainedThrowable(throwable);
            chainedThrowable.setStackTrace(throwable.getStackTrace());
            chainedThrowable.setMessage(maskAll(throwable.getMessage()));
            Throwable chainCause = throwable.getCause();
            // Walks the cause chain, linking a masked copy for each cause so that the logged trace
            // shows every level without its original message text.
            ChainedThrowable chainTail = chainedThrowable;
            while (chainCause != null) {
                ChainedThrowable chainedThrowable1 = new ChainedThrowable(chainCause);
                chainedThrowable1.setStackTrace(chainCause.getStackTrace());
                chainedThrowable1.setMessage(maskAll(chainCause.getMessage()));
                chainTail.setCause(chainedThrowable1);
                chainTail = chainedThrowable1;
                chainCause = chainCause.getCause();
            }
        }

        Log.e(tag, message, chainedThrowable);
    }

    /**
     * Carries a source's class name, stack trace and a replacement message; its fields shadow
     * Throwable's own cause and message, so getMessage, getCause and toString read these instead.
     */
    private static class ChainedThrowable extends Throwable {
        private Throwable cause;
        private Throwable source;
        private String message;

        public ChainedThrowable(Throwable throwable) {
            source = throwable;
        }

        public void setCause(Throwable throwable) {
            cause = throwable;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public synchronized Throwable getCause() {
            // A cause equal to this object is reported as none, as Throwable does for an unset
            // cause.
            return (cause == this ? null : cause);
        }

        @Override
        public String toString() {
            // Builds "ClassName: message" from the source's class without repeating the prefix
            // when the message already starts with it; a null message leaves just the class name.
            if (source == null) {
                return "";
            }

            String s = source.getClass().getName();
            if (message != null) {
                String prefix = s + ": ";
                if (message.startsWith(prefix)) {
                    s = message;
                } else {
                    s = MessageBuilder.create(prefix).append(message).toString();
                }
            }
            return s;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * Stars every second matching character, counting only characters that SANITIZE_PATTERN
     * matches; other characters pass through and do not advance the count. For example "ab-cd"
     * becomes "a*-c*", and any one-character string becomes "*".
     */
    private static String maskPartial(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        if (1 == str.length()) {
            return String.valueOf('*');
        }

        int count = 1;
        StringBuilder sb = new StringBuilder(str.length());
        char ch;
        for (int i = 0; i < str.length(); i++) {
            ch = str.charAt(i);
            if (SANITIZE_PATTERN.matcher(String.valueOf(ch)).matches()) {
                if (count % 2 == 0) {
                    ch = '*';
                }
                count++;
            }
            sb.append(ch);
        }
        return sb.toString();
    }
}
