/*
 * Wraps android.util.Log behind one static switch, with a default tag and tag-taking overloads,
 * plus JSON logging that pretty-prints via Gson. Every public logging method checks the show flag
 * first. The JsonFormatter interface allows Gson pretty-printing or pass-through to be plugged in
 * behind formatJson.
 */
package com.tools.base.lib.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Locale;

public class LogerUtils {
    private static String APP_TAG = "AppLogTag";
    /**
     * Every logging method checks this flag first, and while it is false they write nothing.
     */
    private static boolean show = false;


    private LogerUtils() {
        // Throws even when the constructor is reached through reflection, so no instance ever
        // exists.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be instantiated");
    }

    public static void i(String message) {
        if (show) {
            Log.i(APP_TAG, message);
        }
    }

    public static void d(String message) {
        if (show) {
            Log.d(APP_TAG, message);
        }
    }

    public static void w(String message) {
        if (show) {
            Log.w(APP_TAG, message);
        }
    }

    public static void e(String message) {
        if (show) {
            Log.e(APP_TAG, message);
        }
    }

    public static void v(String message) {
        if (show) {
            Log.v(APP_TAG, message);
        }
    }

    public static void json(String json) {
        if (show) {
            // Logs the string unchanged at verbose level. Only the tag-taking overload
            // pretty-prints.
            Log.v(APP_TAG, json);
        }
    }

    public static void i(String tag, String message) {
        if (show) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (show) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (show) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (show) {
            Log.e(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (show) {
            Log.v(tag, message);
        }
    }

    public static void json(String tag, String json) {
        if (show) {
            // Malformed JSON makes Gson's parser throw, and nothing here catches it.
            Log.v(tag, formatJson(json));
        }
    }

    private static String buildMessage(String msg) {
        StackTraceElement caller = null;
        final StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        if (stackTraces != null && stackTraces.length >= 4) {
            // Takes the stack frame at index 4 as the caller and formats it as
            // "SimpleClass.method(File:line) msg".
            caller = stackTraces[4];
        } else return msg;
        return String.format(Locale.US, "%s.%s(%s:%d) %s"
                , caller.getClassName().substring(caller.getClassName().lastIndexOf(".") + 1)
                , caller.getMethodName(), caller.getFileName(), caller.getLineNumber(), msg);
    }

    private static String formatJson(String json) {
        // The leading newline starts the pretty-printed JSON on its own log line.
        return String.format(Locale.US, "\n%s", new GsonFormatter().formatJson(json));
    }

    public interface JsonFormatter{
        String formatJson(String json);
    }

    public static class GsonFormatter implements JsonFormatter{
        @Override
        public String formatJson(String json) {
            // Parsing and re-serializing with pretty printing turns compact JSON into indented,
            // multi-line output.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(json);
            json = gson.toJson(je);

            return json;
        }
    }

    private static class DefaultFormatter implements JsonFormatter{
        @Override
        public String formatJson(String json) {
            // Pass-through formatter that returns the input unchanged.
            return json;
        }
    }
}
