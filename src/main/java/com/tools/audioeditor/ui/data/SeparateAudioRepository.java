/*
 * Runs an FFmpeg command through RxFFmpeg to write audio from a video file to a result path, and
 * reports progress to listeners. Each call creates one SeparateAudioEvent. Every callback changes
 * that same object and posts it through the base class's postData under the key
 * "separate_audio_progress", so progress and completion share one instance. Completion and errors
 * also show a short toast.
 */
package com.tools.audioeditor.ui.data;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class SeparateAudioRepository extends AbsRepository {

    //视频提取音频
    public void separateAudio(String videoPath, final String resultPath) {
        // All callbacks of this run share this object, and each post sends it with its fields
        // overwritten, so a listener that keeps the reference sees later values.
        final SeparateAudioEvent event = new SeparateAudioEvent();
        // FFmpegUtils builds the command arguments from the input and output paths.
        String[] commands = FFmpegUtils.getMp3FromViewo(videoPath, resultPath);
        try {
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(commands)
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.separate_finish));
                            // Completion pins every counter to 100, so listeners can treat
                            // isFinish true with percent 100 as the final state.
                            event.isFinish = true;
                            event.total = 100;
                            event.current = 100;
                            event.percent = 100;
                            event.fielPath = resultPath;
                            postData("separate_audio_progress", event);
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            event.isFinish = false;
                            event.total = 100;
                            // The raw progress value is used as both current and percent against a
                            // total of 100, so a progress of 42 is posted as 42 of 100.
                            event.current = progress;
                            event.percent = progress;
                            event.fielPath = resultPath;
                            postData("separate_audio_progress", event);
                            // Dividing by 1E06 is floating-point division, so a progressTime of
                            // 2500000 logs as 2.5 seconds.
                            LogerUtils.d("已处理=============================" + progressTime / 1E06 + "秒");
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(String message) {
                            // An error only shows a toast and posts no event, so listeners never
                            // see isFinish become true for a failed run.
                            ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.separate_error));

                        }

                    });
        } catch (Exception e) {
            // Exceptions and Errors thrown while starting the command are only logged, and nothing
            // is posted to listeners.
            e.printStackTrace();
            LogerUtils.d("Exception=============================");

        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=============================");
        }


    }

}
