/*
 * Copies one asset out of the APK to a path on the file system, creating missing parent
 * directories first, and reports the outcome as a boolean instead of throwing; every failure is
 * logged.
 */
package com.tools.audioeditor.utils;

import android.content.Context;

import com.tools.base.lib.utils.LogerUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset复制工具
 */
public class AssetCopyUtil {
    /**
     * 复制单个文件
     *
     * @param context 上下文
     * @param srcPath asset源路径
     * @param toPath  目标路径
     * @return 是否复制成功
     */
    public static boolean copySingleFile(Context context, String srcPath, String toPath) {
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = context.getAssets().open(srcPath);

            File outputFile = new File(toPath);

            // 确保父目录存在
            File parentDir = outputFile.getParentFile();
            // mkdirs is attempted only when the directory is missing, and a failed mkdirs returns
            // false before any output file is opened.
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                LogerUtils.e("创建父目录失败：" + parentDir.getPath());
                return false;
            }

            // FileOutputStream replaces any existing file at toPath.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            // Copies in 8192-byte chunks and writes only the count actually read, so a 20000-byte
            // asset goes out as 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, length);
            }
            bufferedOutputStream.flush();

            LogerUtils.d("文件复制成功：" + srcPath + " → " + toPath);
            return true;

        } catch (IOException e) {
            LogerUtils.e("复制文件失败：" + srcPath, e.getMessage());
            return false;
        } finally {
            // Runs on every path, including the early return after a failed mkdirs.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                LogerUtils.e("关闭流失败", e.getMessage());
            }
        }
    }
}
