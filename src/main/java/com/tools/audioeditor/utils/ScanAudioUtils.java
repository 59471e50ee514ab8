/*
 * Builds AudioBean lists for the audio on the device in one of two ways. getAllAudioList reads the
 * MediaStore audio table. getDeepScanAudioList walks external storage itself, keeps files whose
 * type MediaFileUtils reports as audio, and posts RxBus events during the walk so a screen can
 * show progress and results live. Both methods share getFormat to take the extension from a name.
 */
package com.tools.audioeditor.utils;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.ScanEvent;
import com.tools.audioeditor.event.ScanProgressEvent;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.MediaFileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * 查找手机里的音频：媒体库查询，或者遍历整个存储卡（深度扫描）。
 * 两个方法都是耗时操作，要在子线程调用
 */
public class ScanAudioUtils {

    /**
     * 媒体库里的所有音频
     */
    public static List<AudioBean> getAllAudioList() {
        List<AudioBean> audioBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Passing a null projection asks for all columns, and the rows come back in
            // MediaStore's default audio sort order.
            cursor = AppApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            // A null cursor skips the loop, leaving an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if a column is missing. That exception ends the
                // loop, so the list returned holds only the rows read before it.
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String mediaName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                audioBeans.add(new AudioBean(data, mediaName, DurationUtils.stringForTime(duration),
                        FileUtils.formatFileSize(AppApplication.getInstance(), size), getFormat(mediaName), size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released after success, an exception, or
            // an empty result alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return audioBeans;
    }

    /**
     * 深度扫描：遍历存储卡找音频文件（按扩展名）。每进入一个目录发一个ScanProgressEvent，
     * 每找到一个音频发一个ScanEvent，最后返回全部结果
     */
    public static List<AudioBean> getDeepScanAudioList() {
        List<AudioBean> audioBeans = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        // When external storage is missing or not a directory, an empty list is returned and no
        // events are posted.
        if (root == null || !root.isDirectory()) {
            return audioBeans;
        }
        // Directories are pushed onto and popped from a stack, so the walk goes depth-first: the
        // most recently found subdirectory is scanned next.
        Deque<File> dirs = new ArrayDeque<>();
        dirs.push(root);
        while (!dirs.isEmpty()) {
            File dir = dirs.pop();
            // One progress event is posted per directory, carrying its absolute path, before that
            // directory is listed.
            RxBus.getDefault().post(new ScanProgressEvent(dir.getAbsolutePath()));
            File[] files = dir.listFiles();
            // listFiles returns null for an unreadable directory, which is then skipped instead of
            // stopping the scan.
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // 跳过隐藏文件和链接，避免重复和死循环
                if (file.getName().startsWith(".") || Files.isSymbolicLink(file.toPath())) {
                    continue;
                }
                if (file.isDirectory()) {
                    // Subdirectories are queued rather than recursed into, so deep folder trees
                    // cannot overflow the call stack.
                    dirs.push(file);
                } else {
                    AudioBean bean = createAudioBean(file);
                    if (bean != null) {
                        audioBeans.add(bean);
                        // Each hit is posted right away, on the scanning thread, and is also kept
                        // for the final returned list.
                        RxBus.getDefault().post(new ScanEvent(bean));
                    }
                }
            }
        }
        return audioBeans;
    }

    /**
     * 不是音频文件时返回null
     */
    private static AudioBean createAudioBean(File file) {
        // The type is decided from the path, so a file counts as audio when MediaFileUtils
        // recognizes its path, without the file's contents being read.
        MediaFileUtils.MediaFileType type = MediaFileUtils.getFileType(file.getPath());
        if (type == null || !MediaFileUtils.isAudioFileType(type.fileType)) {
            return null;
        }
        AudioBean bean = new AudioBean();
        bean.filePath = file.getAbsolutePath();
        bean.fileName = file.getName();
        // Duration is the formatted string from ConvertMp3Utils, while fileSize is a formatted
        // text and size the raw byte count.
        bean.duration = ConvertMp3Utils.getAudioDuration(bean.filePath);
        bean.fileSize = FileUtils.getFileSize(file);
        bean.size = file.length();
        bean.format = getFormat(bean.fileName);
        bean.lastModified = file.lastModified();
        return bean;
    }

    private static String getFormat(String name) {
        // "song.mp3" gives "mp3", a name with no dot or a null name gives "unknow", and "song."
        // gives an empty string.
        int index = name == null ? -1 : name.lastIndexOf(".");
        return index < 0 ? "unknow" : name.substring(index + 1);
    }
}
