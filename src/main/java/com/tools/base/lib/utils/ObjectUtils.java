/*
 * Saves one Java-serialized object per key as an app-private file and reads it back, using the
 * BaseApplication instance as the Context. The key is the file name, so getObject finds only what
 * saveObject wrote under the same key. Both methods print and swallow every exception, so a failed
 * save looks like success and a missing or unreadable file looks like a stored null.
 */
package com.tools.base.lib.utils;

import android.content.Context;

import com.tools.base.lib.app.BaseApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectUtils {
    /**
     * Used as a file name, so changing this text orphans any ad configuration already saved under
     * it.
     */
    public static final String KEY_AD_CONFIG = "key_ad_config";

    public static void saveObject(String key, Object object) {
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE truncates an existing file of this name, so each save replaces the
            // earlier object; the object graph must be Serializable or writeObject throws and the
            // file is left incomplete.
            fileOutputStream = BaseApplication.getInstance().openFileOutput(key, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Object getObject(String key) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = BaseApplication.getInstance().openFileInput(key);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // The caller must cast the result; any read or class-compatibility failure ends in the
            // null returned below.
            return objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (objectInputStream != null)
                    objectInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
