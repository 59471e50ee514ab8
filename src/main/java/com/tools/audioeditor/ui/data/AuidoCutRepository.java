/*
 * Removes chosen time ranges from an audio file by cutting out the ranges to keep and joining
 * them; it also loads audio for display and saves or clears files. interceptMultAudio turns the
 * ranges to remove into a queue of ranges to keep in mAudioList. interceptAudio and intercept's
 * onFinish then pop and cut one range at a time into numbered temp files in the audio cache
 * directory. When the queue is empty, the cache files are sorted and either copied (one file) or
 * merged with FFmpeg, and an AudioCutCompleteEvent with the result path is posted on RxBus.
 * Loading and saving run on the io scheduler and report on the main thread.
 */
package com.tools.audioeditor.ui.data;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioSegmentBean;
import com.tools.audioeditor.Ringdroid.soundfile.SoundFile;
import com.tools.audioeditor.event.AudioCutCompleteEvent;
import com.tools.audioeditor.event.CutAudioEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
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

public class AuidoCutRepository extends AbsRepository {
    /**
     * Counter for temp file names. It is reset to 0 at the start of each multi-range cut and
     * incremented before use, so the first piece is temp_1.
     */
    private int tempName = 0;

    /**
     * Queue of ranges still to cut, shared by interceptMultAudio, interceptAudio and intercept's
     * onFinish. A null or empty queue means every piece has been cut.
     */
    private List<AudioSegmentBean> mAudioList;

    public void saveFile(String fileName, String filePath) {
        // The copy runs on the io scheduler. Whatever string copyFile returns, onNext posts a
        // finished CutAudioEvent carrying the destination filePath.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String re = FileUtils.copyFile(fileName, filePath);
            emitter.onNext(re);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String path) {
                        postData("cut_audio_progress", new CutAudioEvent(filePath,true));
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(AppApplication.getInstance(), R.string.save_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void getSoundFile(AppCompatActivity activity, String filePath) {
        // Decoding runs on the io scheduler. The wait dialog is shown in onSubscribe and stays up
        // until onNext or onError runs on the main thread. The loaded SoundFile is delivered by
        // posting it on RxBus.
        Observable.create((ObservableOnSubscribe<SoundFile>) emitter -> {
            SoundFile file = loadSoundFile(filePath);
            // loadSoundFile returns null on failure, and RxJava 2 rejects a null onNext by
            // signalling a NullPointerException. A failed decode therefore ends in onError with
            // the get_audio_fail toast.
            emitter.onNext(file);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SoundFile>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);

                        LogerUtils.d("开始加载===============================");
                        WaitDialog.show(activity,activity.getString(R.string.loading_audio));
                    }

                    @Override
                    public void onNext(SoundFile file) {
                        WaitDialog.dismiss();
                        RxBus.getDefault().post(file);
                        LogerUtils.d("加载完成===============================");
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(activity, R.string.get_audio_fail);
                        LogerUtils.d("加载出错===============================");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Decodes with no progress listener. Any exception is printed and turned into a null result.
     */
    private SoundFile loadSoundFile(String filePath) {
        SoundFile mSoundFile = null;
        try {
            mSoundFile = SoundFile.create(filePath, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSoundFile;
    }


    //截取
    public void interceptMultAudio(String inputPath, List<AudioSegmentBean> audioList, int duration) {

        // Builds the ranges to keep as the gaps between the given ranges, walking them in list
        // order with d as the end of the previous one. For example, ranges (2,5) and (8,10) with
        // duration 15 give (0,2) and (5,8) here, and then the tail (10,15) below.
        List<AudioSegmentBean> list = new ArrayList<>();
        double d = 0;
        for (AudioSegmentBean bean : audioList) {
            if (bean.start-d>0) {
                list.add(new AudioSegmentBean(d, bean.start));
            }
            d = bean.end;
        }
        // An empty audioList makes this get(-1) throw IndexOutOfBoundsException.
        AudioSegmentBean bean = audioList.get(audioList.size() - 1);
        // The last end is rounded half up before comparing. For example, an end of 14.6 with
        // duration 15 gives 15 - 15 = 0, so no tail range is added.
        if (duration -(int)(bean.end+0.5)>0){
            list.add(new AudioSegmentBean(bean.end, duration));
        }
        mAudioList = list;
        tempName = 0;
        // If every second was removed, the list is empty, interceptAudio returns at once and no
        // completion event is posted.
        interceptAudio(inputPath);
    }

    private String getTempPath(String inputPath) {
        // Because of the pre-increment, names run temp_1, temp_2 and so on within one run, each
        // with the input file's suffix.
        tempName++;
        String endPath = tempName + com.tools.audioeditor.utils.FileUtils.getFileSuffix(inputPath);
        String tempPath = SDCardUtils.getAudioCatchPath() + "/temp_" + endPath;
        return tempPath;
    }

    /**
     * Pops the head of the queue and starts its cut. The return value is -1 on every path, so
     * callers ignore it.
     */
    private Integer interceptAudio(String inputPath) {
        try {
            if (mAudioList == null || mAudioList.isEmpty()) {
                return -1;
            }
            String tempPath = getTempPath(inputPath);
            AudioSegmentBean bean = mAudioList.get(0);
            // Removing the range before starting the cut lets onFinish of the last piece see an
            // empty queue and move on to joining.
            mAudioList.remove(bean);
            LogerUtils.d("剪辑开始时间=====================" + bean.start + ", 结束时间============" + bean.end);
            intercept(inputPath, bean, tempPath);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return -1;

    }

    public void intercept(String inputPath, AudioSegmentBean segmentBean, String outPath) {
        // Times are rounded half up to whole seconds, so 2.4 becomes 2 and 2.5 becomes 3, and they
        // are passed to FFmpeg as strings.
        int startTime = (int) (segmentBean.start + 0.5);
        int endTime = (int) (segmentBean.end + 0.5);
        String[] commands = FFmpegUtils.interceptMp3FromVideo(inputPath, "" + startTime, "" + endTime, outPath);

        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                // An empty queue means this was the last piece. Otherwise the next range is
                // started at the end of this handler, so pieces are cut strictly one after
                // another.
                if (mAudioList == null || mAudioList.isEmpty()) {
                    String destName = com.tools.audioeditor.utils.FileUtils.getFileName(inputPath) + "_temp"
                            + com.tools.audioeditor.utils.FileUtils.getFileSuffix(inputPath);
                    String fileName = SDCardUtils.getAudioTempPath() + "/" + destName;
                    // Every file in the cache directory counts as a piece, in FileComparator
                    // order, so temp_2 is joined before temp_10 and the pieces keep their time
                    // order.
                    List<File> list = getAudioList(SDCardUtils.getAudioCatchPath());
                    if (list == null || list.isEmpty()) {
                        ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.clip_error));
                        return;
                    }
                    // A single piece needs no FFmpeg merge and is simply copied to the result path
                    // in the temp directory.
                    if (list.size() == 1) {
                        copyFileToTemp(list.get(0).getAbsolutePath(), fileName);
                        return;
                    }
                    audioMerge(list, fileName);
                    return;
                }
                interceptAudio(inputPath);
            }

            @Override
            public void onProgress(int progress, long progressTime) {
            }

            @Override
            public void onCancel() {
                WaitDialog.dismiss();
                ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
            }

            @Override
            public void onError(String message) {
                WaitDialog.dismiss();
                ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.clip_error));
            }
        });


    }

