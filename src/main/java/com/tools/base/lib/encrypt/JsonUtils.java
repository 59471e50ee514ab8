/*
 * Converts between objects and JSON with one shared Gson instance, which is thread-safe and reused
 * instead of being rebuilt on each call.
 */
package com.tools.base.lib.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gson转换
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String javaBeanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    /**
     * json格式不对时返回null
     */
    public static <T> T jsonStrToBean(String json, Class<T> cls) {
        try {
            // Only JsonSyntaxException is caught here. A null json makes Gson return null without
            // throwing.
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
