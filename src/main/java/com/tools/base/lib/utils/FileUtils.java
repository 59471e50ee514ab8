/*
 * Static file-system helpers: measure free external storage, delete, copy and rename files, check
 * file names against character patterns, report sizes and modification times, and create
 * directories. Size and date text is produced through Android's Formatter and
 * DateUtils.getStrDate. Most methods print and swallow exceptions, and report failure as null,
 * false or "0".
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.tools.base.lib.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * Returns the free bytes on the primary external storage, or 0 when it is not mounted.
     */
    public static long getAvailableExternalMemorySize() throws IllegalArgumentException {
        long size = 0;
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long availableBlocks = 0;
            // The long-returning StatFs getters exist from API 18. Older releases only offer the
            // int versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = stat.getBlockSizeLong();
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
            }

            size = availableBlocks * blockSize;
        }

        return size;
    }

    /**
     * 是否有大于10M的可用空间
     *
     * @return
     */
    public static boolean hasAvailableSpace() {
        // Strictly more than 10 MiB, which is 10,485,760 bytes.
        return FileUtils.getAvailableExternalMemorySize() > 1024 * 1024 * 10;
    }

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void deleteFileForBackground(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The file is deleted on a separate thread, so the caller never learns whether the delete
        // succeeded.
        ThreadUtils.startThread(() -> {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        });
    }

    public static void deleteFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Copies with FileChannel.transferFrom. Returns the target's absolute path on success, or null
     * when the source is missing, the target cannot be opened or the transfer throws.
     */
    public static String copyFileTo(String fromPath, String toPath) {
        try {
            File fromFile = new File(fromPath);
            File toFile = new File(toPath);

            FileChannel fromchannel = new FileInputStream(fromFile).getChannel();
            FileChannel tochannel;
            try {
                tochannel = new FileOutputStream(toFile).getChannel();
            } catch (FileNotFoundException e) {
                // Closes the already-open source channel before rethrowing, so the outer catch
                // logs the failure without leaking the channel.
                try {
                    fromchannel.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                throw e;
            }
            if (tochannel != null) {
                try {
                    tochannel.transferFrom(fromchannel, 0, fromchannel.size());
                    return toFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both channels are closed after the transfer whether it succeeded or threw.
                    if (fromchannel != null) {
                        try {
                            fromchannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (tochannel != null) {
                        try {
                            tochannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String copyFile(String sourcePath, String targetDir) {
        try {
            File source = new File(sourcePath);
            File target = new File(targetDir);
            // A missing target is created empty and then written. An existing target is left
            // alone, and the current millis are inserted before its last dot instead: "/a/b.jpg"
            // with millis 123 becomes "/a/b123.jpg". A path without a dot throws and ends in the
            // catch.
            if (!target.exists()) {
                target.createNewFile();
            } else {
                targetDir = targetDir.substring(0, targetDir.lastIndexOf(".")) + System.currentTimeMillis() + targetDir.substring(targetDir.lastIndexOf("."), targetDir.length());
            }
            // When the source does not exist, nothing is copied but the target path is still
            // returned.
            if (source.exists()) {
                FileInputStream fis = new FileInputStream(sourcePath);
                try {
                    FileOutputStream fos = new FileOutputStream(targetDir);
                    try {
                        int len = 0;
                        byte[] buf = new byte[2048];
                        while ((len = fis.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    fis.close();
                }
            }
            return targetDir;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, reports a "save_error" event through UmengUtils and returns null.
            UmengUtils.onEvent(BaseApplication.getInstance(), "save_error");
        }
        return null;
    }

    public static boolean correctName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // A name matches when it has a base and an extension joined by a dot, both without * | \ :
        // " < > ? /, and the extension also without CJK ideographs (U+4E00 to U+9FA5). The method
        // returns true when the name does not match. For example, "a.txt" gives false and "a"
        // gives true.
        Pattern p = Pattern.compile("[^*|\\\\:\"<>?/]+\\.[^*|\\\\:\"<>?/\u4e00-\u9fa5]+");
        Matcher m = p.matcher(name);

        return !m.matches();
    }

    public static boolean correctNameWithoutSuff(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // True when the name is non-empty and contains none of / \ < > * ? | ".
        Pattern p = Pattern.compile("[^/\\\\<>*?|\"]+");
        Matcher m = p.matcher(name);

        return m.matches();
    }

    public static boolean renameFile(String name, String path) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                String newPath;
                if (file.isDirectory()) {
                    // Keeps everything up to and including the last '/' and appends the new name.
                    // Files and directories are handled the same way.
                    newPath = path.substring(0, path.lastIndexOf("/") + 1) + name;
                } else {
                    file.getName();
                    newPath = path.substring(0, path.lastIndexOf("/") + 1) + name;
                }

                // Returns File.renameTo's own result. A missing file, an empty name or an
                // exception gives false.
                return file.renameTo(new File(newPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 文件大小
     *
     * @param f
     * @return
     */
    public static String getFileSize(File f) {
        if (f != null && f.exists()) {
            return formatFileSize(BaseApplication.getInstance(), f.length());
        }

        // Returns the string "0" for a null or missing file, not a formatted size.
        return "0";
    }

    public static int getFileSizeWithMB(String path) {
        File file = new File(path);
        if (file.exists()) {
            // Decimal megabytes, truncated: 2,500,000 bytes gives 2.
            return (int) (file.length() / 1000 / 1000);
        }

        return 0;
    }

    public static String getFileSize(String path) {
        File f = new File(path);
        return getFileSize(f);
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 文件最后修改日期
     *
     * @param f
     * @return
     */
    public static String getLastModified(File f) {
        if (f != null && f.exists()) {
            long dateTaken = f.lastModified();

            // Formatted as yyyy-MM-dd HH:mm:ss by DateUtils.getStrDate.
            return DateUtils.getStrDate(dateTaken);
        }

        return null;
    }

    /**
     * 创建目录
     *
     * @param dirPath
     */
    public static void makeDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdirs creates any missing parent directories as well. The result is ignored.
            dir.mkdirs();
        }
    }

    /**
     * 按给定路径创建单级目录
     *
     * @param filePath
     */
    public static void makeFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File dir = new File(filePath);
        if (!dir.exists()) {
            // mkdir creates only the last level, so it does nothing when the parent is missing.
            // The result is ignored.
            dir.mkdir();
        }
    }

    /**
     * 文件时间排序类
     */
    public static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            // The ordering is reversed so that sorting puts the most recently modified file first.
            // Equal times compare as 0.
            if (lhs.lastModified() < rhs.lastModified()) {
                return 1;
            } else if (lhs.lastModified() > rhs.lastModified()) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
