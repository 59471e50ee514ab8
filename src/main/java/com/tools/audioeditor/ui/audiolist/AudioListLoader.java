/*
 * Scans the audio directory into a cached, sorted list of AudioBean rows, held by one process-wide
 * instance. loadAudioList clears the cache, splits the directory listing into groups and builds
 * beans for each group on a fixed thread pool. The last task to finish sorts and publishes the
 * rows and calls the listener. A scan counter lets a newer call take over from an older one still
 * running. getAudioList and the listener get copies, so callers may change them without touching
 * the cache.
 */
package com.tools.audioeditor.ui.audiolist;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ListUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AudioListLoader {

    /**
     * Rows of the last scan that completed; a synchronized list because pool threads fill it while
     * other threads read or clear it.
     */
    private List<AudioBean> audioList; //音频文件列表
    /**
     * Holds the pool of the most recent scan that found files and is replaced on each such scan.
     */
    private ExecutorService threadPool; //线程池
    private volatile boolean isLoadComplete; //是否扫描完成
    private final Lock lock = new ReentrantLock(); //线程锁
    private final AtomicInteger scans = new AtomicInteger(); // number of the latest scan


    //指定AudioListLoader 是静态私有内部类，这样就可以在外部类被加载的时候而不必创建内部类
    private static class SingletonClassInstance {
        private static final AudioListLoader Instance = new AudioListLoader();
    }

    /**
     * 私有构造函数，进行初始化operation
     */
    private AudioListLoader() {
        audioList = Collections.synchronizedList(new ArrayList<>());
        threadPool = null;
        isLoadComplete = false;
    }


    /**
     * 获取实例
     * @return AudioListLoader 实例
     */
    public static AudioListLoader getInstance() {
        return SingletonClassInstance.Instance;
    }


    /**
     * 获取列表加载完成状态
     * @return 是否加载完成
     */
    public synchronized boolean isLoadComplete() {
        return isLoadComplete;
    }


    /**
     * 获取音频列表
     * @return 音频列表
     */
    public List<AudioBean> getAudioList() {
        // Always a new list, so callers can sort or edit it without affecting the cached rows.
        if (audioList == null || audioList.isEmpty()) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(audioList);
        }
    }

    /**
     * 重新扫瞄文件
     *
     * @param listener 音频列表加载监听
     */
    public void reloadAudioList(AudioListLoadListener listener) {
        // Same as loadAudioList: a reload is just another scan and takes over from any scan still
        // running.
        loadAudioList(listener);
    }


    /**
     * 加载音频列表
     *
     * @param listener 音频列表加载监听
     */
    public void loadAudioList(AudioListLoadListener listener) {
        final int scan;
        final List<AudioBean> found = Collections.synchronizedList(new ArrayList<>());
        synchronized (this) {
            // Each scan gathers its own rows and only the latest one publishes them, so a reload
            // started while another scan runs neither mixes nor doubles the rows.
            scan = scans.incrementAndGet();
            isLoadComplete = false; //初始化加载状态为未加载完成状态
            audioList.clear();
        }
        String dirPath = SDCardUtils.getAduioPath();
        File desireDir = new File(dirPath);
        long time = System.currentTimeMillis();
        // When the directory is missing or lists no entries, completion is reported at once on the
        // calling thread.
        if (desireDir.exists()) {
            File[] audioFiles = desireDir.listFiles();
            if (audioFiles != null && audioFiles.length > 0) {
                LogerUtils.d("列表个数=====================" + audioFiles.length);
                List<File> audioList = Arrays.asList(audioFiles);
                // About one thread per 100 entries, rounded half up: 250 entries give 2.5 + 0.5 =
                // 3 threads, 149 give 1.99, truncated to 1, and 30 give 0.8, truncated to 0 and
                // raised to 1 below.
                int threadNum = (int) (audioFiles.length / 100.0f + 0.5);
                if (threadNum <= 0) {
                    threadNum = 1;
                }

                final MediaPlayer player = new MediaPlayer();
                final ExecutorService pool = threadPool = Executors.newFixedThreadPool(threadNum);
                // Each group becomes one task, and completion is counted against groupList.size(),
                // not threadNum.
                List<List<File>> groupList = ListUtils.splitArray(audioList, threadNum);
                LogerUtils.d("加载音频线程队列=====================" + groupList.size());

                final AtomicInteger integer = new AtomicInteger();
                for (List<File> newList : groupList) {
                    pool.execute(() -> {
                        // Each task builds its beans in a private list, skipping directories and
                        // files for which no bean could be built, then adds them to found in one
                        // call.
                        List<AudioBean> tempList = new ArrayList<>();
                        for (File file : newList) {
                            if (!file.isDirectory() && file.exists()) {
                                AudioBean bean = createAudioBean(file);
                                if (bean != null) {
                                    tempList.add(bean);
                                }
                            }
                        }

                        found.addAll(tempList);

                        // The lock turns the increment and the comparison into one step, so
                        // exactly one task, the last to finish, sees the count equal to the number
                        // of groups and runs the publish block.
                        lock.lock();
                        integer.getAndIncrement();
                        if (integer.get() == groupList.size()) {
                            player.release();
                            synchronized (AudioListLoader.this) {
                                // A scan that was overtaken drops its rows and never calls its
                                // listener. The current scan sorts with AudioComparator, fills the
                                // cache, sets the flag and calls the listener on this pool thread,
                                // while it still holds both the loader's monitor and the lock.
                                if (scan == scans.get()) {
                                    found.sort(new AudioBeanUtils.AudioComparator());
                                    AudioListLoader.this.audioList.addAll(found);
                                    isLoadComplete = true;

                                    if (listener != null) {
                                        listener.onComplete(new ArrayList<>(found));
                                    }
                                }
                            }

                            LogerUtils.d("所有任务都已完成=====================" + AudioListLoader.this.audioList.size() + ", 耗时======" + (System.currentTimeMillis() - time));
                        }
                        lock.unlock();
                    });
                }
                // shutdown lets the queued group tasks run to the end but accepts no new ones;
                // this method returns before the scan completes.
                pool.shutdown();
            } else {
                // The listener gets a copy, as in the scan path: the field list is cleared and
                // refilled by later scans on worker threads. The completion flag is set even
                // with a null listener.
                isLoadComplete = true;
                if (listener != null) {
                    listener.onComplete(new ArrayList<>(audioList));
                }
            }
        } else {
            isLoadComplete = true;
            if (listener != null) {
                listener.onComplete(new ArrayList<>(audioList));
            }
        }
    }

    /**
     * Returns null when the file is null or missing, or when AudioBeanUtils throws; the exception
     * is only printed.
     */
    public static AudioBean createAudioBean(File file) {
        if (file != null && file.exists()) {
            try {
                AudioBean audio = AudioBeanUtils.createAudioBean(file);

                return audio;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private long getAudioDuration(MediaPlayer player, String filePath) {
        try {
            player.setDataSource(filePath);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return getAudioDuration(new MediaMetadataRetriever(), filePath);
        }
    }

    private long getAudioDuration(MediaMetadataRetriever retr, String filePath) {
        try {
            retr = (retr == null ? new MediaMetadataRetriever() : retr);
            retr.setDataSource(filePath);
            File file = new File(filePath);
            long size = file.length();
            long bit = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            long second = 8 * size / bit; // second
            return second * 1000; //ms
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * 释放资源
     */
    public void release() {
        // Empties the cached rows until a later scan publishes again; the completion flag keeps
        // its value.
        audioList.clear();
    }



    /**
     * Called on the calling thread when nothing is scanned, otherwise on a pool thread, so UI work
     * in onComplete must be posted to the main thread.
     */
    public interface AudioListLoadListener {

        void onComplete(List<AudioBean> list);
    }
}
