/*
 * Mixes two audio files into one by building an FFmpeg command and running it through
 * RxFFmpegInvoke. Progress and completion go out as a reused SeparateAudioEvent under the key
 * "mix_audio", while cancel and error post the plain string "dismiss" on the default RxBus and
 * show a toast.
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class AuidoBlendRepository extends AbsRepository {

    public void blendAudio(String mainSongPath, String song, String outFilePath, int max) {
        SeparateAudioEvent mProgressEvent = new SeparateAudioEvent();
        // The max argument goes straight into FFmpegUtils.blendAudio, which decides its effect on
        // the command.
        String[] commandVideo = FFmpegUtils.blendAudio(mainSongPath, song, outFilePath, max);
        try {
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(commandVideo)
                    .subscribe(new RxFFmpegSubscriber() {
                        @Override
                        public void onFinish() {
                            mProgressEvent.isFinish = true;
                            mProgressEvent.total = 100;
                            mProgressEvent.current = 100;
                            mProgressEvent.percent = 100;
                            mProgressEvent.fielPath = outFilePath;
                            // Completion is reported as 100 out of 100 with the output path set.
                            postData("mix_audio", mProgressEvent);
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            mProgressEvent.isFinish = false;
                            mProgressEvent.total = 100;
                            mProgressEvent.current = progress;
                            mProgressEvent.percent = progress;
                            mProgressEvent.fielPath = outFilePath;
                            postData("mix_audio", mProgressEvent);
                        }

                        @Override
                        public void onCancel() {
                            // Cancel and error post no "mix_audio" event, so listeners learn of
                            // them only through this "dismiss" string on the RxBus.
                            RxBus.getDefault().post("dismiss");
                            ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                        }

                        @Override
                        public void onError(String message) {
                            RxBus.getDefault().post("dismiss");
                            ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.mix_error));
                        }
                    });
        } catch (Exception e) {
            // Exceptions and Errors thrown while starting the run are printed and not rethrown.
            e.printStackTrace();

        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
