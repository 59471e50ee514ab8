/*
 * Reads and writes typed values in one private preferences file named FILE_NAME, choosing the
 * typed SharedPreferences call from the runtime class of the value or default passed in. Every
 * write ends in SharedPreferencesCompat, which uses the Editor's apply when it can find it and
 * commit otherwise. Key collects key strings shared with callers, so a key's text and the type
 * stored under it must stay fixed once data exists.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class SharedPreferencesUtils {


    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "recorder_sp_data";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // String, Integer, Boolean, Float and Long keep their type. Any other object, such as a
        // Double 1.5, is stored as the string "1.5" and can be read back only with a String
        // default. A null object reaches toString and throws NullPointerException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        // The default's class picks the getter and so the returned type; a default of any other
        // type, or null, returns null without reading. If the key holds a value of a different
        // type, the platform getter throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 移除某一个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有的数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class is first used, and reused for every later write.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Uses apply, which writes to disk in the background, when the method was found and
         * invoking it succeeded; if the lookup failed or the call threw, control falls through to
         * commit, which writes synchronously.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

    public static class Key {
        /**
         * Values must match the literal keys in SettingUtils, for example "shwo_agreement" for
         * KEY_SHOW_AGREEMENT and "use_count" for KEY_USE_COUNT; changing one without the other
         * stores the data under two different keys.
         */
        public static final String KEY_AGREE_PRIVATE = "show_agree_private";
        public static final String KEY_SHOW_DISCUSS = "show_discuss";
        public static final String KEY_SHOW_AGREEMENT = "shwo_agreement";
        public static final String KEY_SHOW_AD = "show_ad";
        public static final String KEY_TELEPROMPTER_COUNTDOWN = "teleprompter_countdown";
        public static final String KEY_COPY_TELEPROMPTER_TXT = "copy_teleprompter_txt";

        public static final String KEY_USE_COUNT = "use_count";

        public static final String KEY_VIP_TIP_DIALOG_COUNT = "vip_dialog_tip_count";
        public static final String KEY_TELEPROMPTER_SPEED = "teleprompter_speed";

        public static final String KEY_TELEPROMPTER_TEXT_SIZE = "teleprompter_text_size";
        public static final String KEY_NETWORK_DATE= "network_date";
    }
}