    /**
     * Copies on a separate thread and posts the completion event from that thread once the copy
     * returns. The cache piece is left in place.
     */
    private void copyFileToTemp(String sourcePath, String fileName) {
        //单个文件，直接复制
        ThreadUtils.startThread(() -> {
            FileUtils.copyFile(sourcePath, fileName);
            AudioCutCompleteEvent event = new AudioCutCompleteEvent(fileName);
            RxBus.getDefault().post(event);
        });

    }

    private void audioMerge(List<File> list, String outPath) {
        //合并
        String[] commands = FFmpegUtils.getMergeAudioCmd(list, outPath);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    // Completion is posted before the source pieces are deleted on a background
                    // thread, so listeners never wait for the cleanup.
                    AudioCutCompleteEvent event = new AudioCutCompleteEvent(outPath);
                    RxBus.getDefault().post(event);
                    ThreadUtils.startThread(() -> {
                        for (File file : list) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                }

                @Override
                public void onCancel() {
                    WaitDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    WaitDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.clip_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every entry that getAudioList returns for the path, on a background thread. A
     * missing or empty directory does nothing.
     */
    public void cleanCatch(String path) {
        ThreadUtils.startThread(()->{
            List<File> list = getAudioList(path);
            if (list == null || list.isEmpty()) {
                return;
            }
            for (File file : list) {
                if (file.exists()) {
                    file.delete();
                }
            }
        });

    }

    /**
     * Returns null when the directory does not exist and an empty list when it has no entries.
     * Otherwise it returns all entries, files and folders alike, sorted by FileComparator.
     */
    private List<File> getAudioList(String dir) {
        File file = new File(dir);
        if (file.exists()) {
            File[] list = file.listFiles();
            List<File> files = new ArrayList<>();
            if (list != null && list.length > 0) {
                for (File f : list) {
                    files.add(f);
                }
            }
            Collections.sort(files, new FileComparator());
            return files;
        }
        return null;
    }

    /**
     * Orders files by name length, then by plain string comparison of their names, so temp_2
     * comes before temp_10.
     */
    class FileComparator implements Comparator<File> {
        public int compare(File file1, File file2) {
            int diff = file1.getName().length() - file2.getName().length();
            if (diff != 0) {
                return diff;
            }
            return file1.getName().compareTo(file2.getName());
        }

    }


}
