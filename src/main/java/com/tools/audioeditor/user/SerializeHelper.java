/*
 * Saves single Serializable objects as private files in the app's internal storage, and reads or
 * deletes them by file name. saveObject and readObject each open a file stream and an object
 * stream on the application context. They close the object stream before the file stream in
 * finally. Failures are printed and become false or null rather than thrown. readObject checks
 * that the file exists first, so a missing file gives null without an exception. A file whose
 * class no longer matches is deleted, so later reads also return null.
 */
package com.tools.audioeditor.user;

import android.content.Context;

import com.tools.base.lib.app.BaseApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 序列化文件的工具类
 */
public class SerializeHelper {

    /** 保存对象, 返回保存是否成功 */
    public static boolean saveObject(Serializable ser, String fileName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name, so each save overwrites the
			// previous object.
			fos = BaseApplication.getInstance().openFileOutput(fileName,
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			// Returning inside try still runs finally, so both streams are closed on success as
			// well as on failure.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeIO(oos);
			closeIO(fos);
		}
	}

    /** 读取对象 */
    public static Serializable readObject(String fileName) {
		Context context = BaseApplication.getInstance();
		if (!isExistDataCache(context, fileName))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// 类版本不兼容, 删除文件
            if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(
						fileName);
				data.delete();
			}
		} finally {
			closeIO(ois);
			closeIO(fis);
		}
		return null;
	}

    /** 删除对象 */
    public static boolean deleteObjest(String fileName){
	    File file = BaseApplication.getInstance().getFileStreamPath(fileName);
	    // A file that is already missing counts as deleted and reports success.
	    if(file == null || !file.exists()){
            return true;
        }

        return file.delete();
    }

	private static boolean isExistDataCache(Context context, String cachefile) {
		boolean exist = false;
		File data = null;
		if (context != null) {
			data = context.getFileStreamPath(cachefile);
		}
		if (data != null && data.exists())
			exist = true;
		return exist;
	}

	private static void closeIO(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
