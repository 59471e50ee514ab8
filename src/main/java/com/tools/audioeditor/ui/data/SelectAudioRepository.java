/*
 * Loads an audio list for a source key off the main thread and posts it on the default RxBus as an
 * AudioListEvent tagged with that key. On failure the event carries a null list. "list_recorder"
 * lists the files in the recorder directory, builds each bean from file metadata and sorts them.
 * Any other key queries the MediaStore audio table and formats duration and size for display.
 * getAduoList is the entry point and the private helpers run inside its io-thread emitter.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioListEvent;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.MediaFileUtils;
import com.tools.base.lib.utils.SDCardUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectAudioRepository extends AbsRepository {

    /**
     * Returns nothing; the result arrives through RxBus, and the io scheduler keeps directory
     * listing and content queries off the main thread.
     */
    public void getAduoList(Context context, String source) {
        Observable.create((ObservableOnSubscribe<List<AudioBean>>) emitter -> {
            List<AudioBean> audioBeanList = getAudioList(context, source);
            emitter.onNext(audioBeanList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AudioBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<AudioBean> audioBeans) {
                        // Tagging with the requested source lets each listener pick out the list
                        // it asked for.
                        RxBus.getDefault().post(new AudioListEvent(source, audioBeans));
                    }

                    // On error the source gets an event with no list.
                    @Override
                    public void onError(Throwable e) {
                        RxBus.getDefault().post(new AudioListEvent(source, null));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A switch on a String throws NullPointerException for a null source; that exception reaches
     * onError, so the caller gets an event with a null list.
     */
    private List<AudioBean> getAudioList(Context context, String source) {
        List<AudioBean> lists = null;
        switch (source) {
            case "list_local":
                lists = getLocalAudioList();
                break;
            case "list_recorder":
                lists = getAudioList();
                break;
            // Unknown keys fall back to the same MediaStore list as "list_local".
            default:
                lists = getLocalAudioList();
                break;
        }
        return lists;
    }

    private List<AudioBean> getLocalAudioList() {
        List<AudioBean> audioBeans = null;
        if (Build.VERSION.SDK_INT >= 29) {//大于28的时候
            audioBeans = getAudioListForLessThenQ();
        } else {//小于等于28的时候
            audioBeans = getAudioListForLessThenQ();
        }
        return audioBeans;
    }

    //获取录音目录下的音频
    private List<AudioBean> getAudioList() {
        // The directory path comes from SDCardUtils; only files directly inside it are listed.
        String recorderPath = SDCardUtils.getAduioPath();
        List<AudioBean> audioBeanList = null;
        File dir = new File(recorderPath);
        // A missing directory leaves the result null; RxJava 2 rejects null in onNext by raising
        // NullPointerException through onError, so the listener receives a null list.
        if (dir.exists()) {
            // listFiles returns null on I/O failure or when the path is not a directory; the null
            // check below turns that case, and an empty directory, into an empty list.
            File[] files = dir.listFiles();

            // 扫描对应的文件下面的路径
            audioBeanList = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Subdirectories are skipped, not searched, and files that are not audio come
                    // back as null from createAudioBean and are left out.
                    if (!file.isDirectory()) {
                        AudioBean audioBean = createAudioBean(file, true);
                        if (audioBean != null) {
                            audioBeanList.add(audioBean);
                        }
                    }
                }
            }
            // Sorting uses AudioListRepository.AudioComparator, whose ordering is defined in that
            // class.
            Collections.sort(audioBeanList, new AudioListRepository.AudioComparator());//排序
        }
        return audioBeanList;
    }

    /**
     * Orders by lastModified from newest to oldest: for 2000 against 1000 neither of the first two
     * tests holds, so it returns -1 and the newer item comes first. Comparing instead of
     * subtracting avoids overflow when a long difference is cast to int.
     */
    public static class AudioComparator implements Comparator<AudioBean> {
        @Override
        public int compare(AudioBean o1, AudioBean o2) {
            if (o1.lastModified < o2.lastModified) {//Last Modified 从大到小排序
                return 1;
            } else if (o1.lastModified == o2.lastModified) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * 创建音频Bean，非音频文件返回null
     */
    private static AudioBean createAudioBean(File file, boolean isAppFile) {
        AudioBean audioBean = null;
        if (file != null && file.exists()) {
            MediaFileUtils.MediaFileType mediaFileType = MediaFileUtils.getFileType(file.getPath());
            if (mediaFileType != null && MediaFileUtils.isAudioFileType(mediaFileType.fileType)) {
                audioBean = new AudioBean();
                audioBean.filePath = file.getAbsolutePath();
                audioBean.fileName = file.getName();
                // Duration is read from the file through ConvertMp3Utils and size through
                // FileUtils, so each bean costs file access on the io thread.
                audioBean.duration = ConvertMp3Utils.getAudioDuration(file.getAbsolutePath());
                audioBean.fileSize = FileUtils.getFileSize(file);
                int index = audioBean.fileName.lastIndexOf(".");
                if(index<0){
                    audioBean.format = "unknow";
                }else {
                    audioBean.format = audioBean.fileName.substring(index + 1);
                }
                // lastModified is stored for comparators that order the list by modification time.
                audioBean.lastModified = file.lastModified();//文件最后一次修改时间
                audioBean.isAppFile = isAppFile;
            }
        }
        return audioBean;
    }

    /**
     * Queries the external MediaStore audio table with every column and the table's default sort
     * order. Any exception, including a null cursor failing at moveToNext, is caught, and the
     * beans gathered so far are returned, possibly none. The finally block closes the cursor on
     * every path.
     */
    private List<AudioBean> getAudioListForLessThenQ() {
        Cursor cursor = null;
        List<AudioBean> audioBeans = new ArrayList<>();
        try {
            cursor = AppApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            while (cursor.moveToNext()) {
                // The DATA column holds the file path, and it becomes the bean's path unchanged.
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String mediaName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // Duration is in milliseconds and is turned into display text by
                // DurationUtils.stringForTime; size is kept both as formatted text and as raw
                // bytes.
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                int index = mediaName.lastIndexOf(".");
                // Same extension rule as createAudioBean: no dot gives "unknow", otherwise the
                // text after the last dot.
                String format = index<0?"unknow":mediaName.substring(index+1);
                audioBeans.add(new AudioBean(data, mediaName, DurationUtils.stringForTime(duration), FileUtils.formatFileSize(AppApplication.getInstance(), size), format, size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return audioBeans;
    }

    /**
     * Queries the external MediaStore files table, newest modification first, for the listed
     * columns. On exception it returns null rather than a partial list. The cursor is closed in
     * finally on both paths.
     */
    private List<AudioBean> getAudioListForMoreThenQ(Context context) {
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.BUCKET_ID,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE
            };
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
            Uri external = MediaStore.Files.getContentUri("external");
            cursor = context.getContentResolver().query(external, projection, null, null, sortOrder);
            List<AudioBean> audioBeans = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Columns are read through indexes into projection, so changing the array's order
                // changes which values these lines read.
                String data = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                String mediaName = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                int rowId = cursor.getInt(cursor.getColumnIndexOrThrow(projection[2]));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(projection[5]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(projection[6]));
                String path = data;
                // From API 29 the path is a content URI built from the row id, for example id 42
                // becomes the audio external content URI followed by "/42"; below 29 the DATA path
                // is kept.
                if (Build.VERSION.SDK_INT >= 29) {
                    path = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon()
                            .appendPath(String.valueOf(rowId)).build().toString();
                }
                int index = mediaName.lastIndexOf(".");
                String format = index<0?"unknow":mediaName.substring(index+1);
                audioBeans.add(new AudioBean(path, mediaName, DurationUtils.stringForTime(duration), FileUtils.formatFileSize(AppApplication.getInstance(), size), format, size));
            }
            return audioBeans;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception, because the success path returns inside the try.
        return null;
    }
}
