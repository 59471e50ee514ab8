package com.tools.audioeditor.utils;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地音频缓存工具
 */
public class AudioCatchUtils {
    /**
     * 清除缓存
     */
    public static void cleanCatch(final String path) {
        // Deletes on the calling thread: the clip editor copies its file into this folder right
        // after cleaning it, and a deletion still running on another thread removed that copy.
        // Failed deletes are ignored.
        List<File> list = getAudioList(path);
        if (list!=null&&!list.isEmpty()){
            for (File file : list){
                if (file.exists()){
                    file.delete();
                }
            }
        }
    }

    /**
     * 获取音频缓存文件的列表，按文件名从小打大排列
     * @return
     */
    private static List<File> getAudioList(String path){
        File audioFile = new File(path);
        // Returns null when the path does not exist. Returns an empty list when it is empty or not
        // a directory, because listFiles gives null for a file.
        if (audioFile.exists()){
            File[] files = audioFile.listFiles();
            List<File> fileList = new ArrayList<>();
            if (files!=null&&files.length>0){
                for ( File file : files){
                    fileList.add(file);
                }
            }
            Collections.sort(fileList,new FileComparator());
            return fileList;
        }else {
            return null;
        }
    }

    /**
     * This is plain string order, so "10.mp3" sorts before "9.mp3".
     */
    static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2){
            return o1.getName().compareTo(o2.getName());
        }
    }
}
