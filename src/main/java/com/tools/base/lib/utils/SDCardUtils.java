/*
 * Builds absolute paths for the app's audio, text, share and video folders, mostly under the
 * app-specific external Music directory, and creates them on demand. It also looks for a removable
 * storage volume by calling hidden StorageManager and StorageVolume methods through reflection.
 * The path getters only build strings, so createCacheDirectory has to run before anything writes
 * into the five subfolders.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.tools.base.lib.app.BaseApplication;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SDCardUtils {

    public static final String SHARE_TEMP_DIR = "share_temp";
    public static final String CATCH_PATH = "audio_catch";
    public static final String TEMP_PATH = "audio_temp";
    public static final String AUDIO_TEXT = "audio_text";
    public static final String MY_LINES_TEXT = "my_lines_text";

    /**
     * Creates the five subfolders; a repeat call does nothing harmful because makeDirectory skips
     * folders that already exist.
     */
    public static void createCacheDirectory() {
        makeDirectory(getAudioCatchPath());
        makeDirectory(getAudioTempPath());
        makeDirectory(getAudioTextPath());
        makeDirectory(getShareTempPath());
        makeDirectory(getMyLinesTextPath());
    }

    /**
     * mkdirs also creates missing parent folders, and its boolean result is ignored, so a failed
     * creation goes unnoticed here.
     */
    public static void makeDirectory(String directoyDir) {
        File file = new File(directoyDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static String getMyLinesTextPath() {
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + MY_LINES_TEXT;

    }

    public static String getShareTempPath() {
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + SHARE_TEMP_DIR;

    }

    public static String getAudioTextPath() {
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + AUDIO_TEXT;

    }

    /**
     * This is the internal cache directory, not a folder on external storage, unlike
     * getAudioCatchPath.
     */
    public static String getCatchPath() {
        return BaseApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    /**
     * Root of the external Music directory and the parent of every audio and text subfolder above.
     */
    public static String getAduioPath() {
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath();
    }

    public static String getAudioTempPath() {
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + TEMP_PATH;
    }

    public static String getAudioCatchPath() {
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + CATCH_PATH;
    }

    public static String getVideoPath() {
        return BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

    /**
     * 获得二级存储设备，一般为外置SD卡
     *
     * @param context 传递设备
     * @return 存储路径或null
     */
    public static String getSecondStorageDirectory(Context context) {
        return getStoragePath(context, true);
    }

    /**
     * Walks the storage volumes in the order getVolumeList returns them and returns the path of
     * the first whose isRemovable equals isRemove; if none matches or any reflective lookup or
     * call fails, it returns null. For example, with volumes [built-in, not removable] and [card,
     * removable] and isRemove true, index 0 is skipped and the card's path at index 1 is returned.
     */
    private static String getStoragePath(Context context, boolean isRemove) {
        String path = null;
        //使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String methodGetVolumeList = "getVolumeList";
        String methodGetPath = "getPath";
        String methodIsRemovable = "isRemovable";
        Method getVolumeList, getPath, isRemovable;
        Object result;
        try {
            //通过反射调用系统hide的方法
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            getVolumeList = storageManager.getClass().getMethod(methodGetVolumeList);
            getPath = storageVolumeClazz.getMethod(methodGetPath);
            isRemovable = storageVolumeClazz.getMethod(methodIsRemovable);
            result = getVolumeList.invoke(storageManager);
            // getVolumeList returns an array of StorageVolume objects, so java.lang.reflect.Array
            // reads its length and elements without a compile-time array type.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPath.invoke(storageVolumeElement);
                // Method.invoke boxes the primitive boolean result, so it is cast to Boolean and
                // then unboxed.
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (isRemove == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
