/*
 * Runs audio decoding and trimming of a single time range for the clip screen. loadSoundFile
 * decodes a file synchronously into a SoundFile. interceptAudio builds an FFmpeg trim command and
 * reports on it by posting one shared CutAudioEvent under the key "cut_audio_progress". Progress
 * and completion are published, while cancellation and errors only show a toast.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.R;
import com.tools.audioeditor.Ringdroid.soundfile.SoundFile;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.CutAudioEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;

public class AuidoClipRepository extends AbsRepository {

    /**
     * Decodes the file with the caller's progress listener. Any exception is printed and null is
     * returned, so callers must check for null before using the result.
     */
    public SoundFile loadSoundFile(File file, SoundFile.ProgressListener listener) {
        SoundFile mSoundFile = null;
        try {
            mSoundFile = SoundFile.create(file.getAbsolutePath(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSoundFile;
    }

    //截取
    public void interceptAudio(String inputPath, String startTime, String endTime, String outPath) {
        LogerUtils.d("interceptAudio=======startTime=========" + startTime + ", endTime============" + endTime);
        // A single event instance is changed and posted again by every callback, so observers
        // receive the same object each time rather than separate snapshots.
        CutAudioEvent event = new CutAudioEvent();
        String[] commands = FFmpegUtils.interceptMp3FromVideo(inputPath, startTime, endTime, outPath);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.clip_complete));
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    event.fielPath = outPath;
                    postData("cut_audio_progress", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    event.isFinish = false;
                    event.total = 100;
                    event.current = progress;
                    event.percent = progress;
                    event.fielPath = outPath;
                    postData("cut_audio_progress", event);
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.clip_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("Exception=============interceptAudio================");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================interceptAudio============");
        }
    }
}
